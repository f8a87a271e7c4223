/*
 * Carries a free-text description and a map from picture id to image URL, stored as an optional
 * "detail" string plus a "detail_images" array of objects with "id" and "image_url". The remarks
 * methods and the cloud methods share the same logic; one builds a fresh object and the other
 * fills the one passed in. The readers rebuild the picture map from scratch, keeping only entries
 * whose id and image_url are non-empty strings. They succeed when a description or at least one
 * picture results.
 */
package com.wellatec.eventlibrary.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义事件类
 * 包含事件描述信息以及图片列表
 */

public class EventSetCustom extends EventBase implements Serializable {

    private static final String TAG = "EventSetCustom";

    /**
     * Overwritten by the readers only when "detail" is a String, so input without it keeps the
     * earlier value.
     */
    private String eventDetails;    // 具体事件描述信息
    /**
     * The readers replace this with a new HashMap, so duplicate ids in the array collapse to the
     * last entry read, and written order follows the map's iteration order rather than the
     * original array order.
     */
    private Map<String, String> pictures;       // 图片地址，图片唯一标识作为map的key

    public EventSetCustom() {

    }

    public String getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(String eventDetails) {
        this.eventDetails = eventDetails;
    }

    public void setPictures(Map<String, String> pictures) {
        this.pictures = pictures;
    }

    public Map<String, String> getPictures() {
        return pictures;
    }

    @Override
    public String getRemarkString() {

        JSONObject json_obj = new JSONObject();

        // 01. 备注描述
        if (!TextUtils.isEmpty(eventDetails)) {
            json_obj.put("detail", eventDetails);
        }

        // 02. 图片命名为"detail_images"
        JSONArray images_array = new JSONArray();

        if (pictures != null && !pictures.isEmpty()) {
            for (String pic_id : pictures.keySet()) {
                String image_url = pictures.get(pic_id);

                JSONObject object = new JSONObject();
                object.put("id", pic_id);
                object.put("image_url", image_url);
                images_array.add(object);
            }
        }
        // "detail_images" is written even when there are no pictures, as an empty array.
        json_obj.put("detail_images", images_array);

        return json_obj.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String remarks) {
        JSONObject json_obj = JSONObject.parseObject(remarks);

        if (json_obj != null) {
            // 01. 更新备注详细信息
            if (json_obj.containsKey("detail") && json_obj.get("detail") instanceof String) {
                setEventDetails(json_obj.getString("detail"));
            }

            // 02. 更新图片地址列表
            Map<String, String> temp_map = new HashMap<>();
            // A missing key or a non-array value yields an empty map, which still replaces any
            // pictures set earlier.
            if (json_obj.containsKey("detail_images") && json_obj.get("detail_images") instanceof JSONArray) {
                JSONArray array = json_obj.getJSONArray("detail_images");
                if (array != null && !array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json_object = array.getJSONObject(i);

                        // An entry whose id or image_url is missing, not a String, or empty is
                        // skipped silently and does not fail the parse.
                        if (json_object.containsKey("id") && json_object.get("id") instanceof String
                                && json_object.containsKey("image_url") && json_object.get("image_url") instanceof String) {
                            String id = json_object.getString("id");
                            String image_url = json_object.getString("image_url");
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(image_url)) {
                                temp_map.put(id, image_url);
                            }
                        }
                    }
                }
            }
            setPictures(temp_map);
        } else {
            return false;
        }
        // Needs a non-empty description or at least one kept picture; e.g. input with no "detail"
        // and a single entry with id "a" and an empty image_url returns false, because that entry
        // is dropped and the map stays empty.
        return !TextUtils.isEmpty(eventDetails) || pictures.size() != 0;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json_obj) {
        // 01. 备注描述
        if (!TextUtils.isEmpty(eventDetails)) {
            // json_obj is used without a null check; getJsonObjectForCloud always passes a newly
            // created object.
            json_obj.put("detail", eventDetails);
        }

        // 02. 图片命名为"detail_images"
        JSONArray images_array = new JSONArray();

        if (pictures != null && !pictures.isEmpty()) {
            for (String pic_id : pictures.keySet()) {
                String image_url = pictures.get(pic_id);

                JSONObject object = new JSONObject();
                object.put("id", pic_id);
                object.put("image_url", image_url);
                images_array.add(object);
            }
        }
        json_obj.put("detail_images", images_array);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json_obj) {
        // Parses and decides success the same way as updateEventObjectByRemarksString, but reads
        // from the cloud object.
        if (json_obj != null) {
            // 01. 更新备注详细信息
            if (json_obj.containsKey("detail") && json_obj.get("detail") instanceof String) {
                setEventDetails(json_obj.getString("detail"));
            }

            // 02. 更新图片地址列表
            Map<String, String> temp_map = new HashMap<>();
            if (json_obj.containsKey("detail_images") && json_obj.get("detail_images") instanceof JSONArray) {
                JSONArray array = json_obj.getJSONArray("detail_images");
                if (array != null && !array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json_object = array.getJSONObject(i);

                        if (json_object.containsKey("id") && json_object.get("id") instanceof String
                                && json_object.containsKey("image_url") && json_object.get("image_url") instanceof String) {
                            String id = json_object.getString("id");
                            String image_url = json_object.getString("image_url");
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(image_url)) {
                                temp_map.put(id, image_url);
                            }
                        }
                    }
                }
            }
            setPictures(temp_map);
        } else {
            return false;
        }
        return !TextUtils.isEmpty(eventDetails) || pictures.size() != 0;
    }

    @Override
    public String toString() {
        return "EventSetCustom{" + "eventDetails='" + eventDetails + "'" +
                "pictures='" + pictures + super.toString();
    }
}

/*
 * Holds a disease record, made up of clinical disease names, custom disease names, images keyed by
 * id and a clinical remark, and converts it to and from JSON. getRemarkString and
 * supplementJSONObjectForCloud write the same keys: the first into a new string, the second into a
 * caller's object. updateEventObjectByRemarksString and updateEventObjectByJSONObject read those
 * keys back with the same type checks. On every non-null parse they replace both lists and the
 * image map, but they keep the existing remark when its key is missing or not a string. recordTime
 * has accessors only and takes no part in any JSON form here.
 */
package com.wellatec.eventlibrary.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置疾病
 */

public class EventSetDisease extends EventBase {

    private static final String EVENT_NAME = "EventSetDisease";

    /**
     * 记录时间
     */
    private int recordTime;

    /**
     * 临床疾病
     */
    private List<String> clinicDisease;

    
    /**
     * 自定义疾病
     */
    private List<String> customDisease;

    /**
     * 影像和化验单
     */
    private Map<String,String> clinicImages;

    /**
     * 临床描述
     */
    private String clinicRemark;

    /**
     * Not read or written by any of the JSON methods in this class, so it does not survive a round
     * trip through them.
     */
    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns the field itself; after either update method it is the new ArrayList built there.
     */
    public List<String> getClinic_disease() {
        return clinicDisease;
    }

    public void setClinic_disease(List<String> clinicDisease) {
        this.clinicDisease = clinicDisease;
    }

    public List<String> getCustom_disease() {
        return customDisease;
    }

    public void setCustom_disease(List<String> customDisease) {
        this.customDisease = customDisease;
    }

    /**
     * Keys are image ids and values are image URLs; the JSON methods turn each entry into an
     * object with id and image_url.
     */
    public Map<String, String> getClinic_images() {
        return clinicImages;
    }

    public void setClinic_images(Map<String, String> clinicImages) {
        this.clinicImages = clinicImages;
    }

    public String getClinic_remark() {
        return clinicRemark;
    }

    public void setClinic_remark(String clinicRemark) {
        this.clinicRemark = clinicRemark;
    }

    /**
     * Builds a new JSON object. clinic_remark appears only when non-empty, while clinic_disease,
     * custom_disease and clinic_images are always present and become empty arrays when their field
     * is null or empty. For example, clinicDisease ["a"], customDisease null, no images and no
     * remark give clinic_disease ["a"], custom_disease [] and clinic_images [].
     */
    @Override
    public String getRemarkString() {

        JSONObject jsonObject = new JSONObject();

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out, and a
        // reader then keeps whatever remark it already had.
        if (!TextUtils.isEmpty(clinicRemark)) {
            jsonObject.put("clinic_remark", clinicRemark );
        }

        JSONArray jsonArray = new JSONArray();

        // The null guard lets a never-set list serialize as an empty array instead of throwing.
        if (clinicDisease != null && !clinicDisease.isEmpty()) {



            for (String disease: clinicDisease ) {
                jsonArray.add(disease);
            }
            
        }

        jsonObject.put("clinic_disease", jsonArray);


        JSONArray jsonArray1 = new JSONArray();

        if (customDisease != null && !customDisease.isEmpty()) {



            for (String disease: customDisease ) {
                jsonArray1.add(disease);
            }

        }

        jsonObject.put("custom_disease", jsonArray1);


        JSONArray jsonArray2 = new JSONArray();

        if (clinicImages != null && !clinicImages.isEmpty()) {

            // The array follows the map's iteration order, which for the HashMap built by the
            // update methods is unspecified; readers rebuild a map from it, so order carries no
            // meaning.
            for (String key: clinicImages.keySet()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", key);
                jsonObject1.put("image_url", clinicImages.get(key));

                jsonArray2.add(jsonObject1);

            }
        }

        jsonObject.put("clinic_images",jsonArray2);



        return jsonObject.toJSONString();

    }

    /**
     * Parses value and fills the fields the same way as updateEventObjectByJSONObject. Returns
     * false when the parse gives null. Otherwise it returns true only if at least one of the two
     * disease lists ends up non-empty, although the remark and images are stored either way.
     * Example: input holding only clinic_images with one valid entry stores that image, empties
     * both lists and returns false.
     */
    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);
        
        
        if (jsonObject != null) {

            if (jsonObject.containsKey("clinic_remark")) {

                // Only a string is taken; a number or a JSON null leaves the current remark
                // unchanged.
                Object rawValue = jsonObject.get("clinic_remark");

                String str = null;

                if (rawValue instanceof String) {

                    str = (String) rawValue;
                    setClinic_remark(str);

                }

            }


            // A new list is built and set even when the key is missing or not an array, so earlier
            // diseases are cleared rather than merged.
            List<String> strings = new ArrayList<>();
            if (jsonObject.containsKey("clinic_disease")) {


                Object rawValue = jsonObject.get("clinic_disease");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("clinic_disease");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            String str = jsonArray.getString(i);

                            // Null elements are dropped, so ["a", null] gives a one-item list.
                            if (str != null) {
                                strings.add(str);
                            }

                        }

                    }
                }

            }

            setClinic_disease(strings);


            List<String> customStrings = new ArrayList<>();
            if (jsonObject.containsKey("custom_disease")) {


                Object rawValue = jsonObject.get("custom_disease");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("custom_disease");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            String str = jsonArray.getString(i);

                            if (str != null) {
                                customStrings.add(str);
                            }

                        }

                    }
                }

            }

            setCustom_disease(customStrings);



            // Each element must be an object whose id and image_url are both non-empty strings,
            // otherwise it is skipped; a repeated id keeps the last URL because later puts replace
            // earlier ones.
            Map<String,String> images = new HashMap<>();
            if (jsonObject.containsKey("clinic_images")) {

                Object rawValue = jsonObject.get("clinic_images");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("clinic_images");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            if (object.containsKey("id") && object.get("id") instanceof  String && object.containsKey("image_url") && object.get("image_url") instanceof  String) {

                                String key = object.getString("id");
                                String string = object.getString("image_url");

                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(string)) {

                                    images.put(key,string);
                                }

                            }

                        }
                        
                    }
                }




            }

            setClinic_images(images);


            // Both lists were just set to non-null ArrayLists, so isEmpty cannot hit null here.
            return !(clinicDisease.isEmpty() && customDisease.isEmpty());

        }

        return false;
    }

    /**
     * Writes the same keys and shapes as getRemarkString into the caller's object, replacing any
     * values already under clinic_disease, custom_disease and clinic_images. An existing
     * clinic_remark in that object survives when this remark is empty. A null argument is ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            if (!TextUtils.isEmpty(clinicRemark)) {
                jsonObject.put("clinic_remark", clinicRemark );
            }

            JSONArray jsonArray = new JSONArray();

            if (clinicDisease != null && !clinicDisease.isEmpty()) {



                for (String disease: clinicDisease ) {
                    jsonArray.add(disease);
                }

            }

            jsonObject.put("clinic_disease", jsonArray);


            JSONArray jsonArray1 = new JSONArray();

            if (customDisease != null && !customDisease.isEmpty()) {



                for (String disease: customDisease ) {
                    jsonArray1.add(disease);
                }

            }

            jsonObject.put("custom_disease", jsonArray1);


            JSONArray jsonArray2 = new JSONArray();

            if (clinicImages != null && !clinicImages.isEmpty()) {

                for (String key: clinicImages.keySet()) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("id", key);
                    jsonObject1.put("image_url", clinicImages.get(key));

                    jsonArray2.add(jsonObject1);

                }
            }

            jsonObject.put("clinic_images",jsonArray2);



        }
    }

    /**
     * Applies the same field-filling rules as updateEventObjectByRemarksString to an already
     * parsed object and returns false for null input.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null) {

            if (jsonObject.containsKey("clinic_remark")) {

                Object rawValue = jsonObject.get("clinic_remark");

                String str = null;

                if (rawValue instanceof String) {

                    str = (String) rawValue;
                    setClinic_remark(str);

                }

            }


            List<String> strings = new ArrayList<>();
            if (jsonObject.containsKey("clinic_disease")) {


                Object rawValue = jsonObject.get("clinic_disease");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("clinic_disease");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            String str = jsonArray.getString(i);

                            if (str != null) {
                                strings.add(str);
                            }

                        }

                    }
                }

            }

            setClinic_disease(strings);


            List<String> customStrings = new ArrayList<>();
            if (jsonObject.containsKey("custom_disease")) {


                Object rawValue = jsonObject.get("custom_disease");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("custom_disease");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            String str = jsonArray.getString(i);

                            if (str != null) {
                                customStrings.add(str);
                            }

                        }

                    }
                }

            }

            setCustom_disease(customStrings);



            Map<String,String> images = new HashMap<>();
            if (jsonObject.containsKey("clinic_images")) {

                Object rawValue = jsonObject.get("clinic_images");

                if (rawValue instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray("clinic_images");

                    if (jsonArray != null && !jsonArray.isEmpty()) {

                        for (int i = 0; i < jsonArray.size(); i ++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            if (object.containsKey("id") && object.get("id") instanceof  String && object.containsKey("image_url") && object.get("image_url") instanceof  String) {

                                String key = object.getString("id");
                                String string = object.getString("image_url");

                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(string)) {

                                    images.put(key,string);
                                }

                            }

                        }

                    }
                }




            }

            setClinic_images(images);


            // True only if at least one disease list has an entry; for example, custom_disease
            // ["x"] alone gives true.
            return !(clinicDisease.size() == 0 && customDisease.size() == 0);


        }


        return false;
    }

    /**
     * The base class text is appended directly after the remark, with no closing brace of its own.
     */
    @Override
    public String toString() {
        return "EventSetDisease{" +
                "recordTime=" + recordTime +
                ", clinic_disease=" + clinicDisease +
                ", custom_disease=" + customDisease +
                ", clinic_images=" + clinicImages +
                ", clinic_remark='" + clinicRemark + ",'" +
                super.toString();
    }
}

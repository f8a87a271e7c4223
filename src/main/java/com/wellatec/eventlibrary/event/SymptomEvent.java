/*
 * Stores a symptom event on top of EventBase: two long symptom codes, a map from image id to image
 * URL, and a list of custom symptom names. The remark string and the cloud JSON object share one
 * layout, with the codes under "symptom_type_h" and "symptom_type_l", images as an array of {id,
 * image_url} objects under "symptom_images" and custom names as a string array under
 * "custom_symptom". Both update methods parse that layout back, always replacing the image map and
 * custom list, and report success only when the high code is nonzero or a custom symptom exists.
 */
package com.wellatec.eventlibrary.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身体症状事件
 */
public class SymptomEvent extends EventBase implements Serializable {

    // 事件类名
    private static final String eventSetName = "EventSetSymptom";

    // 症状的编码
    private long symptomTypeL = 0;
    /**
     * The code is split across two longs, symptomTypeL and symptomTypeH; both are written and read
     * together, but only the high one counts toward a successful update.
     */
    private long symptomTypeH = 0;

    public long getSymptomTypeH() {
        return symptomTypeH;
    }

    public void setSymptomTypeH(long symptomTypeH) {
        this.symptomTypeH = symptomTypeH;
    }

    public long getSymptomTypeL() {
        return symptomTypeL;
    }

    public void setSymptomTypeL(long symptomTypeL) {
        this.symptomTypeL = symptomTypeL;
    }

    // 症状图片地址
    private Map<String, String> symptomImages;

    /**
     * Returns the stored map itself, so changes made through it reach the event.
     */
    public Map<String, String> getSymptom_images() {
        return symptomImages;
    }

    public void setSymptom_images(Map<String, String> symptom_images) {
        this.symptomImages = symptom_images;
    }

    // 自定义症状列表
    private List<String> customSymptoms;

    /**
     * Keeps the given list reference; a null list serializes as an empty array.
     */
    public void setCustom_symptoms(List<String> custom_symptoms) {
        this.customSymptoms = custom_symptoms;
    }

    public List<String> getCustom_symptoms() {
        return customSymptoms;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("symptom_type_h", symptomTypeH);
        json.put("symptom_type_l", symptomTypeL);

        // A null or empty map gives an empty array, so the key is always present; entries follow
        // the map's iteration order, which for the HashMap built by the update methods is
        // unspecified.
        JSONArray array1 = new JSONArray();
        if (symptomImages != null) {
            if (symptomImages != null && symptomImages.isEmpty() == false) {
                String id;
                String image;
                for (Object element : symptomImages.keySet()) {
                    id = (String) element;
                    image = symptomImages.get(id);
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    obj.put("image_url", image);
                    array1.add(obj);
                }
            }
        }
        json.put("symptom_images", array1);

        // Custom names are copied in list order; a null list likewise becomes an empty array.
        JSONArray array2 = new JSONArray();
        if (customSymptoms != null) {
            if (customSymptoms != null && customSymptoms.isEmpty() == false) {
                for (String element : customSymptoms) {
                    array2.add(element);
                }
            }
        }
        json.put("custom_symptom", array2);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        if (json == null) {
            return false;
        }

        // Each code is updated only when its key is present, so a missing code keeps its earlier
        // value.
        if (json.containsKey("symptom_type_h")) {
            setSymptomTypeH(json.getLong("symptom_type_h"));
        }
        if(json.containsKey("symptom_type_l")){
            setSymptomTypeL(json.getLong("symptom_type_l"));
        }

        // The image map is rebuilt from scratch and always replaces the old one, so input without
        // "symptom_images" clears any stored images.
        Map<String, String> image = new HashMap<String, String>();
        if (json.containsKey("symptom_images") && json.get("symptom_images") instanceof JSONArray) {
            JSONArray array = json.getJSONArray("symptom_images");
            if (array != null && array.isEmpty() == false) {
                JSONObject obj;
                String id;
                String imgUrl;
                for (int i = 0; i < array.size(); ++i) {
                    obj = array.getJSONObject(i);
                    // An entry is skipped unless both id and image_url are non-empty strings; if
                    // two entries share an id, the later URL wins.
                    if (obj.containsKey("id") == false || (obj.get("id") instanceof String) == false) {
                        continue;
                    }
                    if (obj.containsKey("image_url") == false || (obj.get("image_url") instanceof String) == false) {
                        continue;
                    }
                    // TextUtils.isEmpty treats both null and the empty string as empty.
                    id = obj.getString("id");
                    imgUrl = obj.getString("image_url");
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(imgUrl)) {
                        continue;
                    }
                    image.put(id, imgUrl);
                }
            }
        }
        setSymptom_images(image);

        // The custom list is also always replaced; null elements are dropped.
        List<String> symptoms = new ArrayList<String>();
        if (json.containsKey("custom_symptom") && json.get("custom_symptom") instanceof JSONArray) {
            JSONArray array = json.getJSONArray("custom_symptom");
            if (array != null && array.isEmpty() == false) {
                String symptom;
                for (int i = 0; i < array.size(); ++i) {
                    symptom = array.getString(i);
                    if (symptom == null) {
                        continue;
                    }
                    symptoms.add(symptom);
                }
            }
        }
        setCustom_symptoms(symptoms);

        // Success ignores the low code and images: input carrying only {"symptom_type_l":4} still
        // updates that code but returns false, and the fields stay changed.
        return symptomTypeH != 0 || customSymptoms.isEmpty() == false;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }

        // Writes the same layout as the remark string into the caller's object, replacing any of
        // these four keys already there.
        json.put("symptom_type_h", symptomTypeH);
        json.put("symptom_type_l", symptomTypeL);

        JSONArray array = new JSONArray();
        if (symptomImages != null && symptomImages.isEmpty() == false) {
            String id;
            String image;
            for (Object element : symptomImages.keySet()) {
                id = (String) element;
                image = symptomImages.get(id);
                JSONObject obj = new JSONObject();
                obj.put("id", id);
                obj.put("image_url", image);
                array.add(obj);
            }
        }
        json.put("symptom_images", array);

        JSONArray array2 = new JSONArray();
        if (customSymptoms != null && customSymptoms.isEmpty() == false) {
            for (String symptom : customSymptoms) {
                array2.add(symptom);
            }
        }
        json.put("custom_symptom", array2);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null) {
            return false;
        }

        // Same parsing rules as the remark-string version: codes change only when present, while
        // images and custom names are always replaced.
        if (json.containsKey("symptom_type_h")) {
            setSymptomTypeH(json.getLong("symptom_type_h"));
        }
        if(json.containsKey("symptom_type_l")){
            setSymptomTypeL(json.getLong("symptom_type_l"));
        }

        Map<String, String> image = new HashMap<String, String>();
        if (json.containsKey("symptom_images") && json.get("symptom_images") instanceof JSONArray) {
            JSONArray array = json.getJSONArray("symptom_images");
            if (array != null && array.isEmpty() == false) {
                JSONObject obj;
                String id;
                String imgUrl;
                for (int i = 0; i < array.size(); ++i) {
                    obj = array.getJSONObject(i);
                    if (obj.containsKey("id") == false || (obj.get("id") instanceof String) == false) {
                        continue;
                    }
                    if (obj.containsKey("image_url") == false || (obj.get("image_url") instanceof String) == false) {
                        continue;
                    }
                    id = obj.getString("id");
                    imgUrl = obj.getString("image_url");
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(imgUrl)) {
                        continue;
                    }
                    image.put(id, imgUrl);
                }
            }
        }
        setSymptom_images(image);

        List<String> symptoms = new ArrayList<String>();
        if (json.containsKey("custom_symptom") && json.get("custom_symptom") instanceof JSONArray) {
            JSONArray array = json.getJSONArray("custom_symptom");
            if (array != null && array.isEmpty() == false) {
                String symptom;
                for (int i = 0; i < array.size(); ++i) {
                    symptom = array.getString(i);
                    if (symptom == null) {
                        continue;
                    }
                    symptoms.add(symptom);
                }
            }
        }
        setCustom_symptoms(symptoms);

        // Mirrors the remark-string result: a nonzero high code or at least one kept custom name.
        return symptomTypeH != 0 || customSymptoms.isEmpty() == false;
    }

    @Override
    public String toString() {
        // Lists both codes, then the raw list and map, then the base class text after a comma.
        return "EventSetSymptom{" +
                "symptomTypeL=" + symptomTypeL +
                ", symptomTypeH=" + symptomTypeH +
                ", custom_symptoms=" + customSymptoms +
                ", symptom_images=" + symptomImages +
                "," + super.toString();
    }

}

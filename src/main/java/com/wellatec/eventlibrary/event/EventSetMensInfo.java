/*
 * Holds four menstrual ratings (color, blood quality, quantity and pain level) that are set
 * together through setMensInfoData and converted to and from JSON. The readers accept input that
 * has any one of the four keys and then overwrite all four fields, using 0 for each missing key.
 * The writers always emit all four keys, so their output always satisfies the readers.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置月经情况
 */

public class EventSetMensInfo extends EventBase implements Serializable {

    /**
     * 颜色
     */
    private int color = 0;
    /**
     * 稀稠度
     */
    private int bloodQuality = 0;

    /**
     * 月经量
     */
    private int quantity = 0;

    /**
     * 疼痛感
     */
    private int painLevel = 0;



    public int getColor() {
        return color;
    }

    public int getBloodQuality() {
        return bloodQuality;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPainLevel() {
        return painLevel;
    }


    /**
     * Parameter order is color, blood quality, quantity, pain level; the readers pass their values
     * in this order, which differs from the order the JSON keys are written in.
     */
    public void setMensInfoData(int colorIndex,int bloodQualityLevel,int num_mens,int level){

        color = colorIndex;
        bloodQuality = bloodQualityLevel;
        quantity = num_mens;
        painLevel = level;

    }

    public EventSetMensInfo() {
        super();
    }




    /**
     * Always writes all four keys, zeros included.
     */
    @Override
    public String getRemarkString() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("pain_level", painLevel);

        jsonObject.put("quantity", quantity);

        jsonObject.put("color", color);

        jsonObject.put("blood_quality",bloodQuality);

        return jsonObject.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        // Any one of the four keys is enough to go on; an object with none of them returns false
        // and changes nothing.
        if (jsonObject != null && (jsonObject.containsKey("pain_level") || jsonObject.containsKey("quantity") || jsonObject.containsKey("color") || jsonObject.containsKey("blood_quality"))) {



            // Missing keys become 0 rather than keeping the old value. For example, color 2 alone
            // on an object with painLevel 3 leaves color 2 and painLevel 0 and returns true. A
            // present key must convert to an integer to be unboxed.
            int level = jsonObject.containsKey("pain_level") ? jsonObject.getInteger("pain_level") : 0;
            int quantity = jsonObject.containsKey("quantity") ? jsonObject.getInteger("quantity") : 0;
            int color = jsonObject.containsKey("color") ? jsonObject.getInteger("color") : 0;
            int blood_quality = jsonObject.containsKey("blood_quality") ? jsonObject.getInteger("blood_quality") : 0;

            setMensInfoData(color,blood_quality,quantity,level);

            return true;



        }

        return false;
    }

    /**
     * Writes the four keys into the caller's object, overwriting same-named values; a null
     * argument is ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            jsonObject.put("pain_level", painLevel);

            jsonObject.put("quantity", quantity);

            jsonObject.put("color", color);

            jsonObject.put("blood_quality",bloodQuality);
        }
    }

    /**
     * Same rule as the string form, applied to an already parsed object.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null && (jsonObject.containsKey("pain_level") || jsonObject.containsKey("quantity") || jsonObject.containsKey("color") || jsonObject.containsKey("blood_quality"))) {



            int level = jsonObject.containsKey("pain_level") ? jsonObject.getInteger("pain_level") : 0;
            int quantity = jsonObject.containsKey("quantity") ? jsonObject.getInteger("quantity") : 0;
            int color = jsonObject.containsKey("color") ? jsonObject.getInteger("color") : 0;
            int blood_quality = jsonObject.containsKey("blood_quality") ? jsonObject.getInteger("blood_quality") : 0;

            setMensInfoData(color,blood_quality,quantity,level);

            return true;



        }

        return false;
    }

    @Override
    public String toString() {
        return "EventSetMensInfo{" +
                "painLevel=" + painLevel +
                ", color=" + color +
                ", bloodQuality=" + bloodQuality +
                ", quantity=" + quantity +
                super.toString();
    }
}

/*
 * Carries a single alcohol amount and converts it to and from JSON under the key alcohol, either
 * as a standalone string or merged into a caller's object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置饮酒量
 */

public class EventSetDrinkingNumber extends EventBase implements Serializable {




    /**
     * 饮酒量
     */
    private int alcohol = 0;


    public int getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(int alcohol) {
        this.alcohol = alcohol;
    }

    public EventSetDrinkingNumber() {

    }


    /**
     * Always writes the key, so the default of 0 is serialized as alcohol 0.
     */
    @Override
    public String getRemarkString() {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("alcohol", alcohol);

        return jsonObject.toJSONString();
    }

    /**
     * Returns true only when the parsed object has an alcohol key. The value comes through
     * getInteger and is unboxed into the int field, so it must convert to an integer.
     */
    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        if (jsonObject != null && jsonObject.containsKey("alcohol")) {

            Integer type = jsonObject.getInteger("alcohol");
            setAlcohol(type);

            return true;
        }

        return false;
    }

    /**
     * Puts alcohol into the caller's object, replacing any existing value; a null argument is
     * ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            jsonObject.put("alcohol", alcohol);
        }
    }

    /**
     * Same rule as the string form, applied to an already parsed object.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null && jsonObject.containsKey("alcohol")) {

            Integer type = jsonObject.getInteger("alcohol");
            setAlcohol(type);

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "EventSetDrinkingNumber{" +
                "alcohol=" + alcohol +
                super.toString();
    }
}

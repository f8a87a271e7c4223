/*
 * Carries the number of days a menstrual period lasts and converts it to and from JSON under the
 * key days, either as a standalone string or merged into a caller's object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置月经持续天数
 */

public class EventSetMensLength  extends EventBase implements Serializable {

    /**
     * 月经持续天数
     */
    private int days;

    public EventSetMensLength() {

    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }



    /**
     * Always writes the key, so an untouched object serializes days as 0.
     */
    @Override
    public String getRemarkString() {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("days", days);

        return jsonObject.toJSONString();
    }

    /**
     * Returns true only when the parsed object has days. The value comes through getInteger and is
     * unboxed into the int setter, so it must convert to an integer.
     */
    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        if (jsonObject != null && jsonObject.containsKey("days")) {

            Integer type = jsonObject.getInteger("days");
            setDays(type);

            return true;
        }

        return false;
    }

    /**
     * Puts days into the caller's object, replacing any existing value; a null argument is
     * ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            jsonObject.put("days", days);
        }
    }

    /**
     * Same rule as the string form, applied to an already parsed object.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null && jsonObject.containsKey("days")) {

            Integer type = jsonObject.getInteger("days");
            setDays(type);

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "EventSetMensLength{" +
                "days=" + days +
                super.toString();
    }
}

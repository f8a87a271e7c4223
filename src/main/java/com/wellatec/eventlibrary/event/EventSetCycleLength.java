/*
 * Holds a cycle length in days for event type 65540, written and read under the single key "days"
 * in both the remarks JSON and the cloud JSON.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 月经周期事件
 */
public class EventSetCycleLength extends EventBase implements Serializable {

    private int days; // 天数

    public EventSetCycleLength() {
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public String getRemarkString() {
        JSONObject json_obj = new JSONObject();

        // 01. 天数
        json_obj.put("days", days);

        return json_obj.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String remarks) {
        JSONObject json_obj = JSONObject.parseObject(remarks);

        // A missing key returns false, which makes createEventObject discard the event instead of
        // keeping days at 0.
        if (json_obj != null && json_obj.containsKey("days")) {
            // 天数
            setDays(json_obj.getInteger("days"));

            return true;
        }

        return false;
    }


    @Override
    public void supplementJSONObjectForCloud(JSONObject json_obj) {
        if (json_obj != null) {
            // 天数
            json_obj.put("days", days);
        }
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json_obj) {
        // Same rule for the cloud object: without "days" the JSON factory returns null for the
        // whole event.
        if (json_obj != null && json_obj.containsKey("days")) {
            // 天数
            setDays(json_obj.getInteger("days"));
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "EventSetCycleLength{" +
                "days=" + days +
                super.toString();
    }
}

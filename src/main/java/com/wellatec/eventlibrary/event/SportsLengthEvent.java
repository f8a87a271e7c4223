/*
 * Stores an exercise duration on top of EventBase and maps it to and from JSON under the key
 * "length", both as a remark string and as a field merged into a cloud JSON object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 运动时长事件
 */
public class SportsLengthEvent extends EventBase implements Serializable {

    // 运动时长
    private int length = 0;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("length", length);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // A null parse result or a missing "length" key returns false and keeps the previous
        // duration, which starts at 0.
        if (json == null || json.containsKey("length") == false) {
            return false;
        }
        setLength(json.getInteger("length"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        // The value is written as a plain int with no unit attached, so both sides must agree on
        // the unit.
        json.put("length", length);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null || json.containsKey("length") == false) {
            return false;
        }
        setLength(json.getInteger("length"));
        return true;
    }

    @Override
    public String toString() {
        return "EventSetSportsLength{" +
                "length=" + length +
                super.toString();
    }

}

/*
 * Stores a body weight as a whole number on top of EventBase and maps it to and from JSON under
 * the key "weightKg", both as a remark string and as a field merged into a cloud JSON object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 体重事件
 */
public class WeightEvent extends EventBase implements Serializable {

    // 体重
    private int weigh;

    public int getWeigh() {
        return weigh;
    }

    public void setWeigh(int weigh) {
        this.weigh = weigh;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("weightKg", weigh);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // A null parse result or a missing "weightKg" key returns false and keeps the previous
        // weight, which defaults to 0.
        if (json == null || json.containsKey("weightKg") == false) {
            return false;
        }
        setWeigh(json.getInteger("weightKg"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        // Overwrites any "weightKg" entry already in the caller's object.
        json.put("weightKg", weigh);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null || json.containsKey("weightKg") == false) {
            return false;
        }
        setWeigh(json.getInteger("weightKg"));
        return true;
    }

    @Override
    public String toString() {
        return "EventSetWeight{" +
                "weigh=" + weigh +
                super.toString();
    }

}

/*
 * Stores a sex-type code on top of EventBase and maps it to and from JSON under the key
 * "sex_type", both as a remark string and as a field merged into a cloud JSON object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 性生活事件
 */
public class SexEvent extends EventBase implements Serializable {

    // 性生活类型
    private int sexType = 0;

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("sex_type", sexType);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // Returns false without touching the stored type when the text parses to null or lacks
        // "sex_type"; otherwise the value is copied as is, with no range check.
        if (json == null || json.containsKey("sex_type") == false) {
            return false;
        }
        setSexType(json.getInteger("sex_type"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        // Writes into the caller's object, replacing any existing "sex_type" entry.
        json.put("sex_type", sexType);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null || json.containsKey("sex_type") == false) {
            return false;
        }
        setSexType(json.getInteger("sex_type"));
        return true;
    }

    @Override
    public String toString() {
        return "EventSetSex{" +
                "sexType=" + sexType +
                super.toString();
    }

}

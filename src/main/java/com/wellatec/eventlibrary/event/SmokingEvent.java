/*
 * Stores a cigarette count on top of EventBase and maps it to and from JSON under the key
 * "tobacco", both as a remark string and as a field merged into a cloud JSON object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 抽烟事件
 */
public class SmokingEvent extends EventBase implements Serializable {

    // 香烟支数
    private int tobacco = 0;

    public int getTobacco() {
        return tobacco;
    }

    public void setTobacco(int tobacco) {
        this.tobacco = tobacco;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("tobacco", tobacco);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // A null parse result or a missing "tobacco" key returns false and keeps the previous
        // count, which starts at 0; negative counts are not rejected.
        if (json == null || json.containsKey("tobacco") == false) {
            return false;
        }
        setTobacco(json.getInteger("tobacco"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        // Overwrites any "tobacco" entry the caller already put in the object.
        json.put("tobacco", tobacco);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null || json.containsKey("tobacco") == false) {
            return false;
        }
        setTobacco(json.getInteger("tobacco"));
        return true;
    }

    @Override
    public String toString() {
        return "EventSetSmokingNumber{" +
                "tobacco=" + tobacco +
                super.toString();
    }

}

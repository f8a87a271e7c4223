/*
 * Stores a stress value on top of EventBase and maps it to and from JSON; the field is named
 * stress but its JSON key is "stress_level" in the remark string, the cloud object and both update
 * paths.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 压力事件
 */
public class StressEvent extends EventBase implements Serializable {

    // 压力值
    private int stress = 0;

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("stress_level", stress);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // Returns false and keeps the previous value, which starts at 0, when the text parses to
        // null or lacks "stress_level".
        if (json == null || json.containsKey("stress_level") == false) {
            return false;
        }
        setStress(json.getInteger("stress_level"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        json.put("stress_level", stress);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        if (json == null || json.containsKey("stress_level") == false) {
            return false;
        }
        setStress(json.getInteger("stress_level"));
        return true;
    }

    @Override
    public String toString() {
        // The text shows the field name, not the JSON key.
        return "EventSetStress{" +
                "stress=" + stress +
                super.toString();
    }

}

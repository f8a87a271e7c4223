/*
 * Stores one integer, effect_time, as the payload for event type 262146, under the same single key
 * in both the remarks JSON and the cloud JSON. Both readers require that key and return false
 * without it, and the base factories then drop the event.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 经期降温事件
 */
public class EventPCooling extends EventBase {

    private int effectTime;  // 有效时长

    public EventPCooling() {
    }

    public int getEffect_time() {
        return effectTime;
    }

    public void setEffect_time(int effect_time) {
        this.effectTime = effect_time;
    }

    @Override
    public String getRemarkString() {
        JSONObject json_obj = new JSONObject();

        // 01. 经期降温
        json_obj.put("effect_time", effectTime);

        return json_obj.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String remarks) {
        // A remarks string that parses to no object fails the null check below and is rejected.
        JSONObject json_obj = JSONObject.parseObject(remarks);

        // 01. 经期降温
        if (json_obj != null && json_obj.containsKey("effect_time")) {
            setEffect_time(json_obj.getInteger("effect_time"));

            return true;
        }

        return false;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json_obj) {
        if (json_obj != null) {
            // 01. 经期降温
            json_obj.put("effect_time", effectTime);
        }
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json_obj) {
        if (json_obj != null && json_obj.containsKey("effect_time")) {
            setEffect_time(json_obj.getInteger("effect_time"));

            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "EventPCooling{" +
                "effect_time=" + effectTime +
                super.toString();
    }
}

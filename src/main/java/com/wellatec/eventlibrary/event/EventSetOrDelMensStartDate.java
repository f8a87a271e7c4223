/*
 * Records whether a menstrual start date is being set or deleted. It is stored as a boolean but
 * exchanged in JSON as the integer set_or_del, inverted so that 1 means set and 0 means delete.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置或删除月经开始时间
 */

public class EventSetOrDelMensStartDate extends EventBase implements Serializable {

    /**
     * 是否删除（set_or_del：1-设置、0-删除）
     */
    private boolean deleted;

    public boolean isDelete() {
        return deleted;
    }

    public void setDelete(boolean delete) {
        deleted = delete;
    }

    /**
     * A deleted value of true is written as 0 and false as 1, so a fresh object writes set_or_del
     * 1.
     */
    @Override
    public String getRemarkString() {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("set_or_del", deleted ? 0 : 1);

        return jsonObject.toJSONString();
    }

    /**
     * Returns true only when set_or_del is present. Only 0 means delete; any other integer, such
     * as 1 or 2, gives deleted false. The value is unboxed for the comparison, so it must convert
     * to an integer.
     */
    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        if (jsonObject != null && jsonObject.containsKey("set_or_del")) {

            Integer type = jsonObject.getInteger("set_or_del");
            setDelete(type == 0);

            return true;
        }

        return false;
    }

    /**
     * Puts set_or_del into the caller's object with the same inversion; a null argument is
     * ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            jsonObject.put("set_or_del", deleted ? 0 : 1);
        }
    }

    /**
     * Same mapping and return rule as the string form, applied to an already parsed object.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.containsKey("set_or_del")) {

            Integer type = jsonObject.getInteger("set_or_del");
            setDelete(type == 0);

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "EventSetOrDelMensStartDate{" +
                "isDelete=" + deleted +
                super.toString();
    }
}

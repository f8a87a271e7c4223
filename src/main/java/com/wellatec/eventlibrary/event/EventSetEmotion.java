/*
 * Carries a single emotion type code and converts it to and from JSON under the key emotion_type,
 * either as a standalone string or merged into a caller's object.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置心情
 */

public class EventSetEmotion extends EventBase implements Serializable {




    /**
     * 情绪类型
     */
    private int emotionType = 0;


    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    public EventSetEmotion() {

    }


    /**
     * Always writes the key, so an untouched object serializes emotion_type as 0.
     */
    @Override
    public String getRemarkString() {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("emotion_type", emotionType);

        return jsonObject.toJSONString();
    }

    /**
     * Returns true only when the parsed object has emotion_type. The value comes through
     * getInteger and is unboxed into the int setter, so it must convert to an integer.
     */
    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        if (jsonObject != null && jsonObject.containsKey("emotion_type")) {

            Integer type = jsonObject.getInteger("emotion_type");
            setEmotionType(type);

            return true;
        }

        return false;
    }

    /**
     * Puts emotion_type into the caller's object, replacing any existing value; a null argument is
     * ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null) {

            jsonObject.put("emotion_type", emotionType);
        }
    }

    /**
     * Same rule as the string form, applied to an already parsed object.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null && jsonObject.containsKey("emotion_type")) {

            Integer type = jsonObject.getInteger("emotion_type");
            setEmotionType(type);

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "EventSetEmotion{" +
                "emotionType=" + emotionType +
                super.toString();
    }
}

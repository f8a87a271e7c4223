/*
 * Stores one pregnancy test result on top of EventBase and maps it to and from JSON under the
 * single key "test_result", the same key and layout as the ovulation test event, so the JSON alone
 * does not tell the two apart.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 怀孕测试事件
 */
public class PregnancyTestEvent extends EventBase implements Serializable {

    // 测试结果
    private int testResult = -1;

    public int getTestResult() {
        return testResult;
    }

    public void setTestResult(int testResult) {
        this.testResult = testResult;
    }

    @Override
    public String getRemarkString() {
        // The remark text holds only this one field.
        JSONObject json = new JSONObject();
        json.put("test_result", testResult);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        if (json == null || json.containsKey("test_result") == false) {
            return false;
        }
        setTestResult(json.getInteger("test_result"));
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        json.put("test_result", testResult);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        // A null object or one without "test_result" yields false and leaves the current result,
        // which starts at -1, unchanged.
        if (json == null || json.containsKey("test_result") == false) {
            return false;
        }
        setTestResult(json.getInteger("test_result"));
        return true;
    }

    @Override
    public String toString() {
        // The label string differs from the class name and is followed directly by the base class
        // text.
        return "EventSetPregTest{" +
                "testResult=" + testResult +
                super.toString();
    }

}

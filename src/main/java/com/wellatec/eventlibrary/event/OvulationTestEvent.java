/*
 * Stores one ovulation test result on top of EventBase and maps it to and from JSON under the
 * single key "test_result", either as a standalone remark string or as a field added to a caller's
 * cloud JSON object; both update paths change the result only when that key is present.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 排卵测试事件
 */
public class OvulationTestEvent extends EventBase implements Serializable {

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
        // A fresh object is built, so the remark text carries only this event's field, e.g.
        // {"test_result":-1} when no result was ever set.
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
        if (json == null || json.containsKey("test_result") == false) {
            return false;
        }
        setTestResult(json.getInteger("test_result"));
        return true;
    }

    @Override
    public String toString() {
        return "EventSetOvuTest{" +
                "testResult=" + testResult +
                super.toString();
    }

}

/*
 * Converts between org.json and fastjson object types by serializing the source to JSON text and
 * parsing that text with the other library. Each result is therefore a new object graph with no
 * link to its input, and a null input returns null without any parsing.
 */
package com.wellatec.eventlibrary;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

public class JsonConverter {

    /**
     * 由org.json.JSONObject转换为fastJson的JSONObject, 便于数据解析.
     */
    public static com.alibaba.fastjson.JSONObject oJson2fJson(org.json.JSONObject jsonObject) {
        com.alibaba.fastjson.JSONObject object = null;
        if(jsonObject != null) {
            // The bare JSONObject in this class resolves to the fastjson import, so parseObject
            // here is fastjson's parser.
            object = JSONObject.parseObject(jsonObject.toString());
        }
        return object;
    }

    /**
     * 由fastJson的JSONObject转换为org.json.JSONObject, 便于方法传参.
     */
    public static org.json.JSONObject fJson2oJson(com.alibaba.fastjson.JSONObject jsonObject) throws JSONException {
        org.json.JSONObject object = null;
        if(jsonObject != null) {
            String string = jsonObject.toJSONString();
            object = new org.json.JSONObject(string);
        }
        return object;
    }

    /**
     * 由fastJson的JSONArray转换为org.json.JSONArray, 便于方法传参.
     */
    public static org.json.JSONArray fJsonArray2oJsonArray(com.alibaba.fastjson.JSONArray jsonArray) throws JSONException {
        org.json.JSONArray array = null;
        if(jsonArray != null) {
            String string = jsonArray.toJSONString();
            array = new org.json.JSONArray(string);
        }
        return array;
    }
}

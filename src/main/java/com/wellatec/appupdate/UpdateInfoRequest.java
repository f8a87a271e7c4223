/*
 * Fetches the update notice JSON from UpdateConfig.updateUrl and turns it into an UpdateInfo for
 * an UpdateInfoCallback. The private UpdateInfoListener links the request layer to the callback.
 * It forwards the start, stores the raw JSON with the current date in SharedPreferences, parses
 * it, and passes the result or null to onUpdateInfoRequestSuccess. Any request error becomes
 * onUpdateInfoRequestFailed(0). A missing or empty required field makes parsing return null rather
 * than a partly filled object.
 */
package com.wellatec.appupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app获取服务端维护的更新信息
 *
 */
public class UpdateInfoRequest {

    /**
     * 向服务器请求获取APP的更新信息
     */
    public void requestNoticeInfo(Context context, UpdateInfoCallback callback) {
        // A new listener per call keeps each request's context and callback separate.
        UpdateRequests.wellatecGetJsonRequest(UpdateConfig.updateUrl,
                null, new UpdateInfoListener(context, callback));
    }

    /**
     * 解析服务端提供的JSON数据
     *
     * @param jsonInfo JSON格式的字符串信息
     */
    public UpdateInfo parseUpdateInfo1(String jsonInfo) {
        // Stays null if the string is not valid JSON, because the JSONObject constructor throws
        // before the object is created; that null is returned after the catch.
        UpdateInfo mUpdateInfo = null;
        try {
            JSONObject info = new JSONObject(jsonInfo);
            mUpdateInfo = new UpdateInfo();
            // optString returns an empty string for a missing key, so the emptiness checks catch
            // both absent and blank fields.
            mUpdateInfo.setApp_version(info.optString("app_version"));
            if (TextUtils.isEmpty(mUpdateInfo.getApp_version())) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP的版本信息");
                return null;
            }
            mUpdateInfo.setApp_id(info.optString("app_id"));
            if (TextUtils.isEmpty(mUpdateInfo.getApp_id())) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP的包名信息");
                return null;
            }
            JSONObject title = info.optJSONObject("title");
            if (title == null) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP描述标题信息1");
                return null;
            }
            // Only the zh_cn, en_us and default entries count, so a title object holding only
            // other keys ends up empty and fails this check.
            Map<String, String> tempTitle = parseLocalizedTexts(title);
            if (tempTitle.size() == 0) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP描述信息的标题2");
                return null;
            }
            mUpdateInfo.setTitle(tempTitle);

            JSONObject content = info.optJSONObject("content");
            if (content == null) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP描述内容信息1");
                return null;
            }
            Map<String, String> tempContent = parseLocalizedTexts(content);
            if (tempContent.size() == 0) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP描述内容信息2");
                return null;
            }
            mUpdateInfo.setContent(tempContent);
            String url = info.optString("url");
            if (TextUtils.isEmpty(url)) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP更新URL信息");
                return null;
            }
            mUpdateInfo.setUrl(url);

            // optJSONObject gives null both when the key is missing and when its value is not an
            // object.
            JSONObject diapose = info.optJSONObject("dispose_type");
            if (diapose == null) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP指定版本信息2");
                return null;
            }
            Map<String, Integer> tempDiapose = parseDisposeType(diapose);

            if (tempDiapose.size() == 0) {
                AppUpdateLog.debug(",appUpdate-->>服务端的JSON文件没有APP指定版本信息1");
                return null;
            }
            mUpdateInfo.setDispose_type(tempDiapose);

        } catch (JSONException e) {
            AppUpdateLog.debug(",appUpdate-->>解析APP更新信息出错，不是合法的JSON字符串: " + jsonInfo);
            e.printStackTrace();
        }
        return mUpdateInfo;
    }

    /**
     * Reads every key as an int; getInt also accepts numeric strings. At the first value that
     * cannot be read the loop stops, and the map keeps only the entries read before it, so a
     * partly bad object can still pass the size check.
     */
    private Map<String, Integer> parseDisposeType(JSONObject jsonObj) {
        Map<String, Integer> datas = new HashMap<>();
        try {
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                datas.put(key, jsonObj.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUpdateLog.debug(",appUpdate-->>解析APP更新信息异常,没有找到必须要求的key字段,原始的JSON数据为: " + jsonObj.toString());
        }
        return datas;
    }

    /**
     * Keeps three known language keys and drops empty values, e.g. {"zh_cn": "", "en_us": "Fix",
     * "fr": "x"} gives {en_us=Fix}.
     */
    private Map<String, String> parseLocalizedTexts(JSONObject jsonObj) {
        Map<String, String> tempDatas = new HashMap<>();
        String zh_cn = jsonObj.optString("zh_cn");
        if (!TextUtils.isEmpty(zh_cn)) {
            tempDatas.put("zh_cn", zh_cn);
        }
        String en_us = jsonObj.optString("en_us");
        if (!TextUtils.isEmpty(en_us)) {
            tempDatas.put("en_us", en_us);
        }
        String sdefault = jsonObj.optString("default");
        if (!TextUtils.isEmpty(sdefault)) {
            tempDatas.put("default", sdefault);
        }
        return tempDatas;
    }

    /**
     * Works like parseDisposeType but keeps each value as a string.
     */
    private Map<String, String> parseStringMap(JSONObject jsonObj) {
        Map<String, String> datas = new HashMap<>();
        try {
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                datas.put(key, jsonObj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUpdateLog.debug(",appUpdate-->>解析APP更新信息异常,没有找到必须要求的key字段,原始的JSON数据为: " + jsonObj.toString());
        }
        return datas;
    }


    /**
     * Stores the raw response under "updatejson" together with the save day formatted as
     * year-month-day; commit writes synchronously on the calling thread.
     */
    private void saveUpdateJson(Context context, String jsonStr){
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SharedPreferences sharedPre = context.getSharedPreferences("updatejson_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("updatejson",jsonStr);
        editor.putString("updatejson_saveDate", sFormat.format(new Date()));
        editor.commit();
    }



    /**
     * 解析服务器更新返回监听  ,存JSON数据
     */
    private class UpdateInfoListener implements UpdateCallback {
        private UpdateInfoCallback callback;
        private Context context;

        public UpdateInfoListener(Context context,UpdateInfoCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onStartRequest() {
            callback.onUpdateInfoRequestStart();
        }

        @Override
        public void onSuccessResponse(JSONObject response) {
            // A null response and an unparseable one both reach the callback as a null UpdateInfo,
            // so UpdateChecker handles them the same way.
            if (response != null) {
                //保存josn数据
                saveUpdateJson(context,response.toString());
                // The JSON is stored before parsing, so a notice that fails validation is still
                // saved.
                UpdateInfo updateInfo = parseUpdateInfo1(response.toString());
                if (updateInfo != null) {
                    callback.onUpdateInfoRequestSuccess(updateInfo);
                } else {
                    callback.onUpdateInfoRequestSuccess(null);
                    AppUpdateLog.debug("appUpdate-->>获取到的APP更新信息为空====");
                }
                AppUpdateLog.debug("appUpdate-->>获取到的APP更新信息: " + response);
            } else {
                callback.onUpdateInfoRequestSuccess(null);
                AppUpdateLog.debug("appUpdate-->>获取到的APP更新信息为空====");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The VolleyError is not inspected; every failure is reported as code 0.
            callback.onUpdateInfoRequestFailed(0);
        }


    }


    /**
     * 更新信息请求的回调
     *
     */
    public interface UpdateInfoCallback {

        /**
         * 请求开始
         */
        void onUpdateInfoRequestStart();

        /**
         * 请求有响应
         */
        void onUpdateInfoRequestSuccess(UpdateInfo updateInfo);

        /**
         * 请求失败，给出错误代码
         */
        void onUpdateInfoRequestFailed(int errorCode);
    }

}

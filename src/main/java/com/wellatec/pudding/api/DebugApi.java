/*
 * Sends one-off test HTTP requests to several fixed endpoints. The static methods are independent
 * of each other and need no setup or shared state. Outcomes only reach the log. The JSON calls log
 * the response object or the integer error code through their callbacks. The string GETs pass only
 * a URL to RequestHelper, so whatever happens with their responses is handled inside that helper.
 */
package com.wellatec.pudding.api;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：发起http请求的测试api接口类
 *
 */
public class DebugApi {


    /**
     * 测试用的接口地址
     */
    private static final String debugUrl = "https://api.vendor.example/debug/index";

    /**
     * 功能描述：测试https://api.vendor.example/debug/index的接口
     */
    public static void testAPI() {
        // The body holds two string fields. If building it throws a JSONException, the request is
        // never sent and no callback runs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("t", "Android");
            jsonObject.put("time_zone", AppUtils.getUUID());
            // Unlike the other API classes, this passes a full URL rather than a relative path,
            // and uses wellatecJSONObjectRequest1.
            RequestHelper.wellatecJSONObjectRequest1(debugUrl, jsonObject, new JsonResponseCallback() {
                // Nothing happens when the request starts. Only success and error are observed.
                @Override
                public void onStartRequest() {

                }

                @Override
                public void onSuccessResponse(JSONObject result) {
                    RaiingLog.e("测试接口请求成功返回的结果: " + result.toString());
                }

                @Override
                public void onErrorResponse(int error) {
                    RaiingLog.e("测试接口请求失败返回的结果: " + error);
                }
            });
        } catch (JSONException e) {
            // This is the only failure path handled locally. Network or server errors arrive later
            // through onErrorResponse instead.
            e.printStackTrace();
            RaiingLog.e("https://api.vendor.example/debug/index========测试时json字符串组合异常!");
        }
    }

    /**
     * 功能描述：测试https://apitest.vendor.example/debug/index的接口
     */
    public static void testAPI2() {
        // No callback is passed, so this method cannot see the response or any error.
        RequestHelper.wellatecGetStringRequest("https://apitest.vendor.example/debug/index");
    }

    /**
     * 功能描述：测试百度的接口
     */
    public static void testAPI1() {
        RequestHelper.wellatecGetStringRequest("https://www.baidu.com/index.html");
    }

    /**
     * 功能描述：测试微信的接口
     */
    public static void testAPI3() {
        RequestHelper.wellatecGetStringRequest("http://weixin.vendor.example/");
    }

    /**
     * 功能描述：测试其他域名的接口
     */
    public static void testAPI4() {
        // Unlike the other GETs here, this one expects a JSON reply and logs both outcomes through
        // a callback.
        RequestHelper.wellatecGetJsonRequest("http://m.partner.example/debug.php", "", new JsonResponseCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccessResponse(JSONObject result) {
                RaiingLog.e("http://m.partner.example/debug.php接口请求成功返回的结果: " + result.toString());
            }

            @Override
            public void onErrorResponse(int error) {
                RaiingLog.e("http://m.partner.example/debug.php接口请求失败返回的结果: " + error);
            }
        });
    }

}

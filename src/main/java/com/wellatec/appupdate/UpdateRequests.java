/*
 * Builds update requests with WellatecJSONObjectRequest, and its listeners forward start, success
 * and error to an optional UpdateCallback. On an error the response body is logged and two
 * reachability URLs are probed. A timestamp stored in UpdatePrefHelper allows at most one probe
 * round per 60 seconds. The POST and GET methods differ only in the HTTP method.
 */
package com.wellatec.appupdate;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.wellatec.WellatecJSONObjectRequest;
import com.android.volley.wellatec.WellatecStringRequest1;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 更新相关的网络请求，请求异常时检测备选地址是否可达
 */
public class UpdateRequests {

    // 检测地址由系统属性设置, 未设置时为本机
    private static final String primaryUrl = System.getProperty("appupdate.primary_check_url", "http://127.0.0.1/test/http.json"); // 第一备选URL(国内)

    private static final String backupUrl = System.getProperty("appupdate.backup_check_url", "http://127.0.0.1/test/http.json"); // 第二备选URL(国际)

    private static final int retryIntervalSeconds = 60; // 发生异常时两次检测之间的最小间隔, 单位为秒

    public static void wellatecJSONObjectRequest(final String URL, String requestMessage, final UpdateCallback callback) {
        // The callback is optional. A null callback gets no start, success or error notice, but
        // checkNetworkException still runs on error.
        if (callback != null) {
            callback.onStartRequest();
        }
        new WellatecJSONObjectRequest(Request.Method.POST, URL, requestMessage,
                Constants.httpLogPrefix + URL,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccessResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The probe runs before the callback is told, so the rate-limit timestamp
                        // is already updated when onErrorResponse is called.
                        checkNetworkException(error, URL);
                        AppUpdateLog.e(error);
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                }
        );
    }

    /** 得到服务器的jsonobject回调*/
    public static void wellatecGetJsonRequest(final String URL, String requestMessage, final UpdateCallback callback) {
        if (callback != null) {
            callback.onStartRequest();
        }
        new WellatecJSONObjectRequest(Request.Method.GET, URL, requestMessage,
                Constants.httpLogPrefix + URL,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccessResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        checkNetworkException(error, URL);
                        AppUpdateLog.e(error);
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                }
        );
    }

    public static void checkNetworkException(VolleyError error, String url) {
        long lastRecordTime = UpdatePrefHelper.getInstance().getErrorResponseTime();
        // Seconds since the epoch, the same unit as retryIntervalSeconds. With a last record of
        // 1000, a time of 1060 differs by 60 and returns early, while 1061 proceeds. Math.abs also
        // places a clock moved backward inside the window.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // 若上次记录的异常距离现在不足一分钟, 不再访问
        if (Math.abs(currentTime - lastRecordTime) <= retryIntervalSeconds) {
            return;
        }
        // The timestamp is saved before the probes start, so further errors within the next 60
        // seconds skip this whole block.
        UpdatePrefHelper.getInstance().setErrorResponseTime(currentTime);
        if (null != error) {
            AppUpdateLog.d(url + " 请求返回错误: " + error);
            // Errors without a network response, such as connection failures in Volley, have no
            // body, so nothing is decoded.
            byte[] data = error.networkResponse == null ? null : error.networkResponse.data;
            if (null != data) {
                try {
                    AppUpdateLog.d("请求异常后返回的内容为: " + new String(data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both probes run for every error that passes the time check, and their results are only
        // logged; nothing feeds back into the update flow.
        checkUrl(primaryUrl, true);
        checkUrl(backupUrl, false);
    }

    /**
     * 访问指定的URL以查看在所处的环境中是否可达
     * @param url 待访问的URL
     * @param isPrimary 是否为国内网址
     */
    private static void checkUrl(final String url, final boolean isPrimary) {
        AppUpdateLog.d("请求的URL为: " + url);
        // Each listener only logs the outcome, labelled by whether this was the primary URL.
        new WellatecStringRequest1(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUpdateLog.d(url + (isPrimary? " 国内网址" : "国际网址") + "访问成功,返回结果为: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUpdateLog.d(url + (isPrimary? " 国内网址" : "国际网址") + "访问失败!" + error);
            }
        });
    }
}

/*
 * Sends JSON POST requests through Volley-based request classes and reports either a response or a
 * result code to a RequestCallback. wellatecJSONObjectRequest adds the common parameters to the
 * body, signals the start, and builds a request whose listeners forward the response or the error.
 * On error, checkNetworkException logs and probes two test URLs at most once per 60-second window
 * stored in BbtSharedPrefHelper. handleVolleyError then maps the error class to a result.
 */
package com.wellatec.eventlibrary.api;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.wellatec.WellatecJSONObjectRequest;
import com.android.volley.wellatec.WellatecStringRequest1;
import com.wellatec.eventlibrary.BbtSharedPrefHelper;
import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.eventlibrary.EventLogger;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */

public class EventRequest {
	private static final String TAG = "EventWellatecRequest";

	/**
	 * This interval is in seconds, matching the timestamps in checkNetworkException. RESULT_RETRY
	 * and RESULT_FAILURE are the values passed to RequestCallback.onErrorResponse.
	 */
	private static final int MIN_ERROR_INTERVAL_SECONDS = 60;
	private static final int RESULT_RETRY = 1;
	private static final int RESULT_FAILURE = 2;
	/** 内外网检测地址, 由系统属性设置, 未设置时为本机 */
	private static final String PING_URL_DOMESTIC = System.getProperty("eventlibrary.ping_url_domestic", "http://127.0.0.1/test/http.json");
	/**
	 * Both URLs are read once, at class load. With the properties unset, both probes hit the same
	 * loopback address.
	 */
	private static final String PING_URL_ABROAD = System.getProperty("eventlibrary.ping_url_abroad", "http://127.0.0.1/test/http.json");

	/**
	 * 发送 JSON 格式的 POST 请求
	 */
	public static void wellatecJSONObjectRequest(final String url, final JSONObject jsonObject, final RequestCallback callback) throws JSONException {
		// An empty or null URL throws. A null body below only logs and returns, without calling
		// the callback at all.
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("请求的URL为空: " + url);
		}

        if (jsonObject == null) {
            EventLogger.d("请求的参数params不合规则");
            return;
        }

        // This mutates the caller's JSONObject. It must run before toString so the common
        // parameters end up in the serialized body.
        CommonParams.addCommonRequestParams(jsonObject);

		String postBody = jsonObject.toString();

		if (callback != null) {
			callback.onStartRequest();
		}

		WellatecJSONObjectRequest request = new WellatecJSONObjectRequest(Request.Method.POST, EventConfig.sdkKey + url, postBody, TAG, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != callback) {
					callback.onSuccessResponse(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
				checkNetworkException(error, url);
				int result = handleVolleyError(error);

				if (callback != null) {
					callback.onErrorResponse(result);
				}
			}
		});
	}

	/**
	 * Every type other than 1003, including unlisted ones, logs and ends at RESULT_FAILURE. For
	 * example, a TimeoutError maps to 1006, logs the timeout text and yields 2.
	 */
	private static int handleVolleyError(VolleyError volleyError) {
		int errorType = getErrorType(volleyError);
		// 按错误类型记录日志, 只有 1003 返回重试
		switch (errorType) {
		case 1001:
			EventLogger.e("认证失败");
			break;
		case 1002:
			EventLogger.e("网络连接异常");
            break;
		case 1003:
			return RESULT_RETRY;
		case 1004:
			EventLogger.e("返回数据解析异常");
			break;
		case 1005:
			EventLogger.e("服务器异常");
			break;
		case 1006:
			EventLogger.e("请求超时");
            break;
		case 1007:
			EventLogger.e("其他未知异常");
            break;
		default:
			EventLogger.e("没有定义的类型的错误异常");
            break;
		}
		return RESULT_FAILURE;
	}

	/**
	 * The error type codes above, from the served Volley's error classes.
	 */
	private static int getErrorType(VolleyError volleyError) {
		// The first match wins. Volley's NoConnectionError extends NetworkError, so it maps to
		// 1002.
		if (volleyError instanceof AuthFailureError) return 1001;
		if (volleyError instanceof NetworkError) return 1002;
		if (volleyError instanceof ParseError) return 1004;
		if (volleyError instanceof ServerError) return 1005;
		if (volleyError instanceof TimeoutError) return 1006;
		return 1007;
	}

    public static void checkNetworkException(VolleyError volleyError, String failedUrl) {
        long lastErrorTime = BbtSharedPrefHelper.getInstance().getErrorResponseTime();
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // 是否超过最短错误响应时间
        if (Math.abs(currentTime - lastErrorTime) <= MIN_ERROR_INTERVAL_SECONDS) {
            // The abs also skips when the clock moved back. For example, with last at 1000, now at
            // 1060 gives 60 and returns, while 1061 proceeds.
            return;
        }

        // 记录本次错误响应的时间
        BbtSharedPrefHelper.getInstance().setErrorResponseTime(currentTime);

        // 打印错误日志
        if (null != volleyError) {
            EventLogger.d(failedUrl + " 请求返回错误: " + volleyError);
            // networkResponse is null when no response arrived, so the body is decoded only when
            // both it and its data exist.
            byte[] data = volleyError.networkResponse == null ? null : volleyError.networkResponse.data;
            if (null != data) {
                try {
                    String errorContent = new String(data, "UTF-8");
                    EventLogger.d("请求异常后返回的内容为: " + errorContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // 检测内外网访问情况
        pingUrl(PING_URL_DOMESTIC, true);
        pingUrl(PING_URL_ABROAD, false);
    }

    private static void pingUrl(final String url, final boolean isDomestic) {
        // Both listeners only log, labelling the URL domestic or abroad by isDomestic.
        EventLogger.d("请求的URL为: " + url);
        WellatecStringRequest1 pingRequest = new WellatecStringRequest1(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                EventLogger.d(url + (isDomestic ? " 国内网址" : "国际网址") + "访问成功,返回结果为: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventLogger.d(url + (isDomestic ? " 国内网址" : "国际网址") + "访问失败!" + error);
            }
        });
    }
}

/*
 * Builds JSON request bodies to bind a device for push messages, unbind it, or send a push
 * message, and posts each one to a path under a shared API base URL through RequestHelper. Each
 * static method first checks its required strings with TextUtils.isEmpty. On the first empty one
 * it logs it and returns. Otherwise it fills a new JSONObject and passes it, with the caller's
 * callback, to the same request helper. No state is kept between calls, and calls can be made in
 * any order.
 */
package com.wellatec.pudding.api;

import android.os.Build;
import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.api.constants.ApiEndpoints;

public class PushHttp {
	/**
	 * Only uuid, accessToken and deviceToken are required. If one is empty, the method returns
	 * without ever calling callback, so the caller gets no response. nation, province and city are
	 * not checked.
	 */
	public static void bindToHttp(String uuid, String accessToken, String deviceToken, String nation, String province, String city, JsonResponseCallback callback) {
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("umeng_log-->bindToHttp传入的参数UUID为空,直接返回");

			return;
		}

		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("umeng_log-->bindToHttp传入的参数accessToken为空,直接返回");

			return;
		} else if (TextUtils.isEmpty(deviceToken)) {
			RaiingLog.e("umeng_log-->bindToHttp传入的参数deviceToken为空,直接返回");

			return;
		}

		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("access_token", accessToken);
			jsonRequest.put("uuid", uuid);
			jsonRequest.put("device_token", deviceToken);
			jsonRequest.put("push_sdk_version", "v2.6.0");
			// In org.json, putting a null value removes the key, so a null nation, province or
			// city is left out of the body.
			jsonRequest.put("nation", nation);
			// The OS release, model and brand are read from android.os.Build on each call.
			jsonRequest.put("system_version", Build.VERSION.RELEASE);
			jsonRequest.put("device_model", Build.MODEL);
			jsonRequest.put("device_brand", Build.BRAND);
			jsonRequest.put("province", province);
			jsonRequest.put("city", city);
			jsonRequest.put("push_type", "umeng");
			RequestHelper.wellatecJSONObjectRequest1(ApiEndpoints.CLOUDX_API_URL_2
					+ "push/bind", jsonRequest, callback);
		} catch (JSONException e) {
			// On a JSONException the request is never sent and callback is not called.
			e.printStackTrace();
		}
	}
	
	/**
	 * This method checks the same three values as bindToHttp and sends only those plus the fixed
	 * push type.
	 */
	public static void unbindToHttp(String uuid, String accessToken, String deviceToken, JsonResponseCallback callback) {
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("umeng_log-->unbindToHttp传入的参数UUID为空,直接返回");

			return;
		} else if(TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("umeng_log-->unbindToHttp传入的参数accessToken为空,直接返回");
			
			return;
		} else if(TextUtils.isEmpty(deviceToken)) {
			RaiingLog.e("umeng_log-->unbindToHttp传入的参数device_token为空,直接返回");
			
			return;
		}

		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("uuid", uuid);
			jsonRequest.put("access_token", accessToken);
			jsonRequest.put("device_token", deviceToken);
			jsonRequest.put("push_type", "umeng");
			RequestHelper.wellatecJSONObjectRequest1(ApiEndpoints.CLOUDX_API_URL_2
					+ "push/unbind", jsonRequest, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other two methods, this one takes accessToken before uuid in its parameters. All
	 * six strings are required, and only the first empty one, checked in body order, is logged.
	 */
	public static void sendMessageToHttp(String accessToken, String uuid, String deviceToken, String ticker, String title, String text, JsonResponseCallback callback) {
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数UUID为空,直接返回");
			
			return;
		} else if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数accessToken为空,直接返回");
			
			return;
		} else if (TextUtils.isEmpty(deviceToken)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数deviceToken为空,直接返回");
			
			return;
		} else if(TextUtils.isEmpty(ticker)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数ticker为空,直接返回");
			
			return;
		} else if(TextUtils.isEmpty(title)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数title为空,直接返回");
			
			return;
		} else if(TextUtils.isEmpty(text)) {
			RaiingLog.e("umeng_log-->sendMessageToHttp传入的参数text为空,直接返回");
			
			return;
		}
		
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("access_token", accessToken);
			jsonRequest.put("uuid", uuid);
			jsonRequest.put("device_token", deviceToken);
			jsonRequest.put("ticker", ticker);
			jsonRequest.put("title", title);
			jsonRequest.put("push_type", "umeng");
			jsonRequest.put("text", text);		
			// production_mode is always sent as the string "1", not as a number.
			jsonRequest.put("production_mode", "1");
			RequestHelper.wellatecJSONObjectRequest1(ApiEndpoints.CLOUDX_API_URL_2
					+ "push/send", jsonRequest, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

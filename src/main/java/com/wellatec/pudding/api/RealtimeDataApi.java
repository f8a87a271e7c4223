/*
 * Stores and fetches real-time temperature data keyed by v_uuid. Before sending each JSON body
 * through RequestHelper.wellatecJSONObjectRequest, it adds the account access token and UUID
 * stored in AccountPreferences. Both methods run the same checks and return with only a log line
 * when the key is empty or auth is null.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：实时温度数据的上传与获取
 * 
 *
 */
public class RealtimeDataApi {
	
	/***
	 * 功能：实时数据数据上传
	 * 
	 * @param key   数据的key值
	 * @param value 数据本身，鉴权参数直接添加到该对象中
	 * @param auth  鉴权信息，不能为null
	 * @param jsonResponseCallback 请求回调
	 */
	public static void updateRealtimeData(String key,JSONObject value , String auth,JsonResponseCallback
			jsonResponseCallback){
		
		if(TextUtils.isEmpty(key)){
			RaiingLog.e("传入的key参数为空");
			return;
		}
		
		if(value == null){
			RaiingLog.e("传入的value参数为空");
			return;
		}
		
		if(auth == null){
			RaiingLog.e("传入的auth参数为空");
			return ;
		}
		
		try {
			
			// These fields are written into the caller's own JSONObject, so the value object keeps
			// them after the call, and any existing keys with these names are overwritten.
			value.put("access_token", AccountPreferences.getAccountAccessToken());
			value.put("v_uuid", key);
			value.put("uuid", AccountPreferences.getAccountUUID());
			
			RequestHelper.wellatecJSONObjectRequest("data/setRealtimeTemperature", value, jsonResponseCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("json字符串组合异常!");
		}
	}
	
	/**
	 * 
	 * 功能：实时数据数据获取
	 * 
	 * @param key   数据的key值
	 * @param auth  鉴权信息，不能为null
	 * @param jsonResponseCallback 请求回调
	 */
	public static void getRealtimeData(String key,String auth,JsonResponseCallback
			jsonResponseCallback){
		
		if(TextUtils.isEmpty(key)){
			RaiingLog.e("传入的key参数为空");
			return;
		}
		
		if(auth == null){
			RaiingLog.e("传入的auth参数为空");
			return ;
		}

		JSONObject params=new JSONObject();
		try {
			//添加通用的鉴权信息
			params.put("access_token", AccountPreferences.getAccountAccessToken());
			params.put("uuid",AccountPreferences.getAccountUUID());
			
			//添加其他参数
			params.put("v_uuid", key);

			RequestHelper.wellatecJSONObjectRequest("data/getRealtimeTemperature", params, jsonResponseCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("json字符串组合异常!");
		}
	}
	

}

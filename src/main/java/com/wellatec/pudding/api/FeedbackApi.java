/*
 * Sends a titled feedback message for a user as a JSON body to the email/contact endpoint through
 * RequestHelper.wellatecJSONObjectRequest. The four string arguments are checked in order, and the
 * first empty one is logged and ends the call.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：用户意见反馈接口
 * 
 *
 */
public class FeedbackApi {
	private static final String CLASS_NAME = FeedbackApi.class.getName();
	
	/**
	 * 功能：反馈信息给服务器
	 * @param uuid 用户uuid
	 * @param accessToken 登录时获取的access_token
	 * @param title  反馈标题
	 * @param content 反馈内容
	 * @param callback 请求回调
	 */
	public static void feedback(String uuid,String accessToken,String title,String content,JsonResponseCallback callback){
		
		// Validation failures only write a log entry; the callback is not invoked on these early
		// returns.
		if(TextUtils.isEmpty(uuid)){
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		
		if(TextUtils.isEmpty(accessToken)){
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		
		if(TextUtils.isEmpty(title)){
			RaiingLog.e("传入的title参数为空");
			return;
		}
		
		if(TextUtils.isEmpty(content)){
			RaiingLog.e("传入的content参数为空");
			return;
		}
		
		JSONObject params=new JSONObject();
		try {
			params.put("uuid", uuid);
			params.put("access_token", accessToken);
			params.put("title", title);
			params.put("content", content);

			RequestHelper.wellatecJSONObjectRequest("email/contact", params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e( "http_request-->>email/contact========反馈邮件时json字符串组合异常!");
			return;
		}
		
	}
	
	/**
	 * 测试函数，输出传入的uuid（token不输出明文）
	 */
	public void feedBackAPITest(String uuid,String token){
		// Shows the token as *** when it is present so its value never reaches the log; a null
		// token is logged as null.
		RaiingLog.e("=====FeedBackAPITest====>uuid: "+uuid+" ,token: "+(token == null ? null : "***"));
	}
	
	
}

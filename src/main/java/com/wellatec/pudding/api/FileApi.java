/*
 * Wraps two file-service calls. Upload builds a signed JSON request through addCommonParams and
 * posts it, together with the file, as an xUtils multipart form to the absolute file/upload URL,
 * then returns the Cancelable handle. Delete sends a small JSON body through RequestHelper. Each
 * method removes the token from the logged copy of its body, never from the body that is sent.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import com.wellatec.appupdate.LocaleUtils;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.prefs.AppPreferences;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.SignatureUtils;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件服务接口，包含如下相关接口：
 * <ul>
 * <li>
 * {@link #fileUpload(String,String,String, Callback.ProgressCallback)}
 * </li>
 * <li>
 * {@link #fileDelete(String,String,String,JsonResponseCallback)}
 * </li>
 * </ul>
 *
 */
public class FileApi {


	/**
	 * 文件上传
	 *
	 * @param uuid 用户uuid
	 * @param accessToken 登录时获取的access_token
	 * @param file 上传的文件
	 * @param callback 回调函数，该回调包含进度
	 * @return Callback.Cancelable 取消任务
	 */
	public static Callback.Cancelable fileUpload(String uuid,String accessToken,
											String file,Callback.ProgressCallback<String> callback){

		// Invalid input returns a null Cancelable, so callers must null-check the result before
		// cancelling.
		if(TextUtils.isEmpty(uuid)) {
			RaiingLog.e("uuid不能为空");
			return null;
		}

		if(TextUtils.isEmpty(file)){
			RaiingLog.e("上传的file不能为null");
			return null;
		}

		try {
			JSONObject paramters=new JSONObject();

			// Common and signature fields go in first; the body is serialized into the form only
			// after every field has been set.
			addCommonParams(paramters); //添加普通参数

			//添加其他几个参数
			paramters.put("uuid", uuid);
			paramters.put("access_token", accessToken);
			paramters.put("type", "event"); //上传文件的类型

			String url = ApiEndpoints.CLOUDX_API_URL + "file/upload";
			RequestParams params = new RequestParams(url);
			//日志中不输出token
			JSONObject logParamters = new JSONObject(paramters.toString());
			logParamters.remove("access_token");
			RaiingLog.e("file/upload======>上传文件参数："+logParamters.toString());
			// The entire JSON body travels as a single form field named request, alongside the
			// file part.
			params.addBodyParameter("request", paramters.toString());
			params.setMultipart(true);
			params.addBodyParameter("file", new File(file)," image/jpg","image.jpg");
			// Connect timeout of 60*1000 ms, which is sixty seconds.
			params.setConnectTimeout(60*1000);
			// xUtils runs the post asynchronously; the returned Cancelable can abort it, and
			// progress is reported to the ProgressCallback.
			return x.http().post(params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON throws; the callback is not invoked in that case.
		return null;
	}



	/**
	 * 删除用户上传的文件
	 *
	 * @param uuid 用户uuid
	 * @param accessToken 登录时获取的access_token
	 * @param fileId 上传的文件返回的FileID
	 * @param callback 请求回调
	 */
	public static void fileDelete(String uuid,String accessToken,
											 String fileId,JsonResponseCallback callback){

		// Each missing argument ends the call after a log entry, without notifying the callback.
		if(TextUtils.isEmpty(uuid)) {
			RaiingLog.e("uuid不能为空");
			return;
		}

		if(TextUtils.isEmpty(accessToken)){
			RaiingLog.e("access_token不能为空");
			return;
		}

		if(TextUtils.isEmpty(fileId)){
			RaiingLog.e("fid删除的文件ID不能为空");
			return;
		}

		JSONObject paramters=new JSONObject();
		try {
			//添加其他几个参数
			paramters.put("uuid", uuid);
			paramters.put("access_token", accessToken);
			paramters.put("fid", fileId);

			//日志中不输出token
			JSONObject logParamters = new JSONObject(paramters.toString());
			logParamters.remove("access_token");
			RaiingLog.e("file/delete======>删除文件："+logParamters.toString());
			RequestHelper.wellatecJSONObjectRequest("file/delete", paramters, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}






	/**
	 * 为请求参数添加公共参数
	 *
	 * @param paramers 请求参数
	 * @throws JSONException
	 */
	private static void addCommonParams(JSONObject paramers) throws JSONException{
		// A null object is treated as a programming error and raises IllegalArgumentException
		// rather than JSONException.
		if(paramers == null){
			throw new IllegalArgumentException("请求的参数为空 ");
		}
		paramers.put("version", "1.00");
		paramers.put("language", LocaleUtils.getLanguage(WellatecApplication.appContext));
		//添加固定参数
		paramers.put("device_number",AppPreferences.getDeviceNumber());
		paramers.put("device_type","android");
		paramers.put("app_ver", AppInfo.getAppVersion());

		String randomStr = AppUtils.getUUID();
		paramers.put("random_str", randomStr);

		// Offset of the default zone at the current instant, converted to seconds and including
		// daylight saving; for example, UTC+8 gives 28800000 ms / 1000 = 28800.
		long timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000;
		paramers.put("time_zone", timeZone);
		paramers.put("oem", "post");

		//添加signature相关签名参数
		String nonce = AppUtils.getUUID();
		paramers.put("nonce", nonce);
		paramers.put("app_type", "v2");
		// Seconds since the epoch. The same reading is signed and also sent as current_time, so
		// both values must come from this one variable.
		long currentTime = System.currentTimeMillis()/1000;
		//计算签名串
		String signatuteStr= SignatureUtils.signature(ApiEndpoints.SECRET_VALUE_ONE, nonce, currentTime);
		// The nonce and current_time sent in the body are exactly the inputs used to compute this
		// signature.
		paramers.put("signature", signatuteStr);
		paramers.put("current_time", currentTime);
		paramers.put("app_key", ApiEndpoints.SECRET_VALUE_TWO);
	}





}

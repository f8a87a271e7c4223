/*
 * Builds JSON request bodies for account and sensor calls and hands each one to
 * RequestHelper.wellatecJSONObjectRequestGo with a relative path. Every public method follows the
 * same order. It validates its arguments and reports ERROR_CODE through the callback when they
 * fail, then assembles a JSONObject, logs it with any token removed, and sends it. The list-based
 * methods skip invalid entries and treat an empty resulting list like a bad argument. The class
 * holds no state, and every method is static.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.data.LocalInfoEntity;
import com.wellatec.pudding.data.RegisterSensorEntity;

import darks.log.raiing.RaiingLog;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CarecleverApi 接口协议
 *
 */
public class CarecleverApi {

    private static final String TAG = "CarecleverApi";


    /**
     * Path prefix used only by the sensor registration call; the other methods pass their own
     * complete patient_app paths.
     */
    private static final String IT_MONITOR_APP = "ithermonitor_app/";


	/**	API请求出错时返回的错误码 */
	public static final int ERROR_CODE = -1;


	/**
	 * 上传传感器SN与用户的绑定关系。SN或者userUUID为空的条目不上传。
	 *
	 * @param accountUUID 账号UUID
	 * @param registerSensorEntities 注册的传感器信息
	 * @param jsonResponseCallback 请求回调
	 *
	 */
	public static void registerWTSensorInfo(String accountUUID, Collection<RegisterSensorEntity> registerSensorEntities, JsonResponseCallback
			jsonResponseCallback) {

		// The whole call is rejected only when the account UUID or the collection itself is
		// unusable; bad individual entries are filtered later in the loop.
		if(TextUtils.isEmpty(accountUUID) || registerSensorEntities==null || registerSensorEntities.size()== 0){
			RaiingLog.d("CarecleverApi,registerWTSensorInfo：参数错误");
			// A null callback is allowed; a failure is then only logged.
			if(jsonResponseCallback != null){
				jsonResponseCallback.onErrorResponse(ERROR_CODE);
			}
			return;
		}

		JSONObject params = new JSONObject();

		//添加请求参数
		try {
			params.put("account_uuid", accountUUID);

			JSONArray userArray = new JSONArray();
			JSONObject userItemObject;
			for(RegisterSensorEntity registerEntity : registerSensorEntities){

				// Entries missing either binding key are dropped without failing the request; for
				// example, three entities where one has an empty tempSN produce a two-item
				// user_list.
				if(TextUtils.isEmpty(registerEntity.userUUID) || TextUtils.isEmpty(registerEntity.tempSN)){
					RaiingLog.d("CarecleverApi,注册sensor与用户的绑定关系时，SN或者userUUID为空");
					continue;
				}

				userItemObject=new JSONObject();
				userItemObject.put("user_uuid", registerEntity.userUUID);
				userItemObject. put("wt_sn", registerEntity.tempSN);
				userItemObject.put("wt_last_connect_time", registerEntity.tempLastConnectTime);

				// A lastTempTime of 0 means there is no reading, so battery, temp, temp_time and
				// wear_grade are all left out together; the battery value depends on this time,
				// not on its own value.
				if(registerEntity.lastTempTime != 0){
					userItemObject.put("wt_battery", registerEntity.tempBattery);
					userItemObject.put("temp", registerEntity.lastTempValue);
					userItemObject.put("temp_time", registerEntity.lastTempTime);
					userItemObject.put("wear_grade", registerEntity.wearGrade);
				}

				// A zero update time is omitted from the item rather than being sent as 0.
				if(registerEntity.tempUpdateTime != 0){
					userItemObject.put("temp_update_time", registerEntity.tempUpdateTime);
				}

				// The firmware version is added only when it is non-empty.
				if(!TextUtils.isEmpty(registerEntity.tempFirmwaveVer)){
					userItemObject.put("wt_firmware_ver", registerEntity.tempFirmwaveVer);
				}

				userArray.put(userItemObject);
			}

			// If every entry was filtered out, ERROR_CODE is reported and nothing is sent, the
			// same result as an empty input collection.
			if(userArray.length() == 0){
				RaiingLog.d("CarecleverApi,registerWTSensorInfo：没有用户符合上传的参数要求");
				if(jsonResponseCallback != null){
					jsonResponseCallback.onErrorResponse(ERROR_CODE);
				}
				return;
			}

			params.put("user_list", userArray);
			Log.d(TAG, "registerWTSensorInfo:参数："+params.toString());

		} catch (JSONException e) {
			// On a JSON error the method only logs and returns, and the callback is not invoked on
			// this path.
			e.printStackTrace();
			RaiingLog.e("CarecleverApi=====>,json字符串组合异常!");
			return;
		}

		// Reached only with a non-empty user_list; the callback is passed straight through to
		// RequestHelper.
		RequestHelper.wellatecJSONObjectRequestGo(IT_MONITOR_APP+"register_wt_sensor", params, jsonResponseCallback);
	}


	/**
	 * 登录
	 *
	 *
	 * @param hospitalAcronym 医院简称
	 * @param caseId 病例号
	 * @param accountName 账号名
	 * @param accountUUIDInCloudx 账号在云端的uuid
	 * @param jsonResponseCallback 请求回调
	 */
	public static void loginCareclever(String hospitalAcronym, String caseId, String accountName, String accountUUIDInCloudx, final JsonResponseCallback
			jsonResponseCallback) {

		// All four identifiers are required, and any empty one fails with ERROR_CODE before a body
		// is built.
		if(TextUtils.isEmpty(hospitalAcronym) || TextUtils.isEmpty(caseId) || TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountUUIDInCloudx)){
			RaiingLog.d("CarecleverApi,loginCareclever：参数错误");
			if(jsonResponseCallback != null){
				jsonResponseCallback.onErrorResponse(ERROR_CODE);
			}
			return;
		}
		JSONObject params = new JSONObject();

		//添加请求参数
		try {
			params.put("hospital_acronym", hospitalAcronym);
			params.put("case_id", caseId);
			params.put("account_name", accountName);
			params.put("account_uuid_in_cloudx", accountUUIDInCloudx);

			// Logged in full because the login body carries no token.
			Log.d(TAG, "loginCareclever:参数："+params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("CarecleverApi=====>,json字符串组合异常!");
			return;
		}

		// Login uses its own path rather than the IT_MONITOR_APP prefix.
		RequestHelper.wellatecJSONObjectRequestGo("patient_app/login_ithermonitor", params, jsonResponseCallback);
	}


	/**
	 * 上传账号的GPS位置信息
	 *
	 * @param accountUUID 账号UUID
	 * @param accessToken 账号access token
	 * @param accountGPSInfoList 账号的GPS信息
	 * @param jsonResponseCallback 请求回调
	 */
	public static void uploadAccountGPSInfoToCareclever(String accountUUID, String accessToken, List<LocalInfoEntity>
			accountGPSInfoList, JsonResponseCallback jsonResponseCallback) {

		// Both credentials and a non-empty list are required before any entry is examined.
		if(TextUtils.isEmpty(accountUUID) || TextUtils.isEmpty(accessToken) || accountGPSInfoList== null ||
				accountGPSInfoList.isEmpty()){
			RaiingLog.d("CarecleverApi,uploadAccountGPSInfoToCareclever：参数错误");
			if(jsonResponseCallback != null){
				jsonResponseCallback.onErrorResponse(ERROR_CODE);
			}
			return;
		}

		JSONObject paramters = new JSONObject();

		try {
			//添加其他几个参数
			paramters.put("account_uuid", accountUUID);
			paramters.put("access_token", accessToken);

			JSONArray GPSInfoArray = new JSONArray();
			JSONObject GPSInfo;
			for(LocalInfoEntity temp : accountGPSInfoList){

				// An entry needs a user UUID, a nonzero time, a nonzero timezone and an address,
				// or it is skipped; a timezone value of 0 counts as missing.
				if(TextUtils.isEmpty(temp.userUUID) || temp.time ==0 || temp.timezone==0 || TextUtils.isEmpty(temp.fullAddress)){
					continue;
				}

				GPSInfo=new JSONObject();

				GPSInfo.put("user_uuid", temp.userUUID);
				GPSInfo.put("time", temp.time);
				GPSInfo.put("timezone", temp.timezone);
				GPSInfo.put("full_address", temp.fullAddress);

				//配置坐标值
				if(temp.latitude==0 || temp.longitude==0) {
					// has_coordinate 2 marks an entry with no coordinates. If either latitude or
					// longitude is exactly 0, both are omitted; for example, latitude 0 with
					// longitude 121.5 still gives 2 and no coordinate fields.
					GPSInfo.put("has_coordinate", 2);
				}else {
					// has_coordinate 1 is sent together with both coordinate values.
					GPSInfo.put("has_coordinate", 1);
					GPSInfo.put("latitude", temp.latitude);
					GPSInfo.put("longitude", temp.longitude);
				}

				// Optional address parts are added only when non-empty, so these keys are absent
				// rather than blank.
				if(!TextUtils.isEmpty(temp.countryCode)){
					GPSInfo.put("country_code", temp.countryCode);
				}
				if(!TextUtils.isEmpty(temp.administrativeArea)){
					GPSInfo.put("administrative_area", temp.administrativeArea);
				}
				if(!TextUtils.isEmpty(temp.locality)){
					GPSInfo.put("locality", temp.locality);
				}
				if(!TextUtils.isEmpty(temp.subLocality)){
					GPSInfo.put("sub_locality", temp.subLocality);
				}
				if(!TextUtils.isEmpty(temp.thoroughfare)){
					GPSInfo.put("thoroughfare", temp.thoroughfare);
				}
				if(!TextUtils.isEmpty(temp.subThoroughfare)){
					GPSInfo.put("sub_thoroughfare", temp.subThoroughfare);
				}
				if(!TextUtils.isEmpty(temp.name)){
					GPSInfo.put("name", temp.name);
				}
				if(!TextUtils.isEmpty(temp.postalCode)){
					GPSInfo.put("postal_code", temp.postalCode);
				}

				GPSInfoArray.put(GPSInfo);
			}
			// Same rule as sensor registration: no valid entry means ERROR_CODE and no request.
			if(GPSInfoArray.length() == 0){
				RaiingLog.d("CarecleverApi,registerWTSensorInfo：没有用户符合上传的参数要求");
				if(jsonResponseCallback != null){
					jsonResponseCallback.onErrorResponse(ERROR_CODE);
				}
				return;
			}

			paramters.put("lbs_list", GPSInfoArray);

			//日志中不输出token
			JSONObject logParamters = new JSONObject(paramters.toString());
			// The log copy is parsed from the serialized body, so removing access_token here
			// leaves the token in the paramters object that is actually sent.
			logParamters.remove("access_token");
			Log.d(TAG, "uploadAccountGPSInfoToCareclever:参数："+logParamters.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("CarecleverApi=====>,json字符串组合异常!");
			return;
		}

		// Sent only after the lbs_list has at least one entry.
		RequestHelper.wellatecJSONObjectRequestGo("patient_app/upload_lbs", paramters, jsonResponseCallback);
	}


	/**
	 * 刷新账号的token
	 *
	 * @param accountUUID 账号UUID
	 * @param refreshToken 账号的refresh token参数
	 * @param jsonResponseCallback 请求回调接口
	 */
	public static void refreshTokenCareclever(String accountUUID, String refreshToken, JsonResponseCallback
			jsonResponseCallback) {

		// Both the account UUID and the refresh token must be non-empty.
		if(TextUtils.isEmpty(accountUUID) || TextUtils.isEmpty(refreshToken)){
			RaiingLog.d("CarecleverApi,refreshTokenCareclever：参数错误");
			if(jsonResponseCallback != null){
				jsonResponseCallback.onErrorResponse(ERROR_CODE);
			}
			return;
		}

		JSONObject params = new JSONObject();

		//添加请求参数
		try {

			params.put("account_uuid", accountUUID);
			params.put("refresh_token", refreshToken);
			//日志中不输出token
			JSONObject logParams = new JSONObject(params.toString());
			// Only the copy loses refresh_token; params still carries it to the server.
			logParams.remove("refresh_token");
			Log.d(TAG, "refreshTokenCareclever:参数："+logParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("CarecleverApi=====>,json字符串组合异常!");
			return;
		}

		// The callback receives the server's response to the refresh request.
		RequestHelper.wellatecJSONObjectRequestGo("patient_app/refresh_token", params, jsonResponseCallback);
	}



	/**
	 * 登出
	 *
	 * @param accountUUID 账号
	 * @param accessToken token
	 * @param jsonResponseCallback 请求回调
	 */
	public static void logoutCareclever(String accountUUID, String accessToken, JsonResponseCallback
			jsonResponseCallback) {

		// Both the account UUID and the access token must be non-empty.
		if(TextUtils.isEmpty(accountUUID) || TextUtils.isEmpty(accessToken)){
			RaiingLog.d("CarecleverApi,logoutCareclever：参数错误");
			if(jsonResponseCallback != null){
				jsonResponseCallback.onErrorResponse(ERROR_CODE);
			}
			return;
		}

		JSONObject params = new JSONObject();

		//添加请求参数
		try {
			params.put("account_uuid", accountUUID);
			params.put("access_token", accessToken);

			//日志中不输出token
			JSONObject logParams = new JSONObject(params.toString());
			// The token is removed from the logged copy only.
			logParams.remove("access_token");
			Log.d(TAG, "logoutCareclever:参数："+logParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("CarecleverApi=====>,json字符串组合异常!");
			return;
		}

		// The same relative-path request helper is used as for the other account calls.
		RequestHelper.wellatecJSONObjectRequestGo("patient_app/logout", params, jsonResponseCallback);
	}



}

package com.wellatec.pudding.api;

import android.text.TextUtils;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;

import darks.log.raiing.RaiingLog;

import org.json.JSONObject;

/**
 * 位置信息上传接口
 * 功能：定位经纬度信息上传接口
 *
 */
public class LocationApi {
	private static final String TAG = "LocationAPI";
	
	/** 根据IP获取定位信息的URL */
	public static String IP_INFO_URL="http://ipinfo.io/json";
	
	
	/**
	 * 功能：根据IP地址获取地址的相关信息(国家代码，城市等)
	 * 
	 * @param callback 请求回调
	 */
	public static void getLocationByIP(JsonResponseCallback callback){
		// Plain GET with no parameters and no account credentials; the response comes straight
		// from the IP lookup service.
		RequestHelper.wellatecGetJsonRequest(IP_INFO_URL, null, callback);
	}
	
	
	/**
	 * 功能：定位信息上传接口
	 * @param accessToken 登录时获取的access_token
	 * @param uuid 用户uuid
	 * @param nation  国家
	 * @param province  省
	 * @param city 城市
	 * @param mobileCode 手机码
	 * @param countryCode 国家编号
	 * @param callback 请求回调
	 */
	public static void requestUploadLocation(String accessToken,String uuid,String nation,String province,String city,
			String mobileCode,String countryCode,JsonResponseCallback callback){
		
		// uuid, access token and country code are required, and a blank one logs and returns
		// without calling the callback. The other location strings may be null.
		if(TextUtils.isEmpty(uuid)){
			RaiingLog.e("LocationAPI======>uuid为空");
			return ;
		}
		
		if(TextUtils.isEmpty(accessToken)){
			RaiingLog.e("LocationAPI======>access_token为空");
			return;
		}
		
		
		if(TextUtils.isEmpty(countryCode)){
			RaiingLog.e("LocationAPI传入的国家代码为空，直接返回");
			return;
		}
		
		JSONObject params=new JSONObject();
		try {
			params.put("access_token", accessToken);
			params.put("uuid", uuid);
			// A null nation, province, city or mobile code leaves that key out, since
			// JSONObject.put removes a key for a null value.
			params.put("nation", nation);
			params.put("province", province);
			params.put("city", city);
			params.put("mobile_code", mobileCode);
			params.put("country_code", countryCode);
			
			RequestHelper.wellatecJSONObjectRequest("user/updateLocation", params, callback);
		} catch (Exception e) {
			// Exception is caught broadly, so a runtime failure from the request call is also
			// logged and swallowed without a callback.
			e.printStackTrace();
			RaiingLog.e("LocationAPI======>,json字符串组合异常!");
			return;
		}
		
	}
	
	/**
	 * 功能：上传用户经纬度信息
	 * @param uuid 用户uuid
	 * @param accessToken 登录时获取的access_token
	 * @param longitude 经度信息
	 * @param latitude 纬度信息
	 * @param nation 国家
	 * @param countryCode 国家代码
	 * @param gpsTimeZone 计算的时区信息
	 * @param province  省份信息
	 * @param city 城市信息
	 * @param area  区域信息
	 * @param callback 请求回调
	 */
	public static void uploadGPSLocationInfo(String uuid,String accessToken,double longitude,double latitude,String nation,
			String countryCode,String gpsTimeZone,String province,String city,String area,JsonResponseCallback callback){
		
		if(TextUtils.isEmpty(uuid)){
			RaiingLog.e("LocationAPI======>uuid为空");
			return ;
		}
		
		if(TextUtils.isEmpty(accessToken)){
			RaiingLog.e("LocationAPI======>access_token为空");
			return;
		}
		
		JSONObject params=new JSONObject();
		try {
			params.put("uuid", uuid);
			params.put("access_token", accessToken);
			// gps_type is always 2 for this upload.
			params.put("gps_type", 2);
			// JSONObject.put rejects NaN or infinite doubles with JSONException, which is caught
			// below and skips the request.
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("nation", nation);
			params.put("country_code", countryCode);
			params.put("gps_time_zone", gpsTimeZone);
			params.put("province", province);
			params.put("city", city);
			params.put("area", area);

			RequestHelper.wellatecJSONObjectRequest("user/gps", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
			RaiingLog.e("LocationAPI======>,json字符串组合异常!");
			return;
		}
		
	}




}

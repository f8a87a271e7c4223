/*
 * Builds the JSON bodies for account, profile, password and SMS calls and passes each one, with
 * the caller's callback, to RequestHelper under a relative path. Every public method first checks
 * its required strings with TextUtils.isEmpty. If any is empty, it logs and returns without
 * sending anything, so the callback is never invoked. Optional numeric fields use the INVALID
 * sentinel to leave their keys out of the body. The avatar upload is the only call that signs its
 * body and sends it as a map holding a file plus the JSON text. No method keeps state between
 * calls, so the calls can be made in any order.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import com.android.volley.wellatec.RequestMap;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.SignatureUtils;

import darks.log.raiing.RaiingLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-related api
 **/

public class UserApi {
	private static final String TAG = "UserAPI";
	/**
	 * Sentinel that callers pass for an optional numeric field to keep its key out of the body;
	 * for example, addUser with birthday -1 sends no "birthday" key.
	 */
	public static final int INVALID = -1;

	/**
	 * Registers a mobile account. Only password, mobile, mobileCode and code must be non-empty.
	 * Email, nick and nationCode are put unchecked, and a null one drops its key, because
	 * JSONObject.put with a null value removes the mapping.
	 */
	public static void register(String email, String password, String nick, String nationCode, String mobile, String mobileCode, String code, JsonResponseCallback callback) {
		String url = "user/register";
		if (TextUtils.isEmpty(password)) {
			RaiingLog.e("传入的password参数为空");
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			RaiingLog.e("传入的手机号参数为空");
			return;
		}
		if (TextUtils.isEmpty(mobileCode)) {
			RaiingLog.e("传入的手机区号参数为空");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			RaiingLog.e("传入的手机验证码参数为空");
			return;
		}
		
		JSONObject request = new JSONObject();

		try {
			request.put("email", email);
			request.put("password", password);
			// The same fixed regist_type goes out from both registration methods.
			request.put("regist_type", "v2_reg");
			request.put("nick", nick);
			request.put("nation_code", nationCode);
			request.put("mobile", mobile);
			request.put("mobile_code", mobileCode);
			request.put("code", code);
			// The send sits inside the try after every put, so a JSONException from any put means
			// nothing is sent and the callback is never called; only a log line records it.
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/register========注册时json字符串组合异常!");
		}
	}
	
	
	/**
	 * Email-based registration: only email and password are required, and no mobile fields are
	 * sent; language is added instead, and a null nick, nationCode or language is dropped from the
	 * body.
	 */
	public static void registerForForeign(String email, String password, String nick, String nationCode,String language, JsonResponseCallback callback) {
		
		String url = "user/registerForForeign";
		
		if (TextUtils.isEmpty(email)) {
			RaiingLog.e("传入的邮箱参数为空");
			return;
		}
		
		if (TextUtils.isEmpty(password)) {
			RaiingLog.e("传入的密码参数为空");
			return;
		}
		
		JSONObject request = new JSONObject();
		try {
			request.put("email", email);
			request.put("password", password);
			request.put("regist_type", "v2_reg");
			request.put("nick", nick);
			request.put("nation_code", nationCode);
			request.put("language", language);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/register========注册时json字符串组合异常!");
		}
	}

	/**
	 * Logs in with either an email or a phone number through the same path; the shape of the
	 * account string picks the JSON key.
	 */
	public static void login(String account, String password, JsonResponseCallback callback) {
		String url = "user/login";
		if (TextUtils.isEmpty(account)) {
			RaiingLog.e("传入的email参数为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			RaiingLog.e("传入的password参数为空");
			return;
		}
		JSONObject request = new JSONObject();

		try {
			if (account.contains("@"))
				request.put("email", account);
			else
				request.put("mobile", account);
			request.put("password", password);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/login=======登录时json字符串组合异常!");
		}
	}

	/**
	 * Creates an anonymous profile under the account given by uuid and accessToken. relation_id
	 * and sex are always sent. Birthday and the two health fields are optional through INVALID.
	 */
	public static void addUser(String accessToken, String uuid, String vUuid, String nick, int relationId, long birthday, int sex, int vaccination, int vaccinated,
			JsonResponseCallback callback) {
		String url = "user/createIthermonitor";
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		if (TextUtils.isEmpty(vUuid)) {
			RaiingLog.e("传入的v_uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(nick)) {
			RaiingLog.e("传入的nick参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("access_token", accessToken);
			request.put("uuid", uuid);
			request.put("v_uuid", vUuid);
			request.put("nick", nick);
			request.put("relation_id", relationId);
			// The long birthday is compared with INVALID widened to -1L, so only exactly -1 omits
			// the key; 0 is still sent.
			if (birthday != INVALID) {
				request.put("birthday", birthday);
			}
			request.put("sex", sex);
			if (vaccinated != INVALID) {
				request.put("vaccination", vaccinated);
			} else {
				// A missing health field is only logged at debug level; the request is still sent
				// without that key.
				RaiingLog.d("没有疫苗信息");
			}
			if (vaccination != INVALID) {
				request.put("medical_history", vaccination);
			} else {
				RaiingLog.d("没有既往病史信息");
			}
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/createIthermonitor=======添加用户时json字符串组合异常!");
		}

	}

	/**
	 * Uploads an avatar image. Unlike the other calls, the JSON carries a version, a random nonce,
	 * a timestamp and a signature built from ApiEndpoints constants, and it travels as text beside
	 * the file in a RequestMap.
	 */
	public static void requestUserAvatar(String accessToken, String uuid, String vUuid, File file, JsonResponseCallback callback) {
		String url = "user/uploadAvatar";
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(vUuid)) {
			RaiingLog.e("传入的v_uuid参数为空");
			return;
		}
		if (file == null) {
			RaiingLog.e("传入的image参数为null");
			return;
		}

		JSONObject request = new JSONObject();
		RequestMap map = new RequestMap();
		try {
			request.put("version", "1.00");
			request.put("access_token", accessToken);
			request.put("uuid", uuid);
			request.put("v_uuid", vUuid);

			// A fresh nonce per call keeps two uploads within the same second from producing the
			// same signature input.
			String nonceStr = AppUtils.getUUID();
			request.put("nonce", nonceStr);

			// The timestamp is truncated to whole seconds (12345678 ms gives 12345). One value
			// feeds both the signature and current_time, so the two always agree.
			long timestamp = System.currentTimeMillis() / 1000;
			request.put("signature", SignatureUtils.signature(ApiEndpoints.SECRET_VALUE_ONE, nonceStr, timestamp));

			request.put("current_time", timestamp);
			request.put("app_key", ApiEndpoints.SECRET_VALUE_TWO);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/uploadAvatar=======获取用户列表时json字符串组合异常!");
		}
		// The map's "file" entry carries the image, and its "request" entry carries the serialized
		// JSON; both go through the byte-array POST helper rather than the JSON request helper.
		map.put("file", file);
		map.put("request", request.toString());

		RequestHelper.wellatecPostByteArrayRequest(url, map, callback);
	}

	/**
	 * Fetches the anonymous profiles of an account; the body holds only the account credentials.
	 */
	public static void syncUserAonymityList(String uuid, String accessToken, JsonResponseCallback callback) {
		String url = "user/listIthermonitor";
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("access_token", accessToken);
			request.put("uuid", uuid);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/listIthermonitor=======获取匿名用户列表时json字符串组合异常!");
		}
	}

	/**
	 * 获取账户是否激活邮箱
	 * 
	 * @param uuid
	 * @param accessToken
	 * @param callback
	 */
	public static void getAccountEmailState(String uuid, String accessToken, JsonResponseCallback callback) {
		// Queries the account's email activation state; the body holds only uuid and access_token.
		String url = "user/activeState";

		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("access_token", accessToken);
			request.put("uuid", uuid);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/activeState=======获取用户邮箱激活状态接口时json字符串组合异常!");
		}
	}

	/**
	 * 重新发送激活邮件
	 * 
	 * @param uuid
	 * @param accessToken
	 * @param callback
	 */
	public static void resendActiveEmail(String uuid, String accessToken, JsonResponseCallback callback) {
		// Asks the server to resend the activation email; the path lies under email/ rather than
		// user/.
		String url = "email/reSendActive";
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("uuid", uuid);
			request.put("access_token", accessToken);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("email/reSendActive========重新发送激活邮件时json字符串组合异常!");
		}
	}

	/**
	 * 修改账号密码
	 * 
	 * @param uuid
	 * @param accessToken
	 * @param oldPasswd
	 * @param newPasswd
	 * @param callback
	 */
	public static void changePasswd(String uuid, String accessToken, String oldPasswd, String newPasswd, JsonResponseCallback callback) {
		// All four strings are required, and the old password travels beside the new one.
		String url = "user/updatePwd";
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.e("传入的access_token参数为空");
			return;
		}
		if (TextUtils.isEmpty(oldPasswd)) {
			RaiingLog.e("传入的oldPasswd参数为空");
			return;
		}
		if (TextUtils.isEmpty(newPasswd)) {
			RaiingLog.e("传入的newPasswd参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("uuid", uuid);
			request.put("access_token", accessToken);
			request.put("old_pwd", oldPasswd);
			request.put("new_pwd", newPasswd);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/updatePwd========修改密码时json字符串组合异常!");
		}
	}

	/**
	 * 更新匿名用户
	 * 
	 * @param uuid
	 *            对应的用户ID
	 * @param accessToken
	 * @param vUUID
	 *            匿名用户ID
	 * @param nick
	 * @param birthday
	 * @param sex
	 *            性别
	 * @param record
	 *            既往病史
	 * @param vaccinated
	 *            是否完成预防接种
	 * @param relationID
	 *            关系类型
	 * @param callback
	 */
	public static void updateProfileAnonymity(String uuid, String accessToken, String vUUID, String nick, long birthday, int sex, int record,int vaccinated, int relationID,
			JsonResponseCallback callback) {

		// Updates an anonymous profile. Unlike addUser, every numeric field, including sex and
		// relationID, is optional, and missing values are logged at debug level. For example, sex
		// -1 with relationID 2 sends a body with relation_id 2 and no sex key.
		String url = "user/updateIthermonitor";
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.d("传入的参数UUID为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.d("传入的参数access_token为空");
			return;
		}
		if (TextUtils.isEmpty(vUUID)) {
			RaiingLog.d("传入的参数v_uuid为空");
			return;
		}
		if (TextUtils.isEmpty(nick)) {
			RaiingLog.d("传入的参数nick为空");
			return;
		}

		// Only fields not equal to INVALID are written, so the body carries just the values the
		// caller supplied.
		JSONObject request = new JSONObject();
		try {
			request.put("uuid", uuid);
			request.put("access_token", accessToken);
			request.put("v_uuid", vUUID);
			request.put("nick", nick);
			if (birthday != INVALID) {
				request.put("birthday", birthday);
			} else {
				RaiingLog.d("没有生日信息");
			}
			if (sex != INVALID) {
				request.put("sex", sex);
			} else {
				RaiingLog.d("没有性别信息");
			}
			if (record != INVALID) {
				request.put("medical_history", record);
			} else {
				RaiingLog.d("没有既往健康信息");
			}
			if (vaccinated != INVALID) {
				request.put("vaccination", vaccinated);
			} else {
				RaiingLog.d("没有预防接种信息");
			}
			if (relationID != INVALID) {
				request.put("relation_id", relationID);
			} else {
				RaiingLog.d("没有关系信息");
			}
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			RaiingLog.e("user/updateIthermonitor========更新匿名用户信息时json字符串组合异常!");
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the anonymous profile identified by vUUID from the account given by UUID and token.
	 */
	public static void delProfileAnonymity(String UUID, String token, String vUUID, JsonResponseCallback callback) {
		String url = "user/delete";
		if (TextUtils.isEmpty(UUID)) {
			RaiingLog.e("传入的uuid参数为空");
			return;
		}
		if (TextUtils.isEmpty(token)) {
			RaiingLog.e("传入的token参数为空");
			return;
		}
		if (TextUtils.isEmpty(vUUID)) {
			RaiingLog.e("传入的v_uuid参数为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("uuid", UUID);
			request.put("access_token", token);
			request.put("v_uuid", vUUID);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/delete========删除匿名用户时json字符串组合异常!");
		}
	}

	/**
	 * Ends the session for the given account and token; missing inputs are logged at debug level
	 * and nothing is sent.
	 */
	public static void logout(String UUID, String token, JsonResponseCallback callback) {
		String url = "user/logout";
		if (TextUtils.isEmpty(UUID)) {
			RaiingLog.d("传入的参数UUID为空");
			return;
		}
		if (TextUtils.isEmpty(token)) {
			RaiingLog.d("传入的参数access_token为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("uuid", UUID);
			request.put("access_token", token);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/logout========注销账号时json字符串组合异常!");
		}
	}

	/**
	 * Requests an SMS code. The path depends on type: 0 gives sms/register, 2 gives sms/update and
	 * 1 gives sms/password. Only phone is validated; areaNum is not.
	 */
	public static void getSMS(String phone, String areaNum,int type, JsonResponseCallback callback) {
		String url = "";
		if (TextUtils.isEmpty(phone)) {
			RaiingLog.d("传入的参数mobile为空");
			return;
		}
		
		JSONObject request = new JSONObject();
		try {
			request.put("mobile", phone);
			// Types 0 and 2 add mobile_code, while type 1 sends the mobile alone. Any other type
			// builds the body but sends nothing and never calls the callback.
			if (type == 0) {
				url =  "sms/register";
				request.put("mobile_code", areaNum);
				RequestHelper.wellatecJSONObjectRequest(url, request, callback);
			} else if (type == 2) {
				url =  "sms/update";
				request.put("mobile_code", areaNum);
				RequestHelper.wellatecJSONObjectRequest(url, request, callback);
			}else if (type == 1) {
				url =  "sms/password";
				RequestHelper.wellatecJSONObjectRequest(url, request, callback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/logout========注销账号时json字符串组合异常!");
		}
	
	}
	
	/**
	 * 验证验证码
	 * @param phone
	 * @param areaNum
	 * @param type 验证码使用类型
	 * @param code
	 * @param callback
	 */
	public static void verifySMS(String phone, String areaNum,String type, String code,JsonResponseCallback callback) {
		// Checks a received SMS code. Here the code type is a string sent as code_type, not the
		// int used by getSMS. areaNum is unchecked, and a null value drops its key.
		String url = "sms/verify";
		if (TextUtils.isEmpty(type)) {
			RaiingLog.d("传入的参数codeType为空");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			RaiingLog.d("传入的参数code为空");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			RaiingLog.d("传入的参数mobile为空");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("mobile", phone);
			request.put("mobile_code", areaNum);
			request.put("code_type", type);
			request.put("code", code);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("user/logout========注销账号时json字符串组合异常!");
		}
	}
	
	
	
	/**
	 * Resets a forgotten password using an SMS code. Every empty input logs the same message, so
	 * the log does not show which field was missing.
	 */
	public static void resetPwd(String mobileCode,String mobile,String newPwd,String code,JsonResponseCallback callback) {
		String url = "user/resetPwd";
		
		if (TextUtils.isEmpty(mobileCode)) {
			RaiingLog.d("参数异常");
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		if (TextUtils.isEmpty(newPwd)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		if (TextUtils.isEmpty(code)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		// The body puts mobile_code and mobile beside the code and the new password, matching the
		// fields that verifySMS sends.
		JSONObject request = new JSONObject();
		try {
			request.put("mobile_code", mobileCode);
			request.put("mobile", mobile);
			request.put("code", code);
			request.put("new_pwd", newPwd);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("json异常");
		}
		
	}
	
	/**
	 * Changes the account's mobile number. Credentials, the new number, its area code and the SMS
	 * code are all required, and each missing field logs the same message.
	 */
	public static void resetMobile(String accessToken,String uuid ,String mobileCode,String code,String mobile,JsonResponseCallback callback) {
		String url = "user/resetMobile";
		
		if (TextUtils.isEmpty(accessToken)) {
			RaiingLog.d("参数异常");
			return;
		}
		if (TextUtils.isEmpty(uuid)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		if (TextUtils.isEmpty(mobileCode)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		if (TextUtils.isEmpty(code)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		if (TextUtils.isEmpty(mobile)) {
			RaiingLog.d("参数异常");
			return;
		}
		
		
		// Both the account credentials and the new number with its code go out in one body.
		JSONObject request = new JSONObject();
		try {
			request.put("access_token", accessToken);
			request.put("uuid", uuid);
			request.put("mobile_code", mobileCode);
			request.put("code", code);
			request.put("mobile", mobile);
			RequestHelper.wellatecJSONObjectRequest(url, request, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			RaiingLog.e("json异常");
		}
		
		
	}
}

/*
 * Sends an email registration request and turns the server reply into view actions and stored
 * credentials. requestRegister keeps the email, password and source type in fields, then calls
 * UserApi with a RegisterCallback. The callback shows the progress dialog when the request starts
 * and closes it on any reply. On errcode 0 it saves the returned token and uuid, starts log upload
 * for that account and tells the view to move on; every other outcome ends in a toast. The context
 * and view passed to the constructor are used in every callback branch.
 */
package com.wellatec.pudding.ui.register.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.logupload.LogUploader;
import com.wellatec.pudding.ui.dialog.DialogActionListener;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterPresenter {
	private Context context;
	private DialogActionListener view;
	/**
	 * Kept until the reply arrives because RegisterCallback reads email, password and sourceType
	 * when saving; a second requestRegister before the first reply replaces them.
	 */
	private String email;
	private String password;
	private String sourceType;

	public RegisterPresenter(Context context, DialogActionListener view) {
		// Both collaborators are used without checks in the callback, so a null is rejected up
		// front with ParamException.
		if (context == null || view == null) throw new ParamException("不能为空");
		this.context = context;
		this.view = view;
	}

	/**
	 * 请求注册外国用户
	 *
	 * @param email      邮箱
	 * @param password   密码
	 * @param sourceType 注册方式
	 */
	public void requestRegister(String email, String password, String sourceType) {
		this.email = email;
		this.password = password;
		this.sourceType = sourceType;
		// The country comes from Locale.getCountry, for example "US", and the full locale from
		// toString, for example "en_US".
		UserApi.registerForForeign(email, password, sourceType, Locale.getDefault().getCountry()
				, Locale.getDefault().toString(), new RegisterCallback());
	}

	//http 返回
	private class RegisterCallback implements JsonResponseCallback {
		@Override
		public void onSuccessResponse(JSONObject response) {
			view.cancelDialog();
			if (response != null) {
				RaiingLog.d("Register-->>user/register注册返回");
				try {
					// optInt logs 0 when errcode is absent, while getInt on the next line throws
					// JSONException in that case, which the catch below turns into the generic
					// failure toast.
					RaiingLog.d("register-->>user/register======返回的结果errcode: " + response.optInt("errcode"));
					int errCode = response.getInt("errcode");
					switch (errCode) {
						case 0:
							RaiingLog.d("register-->>user/register=========注册成功");
							// On success the token and uuid are read from the nested value object;
							// getString throws JSONException if either key is missing, and the
							// catch below handles it.
							JSONObject data = response.optJSONObject("value");
							String token = data.getString("access_token");
							String accountID = data.getString("uuid");
							RaiingLog.e("register-->>user/login======accountID: " + accountID + ", email:" + email);
							// Saving happens before jumpNext so the next screen sees the stored
							// account; saveUserInfo can skip saving without stopping the jump.
							saveUserInfo(sourceType, token, accountID, email, password);
							LogUploader.intLogPath(accountID, (WellatecApplication) WellatecApplication.appContext, true);
							LogUploader.uploadLogOneDay(accountID, (WellatecApplication) WellatecApplication.appContext, true);
							WellatecApplication.serverRestarted = false;
							view.jumpNext();
							break;
						// 20004 and 20002 share the email error text; 20015, 20001 and any unknown
						// code get the generic failure text.
						case 20004:
							RaiingLog.e("register-->>user/register=========邮箱不存在，注册失败");
							view.showToast(context.getString(R.string.register_error_email));
							break;
						case 20015:
							RaiingLog.e("register-->>user/register=========用户注册类别错误");
							view.showToast(context.getString(R.string.register_hint_fail));
							break;
						case 20001:
							RaiingLog.e("register-->>user/register========email格式不对，注册失败");
							view.showToast(context.getString(R.string.register_hint_fail));
							break;
						case 20002:
							RaiingLog.e("register-->>user/register=========email重复，注册失败");
							view.showToast(context.getString(R.string.register_error_email));
							break;
						default:
							view.showToast(context.getString(R.string.register_hint_fail));
							break;
					}
				} catch (JSONException e) {
					view.showToast(context.getString(R.string.register_hint_fail));
					e.printStackTrace();
					RaiingLog.d("register-->>user/register======返回的结果无法正常解析");
				}
			} else {
				view.showToast(context.getString(R.string.register_hint_fail));
				RaiingLog.d("register-->>user/register======返回的结果为空");
			}
		}

		@Override
		public void onErrorResponse(int netType) {
			view.cancelDialog();
			RaiingLog.e("register-->>" + netType);
			// netType 1 gets the network hint; any other value gets the generic registration
			// failure text.
			if (netType == 1) {
				view.showToast(context.getString(R.string.hint_network));
			} else {
				view.showToast(context.getString(R.string.register_hint_fail));
			}
		}

		@Override
		public void onStartRequest() {
			view.showDialog();
		}
	}

	/**
	 * 保存个人信息
	 */
	private void saveUserInfo(String type, String token, String accountID, String accountEmail, String password) {
		// An empty token, uuid, email or password returns before anything is written, so nothing
		// reaches the preferences or the database in that case.
		if (TextUtils.isEmpty(token)) {
			RaiingLog.d("登录token为空");
			return;
		}
		if (TextUtils.isEmpty(accountID)) {
			RaiingLog.d("登录账户UUID为空");
			return;
		}
		if (TextUtils.isEmpty(accountEmail)) {
			RaiingLog.d("登录账户email为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			RaiingLog.d("登录账号的密码为空");
			return;
		}
		AccountPreferences.setAccountUUID(accountID);
		AccountPreferences.setAccountAccessToken(token);
		// The same email is stored both as the login account and as the account email.
		AccountPreferences.setLoginAccount(accountEmail);
		AccountPreferences.setAccountEmail(accountEmail);
		AccountPreferences.setAccountPassword(password);
		// The database result is only logged; a failed insert does not undo the preference writes
		// above.
		RaiingLog.d("register-->>用户信息-->>实体用户，将用户信息保存到数据库是否成功-->>"
				+ UserInfoDao.getInstance().createLoginUser(accountID, accountEmail, null, type, null, 2));
	}

}

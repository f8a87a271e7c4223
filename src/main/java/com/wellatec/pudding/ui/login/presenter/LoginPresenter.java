/*
 * Runs login as two chained requests: requestLogin stores the credentials and calls UserApi.login,
 * LoginCallback keeps the returned token data in fields and starts the user-list sync, and
 * UserListCallback parses that list, writes account data to AccountPreferences and users to
 * UserInfoDao, then picks the next screen. The fields are the state the two callbacks share, so
 * the user-list step depends on the login step having filled them. The progress dialog opened at
 * request start stays up across both requests. Failures are logged with RaiingLog and shown on the
 * LoginView as a toast or a hint dialog.
 */
package com.wellatec.pudding.ui.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.meldarix.utils.CollectionUtils;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.database.UserParser;
import com.wellatec.pudding.logupload.LogUploader;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.push.UmengPushManager;
import com.wellatec.pudding.ui.login.view.LoginView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    private Context context;
    private LoginView view;

    // 当前登录用户的account
    private String account;
    // 当前登录用户的password
    private String password;
    // 当前登录用户的token
    private String accessToken;
    // 当前登录用户的唯一标识
    private String accountUuid;
    // 当前用户的邮箱是否被激活
    private int emailActive;
    // 当前token生成的时间
    private int tokenCreateTime;
    // 当前token的有效时长
    private int tokenValidTime;

    /**
     * Both arguments are required; a null for either throws ParamException, so the callbacks can
     * read strings from context.
     */
    public LoginPresenter(Context context, LoginView view) {
        if (context == null || view == null) {
            throw new ParamException("不能为空");
        }
        this.context = context;
        this.view = view;
    }

    public void requestLogin(String account, String password) {
        this.account = account;
        this.password = password;
        // The credentials are kept before the request because LoginCallback reads account for the
        // '@' check and UserListCallback later saves password; the reply arrives on LoginCallback.
        UserApi.login(account, password, new LoginCallback());// 登录请求
    }

    // 本地登录后保存的token和UUid等，供全局使用
    private void saveAccountInfo(String accountUuid, String accessToken, int emailActive, int tokenCreateTime,
                                 int tokenValidTime, String password) {
        // Token, uuid and password must all be non-empty; if any one is empty nothing at all is
        // written, so the preferences keep whatever was stored before.
        if (TextUtils.isEmpty(accessToken)) {
            RaiingLog.d("登录token为空");
            return;
        }
        if (TextUtils.isEmpty(accountUuid)) {
            RaiingLog.d("登录账户UUID为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            RaiingLog.d("登录账号的密码为空");
            return;
        }
        AccountPreferences.setAccountUUID(accountUuid);
        AccountPreferences.setAccountAccessToken(accessToken);
        AccountPreferences.setAccountAccessTokenCreateTime(tokenCreateTime);
        AccountPreferences.setAccountAccessTokenValidTime(tokenValidTime);
        // The email-active flag is stored as its decimal string, e.g. 1 becomes "1".
        AccountPreferences.setAccountEmailActive(String.valueOf(emailActive));
        AccountPreferences.setAccountPassword(password);
    }

    // 将用户列表保存到数据库中
    private boolean saveUsersToDb(List<UserInfoEntity> users) {
        // Only null is rejected here; otherwise the result is whatever saveAllUserFromServer
        // reports, and that result decides whether navigation happens.
        if (users == null) {
            RaiingLog.e("从服务器下载的用户为空");
            return false;
        }
        return UserInfoDao.getInstance().saveAllUserFromServer(users);
    }

    //存储当前登录用户的联系方式
    private void saveAccountContact(String loginAccountUuid, List<UserInfoEntity> users) {
        if(CollectionUtils.isEmpty(users)) {
            RaiingLog.e("参数异常");
            return;
        }
        String mobile = null;
        // Only the first user whose uuid equals the logged-in uuid has its account, mobile and
        // email stored; with no match nothing is stored and the log prints null.
        for (UserInfoEntity userInfo : users) {
            if (loginAccountUuid.equals(userInfo.getUuid())) {
                mobile = userInfo.getMobile();
                AccountPreferences.setLoginAccount(account);
                AccountPreferences.setAccountPhone(mobile);
                AccountPreferences.setAccountEmail(userInfo.getEmail());
                break;
            }
        }
        RaiingLog.d("手机号-->>登录后保存的手机号为-->>" + mobile);
    }

    private class LoginCallback implements JsonResponseCallback{

        @Override
        public void onStartRequest() {
            // The dialog opened here is closed by a failure branch below or by UserListCallback.
            if(view != null) view.showDialog();
        }

        @Override
        public void onSuccessResponse(JSONObject jsonObject) {
            if (jsonObject != null) {
                RaiingLog.d("Login-->>user/login登录返回errcode: " + jsonObject.optInt("errcode"));
                try {
                    // getInt, not optInt: a missing errcode throws JSONException and takes the
                    // parse-failure path.
                    int errcode = jsonObject.getInt("errcode");
                    // On errcode 0 the token data is only kept in fields, not yet saved; the push
                    // token request, log folder setup, log upload and user-list sync are started,
                    // and the dialog is left open for UserListCallback to close.
                    if (errcode == 0) {
                        // optJSONObject gives null when "value" is absent; the next getString then
                        // throws, and the generic Exception catch turns that into the error toast.
                        JSONObject value = jsonObject.optJSONObject("value");
                        accessToken = value.getString("access_token");
                        accountUuid = value.getString("uuid");
                        emailActive = value.getInt("email_active");
                        tokenCreateTime = value.getInt("token_create_time");
                        tokenValidTime = value.getInt("token_valid_time");
                        RaiingLog.e("Login-->>user/login======accountUUID: " + accountUuid + " ,active: " + emailActive + ", email:" + account + ", token_create_time" + tokenCreateTime + ", token_valid_time" + tokenValidTime);

                        //获取到token后就可以向服务器发送DeviceToken
                        UmengPushManager.requestDeviceToken();

                        // 打开本地存储的log的文件夹
                        LogUploader.intLogPath(accountUuid, (WellatecApplication) WellatecApplication.appContext, true);
                        // 上传存储的log
                        LogUploader.uploadLogOneDay(accountUuid, (WellatecApplication) WellatecApplication.appContext, true);

                        // 请求当前用户下的所有用户信息
                        UserApi.syncUserAonymityList(accountUuid, accessToken, new UserListCallback());
                        // 标记登录账号是邮箱还是手机号
                        if(account.contains("@")) {
                            WellatecApplication.serverRestarted = true;
                        } else {
                            WellatecApplication.serverRestarted = false;
                        }

                    } else if (errcode == 20003) {
                        // 20003, 20004 and 20052 all cancel the dialog and show the same title and
                        // body hint dialog; only their log lines differ.
                        RaiingLog.d("Login-->>user/login登录失败密码错误");
                        if(view != null) {
                            view.cancelDialog();
                            view.showHintDialog(context.getString(R.string.login_error_title), context.getString(R.string.login_error_body));
                        }
                    } else if (errcode == 20004) {
                        RaiingLog.d("Login-->>user/login邮箱不存在");
                        if(view != null) {
                            view.cancelDialog();
                            view.showHintDialog(context.getString(R.string.login_error_title), context.getString(R.string.login_error_body));
                        }
                    }
                    else if (errcode == 20052) {
                        RaiingLog.d("Login-->>user/login手机号不存在");
                        if(view != null) {
                            view.cancelDialog();
                            view.showHintDialog(context.getString(R.string.login_error_title), context.getString(R.string.login_error_body));
                        }
                    } else {
                        // Any other non-zero errcode gets a toast with the title string instead of
                        // the hint dialog, and the whole response is logged.
                        if(view != null){
                            view.cancelDialog();
                            view.showToast(context.getString(R.string.login_error_title));
                        }
                        RaiingLog.d("Login-->>user/login登录失败" + jsonObject.toString());
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is handled like an unknown errcode.
                    if(view != null){
                        view.cancelDialog();
                        view.showToast(context.getString(R.string.login_error_title));
                    }
                    e.printStackTrace();
                    RaiingLog.d("Login-->>user/login 返回的结果无法正常解析");
                } catch (Exception e) {
                    if(view != null){
                        view.cancelDialog();
                        view.showToast(context.getString(R.string.login_error_title));
                    }
                    e.printStackTrace();
                }
            } else {
                // A null response body gets the same toast.
                if(view != null){
                    view.cancelDialog();
                    view.showToast(context.getString(R.string.login_error_title));
                }
                RaiingLog.d("Login-->>user/login 返回的结果为空");
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            // A request-level failure shows the network hint instead of the login error text;
            // errorCode is only logged.
            if(view != null){
                view.cancelDialog();
                view.showToast(context.getString(R.string.hint_network));
            }
            RaiingLog.e("Login-->>" + errorCode);
        }
    }

    /**
     * Started only from LoginCallback's success path, it reads the token, uuid and password fields
     * set there and by requestLogin.
     */
    private class UserListCallback implements JsonResponseCallback {

        @Override
        public void onStartRequest() {

        }

        @Override
        public void onSuccessResponse(JSONObject jsonObject) {

            // The dialog is cancelled before anything else, so every outcome below, errors
            // included, leaves it closed.
            if(view != null) view.cancelDialog();

            if (jsonObject != null) {
                try {
                    int errorCode = jsonObject.getInt("errcode");
                    if (errorCode == 0) {
                        RaiingLog.d("login-->>请求用户列表返回json成功");
                        JSONArray array = jsonObject.getJSONArray("value");
                        RaiingLog.d("login-->>请求用户数量" + array.length());
                        // A null result from parseUserData is the only case treated as having no
                        // users.
                        List<UserInfoEntity> userInfoEntities = UserParser.parseUserData(array, accountUuid);
                        // Account preferences and contact are written before the database save, so
                        // they stay written even when saveUsersToDb returns false.
                        if (userInfoEntities != null) {
                            //保存token和uuid
                            saveAccountInfo(accountUuid, accessToken, emailActive,
                                    tokenCreateTime, tokenValidTime, password);
                            //保存当前登录用户的手机号和邮箱
                            saveAccountContact(accountUuid, userInfoEntities);

                            // 将用户列表保存到数据库中
                            if (saveUsersToDb(userInfoEntities)) {

                                // Several users go straight on; with exactly one, a default
                                // nickname leads to user creation, e.g. [A, B] gives jumpNext, [A
                                // with default name] gives jumpCreateUser, [A named] gives
                                // jumpNext.
                                if(userInfoEntities.size() > 1) {
                                    if(view != null) view.jumpNext();
                                } else if(AppUtils.isDefaultNickName(userInfoEntities.get(0).getNickName())) {
                                    if(view != null) view.jumpCreateUser();
                                } else if(view != null) {
                                    view.jumpNext();
                                }

                            } else {
                                if(view != null) view.showToast(context.getString(R.string.hint_defaultError));
                                RaiingLog.d("login-->>保存用户到数据库异常");
                            }

                        } else {
                            if(view != null) view.showToast(context.getString(R.string.hint_defaultError));
                            RaiingLog.d("login-->>请求用户列表返回用户集合为空");
                        }

                    } else {
                        // A non-zero errcode here shows the generic default-error toast, unlike
                        // the login step's hint dialogs.
                        if(view != null) view.showToast(context.getString(R.string.hint_defaultError));
                        RaiingLog.d("login-->>请求用户列表返回json错误");
                    }
                } catch (JSONException e) {
                    // A missing errcode or "value" array throws JSONException and gets the same
                    // toast.
                    if(view != null) view.showToast(context.getString(R.string.hint_defaultError));
                    e.printStackTrace();
                }
            } else {
                RaiingLog.d("login-->>请求用户列表返回json为空");
                if(view != null) view.showToast(context.getString(R.string.hint_defaultError));
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            if(view != null) {
                // A network failure also closes the dialog left open by the login step.
                view.cancelDialog();
                view.showToast(context.getString(R.string.hint_network));
            }
        }
    }
}

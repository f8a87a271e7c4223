/*
 * Builds JSON request bodies for QQ and social-account operations (login, register, bind, unbind,
 * status and list) against the server's auth/ endpoints. The static QQ methods check their
 * arguments in a fixed order and stop at the first bad one: they log it and return without calling
 * the callback. When every check passes, they hand the path, the JSON body and the caller's
 * callback to RequestHelper.wellatecJSONObjectRequest. The private instance methods each build a
 * POST WellatecJSONObjectRequest whose listener reads "errcode", where 0 means success, and logs
 * the outcome. loginWithSocialId chains into registerSocialAccount on success, and thirdAPITest
 * leads into listSocialAccounts.
 */
package com.wellatec.pudding.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.wellatec.WellatecJSONObjectRequest;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了第三方登录、注册、绑定、解绑QQ等操作的类。
 */

public class ThirdPartyAuth {

    private static final String TAG = ThirdPartyAuth.class.getName();

    private Context context;

    public ThirdPartyAuth(Context context) {
        this.context = context;
    }

    /**
     * QQ登录，请求auth/qqLogin接口。
     *
     * @param openid    授权登录Id
     * @param token     第三方授权token（foreign_token）
     * @param life_time 有效时间，不能小于0
     * @param appId     所登陆的第三方应用ID
     */
    public static void QQLogin(String openid, String token, int life_time, String appId,
                               JsonResponseCallback callback) {

        // TextUtils.isEmpty is true for both null and "", so either value fails here. Each failed
        // check logs and returns, so the callback is never invoked and the caller gets no result
        // at all.
        if (TextUtils.isEmpty(openid)) {
            RaiingLog.e("QQLogin传入的openid为空");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            RaiingLog.e("QQLogin传入的foreign_token为空");
            return;
        }

        // Zero passes and only negatives are rejected: life_time = 0 goes on to the appId check,
        // while life_time = -1 returns here.
        if (life_time < 0) {
            RaiingLog.e("QQLogin传入的life_time小于0");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            RaiingLog.e("QQLogin传入的appid为空");
            return;
        }

        // The body uses snake_case keys, and the token argument is sent under "foreign_token"
        // rather than under its own parameter name.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("openid", openid);
            jsonObject.put("foreign_token", token);
            jsonObject.put("life_time", life_time);
            jsonObject.put("appid", appId);

            // From here, sending the request and delivering the result to callback are left to
            // RequestHelper under the relative path "auth/qqLogin".
            RequestHelper.wellatecJSONObjectRequest("auth/qqLogin", jsonObject, callback);

        } catch (JSONException e1) {
            // If building the body throws, nothing is requested and callback is never called, so
            // the caller sees the same silence as for a failed check.
            e1.printStackTrace();
            RaiingLog.e("auth/qqLogin=======解绑时json字符串组合异常!");
        }
    }

    /**
     * QQ注册，请求auth/qqRegister接口。
     *
     * @param openid          授权登录Id
     * @param token           第三方授权token（foreign_token）
     * @param nickname        用户nickname
     * @param email           用户email
     * @param passwd          用户password
     * @param phoneNumber     用户手机号（mobile）
     * @param language        手机号的国家代码（mobile_code）
     * @param validationCode  验证码（code）
     * @param life_time       有效时间，不能小于0
     * @param appId           所登陆的第三方应用ID
     * @param registType      注册方式（regist_type）
     */
    public static void QQRegister(String openid, String token, String nickname, String email,
                                  String passwd, String phoneNumber,
                                  String language, String validationCode,
                                  int life_time, String appId,
                                  String registType,
                                  JsonResponseCallback callback) {

        // The first four checks match QQLogin in the same order. Email, password, mobile,
        // mobile_code, code and regist_type are then each required, while nickname is never
        // checked.
        if (TextUtils.isEmpty(openid)) {
            RaiingLog.e("QQLogin传入的openid为空");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            RaiingLog.e("QQLogin传入的foreign_token为空");
            return;
        }

        if (life_time < 0) {
            RaiingLog.e("QQLogin传入的life_time小于0");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            RaiingLog.e("QQLogin传入的appid为空");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            RaiingLog.e("QQLogin传入的email为空");
            return;
        }

        if (TextUtils.isEmpty(passwd)) {
            RaiingLog.e("QQLogin传入的password为空");
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            RaiingLog.e("QQLogin传入的mobile为空");
            return;
        }

        if (TextUtils.isEmpty(language)) {
            RaiingLog.e("QQLogin传入的mobile_code为空");
            return;
        }
        if (TextUtils.isEmpty(validationCode)) {
            RaiingLog.e("QQLogin传入的code为空");
            return;
        }
        if (TextUtils.isEmpty(registType)) {
            RaiingLog.e("QQLogin传入的regist_type为空");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("openid", openid);
            jsonObject.put("foreign_token", token);
            jsonObject.put("life_time", life_time);
            jsonObject.put("appid", appId);
            // Because nickname is not validated, a null nickname leaves the "nick" key out, since
            // org.json's put with a null value removes the mapping.
            jsonObject.put("nick", nickname);
            jsonObject.put("email", email);
            jsonObject.put("password", passwd);
            jsonObject.put("mobile", phoneNumber);
            // The language argument is sent as "mobile_code" and validationCode as "code"; these
            // key names must match what auth/qqRegister expects.
            jsonObject.put("mobile_code", language);
            jsonObject.put("code", validationCode);
            jsonObject.put("regist_type", registType);

            RequestHelper.wellatecJSONObjectRequest("auth/qqRegister", jsonObject, callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/qqRegister=======解绑时json字符串组合异常!");
        }
    }

    /**
     * QQ与已存在账户绑定，请求auth/qqBind接口。
     *
     * @param openid          授权登录Id
     * @param token           第三方授权token（foreign_token）
     * @param uuid            用户uuid
     * @param access_token    用户access_token
     * @param life_time       有效时间，不能小于0
     * @param appId           所登陆的第三方应用ID
     */
    public static void QQBind(String openid, String token, String uuid, String access_token,
                              int life_time, String appId,
                              JsonResponseCallback callback) {

        // The four QQ credential checks run first, then uuid and access_token, which identify the
        // already existing account that the QQ identity is attached to.
        if (TextUtils.isEmpty(openid)) {
            RaiingLog.e("QQLogin传入的openid为空");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            RaiingLog.e("QQLogin传入的foreign_token为空");
            return;
        }

        if (life_time < 0) {
            RaiingLog.e("QQLogin传入的life_time小于0");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            RaiingLog.e("QQLogin传入的appid为空");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("QQLogin传入的uuid为空");
            return;
        }

        if (TextUtils.isEmpty(access_token)) {
            RaiingLog.e("QQLogin传入的access_token为空");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("openid", openid);
            jsonObject.put("foreign_token", token);
            jsonObject.put("life_time", life_time);
            jsonObject.put("appid", appId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("access_token", access_token);

            // Same body shape as QQLogin plus "uuid" and "access_token", sent to auth/qqBind with
            // the caller's callback.
            RequestHelper.wellatecJSONObjectRequest("auth/qqBind", jsonObject, callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/qqBind=======解绑时json字符串组合异常!");
        }

    }

    /**
     * QQ解绑。
     *
     * @param openId  授权登录Id
     * @param user_id user_id(uuid)
     * @param token   token(access_token)
     */
    public static void QQUnBind(String openId, String user_id, String token, JsonResponseCallback callback) {

        // Unbinding needs only the openid and the account's uuid and access_token. No
        // foreign_token, life_time or appid is checked or sent.
        if (TextUtils.isEmpty(openId)) {
            RaiingLog.e("QQLogin传入的openid为空");
            return;
        }

        if (TextUtils.isEmpty(user_id)) {
            RaiingLog.e("QQLogin传入的uuid为空");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            RaiingLog.e("QQLogin传入的access_token为空");
            return;
        }


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("openid", openId);
            // The user_id argument is sent under the key "uuid" and token under "access_token", so
            // callers must pass the account's uuid and access token rather than QQ values.
            jsonObject.put("uuid", user_id);
            jsonObject.put("access_token", token);


            RequestHelper.wellatecJSONObjectRequest("auth/qqUnBind", jsonObject, callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/qqBind=======解绑时json字符串组合异常!");
        }
    }

    /**
     * QQ绑定状态查询，请求auth/qqBindStatus接口。
     *
     * @param user_id              用户uuid
     * @param accessToken          用户access_token
     */
    public static void QQBindStatus(String user_id, String accessToken, JsonResponseCallback callback) {

        // Only the account credentials are required; no QQ openid is sent, so the status is looked
        // up by account.
        if (TextUtils.isEmpty(user_id)) {
            RaiingLog.e("QQLogin传入的uuid为空");
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            RaiingLog.e("QQLogin传入的access_token为空");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uuid", user_id);
            jsonObject.put("access_token", accessToken);

            RequestHelper.wellatecJSONObjectRequest("auth/qqBindStatus", jsonObject, callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/qqBindStatus=======解绑时json字符串组合异常!");
        }
    }


    /**
     * 第三方接口调用测试，查询已绑定的社交账户列表
     *
     * @param openId           授权登录Id（未使用）
     * @param uuidStr          用户uuid
     * @param accessTokenStr   用户access_token
     */
    public void thirdAPITest(String openId, String uuidStr, String accessTokenStr) {

        // openId is accepted but not used; only the uuid is logged before delegating to
        // listSocialAccounts.
        RaiingLog.e("=====ThirdAPITest====>uuid: " + uuidStr);
        listSocialAccounts(uuidStr, accessTokenStr);
    }


    /**
     * 已存在raiing账号时，绑定一个社交账号（auth/bind）
     */
    private void bindSocialAccount(String email, String openId, String accessToken, String foreignToken,
        String category, int life_time, String appId) {
        // These bodies carry "version" "1.00" and camelCase keys "openId", "lifeTime" and "appId",
        // unlike the snake_case "openid" and "appid" used by the static QQ methods.
        RaiingLog.e("auth/bind========已存在raiing账号-绑定一个社交账号============");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "1.00");
            jsonObject.put("email", email);
            jsonObject.put("openId", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("foreign_token", foreignToken);
            jsonObject.put("category", category);
            jsonObject.put("lifeTime", life_time);
            jsonObject.put("appId", appId);
            // names() yields only the key names, so the log line shows which fields were set but
            // not their values.
            RaiingLog.d("auth/bind=====请求的参数: " + jsonObject.names());

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/bind=======wellatecAuth登录时json字符串组合异常!");
            // Returning here means no request object is built when the body could not be
            // assembled.
            return;
        }
        // The listener receives the parsed JSON response; the error listener receives Volley
        // failures such as network errors or HTTP error statuses.
        WellatecJSONObjectRequest jsonRequest = new WellatecJSONObjectRequest(Request.Method.POST, "auth/bind",
            jsonObject
            .toString(), "auth/bind", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getInt throws JSONException when "errcode" is missing or not numeric, which
                    // lands in the catch below and logs the raw response.
                    int statusCode = jsonObject.getInt("errcode");    //返回状态，0表示成功
                    RaiingLog.e("auth/bind=========已存在raiing账号-绑定一个社交账号,返回结果" + jsonObject.toString());
                    if (statusCode == 0) {
                        RaiingLog.d("auth/bind=========请求成功");
                    } else {
                        RaiingLog.d("auth/bind=========请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.d("auth/bind 返回的结果无法正常解析," + jsonObject.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors are only printed; no state changes and nothing further is called.
                volleyError.printStackTrace();
            }
        });
    }


    /**
     * 第三方登录使用时，添加注册邮箱及密码，变为raiing正式账户（auth/regist）
     */

    private void registerSocialAccount(String openId, String accessToken, String foreignToken, String category,
        int life_time, String appId, String email, String passwd, String rePasswd) {
        RaiingLog.e("auth/regist========第三方账号登录使用时，添加注册邮箱及密码变为raiing正式账户============");

        JSONObject jsonObject = new JSONObject();
        try {
            // Both "password" and "repassword" are sent as given; the two are not compared
            // locally, so any mismatch is left to the server.
            jsonObject.put("version", "1.00");
            jsonObject.put("openId", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("foreign_token", foreignToken);
            jsonObject.put("category", category);
            jsonObject.put("lifeTime", life_time);
            jsonObject.put("appId", appId);
            jsonObject.put("email", email);
            jsonObject.put("password", passwd);
            jsonObject.put("repassword", rePasswd);
            RaiingLog.d("auth/regist=====请求的参数: " + jsonObject.names());

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/regist=======wellatecAuth5登录时json字符串组合异常!");
            return;
        }
        WellatecJSONObjectRequest jsonRequest = new WellatecJSONObjectRequest(Request.Method.POST, "auth/regist",
            jsonObject
            .toString(), "auth/regist", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    RaiingLog.d("auth/regist添加注册邮箱及密码变为raiing正式账户返回-->>" + jsonObject.toString());
                    // A response without a numeric "errcode" goes to the catch, which logs the
                    // whole response at debug level.
                    int statusCode = jsonObject.getInt("errcode");    //返回状态，0表示成功

                    if (statusCode == 0) {
                        RaiingLog.d("auth/regist添加注册邮箱及密码变为raiing正式账户请求成功-->>" + jsonObject.toString());
                    } else {
                        RaiingLog.e("auth/regist添加注册邮箱及密码变为raiing正式账户请求失败返回-->>" + jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.d("auth/regist 返回的结果无法正常解析," + jsonObject.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }


    /**
     * 只使用SocialID进行登录（auth/login），成功后以返回的access_token调用auth/regist
     *
     * @param email       用户email
     * @param password    用户password
     * @param openId      授权登录ID
     * @param accessToken 第三方授权token（foreign_token）
     * @param category    第三方账号类别
     * @param life_time   有效时间
     * @param vendorId    第三方Id（vendorid）
     * @param appId       第三方应用ID
     */
    private void loginWithSocialId(String email, String password, String openId, String accessToken, String category,
        int life_time, String vendorId, String appId) {
        RaiingLog.e("auth/login========只使用SocialID进行登陆============");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "1.00");
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("openId", openId);
            // The accessToken parameter here is the third-party token, so it is sent as
            // "foreign_token"; the account's own access token only comes back in the response.
            jsonObject.put("foreign_token", accessToken);
            jsonObject.put("category", category);
            jsonObject.put("lifeTime", life_time);
            jsonObject.put("appId", appId);
            jsonObject.put("vendorid", vendorId);
            RaiingLog.d("auth/login=====请求的参数: " + jsonObject.names());

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/login=======wellatecAuth2登录时json字符串组合异常!");
            return;
        }
        WellatecJSONObjectRequest jsonRequest = new WellatecJSONObjectRequest(Request.Method.POST, "auth/login",
            jsonObject
            .toString(), "auth/login", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Reading errcode with getString and then Integer.valueOf accepts it as a
                    // number or as a string: 0 and "0" both become "0" and then 0, which counts as
                    // success.
                    int statusCode = Integer.valueOf(jsonObject.getString("errcode"));    //返回状态，0表示成功
                    RaiingLog.e("auth/login=========登录" + jsonObject.toString());

                    if (statusCode == 0) {
                        RaiingLog.e("auth/login=========请求成功,返回的结果为: " + jsonObject.toString());
                        // On success the "value" object holds the new account access_token.
                        // getString throws JSONException if that key is absent, which the catch
                        // below logs.
                        JSONObject testObj = jsonObject.optJSONObject("value");
                        String newAccessToken = testObj.getString("access_token");

                        // Arguments are remapped for registration: the new access_token becomes
                        // accessToken, the original third-party token becomes foreignToken, and
                        // openId, category, life_time and appId pass through unchanged.
                        registerSocialAccount(openId, newAccessToken, accessToken, category,
                            life_time,
                            appId,
                            "tester+2@mail.example",
                            "PASSWORD",
                            "PASSWORD");

                    } else {
                        RaiingLog.e("auth/login=========请求失败，返回的错误" + jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.d("auth/login 返回的结果无法正常解析," + jsonObject.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }


    /**
     * 查询当前账户下是否有绑定社交账户
     */
    private void listSocialAccounts(String uuid, String accessToken) {
        RaiingLog.e("auth/list========查询当前账户下已经建立绑定关系的所有社交账户列表============");

        JSONObject jsonObject = new JSONObject();
        try {
            // Only the account's uuid and access_token identify whose bound social accounts are
            // listed.
            jsonObject.put("version", "1.00");
            jsonObject.put("uuid", uuid);
            jsonObject.put("access_token", accessToken);

            RaiingLog.d("auth/list=====请求的参数: " + jsonObject.names());

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/list=======查询绑定的第三方账号时json字符串组合异常!");
            return;
        }
        WellatecJSONObjectRequest jsonRequest = new WellatecJSONObjectRequest(Request.Method.POST, "auth/list",
            jsonObject
            .toString(), "auth/list", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int statusCode = jsonObject.getInt("errcode");    //返回状态，0表示成功

                    if (statusCode == 0) {
                        RaiingLog.d("auth/list========请求成功,返回的结果为: " + jsonObject.toString());
                    } else {
                        // A nonzero errcode still means the server answered, so the full body,
                        // which carries the server's error, is logged here.
                        RaiingLog.d("auth/list========请求成功,返回的错误结果为: " + jsonObject.toString());

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.d("auth/list 返回的结果无法正常解析," + jsonObject.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }

    /**
     * 解除与某个社交账户的绑定关系
     */
    private void unbindSocialAccount(String uuid, String accessToken, String vendorId, String category) {
        RaiingLog.e("auth/delete========解除与某个社交账户的绑定关系============");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "1.00");
            jsonObject.put("uuid", uuid);
            jsonObject.put("access_token", accessToken);
            // The vendorId argument is sent under the key "openId", so callers pass the social
            // account's open id in that position.
            jsonObject.put("openId", vendorId);
            jsonObject.put("category", category);

            RaiingLog.d("auth/delete=====请求的参数: " + jsonObject.names());

        } catch (JSONException e1) {
            e1.printStackTrace();
            RaiingLog.e("auth/delete=======解绑时json字符串组合异常!");
            return;
        }
        WellatecJSONObjectRequest jsonRequest = new WellatecJSONObjectRequest(Request.Method.POST, "auth/delete",
            jsonObject
            .toString(), "auth/delete", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The response is logged before errcode is read, so every parsed reply appears
                    // in the log, even those that later fail to parse errcode.
                    RaiingLog.d("auth/delete=========请求成功" + jsonObject.toString());
                    int statusCode = jsonObject.getInt("errcode");    //返回状态，0表示成功
                    if (statusCode == 0) {
                        RaiingLog.d("auth/delete=========解绑成功");
                    } else {
                        RaiingLog.d("auth/delete=========请求成功,解绑失败" + jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.d("auth/delete 返回的结果无法正常解析," + jsonObject.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
    }
}

/*
 * Sends the app's HTTP calls through Volley request classes, adds signed common fields to their
 * bodies, and reports each outcome to a JsonResponseCallback. The callback gets onStartRequest
 * before sending and then usually onSuccessResponse or onErrorResponse; transport failures arrive
 * as 1 for no connection and 2 for everything else. The main POST path reads each reply's errcode.
 * On a token error it logs in again with the stored account, saves the new token and replays the
 * same params object through itself. A static refreshingToken flag, shared with
 * RefreshTokenCallback, keeps more than one such login from starting at a time, and
 * cancelAllHttpRequest drops every pending request that carries REQUEST_TAG.
 */
package com.wellatec.pudding.api.callback;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.wellatec.WellatecByteArrayRequest;
import com.android.volley.wellatec.WellatecJSONArrayRequest;
import com.android.volley.wellatec.WellatecJSONObjectRequest;
import com.android.volley.wellatec.WellatecRequestQueue;
import com.android.volley.wellatec.WellatecStringRequest1;
import com.android.volley.wellatec.RequestMap;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.eventlibrary.api.EventRequest;
import com.wellatec.pudding.account.AccountSetFragment;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.AppPreferences;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.SignatureUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the only mutable state shared between requests is refreshingToken.
 */
public class RequestHelper {

    /**
     * Tag given to every callback-based request here, so cancelAllHttpRequest can drop them as a
     * group from WellatecRequestQueue; the log-only string GET is created without it.
     */
    private final static String REQUEST_TAG = "WellatecRequest";
    /**
     * Raised when the re-login request reports its start and cleared by a successful login or by
     * notifyRefreshFailed; while it is set, retryAfterRefresh drops further token errors instead
     * of starting a second login.
     */
    private static boolean refreshingToken = false;

    public final static int FLAG_FIRST = 0b0001;
    public final static int FLAG_SECOND = 0b0010;

    /**
     * Signed POST to CLOUDX_API_URL plus url, for endpoints whose replies carry an errcode field.
     * A null params or an empty url returns quietly without calling the callback at all. The
     * params object is changed in place and kept by the listener, because a token error replays
     * that same object after re-login. JSONException escapes only when adding the common fields
     * fails.
     */
    public static void wellatecJSONObjectRequest(final String url, final JSONObject params, final JsonResponseCallback callback) throws JSONException {
        if (null == params) {
            RaiingLog.d("请求的参数params不合规则");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            RaiingLog.d("请求的URL为空: " + url);
            return;
        }
        // The fields are added before serializing so they are part of the body; on a replay, put
        // overwrites the earlier nonce, time and signature with fresh values.
        addCommonParams(params);
        // Snapshot of the body as sent; later changes to params, such as the new access_token put
        // in by a replay, do not affect this request.
        final String newParams = params.toString();
        if (newParams.contains("password") || newParams.contains("new_pwd") || newParams.contains("old_pwd")) {
            // 按逗号拆分请求体并重新拼接
            String[] split = newParams.split(",");
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                if (!(s.contains("password") && s.contains("new_pwd") && s.contains("old_pwd"))) {
                    sb.append(s).append(",");
                }
            }
        }
        // onStartRequest fires only after both input checks pass, so a refused request never
        // starts on the caller's side.
        if (null != callback) {
            callback.onStartRequest();
        }
        new WellatecJSONObjectRequest(Request.Method.POST, ApiEndpoints.CLOUDX_API_URL + url, newParams, REQUEST_TAG
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Logging runs first, so every reply's errcode is recorded even when it triggers a
                // retry or then fails to parse.
                logErrorCode(url, jsonObject);
                try {
                    // A missing or non-numeric errcode makes getInt throw JSONException, which is
                    // reported as error 2 rather than as success.
                    int errCode = jsonObject.getInt("errcode");
                    // access_token错误或过期时重新登录后重试
                    if (errCode == 20007 || errCode == 20006) {
                        // The callback is handed to the retry and hears nothing here; later it
                        // gets the replayed result, or error 2 if the re-login fails, or nothing
                        // if a refresh is already running or a guard in retryAfterRefresh returns
                        // early.
                        retryAfterRefresh(url, params, callback);
                        return;
                    }
                    // Every errcode other than the two token codes counts as a delivered reply, so
                    // a reply with errcode 20003 still reaches onSuccessResponse and the caller
                    // must check errcode itself.
                    if (null != callback) {
                        callback.onSuccessResponse(jsonObject);
                    }
                } catch (JSONException e) {
                    if (null != callback) {
                        callback.onErrorResponse(2);
                    }
                    e.printStackTrace();
                    RaiingLog.d("没有状态码对应的字段，json解析异常");
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onErrorResponse(2);
                    }
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

                // For every transport failure on this path, the url and error go to EventRequest
                // and DomainManager.requestDomainURL is called, both before the callback hears of
                // it.
                EventRequest.checkNetworkException(volleyError, url);
                DomainManager.requestDomainURL();

                // Reduces the Volley error class to the callback's codes: 1 for no connection and
                // 2 for every other failure.
                int errorType = toErrorCode(volleyError);
                if (null != callback) {
                    callback.onErrorResponse(errorType);
                }
            }
        });
    }

    /**
     * 带x-signature签名头的POST请求，返回结果以code=0判定成功
     */
    public static void wellatecJSONObjectRequestGo(final String url, final JSONObject params, final JsonResponseCallback callback) {
        // Unlike wellatecJSONObjectRequest, refused input here is reported through the callback as
        // error 2 instead of returning silently; onStartRequest is not called in that case.
        if (null == params) {
            RaiingLog.d("请求的参数params不合规则");
            if (null != callback) {
                callback.onErrorResponse(2);
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            RaiingLog.d("请求的URL为空: " + url);
            if (null != callback) {
                callback.onErrorResponse(2);
            }
            return;
        }
        // Its callers send without a try, so a failure to add the app fields is reported through
        // the callback like the other refused requests.
        try {
            addAppParams(params);
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onErrorResponse(2);
            }
            return;
        }
        if (null != callback) {
            callback.onStartRequest();
        }

        // The body string is fixed before signing, so the signature is computed over the same
        // string that is sent; changing params after this line reaches neither of them.
        final String body = params.toString();
        Map<String, String> headers = new HashMap<>();
        // Signed with SECRET_VALUE_FOUR. If signatureForGo yields null or an empty string, the
        // request still goes out, just without the x-signature header.
        String signature = SignatureUtils.signatureForGo(body, ApiEndpoints.SECRET_VALUE_FOUR);
        if (!TextUtils.isEmpty(signature)) {
            headers.put("x-signature", signature);
        }
        try {
            // Goes to CARECLEVER_API_URL rather than CLOUDX_API_URL. Unlike the errcode path, it
            // does no token refresh, no errcode logging and no domain lookup on failure.
            new WellatecJSONObjectRequest(Request.Method.POST, ApiEndpoints.CARECLEVER_API_URL + url, body, REQUEST_TAG, headers, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // 这里需要对返回结果判定code，code=0表示成功，其他表示失败
                    if (null != jsonObject && jsonObject.has("code")) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (0 == code) {
                                if (null != callback) {
                                    callback.onSuccessResponse(jsonObject);
                                }
                            } else {
                                if (null != callback) {
                                    // A nonzero server code is passed through unchanged in the
                                    // same argument used for the transport codes 1 and 2, so a
                                    // reply with code 40001 reaches onErrorResponse(40001).
                                    callback.onErrorResponse(code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (null != callback) {
                                callback.onErrorResponse(2);
                            }
                            RaiingLog.d(url + " 请求返回的结果不是json或json解析失败");
                        }
                    } else {
                        // A null reply, or one without a code field, counts as failure 2.
                        if (null != callback) {
                            callback.onErrorResponse(2);
                        }
                        RaiingLog.d(url + " 请求返回的结果为空");
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    int errorType = toErrorCode(volleyError);
                    // The finer class code from getErrorType is logged alongside, so a timeout
                    // shows 1006 in the log even though toErrorCode reduces it to 2.
                    RaiingLog.d("WellatecRequestURL:" + ApiEndpoints.CARECLEVER_API_URL + url + ",上传失败，errorType:" + errorType + "，error:" + getErrorType(volleyError));
                    if (null != callback) {
                        callback.onErrorResponse(errorType);
                    }
                }
            });
        } catch (AuthFailureError e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onErrorResponse(2);
            }
        }
    }

    /**
     * 使用完整的URL发起请求，不拼接服务器地址
     */
    public static void wellatecJSONObjectRequest1(String url, JSONObject params, final JsonResponseCallback callback) throws JSONException {
        // Takes an absolute url: an empty one is treated as a programming error and throws, while
        // a null params only logs. The reply goes straight to onSuccessResponse without reading
        // errcode, so no token refresh and no errcode logging happen here.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("请求的URL为空: " + url);
        }
        if (null == params) {
            RaiingLog.d("请求的参数params不合规则");
            return;
        }
        // The signed common fields are still added, even though the url is used as given rather
        // than joined to CLOUDX_API_URL.
        addCommonParams(params);
        final String newParams = params.toString();
        if (null != callback) {
            callback.onStartRequest();
        }
        new WellatecJSONObjectRequest(Request.Method.POST, url, newParams, REQUEST_TAG
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (null != callback) {
                    callback.onSuccessResponse(jsonObject);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                EventRequest.checkNetworkException(volleyError, url);
                DomainManager.requestDomainURL();
                int errorType = toErrorCode(volleyError);
                if (null != callback) {
                    callback.onErrorResponse(errorType);
                }
            }
        });
    }

    /**
     * POSTs a RequestMap to CLOUDX_API_URL plus url. A null map throws IllegalArgumentException,
     * but url is not checked and no common fields are added here. Replies reach onSuccessResponse
     * without any errcode check or token refresh.
     */
    public static void wellatecPostByteArrayRequest(final String url, RequestMap requestMap, final JsonResponseCallback callback) {
        if (null == requestMap) {
            throw new IllegalArgumentException("请求的参数为空");
        }
        if (null != callback) {
            callback.onStartRequest();
        }
        new WellatecByteArrayRequest(Request.Method.POST, ApiEndpoints.CLOUDX_API_URL + url, requestMap, REQUEST_TAG
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (null != callback) {
                    callback.onSuccessResponse(jsonObject);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

                EventRequest.checkNetworkException(volleyError, url);
                DomainManager.requestDomainURL();


                int errorType = toErrorCode(volleyError);
                if (null != callback) {
                    callback.onErrorResponse(errorType);
                }
            }
        });
    }

    /**
     * GET to an absolute url, with params passed to the request as a string. No common fields,
     * signature or errcode handling are applied, and an empty url returns without any callback.
     */
    public static void wellatecGetJsonRequest(final String url, final String params, final JsonResponseCallback callback) {
        if (TextUtils.isEmpty(url)) {
            RaiingLog.d("传入的URL参数为空");
            return;
        }
        if (null != callback) {
            callback.onStartRequest();
        }
        new WellatecJSONObjectRequest(Request.Method.GET, url, params, REQUEST_TAG
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (null != callback) {
                    callback.onSuccessResponse(jsonObject);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

                EventRequest.checkNetworkException(volleyError, url);

                int errorType = toErrorCode(volleyError);
                // Here the domain lookup runs after the error code is worked out, but it still
                // runs before the callback.
                DomainManager.requestDomainURL();
                if (null != callback) {
                    callback.onErrorResponse(errorType);
                }
            }
        });
    }

    /**
     * Same flow as wellatecGetJsonRequest, but for a reply whose top level is a JSON array,
     * delivered through onSuccessJSONArrayResponse.
     */
    public static void wellatecGetStringRequestForJsonArrary(final String url, final String params, final JsonArrayResponseCallback callback) {
        if (TextUtils.isEmpty(url)) {
            RaiingLog.d("传入的URL参数为空");
            return;
        }
        if (null != callback) {
            callback.onStartRequest();
        }
        new WellatecJSONArrayRequest(Request.Method.GET, url, params, REQUEST_TAG
                , new Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (null != callback) {
                    callback.onSuccessJSONArrayResponse(jsonArray);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

                EventRequest.checkNetworkException(volleyError, url);

                int errorType = toErrorCode(volleyError);
                DomainManager.requestDomainURL();
                if (null != callback) {
                    callback.onErrorResponse(errorType);
                }
            }
        });
    }

    /**
     * Log-only GET: it has no callback and no REQUEST_TAG, so cancelAllHttpRequest cannot reach
     * it, and both the reply and the failure only go to the log.
     */
    public static void wellatecGetStringRequest(final String url) {
        RaiingLog.e("请求的URL为: " + url);
        new WellatecStringRequest1(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String s) {
                // String.valueOf writes a null body as the text "null" instead of throwing.
                RaiingLog.e(url + " :请求返回的结果为: " + String.valueOf(s));
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                RaiingLog.e(url + " :请求失败返回的结果为: " + String.valueOf(volleyError));

            }
        });
    }

    /**
     * 将Volley的错误类型转换为回调使用的错误码
     */
    private static int toErrorCode(VolleyError volleyError) {
        // Starts at 2, so any class code falls back to a plain failure; only 1003, which
        // getErrorType returns for NoConnectionError, yields 1. For example, a TimeoutError gives
        // 1006, logs the timeout text and returns 2, while no connection gives 1003 and returns 1
        // without logging.
        int errorType = 2;
        switch (getErrorType(volleyError)) {
            case 1001:
                RaiingLog.e("认证失败");
                errorType = 2;
                break;
            case 1002:
                RaiingLog.e("网络连接异常");
                errorType = 2;
                break;
            case 1004:
                RaiingLog.e("返回数据解析异常");
                errorType = 2;
                break;
            case 1005:
                RaiingLog.e("服务器异常");
                errorType = 2;
                break;
            case 1006:
                RaiingLog.e("请求超时");
                errorType = 2;
                break;
            case 1007:
                RaiingLog.e("其他未知异常");
                errorType = 2;
                break;
            case 1003:
                errorType = 1;
                break;
            default:
                RaiingLog.e("没有定义的类型的错误异常");
                errorType = 2;
                break;
        }
        return errorType;
    }

    /**
     * The error type codes of toErrorCode, from the served Volley's error classes.
     */
    private static int getErrorType(VolleyError volleyError) {
        if (volleyError instanceof AuthFailureError) return 1001;
        // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
        // tested first. Otherwise a lost connection would map to 1002, and toErrorCode would
        // return 2 instead of 1.
        if (volleyError instanceof NoConnectionError) return 1003;
        if (volleyError instanceof NetworkError) return 1002;
        if (volleyError instanceof ParseError) return 1004;
        if (volleyError instanceof ServerError) return 1005;
        if (volleyError instanceof TimeoutError) return 1006;
        // Anything not matched above, including a plain VolleyError, becomes 1007.
        return 1007;
    }

    /**
     * 每次请求都会添加的公共参数
     */
    private static void addCommonParams(JSONObject params) throws JSONException {
        // Changes params in place. put replaces keys that already exist, so calling this again on
        // the same object, as the token replay does, refreshes the nonce, time and signature
        // instead of adding duplicates.
        if (null == params) {
            throw new IllegalArgumentException("请求的参数为空 ");
        }
        params.put("version", "1.00");
        params.put("language", LocaleUtils.getLanguage(WellatecApplication.appContext));
        params.put("device_number", AppPreferences.getDeviceNumber());
        params.put("device_type", "android");
        params.put("app_ver", AppInfo.getAppVersion());
        // random_str and nonce come from two separate getUUID calls; only the nonce value is fed
        // into the signature.
        params.put("random_str", AppUtils.getUUID());
        // UTC offset in seconds at the current instant, so daylight saving is included; for
        // example, UTC+8 gives 28800000 ms / 1000 = 28800, and UTC-5 gives -18000.
        params.put("time_zone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L);
        params.put("oem", "post");
        String uuid = AppUtils.getUUID();
        params.put("nonce", uuid);
        params.put("app_type", "v2");

        // A single clock reading feeds both the signature and current_time, so the server receives
        // the same seconds value that was signed; for example, 123456789 ms becomes 123456.
        long currentTime = System.currentTimeMillis();
        long timeSeconds = currentTime / 1000;

        params.put("signature", SignatureUtils.signature(ApiEndpoints.SECRET_VALUE_ONE, uuid, timeSeconds));
        params.put("current_time", timeSeconds);
        params.put("app_key", ApiEndpoints.SECRET_VALUE_TWO);
    }

    /**
     * Fields for the body that wellatecJSONObjectRequestGo signs: the same UTC offset in seconds
     * as time_zone, a fresh nonce and the time in whole seconds, under different key names from
     * addCommonParams. Keys already present in params are replaced.
     */
    private static void addAppParams(JSONObject params) throws JSONException {
        if (null == params) {
            throw new IllegalArgumentException("请求的参数为空 ");
        }
        params.put("appid", ApiEndpoints.SECRET_VALUE_THREE);
        params.put("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L);
        params.put("nonce", AppUtils.getUUID());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("app_version", AppInfo.getAppVersion());
    }

    /**
     * Login callback that carries the request which hit a token error, so a successful login can
     * replay it with the new token and a failed one can report error 2 to that request's own
     * callback.
     */
    private static class RefreshTokenCallback implements JsonResponseCallback {

        private String url;
        private JSONObject params;
        private JsonResponseCallback callback;

        RefreshTokenCallback(String url, JSONObject params, JsonResponseCallback callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onStartRequest() {
            // The flag is raised here, when the login request reports its start, rather than in
            // retryAfterRefresh.
            refreshingToken = true;
        }

        @Override
        public void onSuccessResponse(JSONObject jsonObject) {
            if (null != jsonObject) {
                RaiingLog.d("WellatecRequest-->>refreshToken-->>user/login登录返回" + String.valueOf(jsonObject));
                try {
                    // A missing errcode leads to the JSONException branch and counts as a failed
                    // refresh.
                    int errCode = jsonObject.getInt("errcode");
                    if (errCode == 0) {
                        // The flag is cleared before the replay, so if the replayed request gets a
                        // token error again, it can start another login.
                        refreshingToken = false;
                        // optJSONObject returns null when value is absent; the next line then
                        // throws, and the generic catch below treats that as a failed refresh.
                        JSONObject value = jsonObject.optJSONObject("value");
                        String accessToken = value.getString("access_token");
                        AccountPreferences.setAccountAccessToken(accessToken);
                        // Overwrites the stale token in the same params object.
                        // wellatecJSONObjectRequest then re-adds the common params, which also
                        // replaces the old signature and time.
                        params.put("access_token", accessToken);
                        // Replays through wellatecJSONObjectRequest, so the original callback
                        // receives the replayed result through its usual success or error path.
                        wellatecJSONObjectRequest(url, params, callback);
                        RaiingLog.d("WellatecRequest-->>refreshToken Success-->>user/login登录成功");
                    } else {
                        RaiingLog.d("WellatecRequest-->>refreshTokenFail-->>user/login登录失败" + String.valueOf(jsonObject));
                        notifyRefreshFailed(callback);
                    }
                } catch (JSONException e) {
                    // This branch also receives a JSONException thrown by the replay while adding
                    // common fields, so even after a successful login, that failure ends in
                    // logout.
                    e.printStackTrace();
                    RaiingLog.d("WellatecRequest-->>refreshTokenFail-->>user/login 返回的结果无法正常解析," + String.valueOf(jsonObject));
                    notifyRefreshFailed(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyRefreshFailed(callback);
                }
            } else {
                RaiingLog.d("WellatecRequest-->>refreshTokenFail-->>user/login 返回的结果为空");
                notifyRefreshFailed(callback);
            }
        }

        @Override
        public void onErrorResponse(int errorType) {
            // Any transport failure of the login counts as a failed refresh and logs the user out,
            // including a lost connection (error 1).
            RaiingLog.e("WellatecRequest-->>refreshTokenFail-->>" + errorType);
            notifyRefreshFailed(callback);
        }
    }

    /**
     * Starts a re-login for a request that got a token error. Each guard below returns without
     * calling the callback, so the original request then ends with no result.
     */
    private static void retryAfterRefresh(String url, JSONObject params, JsonResponseCallback callback) throws Exception {
        if (null == callback) {
            RaiingLog.d("传入的回调接口callback参数为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            RaiingLog.d("传入的URL参数为空,直接返回");
            return;
        }
        if (null == params) {
            RaiingLog.d("传入的请求参数params为空,直接返回");
            return;
        }
        // For example, if two requests both get errcode 20007, the second arrives while the first
        // login is running and is dropped here; its callback never hears back.
        if (refreshingToken) {
            RaiingLog.d("refreshToken-->>正在刷新,直接返回");
            return;
        }
        RaiingLog.d("refreshToken-->>token过期，重新登录");
        // Cancels every pending request with REQUEST_TAG, not only this one, before logging in;
        // doing this first keeps the login started below out of the cancelled set. Volley delivers
        // nothing to a cancelled request's listeners, so their callbacks are left without a
        // result.
        cancelAllHttpRequest();
        String accountEmail = AccountPreferences.getAccountEmail();
        String accountPassword = AccountPreferences.getAccountPassword();
        // Logs in with the email and password kept in AccountPreferences; RefreshTokenCallback
        // holds url, params and callback for the replay.
        UserApi.login(accountEmail, accountPassword, new RefreshTokenCallback(url, params, callback));
    }

    /**
     * Ends a failed refresh: it clears the flag so a later token error may try again, reports
     * error 2 to the original request, and only then logs the user out and shows the login error
     * message.
     */
    private static void notifyRefreshFailed(JsonResponseCallback callback) {
        refreshingToken = false;
        if (null != callback) {
            callback.onErrorResponse(2);
        }
        RaiingLog.d("refreshToken-->>token过期，刷新失败，注销登录");
        // A new AccountSetFragment is created only to call its logout; it is not attached anywhere
        // in this code.
        new AccountSetFragment().logout(true);
        AppUtils.showToast(R.string.login_error_2_body);
    }

    /**
     * 取消所有带此请求标签的请求
     */
    public static void cancelAllHttpRequest() {
        WellatecRequestQueue.getInstance().cancelPendingRequests(REQUEST_TAG);
    }

    /**
     * Logging only: writes the label for the reply's errcode under the url and never changes
     * control flow. A missing errcode is logged and swallowed here, and the caller's own getInt
     * then reports it as error 2.
     */
    private static void logErrorCode(final String url, JSONObject jsonObject) {
        try {
            int errCode = jsonObject.getInt("errcode");
            switch (errCode) {
                case -1:
                    RaiingLog.d(url + ": -1->系统繁忙");
                    break;

                case 0:
                    RaiingLog.d(url + ": 0->操作成功");
                    break;

                case 1:
                    RaiingLog.d(url + ": 1->接口版本错误");
                    break;

                case 20001:
                    RaiingLog.d(url + ": 20001->邮箱格式错误");
                    break;

                case 20002:
                    RaiingLog.d(url + ": 20002->邮箱已存在");
                    break;

                case 20003:
                    RaiingLog.d(url + ": 20003->密码错误");
                    break;

                case 20004:
                    RaiingLog.d(url + ": 20004->邮箱不存在");
                    break;

                case 20005:
                    RaiingLog.d(url + ": 20005->验证码错误");
                    break;

                case 20006:
                    RaiingLog.d(url + ": 20006->access_token错误");
                    break;

                case 20007:
                    RaiingLog.d(url + ": 20007->access_token过期");
                    break;

                case 20008:
                    RaiingLog.d(url + ": 20008->用户不存在");
                    break;

                case 20009:
                    RaiingLog.d(url + ": 20009->无权限");
                    break;

                case 20010:
                    RaiingLog.d(url + ": 20010->属性不存在");
                    break;

                case 20011:
                    RaiingLog.d(url + ": 20011->操作类型错误");
                    break;

                case 20012:
                    RaiingLog.d(url + ": 20012->内容类型错误");
                    break;

                case 20013:
                    RaiingLog.d(url + ": 20013->用户UUID错误");
                    break;

                case 20014:
                    RaiingLog.d(url + ": 20014->同一个帐号下,同昵称匿名用户已存在");
                    break;

                case 20015:
                    RaiingLog.d(url + ": 20015->用户注册类别错误");
                    break;

                case 20016:
                    RaiingLog.d(url + ": 20016->用户无效,已被禁止.");
                    break;

                case 20017:
                    RaiingLog.d(url + ": 20017->关系代码错误");
                    break;

                case 20018:
                    RaiingLog.d(url + ": 20018->权限代码错误");
                    break;

                case 20019:
                    RaiingLog.d(url + ": 20019->密码长度只能在6-16位之间");
                    break;

                case 20020:
                    RaiingLog.d(url + ": 20020->昵称长度只能在1-40之间");
                    break;

                case 20021:
                    RaiingLog.d(url + ": 20021->国籍代码错误");
                    break;

                case 20022:
                    RaiingLog.d(url + ": 20022->语言参数错误");
                    break;

                case 20023:
                    RaiingLog.d(url + ": 20023->注册类别错误");
                    break;

                case 20024:
                    RaiingLog.d(url + ": 20024->出生日期不合法");
                    break;

                case 20025:
                    RaiingLog.d(url + ": 20025->身高只能在20-300CM之间");
                    break;

                case 20026:
                    RaiingLog.d(url + ": 20026->体重只能在500-500000G之间");
                    break;

                case 20027:
                    RaiingLog.d(url + ": 20027->血型错误");
                    break;

                case 20028:
                    RaiingLog.d(url + ": 20028->性别错误");
                    break;

                case 20029:
                    RaiingLog.d(url + ": 20029->病史错误");
                    break;

                case 20030:
                    RaiingLog.d(url + ": 20030->疫苗接种史错误");
                    break;

                case 20031:
                    RaiingLog.d(url + ": 20031->月经周期长度只能在1-999天之间");
                    break;

                case 20032:
                    RaiingLog.d(url + ": 20032->月经持续时间只能在1-99天之间");
                    break;

                case 20033:
                    RaiingLog.d(url + ": 20033->上次月经时间不合法");
                    break;

                case 20034:
                    RaiingLog.d(url + ": 20034->排卵期开始日不合法");
                    break;

                case 20035:
                    RaiingLog.d(url + ": 20035->排卵期结束日不合法");
                    break;

                case 20036:
                    RaiingLog.d(url + ": 20036->排卵日不合法");
                    break;

                case 20037:
                    RaiingLog.d(url + ": 20037->睡眠开始时间不合法");
                    break;

                case 20038:
                    RaiingLog.d(url + ": 20038->睡眠结束时间不合法");
                    break;

                case 20039:
                    RaiingLog.d(url + ": 20039->月经初潮年龄只能在1-300之间");
                    break;

                case 20040:
                    RaiingLog.d(url + ": 20040->旧密码只能在6-16位之间");
                    break;

                case 20041:
                    RaiingLog.d(url + ": 20041->新密码只能在6-16位之间");
                    break;

                case 20042:
                    RaiingLog.d(url + ": 20042->旧密码错误");
                    break;

                case 20043:
                    RaiingLog.d(url + ": 20043->手机号码格式错误");
                    break;

                case 20044:
                    RaiingLog.d(url + ": 20044->真实姓名只能在1-40位之间");
                    break;

                case 20045:
                    RaiingLog.d(url + ": 20045->婚姻状况不合法");
                    break;

                case 20046:
                    RaiingLog.d(url + ": 20046->生育状况不合法");
                    break;

                case 20047:
                    RaiingLog.d(url + ": 20047->手机号码格式不正确");
                    break;

                case 20048:
                    RaiingLog.d(url + ": 20048->头像文件错误");
                    break;

                case 20050:
                    RaiingLog.d(url + ": 20050->手机号格式不正确");
                    break;

                case 20051:
                    RaiingLog.d(url + ": 20051->该手机号已存在");
                    break;

                case 20052:
                    RaiingLog.d(url + ": 20052->该手机号不存在");
                    break;

                case 20057:
                    RaiingLog.d(url + ": 20057->验证码错误");
                    break;

                case 20058:
                    RaiingLog.d(url + ": 20058->验证码发送失败");
                    break;

                case 20059:
                    RaiingLog.d(url + ": 20059->验证码发送过于频繁，请稍后再试");
                    break;

                case 30001:
                    RaiingLog.d(url + ": 30001->上传数据为空");
                    break;

                case 30002:
                    RaiingLog.d(url + ": 30002->数据范围已创建");
                    break;

                case 30003:
                    RaiingLog.d(url + ": 30003->数据范围不存在");
                    break;

                case 30004:
                    RaiingLog.d(url + ": 30004->用户事件已锁定");
                    break;

                case 30005:
                    RaiingLog.d(url + ": 30005->事件锁令牌无效");
                    break;

                case 30006:
                    RaiingLog.d(url + ": 30006->注销设备失败");
                    break;

                case 30007:
                    RaiingLog.d(url + ": 30007->发送邮件失败");
                    break;

                case 30008:
                    RaiingLog.d(url + ": 30008->分享数据不合法");
                    break;

                case 30009:
                    RaiingLog.d(url + ": 30009->json数据错误");
                    break;

                case 30010:
                    RaiingLog.d(url + ": 30010->openid不存在");
                    break;
                case 30011:
                    RaiingLog.d(url + ": 30011->openid已被关联");
                    break;
                case 30012:
                    RaiingLog.d(url + ": 30012->绑定关系不存在");
                    break;
                case 30013:
                    RaiingLog.d(url + ": 30013->上传数据重复");
                    break;
                case 30014:
                    RaiingLog.d(url + ": 30014->第三方平台不存在");
                    break;
                case 30015:
                    RaiingLog.d(url + ": 30015->缺少时间参数");
                    break;
                case 30016:
                    RaiingLog.d(url + ": 30016->保存上传文件异常");
                    break;
                case 30017:
                    RaiingLog.d(url + ": 30017->第三方app_key未通过验证");
                    break;
                case 30018:
                    RaiingLog.d(url + ": 30018->同用户同名数据集已存在");
                    break;
                case 30019:
                    RaiingLog.d(url + ": 30019->不存在有效数据集");
                    break;
                case 30020:
                    RaiingLog.d(url + ": 30020->锁超出有效期");
                    break;
                case 30021:
                    RaiingLog.d(url + ": 30021->锁类型错误");
                    break;
                case 30022:
                    RaiingLog.d(url + ": 30022->上传数据格式错误");
                    break;
                case 30023:
                    RaiingLog.d(url + ": 30023->开始时间错误");
                    break;
                case 30024:
                    RaiingLog.d(url + ": 30024->结束时间错误");
                    break;



                case 40001:
                    RaiingLog.d(url + ": 40001->参数KEY错误");
                    break;
                case 40002:
                    RaiingLog.d(url + ": 40002->参数VALUE错误");
                    break;
                case 40003:
                    RaiingLog.d(url + ": 40003->参数AUTH错误");
                    break;
                case 40004:
                    RaiingLog.d(url + ": 40004->VALES 不存在");
                    break;
                // Codes without a label, such as 20049 or 20053, end up here.
                default:
                    RaiingLog.d(url + ": 无法解析返回的code");
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("没有状态码对应的字段，json解析异常");
        }
    }
}

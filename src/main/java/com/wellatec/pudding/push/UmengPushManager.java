/*
 * Starts the push SDK and links the push token it issues to the logged-in account on the server.
 * didUpdateDeviceToken accepts a token only if it equals the agent's registration id. It then
 * caches the token and hands it to bindingDeviceWithAccountUUID, which calls the server only when
 * 24 hours have passed since the last bind or the cached token differs. A successful bind stores
 * the token and the bind time, in seconds, in AccountPreferences. unbindingDeviceWithAccountUUID
 * reads that cached token back to unbind it. Results reach callers as a boolean through
 * BindCallback or UnbindCallback, except for the early returns in didUpdateDeviceToken, which
 * report nothing.
 */
package com.wellatec.pudding.push;

import android.content.Context;
import android.text.TextUtils;

import com.wellatec.pudding.api.PushHttp;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.umeng.message.PushAgent;

import darks.log.raiing.RaiingLog;

import org.json.JSONObject;

/**
 * 友盟推送管理类
 */
public class UmengPushManager {

    private static final String TAG = "UmengPushManager";

    /**
     * 启动友盟推送，请求推送号
     */
    public static void requestDeviceToken() {
        Context context = WellatecApplication.appContext;
        // A null application context means the app is not yet initialized, so the agent is not
        // started.
        if (context == null) {
            RaiingLog.e("umeng_log-->获取推送号错误，还未初始化");
            return;
        }
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * 保存更新友盟号的标识，同时更新到本地缓存
     * @param deviceToken 友盟推送号码
     */
    public static void didUpdateDeviceToken(String deviceToken, BindCallback callback) {
        Context context = WellatecApplication.appContext;
        if (context == null) {
            RaiingLog.e("umeng_log-->传入的context为空，未初始化");
            return;
        }

        if (TextUtils.isEmpty(deviceToken)) {
            RaiingLog.e("umeng_log-->传入的deviceToken为空，未注册友盟成功");
            return;
        }

        // 判断友盟提供的响应的deviceToken是否可用
        String token = PushAgent.getInstance(context).getRegistrationId();
        // Only an exact match with the agent's own registration id is accepted. A mismatch is just
        // logged, and the callback is never invoked.
        if (token.equals(deviceToken)) {
            // 可用，则表示注册友盟推送号码成功，则更新到本地缓存
            AccountPreferences.setAccountDeviceToken(deviceToken);
            RaiingLog.d("umeng_log-->更新devicetoken 并保存到内存成功");
            bindingDeviceWithAccountUUID(deviceToken, callback);
        } else {
            // 不可用，注册推送号码异常
            RaiingLog.e("umeng_log-->deviceToken无效");
        }

    }


    /**
     * Receives true when the token was bound, or when the bind was skipped as still current, and
     * false when a precondition or the request fails.
     */
    public interface BindCallback {
        void bindResult(boolean success);
    }

    /**
     * 绑定设备到账号，需要正常登陆；距上次绑定超过24小时或推送号变化时才重新绑定
     * @param deviceToken 友盟推送号码
     */
    public static void bindingDeviceWithAccountUUID(String deviceToken, BindCallback callback) {
        String uuid = AccountPreferences.getAccountUUID();
        final String accessToken = AccountPreferences.getAccountAccessToken();
        final String timezone = AccountPreferences.getAccountCountry();
        final String local = AccountPreferences.getAccountRegion();
        final String city = AccountPreferences.getAccountCity();
        // The callback is checked first because every later outcome is reported through it; with a
        // null callback, no request is made.
        if (callback == null) {
            RaiingLog.e("umeng_log-->绑定的回调接口为空");
            return;
        }
        // Only null is rejected here, so empty strings for uuid or accessToken pass through to the
        // request.
        if (uuid == null || accessToken == null) {
            RaiingLog.e("umeng_log-->UUId accessToken为空 请先登录");
            callback.bindResult(false);
            return;
        }
        if (deviceToken == null) {
            RaiingLog.e("umeng_log-->部分参数为空");
            callback.bindResult(false);
            return;
        }

        // 获取上次绑定的时间, 是否大于24小时
        final int deviceTokenTime = AccountPreferences.getAccountDeviceTokenTime();
        // 单位s
        final int deviceTime = (int) (System.currentTimeMillis() / 1000);
        // For example, a last bind at 1,000,000 s and a current time of 1,090,000 s give 90,000,
        // which is above 86,400, so the token is rebound. A stored time of 0 gives the whole
        // epoch-seconds value, which also forces a bind.
        if (deviceTime - deviceTokenTime > 24 * 3600) {
            bindDeviceTokenToServer(uuid, accessToken, deviceToken, deviceTime, timezone, local, city, callback);
            return;
        }

        // 不到24小时，则比较本地存储的友盟号与传入的友盟号是否一致
        String accountDeviceToken = AccountPreferences.getAccountDeviceToken();
        // With no cached token there is nothing to compare, so binding is done.
        if (accountDeviceToken == null) {
            bindDeviceTokenToServer(uuid, accessToken, deviceToken, deviceTime, timezone, local, city, callback);
            return;
        }

        if (!accountDeviceToken.equals(deviceToken)) {
            bindDeviceTokenToServer(uuid, accessToken, deviceToken, deviceTime, timezone, local, city, callback);
            return;
        } else {
            // 如果在24小时内存储的友盟号跟传入的友盟号一致则不需要重新绑定
            callback.bindResult(true);
            return;
        }
    }

    /**
     * 向网络请求绑定友盟推送号，成功后更新本地存储时间数据和友盟号
     * @param uuid 用户唯一标识
     * @param accessToken 接口访问令牌
     * @param deviceToken 推送号码
     * @param time 当前时间秒数
     * @param timezone 国家
     * @param local 地区
     * @param city 城市
     */
    private static void bindDeviceTokenToServer(String uuid, String accessToken, final String deviceToken,
                                                final int time, String timezone, String local, String city,
                                                final BindCallback callback) {
        // Any success response counts as a bind: the result body is not inspected before the token
        // and time are stored.
        PushHttp.bindToHttp(uuid, accessToken, deviceToken, timezone, local, city,
                new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        AccountPreferences.setAccountDeviceToken(deviceToken);
                        // The time saved is the one taken before the request, so the 24-hour
                        // window counts from when the bind was requested.
                        AccountPreferences.setAccountDeviceTokenTime(time);
                        callback.bindResult(true);
                        RaiingLog.e("umeng_log-->bindUmeng->绑定成功, 返回值为: " + result.toString() + " ,deviceToken为: "
                                + deviceToken);
                    }

                    @Override
                    public void onErrorResponse(int code) {
                        callback.bindResult(false);
                        RaiingLog.e("umeng_log-->bindUmeng->绑定失败, deviceToken为: " + deviceToken);
                    }
                });
    }

    /**
     * Optional result listener for unbinding; every call site below checks it for null.
     */
    public interface UnbindCallback {
        void unbindResult(boolean success);
    }

    /**
     * 解除devivetoken与账户的绑定
     */
    public static void unbindingDeviceWithAccountUUID(final UnbindCallback callback) {
        String uuid = AccountPreferences.getAccountUUID();
        String accessToken = AccountPreferences.getAccountAccessToken();
        // Unlike the bind path, empty strings are rejected here as well as null.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("umeng_log-->unbindingDeviceWithAccountUUID-> 解绑的UUID为空");
            if (callback != null) {
                callback.unbindResult(false);
            }
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            RaiingLog.e("umeng_log-->unbindingDeviceWithAccountUUID->解绑的accessToken为空");
            if (callback != null) {
                callback.unbindResult(false);
            }
            return;
        }
        // The token comes from the cache written by didUpdateDeviceToken or by a successful bind;
        // with no cached token, there is nothing to unbind.
        String deviceToken = AccountPreferences.getAccountDeviceToken();
        if (deviceToken == null) {
            RaiingLog.e("umeng_log-->unbindingDeviceWithAccountUUID->解绑失败 找不到本地存储的推送号");
            if (callback != null) {
                callback.unbindResult(false);
            }
            return;
        }
        PushHttp.unbindToHttp(uuid, accessToken, deviceToken, new JsonResponseCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccessResponse(JSONObject result) {
                // The cached token and bind time are left as they are after a successful unbind.
                RaiingLog.d("umeng_log-->unbindingDeviceWithAccountUUID->解绑成功" + result.toString());
                if (callback != null) {
                    callback.unbindResult(true);
                }
            }

            @Override
            public void onErrorResponse(int code) {
                RaiingLog.e("umeng_log-->unbindingDeviceWithAccountUUID->解绑失败");
                if (callback != null) {
                    callback.unbindResult(false);
                }
            }
        });
    }
}

/*
 * Gets a coarse location from an IP lookup through LocationApi and forwards it, at most once per
 * day. On a successful response, city, region and country are stored in AccountPreferences, the
 * caller's IpInfoCallback is notified, and uploadLocation sends the three fields to the server.
 * The shared IP location time is written only after uploadLocation issues its request, so a failed
 * or empty lookup leaves the next call free to retry.
 */
package com.wellatec.pudding.location;

import android.text.TextUtils;

import com.wellatec.pudding.api.LocationApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：通过ip获取地理位置信息
 */

public class IpLocator {
    private static final int ONE_DAY_SECONDS = 24 * 60 * 60;
    private static String LOG_TAG = "LocationManager-> ";

    /**
     * 开启定位，通过ip获取地理位置信息
     *
     * @param uuid    当前登录实体用户的uuid
     * @param aToken  实体用户操作相应请求需要的access_token
     * @param iIpInfo 获取ipinfo的回调函数
     */
    public static void startLocation(final String uuid, final String aToken, final
    IpInfoCallback iIpInfo) {
        // Both credentials must be non-empty, even though the IP lookup itself takes neither; they
        // are needed by the later upload.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(LOG_TAG + "传入的用户的UIUD为空");
            return;
        }

        if (TextUtils.isEmpty(aToken)) {
            RaiingLog.d(LOG_TAG + "传入的access_token为空");
            return;
        }

        // 确保间隔大于1天才进行定位
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        int ipLocationTime = AccountPreferences.getIpLocationTime();
        // The test is strictly greater than one day. With a stored time of 1000, a call at 87400
        // (difference 86400) is skipped, while one at 87401 goes ahead.
        if (currentTime - ipLocationTime > ONE_DAY_SECONDS) {
            LocationApi.getLocationByIP(new JsonResponseCallback() {
                @Override
                public void onStartRequest() {
                }

                @Override
                public void onSuccessResponse(JSONObject jsonObject) {
                    // A null body is logged and dropped, and the stored time is not updated.
                    if (jsonObject == null) {
                        RaiingLog.d(LOG_TAG + "通过IP获取地理位置信息返回的JSON为空");
                        return;
                    }
                    //ip
                    String ip = jsonObject.optString("ip");
                    //主机
                    String hostname = jsonObject.optString("hostname");
                    // 城市
                    String city = jsonObject.optString("city");
                    // 地域 (省)
                    String region = jsonObject.optString("region");
                    // 国家
                    String country = jsonObject.optString("country");
                    // 经纬度
                    String loc = jsonObject.optString("loc");
                    // 运营商
                    String org = jsonObject.optString("org");


                    //保存定位地址
                    AccountPreferences.setAccountCity(city);
                    // optString returns an empty string for a missing key, so absent fields are
                    // stored and uploaded as empty strings rather than null.
                    AccountPreferences.setAccountRegion(region);
                    // The callback that follows is invoked without a null check, so iIpInfo must
                    // be non-null whenever a lookup succeeds. It runs after the three fields are
                    // stored, so it can read them from AccountPreferences.
                    AccountPreferences.setAccountCountry(country);
                    //回调
                    iIpInfo.getIpInfo();

                    //上传定位信息
                    uploadLocation(city, region, country, aToken, uuid);
                }

                // Errors are ignored and the stored time is not updated, so the next call tries
                // again.
                @Override
                public void onErrorResponse(int stateCode) {
                }
            });
        } else {
            RaiingLog.d(LOG_TAG + "定位间隔太短，不能进行定位");
        }
    }


    /**
     * 上传通过ip获取的地理位置信息
     *
     * @param city      城市
     * @param region    地区
     * @param country   国家
     * @param aToken    实体用户操作相应请求需要的access_token
     * @param uuid      当前登录用户的uuid
     */
    private static void uploadLocation(String city, String region, String country, final String
            aToken, final String uuid) {
        // Only region, city and country are sent; the other fields are null.
        LocationApi.requestUploadLocation(aToken, uuid, null, region, city, null,
                country, new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccessResponse(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            RaiingLog.d(LOG_TAG + "保存地理位置到服务器，返回的结果为空");
                            return;
                        }
                        try {
                            // A non-zero errcode is only logged; a missing errcode throws
                            // JSONException, whose stack trace is printed.
                            int status = jsonObject.getInt("errcode");

                            if (status != 0) {
                                RaiingLog.d(LOG_TAG + "上传地理位置信息到服务器失败，返回的状态码为: " + status);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(int stateCode) {
                    }
                });
        // Runs as soon as the request is issued, not in its callback, so the one-day window starts
        // even if the upload fails.
        AccountPreferences.setIpLocationTime((int) (System.currentTimeMillis() / 1000));
    }

    public interface IpInfoCallback {
        /**
         * 获取Ip信息
         */
        void getIpInfo();
    }
}

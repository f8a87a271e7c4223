/*
 * Fills a caller-supplied JSONObject with the fields sent with every server request: API version,
 * language, device identifier, platform, app version, time-zone offset, two random strings, and a
 * signature with its timestamp. addCommonRequestParams is the public entry point. It reads
 * EventConfig's static context and keys, so EventConfig.appContext must be set before the first
 * call. The device identifier is stored in the app_spf preferences file, so once saved it stays
 * the same across calls and restarts.
 */
package com.wellatec.eventlibrary.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.pudding.util.SignatureUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:请求服务器的公共参数
 */

public class CommonParams {

    /**
     * 功能: 添加请求服务器的公共参数
     */
    public static void addCommonRequestParams(JSONObject paramsMap) throws JSONException {

        // A null map makes the method throw IllegalArgumentException before any field is written.
        if (paramsMap == null)
            throw new IllegalArgumentException("请求的参数为空 ");

        /*
        添加服务器请求的公共参数
         */
        paramsMap.put("version", "1.00");//Api接口版本

        //语言
        String language = LocaleUtils.getLanguage(EventConfig.appContext);
        paramsMap.put("language", language);

        //设备唯一标识(第一次进入取UUID，之后都是缓存的)
        paramsMap.put("device_number", getDeviceNumber());

        //设备Type
        paramsMap.put("device_type", "android");

        //app版本号
        String appVersion = getAppVersion(EventConfig.appContext);
        paramsMap.put("app_ver", appVersion);

        //生产随机Nonce
        String nonce = generateUuid();
        paramsMap.put("random_str", nonce);

        //当前时区
        long second = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L;
        paramsMap.put("time_zone", second);

        //oem
        paramsMap.put("oem", "post");

        //生产签名所需要用到的nonce参数
        String nonce_signature = generateUuid();
        // This second UUID, not random_str, is the value fed into the signature, so the server can
        // check the signature against nonce and current_time.
        paramsMap.put("nonce", nonce_signature);

        //APPType
        paramsMap.put("app_type", EventConfig.apiVersion);

        //当前时间戳
        long signTimeStamp = System.currentTimeMillis() / 1000L;

        //签名
        String key = EventConfig.debugKey;
        // The single signTimeStamp value is both signed and sent as current_time, so the two
        // always match; reading the clock again for current_time could make them differ by a
        // second.
        String signature = SignatureUtils.signature(key, nonce_signature, signTimeStamp);
        paramsMap.put("signature", signature);
        paramsMap.put("current_time", signTimeStamp);

        //APPKey
        paramsMap.put("app_key", EventConfig.debugSecret);
    }

    //------------------------ 以下为支持上面定义的公共参数的私有方法 --------------------------------

    /**
     * 功能: 语言环境
     */
    private static String resolveLanguage(Context mContext) {
        String language = "en";
        if (!LocaleUtils.isChina(mContext)) {
            language = "cn";
        }
        return language;
    }

    private static final String PREFS_NAME = "app_spf";
    private static final String KEY_DEVICE_NUMBER = "key_device_number";//设备号码

    /**
     * 功能:得到设备号码
     */
    private static String getDeviceNumber() {
        SharedPreferences sharedPreferences = EventConfig.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceNumber = sharedPreferences.getString(KEY_DEVICE_NUMBER, "");

        // On the first call the stored value is "", so a new UUID is created and saved; later
        // calls read that stored UUID back.
        if (TextUtils.isEmpty(deviceNumber)) {
            deviceNumber = generateUuid();
            boolean saved = saveDeviceNumber(deviceNumber);
            // If the save fails, the new UUID is still returned for this request, but nothing is
            // stored, so the next call generates a different one.
            if (!saved) EventLogger.e("保存手机设备的唯一识别码失败");
        }

        return deviceNumber;
    }

    /**
     * 功能:保存手机设备的唯一识别码
     */
    private static boolean saveDeviceNumber(String deviceNumber) {
        SharedPreferences sharedPreferences = EventConfig.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(KEY_DEVICE_NUMBER, deviceNumber);
        // commit writes synchronously and reports whether it succeeded, which is what lets
        // getDeviceNumber log a failed save.
        return edit.commit();
    }

    /**
     * 功能:生产随机的UUID
     */
    private static String generateUuid() {
        // A UUID string holds only hex digits and hyphens, so upper-casing only turns a-f into
        // A-F.
        return UUID.randomUUID().toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 功能:版本信息
     */
    private static String getAppVersion(Context context) {
        String info = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Joins versionName and versionCode with a dot, so "1.2" and 15 give "1.2.15"; if the
            // package is not found, the empty string is returned.
            info = packageManager.getPackageInfo(context.getPackageName(), 0).versionName + "." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

}

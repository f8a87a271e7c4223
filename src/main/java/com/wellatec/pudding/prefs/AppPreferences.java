/*
 * Stores three app-wide values in one private SharedPreferences file opened through the
 * application context: a device identifier created on first read, a first-launch flag, and the
 * second when a domain request time was last saved. Every method opens the same file by name, so
 * all readers and writers share one store, and a missing key falls back to an empty string, true
 * or 0.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

/**
 * 功能描述：App相关的配置存储
 */
public class AppPreferences {

    private static final String PREF_FILE_NAME = "app_spf"; // 文件的名字
    private static final String KEY_DEVICE_NUMBER = "key_device_number"; // 用来保存手机设备的唯一识别码
    private static final String KEY_FIRST_LAUNCH = "key_first_launch"; // 是否首次启动
    private static final String KEY_DOMAIN_URL_TIME = "key_domain_url_time"; // 域名请求的时间

    /**
     * 保存手机设备的唯一识别信息
     *
     * @param deviceNum 手机设备的唯一识别信息
     * @return 是否保存手机设备唯一识别码成功
     */
    private static boolean saveDeviceNumber(String deviceNum) {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEVICE_NUMBER, deviceNum);
        // commit writes synchronously and returns whether the write reached storage;
        // getDeviceNumber logs a false result.
        return editor.commit();
    }

    /**
     * 获取手机设备的唯一识别信息，如果没有就生成并保存
     *
     * @return 手机设备的唯一的识别信息
     */
    public static String getDeviceNumber() {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_DEVICE_NUMBER, "");
        // An absent or empty value means no identifier exists yet. If the save below fails, the
        // new value is still returned, but because nothing was stored the next call generates a
        // different one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = AppUtils.getUUID();
            boolean result = saveDeviceNumber(uuid); // 保存手机设备唯一识别码
            if (!result) {
                RaiingLog.e("保存手机设备的唯一识别码失败");
            }
        }
        return uuid;
    }

    /**
     * 存进非第一次启动
     */
    public static void saveFirstLaunch() {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, false);
        // apply queues the write in the background and reports no result, so the caller gets no
        // failure signal.
        editor.apply();
    }

    /**
     * 是否为第一次执行
     *
     * @return 是否为第一次启动APP
     */
    public static boolean getFirstLaunch() {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences
                (PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Stays true until saveFirstLaunch stores false; nothing in this class sets it back to
        // true.
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    /**
     * 获取域名请求时间
     *
     * @return 域名请求时间
     */
    public static int getDomainURLTime() {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        // Gives 0 if saveDomainURLTime has never run.
        return prefs.getInt(KEY_DOMAIN_URL_TIME, 0);
    }

    /**
     * 保存域名请求时间（秒）
     */
    public static void saveDomainURLTime() {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Dividing milliseconds by 1000 gives whole seconds, e.g. 1,700,000,000,123 ms becomes
        // 1,700,000,000, which is below the int limit of 2,147,483,647.
        int time = (int) (System.currentTimeMillis() / 1000);
        editor.putInt(KEY_DOMAIN_URL_TIME, time);
        editor.apply();
    }
}

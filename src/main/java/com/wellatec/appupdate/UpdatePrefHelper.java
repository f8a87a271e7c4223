/*
 * Lazily creates one shared wrapper around the "APP_UPDATE_SP" SharedPreferences file, which
 * stores the time of the last failed network request. initialize must receive the Application
 * before the first getInstance, which otherwise throws. Once created, the instance keeps the
 * preferences it opened, so a later initialize call does not change them.
 */
package com.wellatec.appupdate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取配置信息
 */

public class UpdatePrefHelper {
    private static final String TAG = "UpdateSharedPrefHelper";
    private static final String PREFS_NAME = "APP_UPDATE_SP";
    private static UpdatePrefHelper instance = null;
    private SharedPreferences prefs;
    private static Context appContext;// 注意一定要是全局的的Context， XXX .getApplicationContext()，不能是Activity/Service的Context。

    //最后一次网络接口请求失败的时间
    private static final String KEY_ERROR_RESPONSE_TIME = "error_response_time";

    private UpdatePrefHelper() {
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UpdatePrefHelper getInstance() {

        // Null or any non-Application context is refused, because the singleton keeps the context
        // for the process lifetime.
        if (appContext == null || !(appContext instanceof Application)) {
            throw new IllegalArgumentException(TAG + "必须先调用initialize方法初始化为全局的Context对象");
        }

        // Double-check locking for thread safety
        if (instance == null) {
            synchronized (UpdatePrefHelper.class) {
                if (instance == null) {
                    instance = new UpdatePrefHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 这个方法一定要在Application的onCreate方法最开始一行就要调用！ 把Application设置为初始化的Context，SharedPreferences设计要求如此。
     */
    public static void initialize(Context context) {
        appContext = context;
    }

    /**
     * 设置最后一次请求失败的时间
     */
    public void setErrorResponseTime(long errorTime) {
        // apply writes to disk in the background, but getErrorResponseTime on the same preferences
        // sees the value at once.
        prefs.edit().putLong(KEY_ERROR_RESPONSE_TIME, errorTime).apply();
    }

    /**
     * 获取最后一次请求失败的时间
     */
    public long getErrorResponseTime() {
        // Returns 0 when no failure time has been stored.
        return prefs.getLong(KEY_ERROR_RESPONSE_TIME, 0);
    }

}

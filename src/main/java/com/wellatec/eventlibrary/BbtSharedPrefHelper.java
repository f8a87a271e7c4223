/*
 * Keeps one process-wide SharedPreferences store behind a lazily created singleton and exposes a
 * single long value through it. initialize must be given an Application before the first
 * getInstance. The store is opened only once, so a later initialize does not change an instance
 * that already exists.
 */
package com.wellatec.eventlibrary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class BbtSharedPrefHelper {
    private static final String tagName = "BBTSharedPrefHelper";
    private static final String prefsName = "BBT_SP";
    private static final String errorResponseTimeKey = "error_response_time";

    private static BbtSharedPrefHelper instance;

    private SharedPreferences preferences;
    private static Context appContext;

    private BbtSharedPrefHelper() {
        preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static BbtSharedPrefHelper getInstance() {
        // initialize accepts any Context, so the Application check happens here instead: a null or
        // non-Application context throws on every call, even after an instance exists.
        if(appContext == null || !(appContext instanceof Application)) {
            throw new IllegalArgumentException(tagName + "必须先调用initialize方法初始化为全局的Context对象");
        }

        if (instance == null) {
            synchronized (BbtSharedPrefHelper.class) {
                if (instance == null) {
                    instance = new BbtSharedPrefHelper();
                }
            }
        }
        return  instance;
    }

    public static void initialize(Context context) {
        appContext = context;
    }

    /**
     * 记录错误响应时间
     */
    public void setErrorResponseTime(long time) {
        preferences.edit().putLong(errorResponseTimeKey, time).apply();
    }

    /**
     * 查找错误响应时间, 未记录时为0
     */
    public long getErrorResponseTime() {
        // Returns 0 when nothing was stored, so a missing value looks the same as an explicit
        // setErrorResponseTime(0).
        return preferences.getLong(errorResponseTimeKey, 0);
    }
}

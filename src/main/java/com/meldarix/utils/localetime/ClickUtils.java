/*
 * Gathers small Android helpers: a fast-click guard, app version lookups, a keyboard-dismiss hit
 * test and dp-to-px conversion. Only the click guard keeps state, a static timestamp guarded by
 * the class lock.
 */
package com.meldarix.utils.localetime;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击、版本号、输入框相关工具类
 */
public class ClickUtils {
    /**
     * The time of the last accepted click, shared across all callers and the delegating
     * click.ClickUtils.
     */
    private static long lastClickTime;

    /**
     * 是否是快速双击: 与上一次点击的间隔小于 intervalMillis 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick(long intervalMillis) {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A negative interval means the clock went backwards, so the tap counts as accepted. A
        // rejected tap leaves lastClickTime alone, so with a 500 ms window, taps at 1000, 1300 and
        // 1600 yield false, true and false.
        if (interval >= 0 && interval < intervalMillis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package with flags 0, which is enough for the version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 点击位置不在当前获得焦点的输入框内时返回 true (应隐藏软键盘)
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * dp 转 px
     */
    public static int dipValue2PxValue(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dipValue * scale + 0.5f);
    }
}

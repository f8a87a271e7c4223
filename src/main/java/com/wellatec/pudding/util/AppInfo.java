package com.wellatec.pudding.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import java.util.List;

/**
 * Facts about the app and the phone that requests and screens need.
 */
public class AppInfo {

    /**
     * The app's version name, or "" when the package cannot be read.
     */
    public static String getAppVersion() {
        Context context = WellatecApplication.appContext;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RaiingLog.e("获取应用版本号失败");
            return "";
        }
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWith(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * True when no process of this app runs in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * True when location is on, by GPS or by network. Scanning for devices needs it from
     * Android 6 on.
     */
    public static boolean isOPen() {
        LocationManager locationManager = (LocationManager) WellatecApplication.appContext
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

/*
 * Static helpers for an app update flow: deciding whether a remote version code is newer than the
 * local one, checking connectivity, finding the APK save folder and reading a downloaded APK,
 * starting the system installer, and counting calendar days between dates. The only shared state
 * is the public wifiOnly flag, which isNetworkAvailable reads on every call. getApkSDPath derives
 * its result from UpdateConfig.apkPath.
 */
package com.wellatec.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUpdateUtils {
    // When true, only a connected Wi-Fi network counts as available.
    public static boolean wifiOnly = true;


    /**
     * Returns true only when both strings parse as ints and the remote code is strictly greater:
     * "12" against local "11" gives true, "12" against "12" gives false. A non-integer such as
     * "1.2", or a null localVer, throws inside the try and yields false, as does an empty
     * versionCode.
     */
    public static boolean isCheckUpdate(Context context, String versionCode,String localVer) {
        if (TextUtils.isEmpty(versionCode)) {
            return false;
        }
        try {
            int localCode = Integer.valueOf(localVer);
            int remoteCode = Integer.valueOf(versionCode);
            AppUpdateLog.d("带比较的versionCode-->>" + remoteCode + ", 当前程序版本-->>" + localCode);
            if (remoteCode > localCode) {
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Walks every network the system reports and returns on the first CONNECTED one that
     * qualifies. With wifiOnly true only a Wi-Fi network qualifies, so a connected mobile network
     * alone gives false; with wifiOnly false any connected network does. A missing service or an
     * empty list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (info[i].getType() == ConnectivityManager.TYPE_WIFI && wifiOnly) {
                            return true;
                        }else if(!wifiOnly){
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static void installApk(Context context, String path) {
        AppUpdateLog.d("appUpdate-->>提示安装>>>" + path);
        if (context == null || TextUtils.isEmpty(path)) return;
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be an Application or Service rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }


    /**
     * Returns null for an empty path, a missing file or an exception; otherwise the result of
     * parsing the archive, which can itself be null if the file is not a readable APK.
     */
    public static PackageInfo getApkInfo(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        // Only proceeds when the apk exists at the given path.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Formatting both dates to yyyy-MM-dd and parsing them back drops the time of day, so the
     * result counts calendar days: 10:00 on one day to 09:00 the next gives 1, not 0. The result
     * is negative when date2 is earlier.
     */
    public static int daysBetween(Date date1, Date date2)
            throws ParseException {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String formatStr1 = myFormatter.format(date1);
        String formatStr2 = myFormatter.format(date2);
        date1 = myFormatter.parse(formatStr1);
        date2 = myFormatter.parse(formatStr2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        // 1000 * 3600 * 24 is 86,400,000 milliseconds per day, which fits in an int; the long
        // division truncates toward zero.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Each string must begin with a yyyy-MM-dd date or parse throws ParseException; the span is
     * counted the same way as the Date overload.
     */
    public static int daysBetween(String smdate, String bdate)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * Returns null when external storage is not mounted, an empty string when the base folder is
     * missing and cannot be created, and otherwise the base path plus "update_apk" and a
     * separator. Only the base folder is created here, not that subfolder.
     */
    public static String getApkSDPath() {
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File myFilePath = new File(UpdateConfig.apkPath);
            if (!myFilePath.exists()) {
                if (myFilePath.mkdirs()) {
                    AppUpdateLog.d("创建保存apk路径成功");
                } else {
                    AppUpdateLog.d("创建保存apk路径失败");
                    return "";
                }
            }
            path = UpdateConfig.apkPath + "update_apk" + File.separator;
        }
        return path;
    }

    /**
     * Compares the trimmed strings as longs and returns negative, zero or positive. If either is
     * not a whole number it falls back to plain string order, where "1.10" sorts before "1.9". A
     * null argument throws NullPointerException, which is not caught.
     */
    public int isLessGreater(String realVersion,String versionCode){
        try {
            return Long.valueOf(realVersion.trim()).compareTo(Long.valueOf(versionCode.trim()));
        } catch (NumberFormatException e) {
            return realVersion.compareTo(versionCode);
        }
    }
}

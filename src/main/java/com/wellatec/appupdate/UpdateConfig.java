/*
 * Holds process-wide static settings for the update flow. initUpdateConfig fills the request URL,
 * package name, versionCode, apk path and notification icon from the given Context. UpdateManager
 * and other classes then read these fields directly, so they stay null until this method has run.
 */
package com.wellatec.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 自动更新的配置类
 */

public class UpdateConfig {

    /** 请求url */
    public static String updateUrl;
    /** apk的versionCode */
    public static String versionCode;
    /** 包名 */
    public static String packageName;
    /** apk的路径 */
    public static String apkPath;
    /** apk文件的文件名 **/
    public static String apkFileName;
    /** 下载时的icon **/
    public static int iconResId;
    /** android更新适配库版本号 */
    public final static String libraryVersion = "1.0.2";

    /**
     * 初始化自动更新的一些参数，必填
     * @param context 全局context
     * @param updateUrl 更新的url
     * @param apkPath apk的路径
     * @param iconResId 下载通知栏的icon
     */
    public static void initUpdateConfig(Context context, String updateUrl, String apkPath, int iconResId){
        // AppUpdateLog.d throws NullPointerException when no printer has been set, so the printer
        // has to be registered before this call.
        AppUpdateLog.d("appupdate version"+libraryVersion);
        if (context==null||TextUtils.isEmpty(updateUrl)||TextUtils.isEmpty(apkPath)||iconResId==0){
            throw new NullPointerException("UpdateConfig.initUpdateConfig  参数不能为空不能为空");
        }
        //设置更新时的发请求的url
        UpdateConfig.updateUrl = updateUrl;
        //设置包名
        packageName = context.getPackageName();

        //设置versionCode
        try {
            // PackageInfo.versionCode is an int; appending "" turns it into the string that
            // UpdateManager looks up among the dispose_type keys.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //设置apk的路径
        UpdateConfig.apkPath = apkPath;
        UpdateConfig.iconResId = iconResId;


        // If the package lookup failed, versionCode stays null (or keeps an earlier value, since
        // it is static), and this second check throws in the null case.
        if (TextUtils.isEmpty(updateUrl)||TextUtils.isEmpty(versionCode)||TextUtils.isEmpty(packageName)||TextUtils.isEmpty(apkPath)){
            throw new NullPointerException("UpdateConfig.initUpdateConfig初始化必须的参数为空了");
        }
        AppUpdateLog.d("mAppUpdateUrl :" + updateUrl
                + "   mPackageName:" + packageName
                + "   mVersionCode:" + versionCode
                + "   mApkPath :" + apkPath);
    }
}

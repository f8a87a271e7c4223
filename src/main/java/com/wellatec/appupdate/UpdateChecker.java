/*
 * Checks the server's JSON update notice and, when it names this package with a version
 * AppUpdateUtils.isCheckUpdate accepts, opens the update prompt through UpdateManager. start sends
 * the request through UpdateInfoRequest with this object as the callback. The three callbacks
 * drive the optional UpdateDialogCallback: they show a waiting dialog, dismiss it, and report -1
 * or the request's error code on several paths that end without an update. The notice text is
 * picked by a language key read once from the system locale. handleUpdateInfo also writes
 * UpdateConfig.apkFileName, which ApkDownloader and checkLocalApk use to locate the file.
 */
package com.wellatec.appupdate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * app更新检测(只适用于服务器有JSON数据维护)
 *
 */
public class UpdateChecker implements UpdateInfoRequest.UpdateInfoCallback{

    private Application application;
    private String noticeContent;
    private String languageKey;
    private UpdateInfoRequest infoRequest;
    private UpdateDialogCallback dialogCallback;


    /**
     * Without a dialog callback the check runs silently, with no dialog and no result codes.
     * Throws NullPointerException if any required UpdateConfig value is empty, so UpdateConfig has
     * to be initialised before construction.
     */
    public UpdateChecker(Application application){
        this.application = application;
        this.dialogCallback = null;
        if (TextUtils.isEmpty(UpdateConfig.updateUrl)
                || TextUtils.isEmpty(UpdateConfig.versionCode)
                || TextUtils.isEmpty(UpdateConfig.packageName)
                || TextUtils.isEmpty(UpdateConfig.apkPath)) {
            throw new NullPointerException("UpdateConfig.initUpdateConfig初始化必须的参数为空了");
        }
        init();
    }

    /**
     * Same config checks as the other constructor; dialogCallback receives the dialog and result
     * calls.
     */
    public UpdateChecker(Application application, UpdateDialogCallback dialogCallback){
        this.application = application;
        this.dialogCallback = dialogCallback;
        if (TextUtils.isEmpty(UpdateConfig.updateUrl)
                || TextUtils.isEmpty(UpdateConfig.versionCode)
                || TextUtils.isEmpty(UpdateConfig.packageName)
                || TextUtils.isEmpty(UpdateConfig.apkPath)) {
            throw new NullPointerException("UpdateConfig.initUpdateConfig初始化必须的参数为空了");
        }
        init();
    }

    /**
     * The language key is read only here, so a locale change after construction is not picked up
     * by this checker.
     */
    private void init(){
        //获取APP通知的语言(默认提供中文和英文)
        languageKey = getLanguageKey(application);
        infoRequest = new UpdateInfoRequest();
    }



    /**
     * 启动软件更新检测
     */
    public void start(){
        // Each call sends a new request whose outcome arrives through the UpdateInfoCallback
        // methods below.
        AppUpdateLog.debug("onClick-->>检查更新5-->>");
        infoRequest.requestNoticeInfo(application, this);
    }


    @Override
    public void onUpdateInfoRequestStart() {
        AppUpdateLog.debug("onClick-->>检查更新2");
        if(dialogCallback != null){
            dialogCallback.showDialog();
        }
    }

    @Override
    public void onUpdateInfoRequestFailed(int errorCode) {
        //更新信息请求服务端JSON失败
        if(dialogCallback != null){
            // The dialog is dismissed before the result is shown; UpdateInfoRequest passes 0 as
            // errorCode for every request error.
            dialogCallback.dismissDialog();
            dialogCallback.showUpdateResult(errorCode);
        }
    }

    @Override
    public void onUpdateInfoRequestSuccess(UpdateInfo updateInfo) {
        if(dialogCallback != null){
            dialogCallback.dismissDialog();
        }
        // A null notice means the response was missing, not valid JSON, or lacked a required
        // field.
        if (updateInfo == null) {
            if(dialogCallback != null){
                dialogCallback.showUpdateResult(-1);
            }
            AppUpdateLog.debug("onClick-->>检查更新6");
            return;
        }
        AppUpdateLog.debug("onClick-->>检查更新7");
        //在所有语言中找到与应用最匹配的语言
        Map<String, String> contentUpdate = updateInfo.getContent();
        // Falls back to the "default" text when the locale key is absent, e.g. "en_us" against a
        // map holding only zh_cn and default selects "default". If neither key exists, the check
        // ends with -1.
        String contentKey = contentUpdate.containsKey(languageKey) ? languageKey : "default";
        boolean containKey = contentUpdate.containsKey(contentKey);
        if (containKey) {
            noticeContent = contentUpdate.get(contentKey);
            AppUpdateLog.debug("onClick-->>检查更新8");
            handleUpdateInfo(updateInfo);
        } else if (dialogCallback != null) {
            dialogCallback.showUpdateResult(-1);
        }
    }

    private void handleUpdateInfo(UpdateInfo updateInfo){
        try{
            String versionCode = UpdateConfig.versionCode;
            AppUpdateLog.debug("onClick-->>本身包名"+UpdateConfig.packageName+"服务端包名"+updateInfo.getApp_id());
            //设定APK的名字
            String apkFileName = updateInfo.getApp_id() + updateInfo.getApp_version()+".apk";
            // getName keeps only the part after the last path separator, so a name containing a
            // separator differs from it and is rejected. This keeps the later directory-plus-name
            // paths pointing at one file inside the APK directory.
            if (!apkFileName.equals(new File(apkFileName).getName())) {
                AppUpdateLog.debug("onClick-->>APK文件名无效-->>" + apkFileName);
                if (dialogCallback != null){
                    dialogCallback.showUpdateResult(-1);
                }
                return;
            }
            // Shared with ApkDownloader and checkLocalApk, which both build the file path from it.
            UpdateConfig.apkFileName = apkFileName;
            if (UpdateConfig.packageName.equals(updateInfo.getApp_id())
                    && AppUpdateUtils.isCheckUpdate(application, updateInfo.getApp_version(),UpdateConfig.versionCode)) {
                // Offline, the check continues only when a downloaded APK of at least the server
                // version already exists; otherwise it returns without reporting a result.
                if (!AppUpdateUtils.isNetworkAvailable(application)) {
                    if (!checkLocalApk(updateInfo.getApp_version(), false)) {
                        AppUpdateLog.debug("onClick-->>检查更新12");
                        return;
                    }
                }
                int disType;
                // The update mode is keyed by the installed version code string, with the
                // "default" entry as the fallback. For example, installed "10" with an entry "10":
                // 400 yields 400, which suppresses the prompt; any other value goes on to show it.
                disType = updateInfo.getDispose_type().containsKey(versionCode)? updateInfo.getDispose_type().get(versionCode):updateInfo.getDispose_type().get("default");
                if (disType == 400) {//不进行更新
                    if(dialogCallback != null){
                        dialogCallback.showUpdateResult(-1);
                    }
                    AppUpdateLog.debug("onClick-->>检查更新11");
                } else {//可以进行更新入口
                    AppUpdateLog.debug("onClick-->>检查更新9"+application);
                    if (application == null) {
                        AppUpdateLog.debug("onClick-->>mContext为空");
                        return;
                    }
                    try {
                        // While a download is running no second prompt is opened; the toast
                        // appears only when a dialog callback was given.
                        if (UpdateManager.downloading) {
                            AppUpdateLog.debug("下载中不再弹出更新窗口");
                            if (dialogCallback != null){
                                Toast.makeText(application, application.getString(R.string.appupdate_update_notification_downloading), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UpdateManager updater = new UpdateManager(application);
                            updater.show();
                        }
                    } catch (Exception ex) {
                        if (dialogCallback != null) {
                            dialogCallback.showUpdateResult(-1);
                        }
                        ex.printStackTrace();
                        AppUpdateLog.debug("onClick-->>未知异常");
                    }
                }
            } else {
                AppUpdateLog.debug("onClick-->>检查更新13");
                if (dialogCallback != null){
                    dialogCallback.showUpdateResult(-1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUpdateLog.debug("onClick-->>检查更新14");
            AppUpdateLog.debug("appUpdate-->>数据请求异常-->>"+e.getMessage());
        }
    }


    //根据当前系统语言获取需要显示的内容
    private String getLanguageKey(Context context){
        String laguage = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();

        // Example: zh_CN gives "zh_cn" by country, en_GB gives "en_us" by language, and zh_TW
        // gives "default".
        if(country.equals(Locale.CHINA.getCountry())){
            return "zh_cn";
        }else if (laguage.equals(Locale.ENGLISH.getLanguage())){
            return "en_us";
        }
        return "default";
    }


    /**
     * 检测本地已经下载好的APK升级包
     *
     * @param isInstall 是否安装，本函数也兼顾校验功能
     */
    private boolean checkLocalApk(String Version, boolean isInstall) {
        // Uses the name set by handleUpdateInfo. Returns true only when the file reads as a
        // package with a versionCode of at least Version.
        File fileApk = new File(AppUpdateUtils.getApkSDPath() + UpdateConfig.apkFileName);

        if (fileApk.exists()) {
            PackageInfo packageInfo = AppUpdateUtils.getApkInfo(application, fileApk.getPath());
            if (packageInfo != null) {
                try {
                    // Example: local 12 against "12" passes, while local 11 deletes the file and
                    // returns false. A Version that is not an integer throws here, is caught, and
                    // ends as false.
                    if (packageInfo.versionCode >= Integer.valueOf(Version)){  //大于或等于最新版
                        if (isInstall) {
                            AppUpdateUtils.installApk(application, fileApk.getPath());
                        }
                        return true;
                    } else {
                        AppUpdateLog.debug("appUpdate-->>本地下载版本过旧删除>>" + packageInfo.versionCode + "update" + Version);
                        boolean isDel = fileApk.delete();
                        AppUpdateLog.debug("appUpdate-->>删除是否成功-->>" + isDel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }


    /**
     * 更新检测的对话框回调
     */
    public interface UpdateDialogCallback {

        /**
         * 显示请求dialog
         */
        void showDialog();

        /**
         * 取消显示请求dialog
         */
        void dismissDialog();

        /**
         * 更新结果展示
         */
        void showUpdateResult(int result);
    }


}

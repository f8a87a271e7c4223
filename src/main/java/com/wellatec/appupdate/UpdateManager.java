/*
 * Drives the update flow. show reads the saved update JSON from SharedPreferences, resolves the
 * update type and the localized title and content, and opens a dialog. The answer returns through
 * EventBus as a DialogInfo, and a confirm either installs a matching apk already on disk or starts
 * ApkDownloader with this object as listener. Download callbacks then drive a notification, or for
 * forced updates the DownProgressActivity via ProgressEvent posts. The static downloading flag is
 * set by those callbacks and checked on confirm to block a second download.
 */
package com.wellatec.appupdate;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.wellatec.appupdate.dialog.DialogInfo;
import com.wellatec.appupdate.dialog.UpdateDialogLauncher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * 自动更新的管理类
 */
public class UpdateManager implements DownloadListener {

    /**
     * Filled by loadUpdateInfo and read on confirm, so the confirm branch depends on show having
     * parsed data first.
     */
    private UpdateInfo updateInfo; // 更新信息
    private Application application; // 全局上下文
    private SharedPreferences prefs; // 持久化访问更新数据的Java对象
    /**
     * Stays the background type until loadUpdateInfo resolves one; every download callback
     * branches on whether this equals the forced type.
     */
    private int disposeType = Constants.disposeBackground; // 更新类型

    private android.app.Notification notification; // 状态栏提示(用于通知用户进度)
    private NotificationManager notificationManager;

    /* 下载状态 */
    public static boolean downloading = false;

    /**
     * This registration is what delivers DialogInfo events. It is removed on back, after a
     * successful download, after a failure without Wi-Fi, and before installing a matching local
     * apk.
     */
    public UpdateManager(Application application) {
        this.application = application;
        EventBus.getDefault().register(this);
    }

    /**
     * 判断WiFi是否已连接或正在连接
     * @return 是否为WiFi环境
     */
    public static boolean isWifiDataEnable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on devices without Wi-Fi support, which counts as not
        // connected.
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * 从SharedPreference中恢复存储为JSON的数据, 将其解析为 UpdateInfo Java Object, 并弹出更新对话框
     */
    private void loadUpdateInfo() {
        prefs = application.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
        String jsonRoot;
        try {
            // 获取更新提示信息的json
            jsonRoot = prefs.getString(Constants.prefsKeyJson, "");
            // A missing or empty saved JSON means there is nothing to show, so no dialog opens.
            if (TextUtils.isEmpty(jsonRoot)) {
                return;
            }

            UpdateInfoRequest updateInfoRequest = new UpdateInfoRequest();
            updateInfo = updateInfoRequest.parseUpdateInfo1(jsonRoot);
            Map<String, Integer> disposeTypes = updateInfo.getDispose_type();
            String appVersion = UpdateConfig.versionCode;
            // The app's own version code is looked up first, so a per-version entry overrides
            // "default": with {"12":300,"default":200} and versionCode "12" the type becomes
            // forced (300). If neither key exists, unboxing null throws and the catch below logs
            // it.
            if (disposeTypes.containsKey(appVersion)) {
                disposeType = disposeTypes.get(appVersion);
            } else {
                disposeType = disposeTypes.get(Constants.localeDefault);
            }
            String language = getLanguageKey(application);
            // 获取对应语言的title和content
            String title = updateInfo.getTitle().get(language);
            String content = updateInfo.getContent().get(language);
            // Missing text for the chosen language falls back to the "default" entry. An English
            // system without an "en_us" entry gets it here, while a French system maps straight to
            // "default".
            if (title == null) {
                title = updateInfo.getTitle().get(Constants.localeDefault);
            }
            if (content == null) {
                content = updateInfo.getContent().get(Constants.localeDefault);
            }
            String noText = application.getString(R.string.appupdate_error_update_no);
            String yesText = application.getString(R.string.appupdate_error_update_yes);
            UpdateDialogLauncher launcher = new UpdateDialogLauncher();
            launcher.initDialog(application, Constants.typeDialog, disposeType, title, content,
                    noText, yesText);
        } catch (Exception e){
            AppUpdateLog.e("appUpdate-->>异常-->>"+e.getMessage());
        }
    }

    /**
     * 获取对应的语言信息对应的key
     */
    private String getLanguageKey(Context context) {
        String language = LocaleUtils.getSystemLanguage(context);
        // 中文
        if (LocaleUtils.isChinese(context)) {
            return Constants.localeChinese;
        }
        // 英文
        else if(language.equals(Locale.ENGLISH.getLanguage())) {
            return Constants.localeEnglish;
        } else {
            return Constants.localeDefault;
        }
    }

    /**
     * 告知update dialog的状态
     * 如果点击了立即更新，下载最新的apk
     */
    public void onEventMainThread(DialogInfo dialogInfo) {
        // Only dialog-type events are handled; other types are just logged.
        if (dialogInfo.getType() == Constants.typeDialog) {
            switch (dialogInfo.getState()) {
                case Constants.stateCancel:
                    AppUpdateLog.d("appUpdate-->>dialog 取消按钮");
                    break;
                // State 1 is the confirm answer. While a download is running it only shows a
                // toast.
                case 1: // 立即更新
                    AppUpdateLog.d("appUpdate-->>dialog 立即更新");
                    if (downloading) {
                        Toast.makeText(application, application.getString(R.string
                                .appupdate_update_notification_downloading), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // With installFlag true, checkLocalApk installs a matching file itself and
                    // returns true, so a download starts only when no usable apk exists.
                    if (!checkLocalApk(updateInfo.getApp_version(), true)) {
                        AppUpdateLog.d("appUpdate-->>去下载apk");
                        ApkDownloader downloader = new ApkDownloader();
                        downloader.download(application, updateInfo.getUrl(),
                                AppUpdateUtils.getApkSDPath(),
                                this);
                    }
                    break;
                case Constants.stateBack:
                    AppUpdateLog.d("appUpdate-->>dialog 点击了返回");
                    // 将其从事件消费者列表中移除
                    EventBus.getDefault().unregister(this);
                    break;
            }
        } else {
            AppUpdateLog.d("appUpdate-->>eventbus-->>发给其他的");
        }
    }

    /**
     * 来自ApkDownloader的下载回调, 用于开启通知栏进度提醒或进度条界面
     */
    @Override
    public void downloadStartN(Context context) {
        // The forced type opens the blocking progress activity. Every other type uses a status-bar
        // notification with id 0, which later callbacks update and cancel.
        if (disposeType != Constants.disposeForce) {
            notificationManager =(NotificationManager)context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notification = new android.app.Notification(); //实例化
            notification.flags = android.app.Notification.FLAG_ONGOING_EVENT; //常驻通知栏
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.dl_notification); //通知栏显示自定义的view
            notification.contentView.setTextViewText(R.id.notificationTitle
                    , application.getString(R.string.appupdate_update_notification_downloading) + UpdateConfig.apkFileName); //通知栏内容
            notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false); //通知栏内容进度条显示
            notification.icon = UpdateConfig.iconResId; //通知栏图标
            notification.tickerText = application.getString(R.string.appupdate_update_notification_download); //状态栏显示内容
            notificationManager.notify(0, notification);
        } else {
            AppUpdateLog.d("appUpdate-->>启动进度条框");
            Intent intent = new Intent(application, DownProgressActivity.class);
            // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
        downloading = true;
    }

    /**
     * 来自ApkDownloader的下载回调, 用于更新下载进度
     */
    @Override
    public void downloadIngN(long total, long current) {
        // Multiplying before dividing, in long arithmetic, keeps precision without int overflow:
        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
        int progress = (int) (current * 100 / total);
        if (disposeType != Constants.disposeForce) {
            notification.contentView.setTextViewText(R.id.notificationTitle
                    , String.format(application.getString(R.string.appupdate_update_notification_title)
                            ,UpdateConfig.apkFileName, progress + "%")); //通知栏显示
            AppUpdateLog.d("onClick-->>检查更新16-->>" + progress);
            notification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false); //通知栏内容进度条显示
            notificationManager.notify(0, notification);
        } else {
            // The forced case reaches DownProgressActivity only through this post.
            ProgressEvent progressEvent = new ProgressEvent(progress);
            EventBus.getDefault().post(progressEvent);
        }
        downloading = true;
    }

    /**
     * 来自ApkDownloader的下载回调, 用于结束完成后的通知栏进度提醒
     */
    @Override
    public void downloadSuccessN() {
        downloading = false;
        if (disposeType != Constants.disposeForce) {
            notificationManager.cancel(0);
            AppUpdateLog.d("非强制更新下载成功，取消通知栏进度");
        } else {
            AppUpdateLog.d("强制更新下载成功");
            // Posting 100 makes DownProgressActivity finish.
            ProgressEvent progressEvent = new ProgressEvent(100);
            EventBus.getDefault().post(progressEvent);
        }
        //取消观察者
        EventBus.getDefault().unregister(this);
    }

    /**
     * 下载失败回调
     */
    @Override
    public void downloadFailureN() {
        // When Wi-Fi is connected, show reopens the dialog and the EventBus registration is kept
        // so its answer still arrives; without Wi-Fi the listener is removed at the end.
        boolean reshow = isWifiDataEnable(application);
        if (reshow) {
            show();
            AppUpdateLog.d("下载失败网络可用，弹出更新框");
        } else {
            AppUpdateLog.d("下载失败网络不可用，不再弹出更新框");
        }
        if (disposeType != Constants.disposeForce) {
            notificationManager.cancel(0);
            AppUpdateLog.d("非强制更新下载失败，取消通知栏进度");
        } else {
            AppUpdateLog.d("下载失败关闭进度条");
            // The 100 here only closes the progress screen; it does not mean the download
            // completed.
            ProgressEvent progressEvent = new ProgressEvent(100);
            EventBus.getDefault().post(progressEvent);
        }
        downloading = false;
        //取消观察者
        if (!reshow) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 检查本地已经存在的apk是否可用
     */
    private boolean checkLocalApk(String update, boolean installFlag) {
        boolean check = false;
        // The apk is expected at the download directory plus UpdateConfig.apkFileName.
        File file = new File(AppUpdateUtils.getApkSDPath() + UpdateConfig.apkFileName);
        boolean isExist = file.exists();
        AppUpdateLog.d("appUpdate-->>apk文件是否存在-->>"+isExist+", 路径为-->>"+file.getAbsolutePath()
        +", isInstall-->>"+installFlag);
        if (isExist) {
            PackageInfo packageInfo = AppUpdateUtils.getApkInfo(application, file.getPath());
            AppUpdateLog.d("appUpdate-->>PackageInfo信息是否存在-->>"+(packageInfo==null));
            if (packageInfo != null) {
                // The server's app_version is parsed as an int. For example, a local file with
                // versionCode 12 and server "12" is installed, while server "13" deletes the file
                // and returns false, so a fresh download starts.
                if (packageInfo.versionCode == Integer.valueOf(update)) {
                    if (installFlag) {
                        // Installing ends the flow, so the listener is removed before handing the
                        // file to the installer.
                        EventBus.getDefault().unregister(this);
                        AppUpdateUtils.installApk(application, file.getPath());
                    }
                    check = true;
                } else {
                    AppUpdateLog.d("appUpdate-->>本地已下载apk和服务器json中versionCode不一致-->>"+packageInfo.versionCode+
                    ", update-->>"+update);
                    boolean d = file.delete();
                    AppUpdateLog.d("appUpdate-->>删除apk文件是否成功-->>"+d);
                }
            }
        }
        return check;
    }

    /**
     * 显示更新弹框对话框
     */
    public void show() {
        // Logs at error level, then leaves all the work to loadUpdateInfo.
        AppUpdateLog.e("appUpdate-->>更新弹窗显示");
        loadUpdateInfo();
    }
}

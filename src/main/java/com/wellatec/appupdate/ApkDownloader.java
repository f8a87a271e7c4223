/*
 * Downloads an update APK with xUtils, reports progress and outcome to a DownloadListener, and
 * installs the file when it reads as a package whose version AppUpdateUtils.isCheckUpdate accepts
 * against UpdateConfig.versionCode. download stores the URL and listener in fields. After a
 * network error with no HTTP status, networkReceiver is registered for connectivity changes and
 * calls download again once AppUpdateUtils reports the network available. receiverRegistered is
 * shared by the receiver and the callbacks so the receiver is unregistered at most once. The file
 * path is always savePath plus UpdateConfig.apkFileName, so apkFileName must be set before
 * download is called.
 */
package com.wellatec.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * app更新下载APK文件管理者
 *
 */
public class ApkDownloader {

    /**
     * Kept from the last download call so networkReceiver can restart the same request.
     */
    private String downloadUrl = "";

    public static final int PROGRESS_MIN = 0;
    /**
     * Multiplier used in onLoading to turn byte counts into a whole percentage.
     */
    public static final int PROGRESS_MAX = 100;

    private DownloadListener downloadListener;
    /**
     * True only between registering networkReceiver in onError and unregistering it; guards
     * against a second unregister, which Android rejects with an IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Waits for connectivity after an interrupted download and ignores broadcasts while the
     * network is still down. Once it is available, the receiver unregisters itself first, so later
     * broadcasts cannot start a second download. It then retries with the stored URL and listener,
     * saving under AppUpdateUtils.getApkSDPath() rather than the savePath given to the first call.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUpdateUtils.isNetworkAvailable(context)) {
                if (receiverRegistered) {
                    context.unregisterReceiver(this);
                    receiverRegistered = false;
                }
                AppUpdateLog.debug("appUpdate-->>下载广播>>>");
                download(context, downloadUrl, AppUpdateUtils.getApkSDPath(), downloadListener);
            }
        }
    };

    /**
     * Starts a GET whose outcome arrives on the callback below. An empty savePath shows a device
     * error toast and returns before the fields are touched, so an earlier URL and listener stay
     * stored.
     */
    public void download(final Context context, String url, final String savePath, final DownloadListener listener) {
        if (TextUtils.isEmpty(savePath)) {
            Toast.makeText(context, context.getString(R.string.appupdate_msg_dl_device_error), Toast.LENGTH_SHORT).show();
            return;
        }
        this.downloadListener = listener;
        this.downloadUrl = url;
        RequestParams params = new RequestParams(url);
        // With auto resume and a fixed file name, a retry after an interruption continues the
        // partial file at the same path instead of writing a new one.
        params.setAutoResume(true);// 断点续传
        params.setAutoRename(false);// 自动命名
        params.setSaveFilePath(savePath + UpdateConfig.apkFileName);// 保存文件的路径
        params.setCancelFast(true); // 是否可以被立即停止.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (listener != null) {
                    listener.downloadSuccessN();
                }
                // The downloaded file is checked by reading it as a package; a null result means
                // it is not a usable APK, and the else branch deletes it.
                PackageInfo packageInfo = AppUpdateUtils.getApkInfo(context, savePath + UpdateConfig.apkFileName);
                if (packageInfo != null) {
                    Toast.makeText(context, context.getString(R.string.appupdate_update_download_success), Toast.LENGTH_SHORT).show();
                    // Version codes are compared as strings, e.g. a downloaded versionCode 12
                    // becomes "12".
                    String versionCode = "" + packageInfo.versionCode;
                    if (AppUpdateUtils.isCheckUpdate(context, versionCode, UpdateConfig.versionCode)) {
                        AppUpdateUtils.installApk(context, savePath + UpdateConfig.apkFileName);
                    } else {
                        Toast.makeText(context, context.getString(R.string.appupdate_update_download_fail1), Toast.LENGTH_SHORT).show();
                        AppUpdateLog.debug("appUpdate-->>onSuccess----------下载成功,但是服务器apk版本低于当前安装的版本");
                    }
                    // The download is finished, so any pending reconnect receiver is removed.
                    if (receiverRegistered) {
                        context.unregisterReceiver(networkReceiver);
                        receiverRegistered = false;
                    }
                    AppUpdateLog.debug("appUpdate-->>onSuccess----------下载成功" + result);
                } else {
                    AppUpdateLog.debug("appUpdate-->>onSuccess----------下载失败" + result);
                    File fileDel = new File(savePath + UpdateConfig.apkFileName);
                    boolean isDel = fileDel.delete();
                    AppUpdateLog.debug("appUpdate-->>删除文件是否成功-->>" + isDel);
                    Toast.makeText(context, context.getString(R.string.appupdate_update_download_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                if (listener != null) {
                    listener.downloadStartN(context);
                }
                AppUpdateLog.debug("appUpdate-->>onStart----------下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Example: current 50 of total 200 logs 100 * 50 / 200 = 25; multiplying first
                // keeps the long division from truncating to 0.
                AppUpdateLog.debug("appUpdate-->>onLoading----------下载中" + current + "总大小" + total + "//" + PROGRESS_MAX * current / total);
                if (listener != null) {
                    listener.downloadIngN(total, current);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex instanceof HttpException) {
                    HttpException httpErr = (HttpException) ex;
                    int responseCode = httpErr.getCode();
                    String httpErrorMsg = httpErr.getMessage();
                    // These status codes end the attempt with a server prompt and no reconnect;
                    // the listener is told through downloadSuccessN, not downloadFailureN.
                    if (responseCode == 400 || responseCode == 404 || responseCode == 500 || responseCode == 501) {
                        if (listener != null) {
                            listener.downloadSuccessN();
                        }
                        Toast.makeText(context, context.getString(R.string.server_exception_prompt), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isDownLoadSuccess = true;
                    if (listener != null) {
                        listener.downloadFailureN();
                    }
                    // On this message the file at the save path is deleted, a failure toast is
                    // shown, and isDownLoadSuccess is cleared so no reconnect is registered.
                    if (httpErrorMsg.equals("maybe the file has downloaded completely")) {
                        Toast.makeText(context, context.getString(R.string.appupdate_update_download_fail), Toast.LENGTH_SHORT).show();
                        File delFile = new File(savePath + UpdateConfig.apkFileName);
                        delFile.delete();
                        isDownLoadSuccess = false;
                    }
                    // Code 0 means no HTTP status came back and is handled as a network
                    // interruption: only then is the receiver registered, so the download resumes
                    // when connectivity returns.
                    if (isDownLoadSuccess && (responseCode == 0)) {
                        Toast.makeText(context, context.getString(R.string.appupdate_msg_network_interrupt), Toast.LENGTH_SHORT).show();
                        context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                        receiverRegistered = true;
                    }
                } else {
                    // Errors other than HttpException only notify the listener; no retry is set
                    // up.
                    if (listener != null) {
                        listener.downloadFailureN();
                    }
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancellation reaches the listener as a failure.
                if (listener != null) {
                    listener.downloadFailureN();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}

package com.wellatec.appupdate;

import android.content.Context;

/**
 * apk下载过程的回调(ApkDownloader通知UpdateManager)
 */
public interface DownloadListener {

    /** 下载开始 */
    void downloadStartN(Context context);

    /** 下载中, total为总大小, current为已下载大小 */
    void downloadIngN(long total, long current);

    /** 下载结束 */
    void downloadSuccessN();

    /** 下载失败 */
    void downloadFailureN();
}

package com.wellatec.pudding.firmware;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads a file (a firmware bin or list) to a path through xUtils, in the background. The
 * callback may be null: then only the result is logged. A failed download leaves no file at the
 * path, so the next check asks for it again.
 */
public class FileDownloader {

    public static void httpDownloadFile(String url, final String savePath, final Callback.CommonCallback<File> callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            RaiingLog.e("下载文件的url或保存路径为空");
            return;
        }
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            RaiingLog.e("创建下载文件的目录失败: " + parent);
        }
        RequestParams params = new RequestParams(url);
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(savePath);
        RaiingLog.d("开始下载文件: " + url + " -> " + savePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                RaiingLog.d("下载文件成功: " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RaiingLog.e("下载文件失败: " + savePath + ", " + ex);
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (callback != null) {
                    callback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}

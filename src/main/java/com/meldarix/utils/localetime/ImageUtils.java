/*
 * Writes a Bitmap to a file path as PNG, either blocking or on a new thread that reports success
 * to a callback. It can also broadcast a media-scan request so the saved file shows up in the
 * gallery.
 */
package com.meldarix.utils.localetime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存工具类
 */
public class ImageUtils {

    /**
     * 保存结果回调
     */
    public interface SaveCallback {
        void saveEnd(boolean isSuccess);
    }

    /**
     * 将 bitmap 以 PNG 格式保存到 filePath (所在目录不存在时创建)
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Creates missing parent directories first, and fails early if that does not work.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The result is compress's own success flag. PNG is lossless, so the quality value has
            // no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在后台线程保存, 结束后在该线程回调
     */
    public static void saveBitmap(final Bitmap bitmap, final String filePath, final SaveCallback callback) {
        // Each call starts its own thread. saveEnd runs on that worker thread, so a callback that
        // touches views must post to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = saveBitmap(bitmap, filePath);
                if (callback != null) {
                    callback.saveEnd(success);
                }
            }
        }).start();
    }

    /**
     * 通知媒体库扫描新保存的图片, 使其出现在相册中
     */
    public static void scanPhotos(String filePath, Context context) {
        if (filePath == null || context == null) {
            return;
        }
        // A media-scanner broadcast for one file URI. Null arguments return quietly without
        // sending anything.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }
}

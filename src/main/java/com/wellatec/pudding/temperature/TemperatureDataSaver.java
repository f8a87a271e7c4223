/*
 * Appends raw bytes from a device to one file per user, day and type. saveTemperatureData checks
 * its arguments and then chooses the directory from the type, creating it when missing. It builds
 * the file name from the calendar day of the given time and appends the bytes. Every failure is
 * logged and returns false.
 */
package com.wellatec.pudding.temperature;

import android.text.TextUtils;

import com.wellatec.pudding.constants.AppPaths;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the raw data a device hands over, one file per user and day, where TemperatureUploader
 * finds it: type 0 under AppPaths.PRIMARY_DATA_DIR, type 1 under AppPaths.SECONDARY_DATA_DIR.
 * The file name is "uuid-yyyy-MM-dd_type"; data of the same day is appended.
 */
public class TemperatureDataSaver {

    /**
     * time is in unix seconds. The method returns true only when the write finished without an
     * IOException.
     */
    public static boolean saveTemperatureData(String uuid, int time, byte[] data, int type) {
        if (TextUtils.isEmpty(uuid) || data == null || time < 0) {
            RaiingLog.d("保存原始数据的参数非法");
            return false;
        }
        String dir;
        if (type == 0) {
            dir = AppPaths.PRIMARY_DATA_DIR;
        } else if (type == 1) {
            dir = AppPaths.SECONDARY_DATA_DIR;
        } else {
            RaiingLog.d("原始数据类型非法: " + type);
            return false;
        }
        File dirFile = new File(dir);
        // mkdirs runs only when the directory is missing, and a failed mkdirs ends the call with
        // false.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            RaiingLog.e("创建原始数据目录失败: " + dir);
            return false;
        }
        // The long multiplication keeps large second counts from overflowing: 1700000000 * 1000 is
        // past the int range. The day comes from the formatter's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date(time * 1000L));
        File file = new File(dirFile, uuid + "-" + date + "_" + type);
        FileOutputStream fos = null;
        try {
            // The true argument opens the file in append mode, so a second call on the same day
            // adds to the file instead of replacing it.
            fos = new FileOutputStream(file, true);
            fos.write(data);
            return true;
        } catch (IOException e) {
            RaiingLog.e("保存原始数据失败: " + e.getMessage());
            return false;
        } finally {
            // The stream is closed on success and on failure. A close error is only printed and
            // does not change the value already returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

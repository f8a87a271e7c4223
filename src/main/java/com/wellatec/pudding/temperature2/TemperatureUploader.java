/*
 * Uploads a user's daily temperature data files and archives the ones the server accepts.
 * temperatureDataUpload asks buildUploadList to gather files from the directory chosen by type (0
 * or 1). buildUploadList relies on listMatchingFiles, readFileBytes, encodeBase64 and
 * getTimeFromFileName, and only complete, dated files from past days become entities. Each entity
 * is then sent as its own request. A response whose errcode is 0 calls archiveFile, which renames
 * the file into the uploaded directory with a numeric suffix. deleteExpiredFiles then prunes that
 * directory. The same type value must reach every helper so that reading and archiving use the
 * directory the names were listed from.
 */
package com.wellatec.pudding.temperature2;

import android.text.TextUtils;

import com.meldarix.utils.Base64Utils;
import com.wellatec.pudding.api.TemperatureApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:温度统计数据上传器
 */
public class TemperatureUploader {

    /** 日志标识 */
    private final static String TAG = "TemperatureUpload-> ";
    /** 已上传文件默认保留30天, 30 * 24 * 60 * 60 * 1000 = 2592000000 */
    private final static long RETENTION_MILLIS = 2592000000L;

    /** 温度数据单个文件类，用于上传多条数据时的数据组织*/
    private static class UpdateDataEntity {
        /** 文件名,当上传成功后将会重命名文件*/
        private String fileName;
        /** 数据时间戳，秒，有效值*/
        private int time;
        /** 经base64编码后的温度数据,网络传输使用*/
        private String data;
        /** 随机产生，每次上传数据时均不相同*/
        private String uuid;

        /** 构造一个文件数据类*/
        public UpdateDataEntity(String fileName, int time, String data, String uuid) {
            this.fileName = fileName;
            this.time = time;
            this.data = data;
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            // Leaves out data so that logging the whole upload list does not print the base64
            // payloads.
            return "UpdateDataEntity{" +
                    "fileName='" + fileName + '\'' +
                    ", time=" + time +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * 温度数据上传
     * @param type 数据类型, 0 或 1
     * @param uuid 用户uuid
     */
    public static void temperatureDataUpload(final int type, final String uuid) {
        RaiingLog.d(TAG + "执行上传" + type);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(TAG + "传入的参数userUUID为空");
            return;
        }
        // Account id and token are read once and shared by every request issued in the loop below.
        final String accountUUID = AccountPreferences.getAccountUUID();
        final String accountAccessToken = AccountPreferences.getAccountAccessToken();
        // Null means the uuid was empty, the type was not 0 or 1, or the data path is not a
        // directory; an empty list simply issues no requests.
        List<UpdateDataEntity> updateList = buildUploadList(type, uuid);
        if (updateList == null) {
            RaiingLog.d(TAG + "获取到的待上传的数据为null");
            return;
        }
        RaiingLog.d(TAG + "uuid: " + uuid + " ,文件信息为: " + updateList);
        for (final UpdateDataEntity entity : updateList) {
            // The callback captures its own entity, so a success archives exactly the file that
            // was sent; a failed or rejected request leaves the file in place for a later call.
            TemperatureApi.doUploadStatisticTemp(type, accountUUID, accountAccessToken, uuid, entity.data, entity.time, entity.uuid, new JsonResponseCallback() {
                @Override
                public void onStartRequest() {
                    RaiingLog.d(TAG + "开始上传,文件名为: " + entity.fileName);
                }

                @Override
                public void onSuccessResponse(JSONObject response) {
                    try {
                        // If errcode is missing, getInt throws and the file stays unarchived, the
                        // same as a nonzero code.
                        int errCode = response.getInt("errcode");
                        if (errCode == 0) {
                            RaiingLog.d(TAG + "上传成功,文件名为: " + entity.fileName);
                            archiveFile(type, entity.fileName);
                        } else {
                            RaiingLog.e(TAG + "请求返回其他异常状态码: " + response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        RaiingLog.e(TAG + "返回json解析出错" + response.toString());
                    }
                }

                @Override
                public void onErrorResponse(int errorEntity) {
                    RaiingLog.d(TAG + "上传出现异常,上传失败: " + entity.fileName);
                }
            });
        }
        // Runs after all requests are issued, whatever their outcome, and touches only the
        // uploaded directory.
        deleteExpiredFiles();
    }

    /** 创建上传集合*/
    private static List<UpdateDataEntity> buildUploadList(int type, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(TAG + "传入的参数uuid为空");
            return null;
        }
        List<String> fileNameList = listMatchingFiles(type, uuid);
        if (fileNameList == null) {
            RaiingLog.d(TAG + "获取到待上传的文件集合为null");
            return null;
        }
        List<UpdateDataEntity> uploadList = new ArrayList<>();
        UpdateDataEntity entity;
        for (String fileName : fileNameList) {
            // Unreadable or empty files give null here, and encodeBase64 passes null on, so the
            // check below skips them.
            byte[] data = readFileBytes(type, fileName);
            // base64编码
            String base64Data = encodeBase64(data);
            if (TextUtils.isEmpty(base64Data)) {
                RaiingLog.d(TAG + "base64编码处理后的数据为空");
                continue;
            }
            // 从文件名中获取时间戳
            int time = getTimeFromFileName(uuid, fileName);
            if (time < 0) {
                RaiingLog.d(TAG + "从文件名没有获取到有效的时间信息, 文件名为: " + fileName);
                continue;
            }
            // 组织文件数据类
            entity = new UpdateDataEntity(fileName, time, base64Data, AppUtils.getUUID());
            uploadList.add(entity);
        }
        return uploadList;
    }

    /** 从文件名获取到时间戳秒*/
    private static int getTimeFromFileName(String uuid, String fileName) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(TAG + "传入的UUID参数为空");
            return -1;
        }
        if (TextUtils.isEmpty(fileName)) {
            RaiingLog.d(TAG + "传入的fileName参数为空");
            return -1;
        }
        // 日期
        String dateStr = fileName.substring(uuid.length() + 1, fileName.indexOf('_'));
        int unownTime = -1;
        try {
            // Parsing uses the device's default time zone, so the result is that day's local
            // midnight in seconds; on a ParseException the value stays -1.
            unownTime = (int) (new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).parse(dateStr).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long date = BirthdayFormatter.formatSecondTime5(unownTime);
        long now = BirthdayFormatter.formatSecondTime5(System.currentTimeMillis() / 1000);
        // 如果文件日期不早于当前日期，则视为非法，抛弃此文件
        if (date >= now) return -1;
        // 合法的，则返回该日期零点的时间戳（秒）
        return unownTime;
    }

    /** 列举文件名中包含uuid的文件 */
    private static List<String> listMatchingFiles(int type, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(TAG + "传入的参数uuid为空");
            return null;
        }
        File file = null;
        // Any type other than 0 or 1 leaves file null and the method returns null.
        if (type == 0) {
            file = new File(AppPaths.PRIMARY_DATA_DIR);
        } else if (type == 1) {
            file = new File(AppPaths.SECONDARY_DATA_DIR);
        }
        if (file == null) {
            RaiingLog.d(TAG + "原始数据类型为空");
            return null;
        }
        List<String> matchingFileNameList = null;
        // A missing or non-directory path returns null rather than an empty list, which
        // buildUploadList treats as nothing to upload.
        if (file.isDirectory()) {
            matchingFileNameList = new ArrayList<>();
            String[] fileNameArray = file.list();
            for (String fileName : fileNameArray) {
                // Matching is by substring, so any name containing the uuid anywhere is listed,
                // not only names that start with it.
                if (!TextUtils.isEmpty(fileName) && fileName.contains(uuid)) {
                    matchingFileNameList.add(fileName);
                }
            }
        }
        return matchingFileNameList;
    }

    /** 待上传数据base64编码*/
    private static String encodeBase64(byte[] data) {
        if (data == null) {
            RaiingLog.d(TAG + "传入的字节数组参数为null");
            return null;
        }
        return Base64Utils.getBASE64(data);
    }

    /** 读取文件内容，类型为字节数组*/
    private static byte[] readFileBytes(int type, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            RaiingLog.d(TAG + "传入的文件名参数为空");
            return null;
        }
        // Only one read call is made, so at most 174080 bytes of a file are taken.
        byte[] buffer = new byte[174080]; // 读取缓冲区 170 * 1024 = 174080 字节
        FileInputStream fis = null;
        String fileUrl = null;
        if (type == 0) {
            fileUrl = AppPaths.PRIMARY_DATA_DIR + fileName;
        } else if (type == 1) {
            fileUrl = AppPaths.SECONDARY_DATA_DIR + fileName;
        }
        if (fileUrl == null) {
            RaiingLog.e("读取SD卡路径名为空");
            return null;
        }
        // count stays 0 if opening or reading throws and becomes -1 for an empty file; both cases
        // return null below.
        int count = 0;
        try {
            fis = new FileInputStream(fileUrl);
            count = fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] validData = null;
        if (count > 0) { // 截取有效的待上传数据
            validData = new byte[count];
            System.arraycopy(buffer, 0, validData, 0, count);
        }
        return validData;
    }

    /** 文件上传成功后，则重命名移入已上传目录*/
    private static void archiveFile(int type, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            RaiingLog.d(TAG + "传入的参数fileName为空");
            return;
        }
        String sourceUrl = null;
        File arcDir = new File(AppPaths.UPLOADED_DATA_DIR);
        int count = 0;
        // The number of archived names starting with this file name becomes the suffix; if
        // "name.0" and "name.1" already exist, count is 2 and the new file is "name.2".
        if (!arcDir.exists()) {
            arcDir.mkdirs();
        } else { // 统计目标文件夹下以该文件名开头的文件数量
            String[] names = arcDir.list();
            for (String name : names) {
                if (name.startsWith(fileName)) {
                    count++;
                }
            }
        }
        if (type == 0) {
            sourceUrl = AppPaths.PRIMARY_DATA_DIR + fileName;
        } else if (type == 1) {
            sourceUrl = AppPaths.SECONDARY_DATA_DIR + fileName;
        }
        if (sourceUrl == null) {
            RaiingLog.e("移动文件，路径无效");
            return;
        }
        File sourceFile = new File(sourceUrl);
        // The directory constant is joined without a separator, so it must already end with one,
        // as the data directory constants must when reading.
        File archiveFile = new File(AppPaths.UPLOADED_DATA_DIR + sourceFile.getName() + "." + count);
        // If the rename fails, the source stays in its data directory and will be listed and
        // uploaded again on the next call.
        boolean result = sourceFile.renameTo(archiveFile);
        if (!result) {
            RaiingLog.d(TAG + "重命名文件失败");
        }
    }

    /** 删除过期的已上传文件，默认保留30天*/
    private static void deleteExpiredFiles() {
        File dataDir = new File(AppPaths.UPLOADED_DATA_DIR);
        if (dataDir.isDirectory()) {
            long now = System.currentTimeMillis();
            for (File file : dataDir.listFiles()) {
                // Age is measured from the file's last-modified time; a rename normally keeps that
                // time, so it usually reflects when the data was written rather than when it was
                // archived.
                long period = now - file.lastModified();
                // A file last modified 31 days ago has an age of 2678400000 ms, at least the
                // 2592000000 limit, so it is deleted; a 29-day-old file is kept.
                if (period >= RETENTION_MILLIS) {
                    boolean result = file.delete();
                    if (!result) {
                        RaiingLog.d(TAG + "删除文件失败: " + file.getName());
                    }
                }
            }
        }
    }
}

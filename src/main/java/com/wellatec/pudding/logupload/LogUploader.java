/*
 * Sets up per-user log directories and uploads a user's log files as zip archives through
 * UploadLog, with a static flag that lets only one upload run at a time. In one-day mode it
 * collects log files last modified within the past 30 days and before the formatted current time,
 * deleting older ones along the way, and uploads that list. Otherwise it hands the whole user
 * directory to the uploader. The flag is cleared in the finish callback, or at once when there is
 * nothing to send, and the init callback points logging back at the same user directory.
 */
package com.wellatec.pudding.logupload;

import com.meldarix.uploadloglibrary.UploadLog;
import com.meldarix.utils.FileUtils;
import com.meldarix.utils.StringUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.util.BirthdayFormatter;

import darks.log.Logger;
import darks.log.raiing.RaiingLog;
import darks.log.raiing.RaiingLoggerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>Description:日志上传</p>
 */
public class LogUploader {
    //占位UUID
    public static final String PLACEHOLDER_UUID = "AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA";

    /**
     * 是否正在上传
     */
    private static boolean uploading;

    /**
     * <p>Description:初始化日志记录路径</p>
     *
     * @param uuid    当前用户的UUID
     * @param app     application对象
     * @param encrypt 加密标识
     */
    public static void intLogPath(String uuid, WellatecApplication app, boolean encrypt) {
        // Each user gets a subdirectory of LOG_ROOT_DIR named by the UUID; collectLogFiles and the
        // full upload read the same path.
        String logPath = AppPaths.LOG_ROOT_DIR + File.separator + uuid;
        RaiingLoggerConfig.initConfig(logPath, app, encrypt);
    }

    /**
     * <p>Description:上传用户所有的log文件</p>
     *
     * @param currentUserUUID 当前用户的UUID
     * @param app             WellatecApplication对象
     * @param isOneDay        true,单天上传
     */
    public static void uploadLogOneDay(final String currentUserUUID, final WellatecApplication app, boolean isOneDay) {
        // A call made while an upload is in progress returns at once and is not queued.
        if (uploading) {
            return;
        }
        uploading = true;
        Calendar calendar = Calendar.getInstance();
        //单天上传为昨天的log数据
        if (isOneDay) {
            // One-day mode stamps the archive with a time one day back; full mode uses the current
            // time.
            calendar.add(Calendar.DATE, -1);
        }
        // Seconds since the epoch, truncated to int.
        int unix = (int) (calendar.getTimeInMillis() / 1000);
        String fileUrl = null;
        File[] listFiles = null;
        if (isOneDay) {
            unix = BirthdayFormatter.formatSecondTime5(unix);
            String logPath = AppPaths.LOG_ROOT_DIR + File.separator + currentUserUUID;
            // Passing true makes collection also delete files older than 30 days as a side effect.
            listFiles = collectLogFiles(logPath, true);
        } else {
            fileUrl = AppPaths.LOG_ROOT_DIR + File.separator + currentUserUUID;
        }
        RaiingLog.d("log_module-->>currentUserUUID-->>" + currentUserUUID + ", isOneDay-->>" + isOneDay + ", unix-->>" + unix);
        // For example, UUID U and unix 1700000000 give U_2_1_1700000000.zip.
        final String logName = currentUserUUID + "_" + 2 + "_" + 1 + "_" + unix + ".zip";
        String uploadPath = AppPaths.LOG_UPLOAD_PATH;
        if (isOneDay) {
            // No FinishListener will run on this branch, so the flag must be cleared here or every
            // later call would return early.
            if (listFiles == null || listFiles.length == 0) {
                uploading = false;
                RaiingLog.d("log_module-->>不执行上传逻辑,因为没有需要上传的log文件");
            } else {
                UploadLog.uploadLog(app, listFiles, uploadPath, logName, ApiEndpoints.APP_LOG_URL, true,
                        new UploadLog.FinishListener() {
                            @Override
                            public void onFinish(int statusCode, String response, int zipIndex, int zipCount) {
                                uploading = false;
                                RaiingLog.d("log_module-->>uploadLog-->>statusCode-->>" + statusCode + ", response-->>" + response
                                        + ", zipIndex-->>" + zipIndex + ", zipCount-->>" + zipCount);
                            }
                        }, new UploadLog.LogListener() {
                            @Override
                            public void onLog(String logMsg) {
                                RaiingLog.d("log_module-->>" + logMsg);
                            }

                        }, new UploadLog.InitLogListener() {
                            @Override
                            public void onInitLog() {
                                // Re-initialises logging for the same user, keeping the current
                                // encryption setting.
                                intLogPath(currentUserUUID, app, Logger.Android.isEncrypt());
                            }
                        }
                );
            }
        } else {
            // Full mode passes the directory path instead of a file list, leaving the choice of
            // files to UploadLog.
            UploadLog.uploadLog(app, fileUrl, uploadPath, logName, ApiEndpoints.APP_LOG_URL, true,
                    new UploadLog.FinishListener() {
                        @Override
                        public void onFinish(int statusCode, String response, int zipIndex, int zipCount) {
                            uploading = false;
                            RaiingLog.d("log_module-->>uploadLog-->>statusCode-->>" + statusCode + ", response-->>" + response
                                    + ", zipIndex-->>" + zipIndex + ", zipCount-->>" + zipCount);
                        }
                    }, new UploadLog.LogListener() {
                        @Override
                        public void onLog(String logMsg) {
                            RaiingLog.d("log_module-->>" + logMsg);
                        }
                    }, new UploadLog.InitLogListener() {
                        @Override
                        public void onInitLog() {
                            intLogPath(currentUserUUID, app, Logger.Android.isEncrypt());
                        }
                    }
            );
        }

    }

    /**
     * <p>Description:收集log文件</p>
     *
     * @param logPath      当前用户的日志文件路径
     * @param isDeleteData true，删除过期的数据
     * @return 根据逻辑筛选出来的日志文件
     */
    private static File[] collectLogFiles(String logPath, boolean isDeleteData) {
        // Returns null rather than an empty array whenever there is nothing to upload; the caller
        // checks for both.
        if (StringUtils.isEmpty(logPath)) {
            RaiingLog.d("log_module-->>,logPath为空-->>" + logPath);
            return null;
        }
        File root = new File(logPath);
        if (!root.exists() || !root.isDirectory()) {
            //根目录若不存在或不是一个目录,则直接返回null
            RaiingLog.d("log_module-->>,logPath不存在或不是一个目录-->>" + logPath);
            return null;
        } else {
            if (root.length() == 0) {
                RaiingLog.d("log_module-->>,logPath的length==0-->>" + logPath);
                return null;
            }
            int unixCurrent = BirthdayFormatter.formatSecondTime5((int) (System.currentTimeMillis() / 1000));
            //30天前，早于此时间的文件为过期文件
            Calendar outCalendar = Calendar.getInstance();
            outCalendar.add(Calendar.DATE, -30);
            // Files modified before this cutoff are expired; both cutoffs pass through the same
            // formatSecondTime5 call as the one-day archive time.
            int unixOut = BirthdayFormatter.formatSecondTime5((int) (outCalendar.getTimeInMillis() / 1000));
            List<File> listUploadFile = new ArrayList<>();
            List<File> listDelete = new ArrayList<>();
            //根目录存在
            File[] files = root.listFiles();
            for (File file : files) {
                //文件名长度为23或40的才是日志文件
                if ((file.getName().length() == 23) || (file.getName().length() == 40)) {
                    file.getName();
                    int unixFile = (int) (file.lastModified() / 1000);
                    // Files are sorted by modification time in seconds: with unixOut 100 and
                    // unixCurrent 200, a file at 50 is deleted, one at 150 is uploaded, and one at
                    // 200 or later is neither and stays for a later run.
                    if (unixFile < unixOut) {
                        //过期文件，需要删除
                        listDelete.add(file);
                    } else {
                        if (unixFile < unixCurrent) {
                            listUploadFile.add(file);
                        }
                    }
                } else {
                    //添加无用文件，便于记录
                    RaiingLog.d("log_module-->>, log文件夹中有无用文件-->>" + file.getAbsolutePath());
                }
            }

            // Deletion happens before the empty check, so expired files are removed even when
            // nothing is left to upload.
            if (isDeleteData) {
                //删除
                for (int i = 0; i < listDelete.size(); i++) {
                    File file = listDelete.get(i);
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            }
            if (listUploadFile.size() == 0) {
                RaiingLog.d("log_module-->>,listUploadFile的length==0-->>" + logPath);
                return null;
            }
            File[] logFiles = new File[listUploadFile.size()];
            listUploadFile.toArray(logFiles);
            return logFiles;
        }
    }

}

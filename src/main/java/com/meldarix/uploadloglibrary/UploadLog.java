/*
 * Packs text log files into zip archives and posts every zip in an output directory to a server,
 * reporting each outcome through listener callbacks. A call checks its arguments, deletes logs
 * older than thirty days, groups the remaining txt-suffixed files by last-modified second, and
 * zips each group under a time-stamped name. It then deletes the zipped sources once they are a
 * minute old and uploads whatever zips the directory holds. Zips are removed only after the server
 * answers with JSON code 0, so failed uploads are retried by a later call. The static
 * pendingUploads counter is shared by all calls and makes a new call stop early until the previous
 * batch has counted down to zero.
 */
package com.meldarix.uploadloglibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds only static members; the only state kept between calls is pendingUploads and the files on
 * disk.
 */
public class UploadLog {

    private static final int CODE_SUCCESS = 0; //结果码,上传成功
    private static final int TYPE_WIFI = 1; //网络为wifi
    private static final int CODE_NO_WIFI = 1001; //结果码,需要wifi上传,但是没网络
    private static final int CODE_PATH_INVALID = 1002; //结果码,需要上传的文件(夹)路径不存在或不是一个路径
    private static final int CODE_ZIP_IO_ERROR = 1003; //结果码,zip打包出现错误
    private static final int CODE_NO_NETWORK = 1004; //结果码,没有网络
    private static final int CODE_PREVIOUS_TASK_RUNNING = 1005; //结果码,上次调用上传任务并未结束
    private static final int CODE_UPLOAD_FAILED = 1006; //上传失败
    private static final int CODE_OTHER = 1007; //其他错误
    private static final int CODE_SERVER_ERROR = 1008; //服务端错误
    private static final String LOG_FILE_FIELD = "logFile"; //上传的字段名称
    private static final long MAX_ZIP_SIZE = 3 * 1024 * 1024L; //zip的最大限制长度,仅用于输出
    private static final long TIME_LAST_MODIFIED = 1 * 60 * 1000; //上一次modify文件时间要在一分钟之前,认为已经写完文件,可以进行操作
    private static final int TIMEOUT_MILLIS = 3 * 60 * 1000; //超时时间为3分钟
    private static final long THIRTY_DAYS_MILLIS = 30 * 24 * 60 * 60 * 1000L; //超过30天的文件,就删除

    /**
     * Number of entries in the latest uploadZips batch that are still outstanding. It is set to
     * the batch size before any request is sent, and decremented once per skipped entry or
     * finished callback. While it is nonzero, uploadLog reports CODE_PREVIOUS_TASK_RUNNING and
     * returns.
     */
    private static AtomicInteger pendingUploads = new AtomicInteger();

    /**
     * 上传log
     *
     * @param context           上下文
     * @param logFilesPath      log文件目录,会把该目录下的txt文件按修改时间打成zip,在压缩zip之前,会递归删除30天之前的log文件
     * @param zipPath           压缩的zip需要放的目录(该目录不能为logFilesPath)
     * @param zipName           压缩的zip的名称,必须是以.zip结尾
     * @param requestUrl        上传的地址
     * @param onlyWifiUpload    是否仅在wifi下上传
     * @param onFinishedListner 上传完成之后的回调(接收回应,或者wifi网络不好的情况下回调)
     * @param logListener       输出信息
     **/
    public static void uploadLog(Context context, String logFilesPath, String zipPath, String zipName, String requestUrl,
                                 boolean onlyWifiUpload, FinishListener onFinishedListner, LogListener logListener, InitLogListener initLogListener) {

        // Only the directory's direct children are passed on. Subdirectories whose names do not
        // end in txt are skipped later by the grouping step, unless they are older than thirty
        // days, in which case they are deleted recursively.
        File logFilesDir = new File(logFilesPath);
        // 校验目录合法性
        if (!logFilesDir.exists() || !logFilesDir.isDirectory()) {
            if (logListener != null) {
                logListener.onLog("log文件不存在或者不是一个目录, logPath-->>" + logFilesPath);
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_PATH_INVALID, null, 0, 0);
            }
            return;
        }
        uploadLog(context, logFilesDir.listFiles(), zipPath, zipName, requestUrl, onlyWifiUpload, onFinishedListner, logListener, initLogListener);
    }

    /**
     * 上传log
     * 如果所有的log文件都是过时的,logFiles的长度可能为空,直接上传已有的log就行
     *
     * @param context           上下文
     * @param logFiles          log文件,会把其中的txt文件按修改时间打成zip,在压缩zip之前,会递归删除30天之前的log文件
     * @param zipPath           压缩的zip需要放的目录(该目录不能为logFilesPath)
     * @param zipName           压缩的zip的名称,必须是以.zip结尾
     * @param requestUrl        上传的地址
     * @param onlyWifiUpload    是否仅在wifi下上传
     * @param onFinishedListner 上传完成之后的回调(接收回应,或者wifi网络不好的情况下回调)
     * @param logListener       输出信息
     **/
    public static void uploadLog(Context context, File[] logFiles, String zipPath, String zipName, String requestUrl,
                                 boolean onlyWifiUpload, FinishListener onFinishedListner, LogListener logListener, InitLogListener initLogListener) {

        // Checked before any argument validation, so a busy uploader reports
        // CODE_PREVIOUS_TASK_RUNNING even for bad arguments. Invalid arguments below throw
        // IllegalArgumentException instead of reaching onFinish.
        if (pendingUploads.get() != 0) {
            if (logListener != null) {
                logListener.onLog("上次调用上传任务并未结束");
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_PREVIOUS_TASK_RUNNING, null, 0, 0);
            }
            return;
        }

        // 校验context合法性
        if (context == null) {
            if (logListener != null) {
                logListener.onLog("context为空");
            }
            throw new IllegalArgumentException("context为空");
        }

        // 校验zipPath合法性
        if (zipPath == null || zipPath.isEmpty()) {
            if (logListener != null) {
                logListener.onLog("zipPath为空");
            }
            throw new IllegalArgumentException("zipPath为空");
        }

        // 校验zipName合法性
        if (zipName == null || zipName.isEmpty() || !zipName.endsWith(".zip")) {
            if (logListener != null) {
                logListener.onLog("zipName不正确-->>" + zipName);
            }
            throw new IllegalArgumentException("zipName不正确-->>" + zipName);
        }

        // 校验requestUrl合法性
        if (requestUrl == null || requestUrl.isEmpty()) {
            if (logListener != null) {
                logListener.onLog("requestUrl为空");
            }
            throw new IllegalArgumentException("requestUrl为空");
        }

        if (initLogListener == null) {
            if (logListener != null) {
                logListener.onLog("initLog接口为空");
            }
            throw new IllegalArgumentException("initLog接口为空");
        }

        // The zip directory is created on demand, and a mkdirs failure is only logged. The
        // listFiles null check below then catches a directory that cannot be used.
        File zipFile = new File(zipPath);
        if (!zipFile.exists() || !zipFile.isDirectory()) {
            boolean isSuccess = zipFile.mkdirs();
            if (logListener != null) {
                logListener.onLog("创建log路径成功?-->>" + isSuccess);
            }
        }

        File[] upLoadZips = zipFile.listFiles();
        if (upLoadZips == null) {
            if (logListener != null) {
                logListener.onLog("zip目录无法读取-->>" + zipPath);
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_PATH_INVALID, null, 0, 0);
            }
            return;
        }

        // 如果没有需要压缩的log文件,并且特定路径下的zip包数量也是0,那么就啥都不干
        if ((logFiles == null || logFiles.length == 0) && upLoadZips.length == 0) {
            if (logListener != null) {
                logListener.onLog("需要压缩的log文件个数为0 && 待上传的zip个数为0");
            }
            if (onFinishedListner != null) {
                // 结果码1: 没有需要上传的内容
                onFinishedListner.onFinish(1, null, 0, 0);
            }
            return;
        }

        // 过滤掉30天之前的日志文件
        logFiles = filterExpiredFiles(logFiles,logListener);

        // The emptiness test above ran before filtering, so logs that all expired can still reach
        // this branch with an empty zip directory. Once the network check passes, uploadZips then
        // finds nothing, sets the counter to zero and sends no finish callback.
        if (logFiles == null || logFiles.length == 0) {
            if (logListener != null) {
                logListener.onLog("需要压缩的log文件个数为0,但是待上传的zip个数不为0");
            }

            //有一些zip,那么就上传该zip文件
            uploadZips(requestUrl, onFinishedListner, logListener, zipFile, onlyWifiUpload, context);
            return;
        }

        // Each group becomes one zip. With zipName "app_0000000000.zip", files modified at second
        // 1234567890 go to "app_1234567890.zip". A zip failure in one group reports
        // CODE_ZIP_IO_ERROR and the loop goes on, so onFinish can be called several times per
        // call.
        HashMap<Long, ArrayList<File>> logFilesGroup = groupFilesByTime(logFiles,logListener);

        for (Map.Entry<Long, ArrayList<File>> entry : logFilesGroup.entrySet()) {
            zipAndDeleteLogs(entry.getValue(), zipPath, renameZipWithTime(zipName, entry.getKey(), logListener), onFinishedListner, logListener, initLogListener);
        }

        //打包log之后,上传该目录下的zip文件
        uploadZips(requestUrl, onFinishedListner, logListener, zipFile, onlyWifiUpload, context);

    }

    /**
     * Keys are lastModified in whole seconds, so files written within the same second share a
     * group. The suffix test is endsWith("txt") without a dot, so a name such as "logtxt" also
     * counts. HashMap iteration has no fixed order, so groups are zipped in no particular
     * sequence.
     */
    private static HashMap<Long, ArrayList<File>> groupFilesByTime(File[] msgFiles,LogListener logListener) {
        HashMap<Long, ArrayList<File>> logGroup = new HashMap<>();
        for (int i = 0; i < msgFiles.length; i++) {

            File msgFile = msgFiles[i];
            if (!msgFile.getName().endsWith("txt")) {
                if (logListener != null) {
                    logListener.onLog("该文件不是以txt结尾的文件,过滤掉-->>" + msgFile.getAbsolutePath());
                }
                continue;
            }

            long unixTime = msgFiles[i].getAbsoluteFile().lastModified() / 1000;
            ArrayList<File> fileList = logGroup.get(unixTime);
            if (fileList == null) {
                fileList = new ArrayList<>();
                fileList.add(msgFile);
                logGroup.put(unixTime, fileList);
            } else {
                fileList.add(msgFile);
            }
        }

        return logGroup;
    }

    /**
     * Writes one group into a new zip in zipPath, then deletes the sources. If zipping throws, the
     * partial zip is removed, CODE_ZIP_IO_ERROR is reported and every source stays for the next
     * run. A failed createNewFile is only logged, because zipFiles opens the path for writing in
     * any case.
     */
    private static void zipAndDeleteLogs(ArrayList<File> msgFileArrs, String zipPath, String zipName, FinishListener onFinishedListner, LogListener logListener, InitLogListener initLogListener) {

        File zipFile = createUniqueZipFile(zipPath, zipName, logListener);

        if (logListener != null) {
            logListener.onLog("创建zipFile的路径为-->>" + zipFile.getAbsolutePath() + ", logFileArrs.length-->>" + msgFileArrs.size());
        }

        try {
            if (!zipFile.createNewFile()) {
                if (logListener != null) {
                    logListener.onLog("创建zipFile不成功");
                }
            }

            //压缩zip
            ZipUtil.zipFiles(msgFileArrs, zipFile);

        } catch (IOException e) {
            e.printStackTrace();
            if (logListener != null) {
                logListener.onLog("log的zip上传,压缩zip时出现IOException");
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_ZIP_IO_ERROR, null, 0, 0);
            }

            //删除打了一半的zip文件
            if (zipFile.exists()) {
                boolean isSuccess = zipFile.delete();
                if (logListener != null) {
                    logListener.onLog("log的zip上传,压缩zip时出现IOException,删除该文件-->>" + isSuccess);
                }
            }

            return;
        }


        //删除源文件
        for (int i = 0; i < msgFileArrs.size(); i++) {
            File f = msgFileArrs.get(i);

            long lastModifiedTime = f.getAbsoluteFile().lastModified();
            long currentTime = System.currentTimeMillis();
            //一分钟内修改过的文件可能正在写入,不删除
            if (currentTime - lastModifiedTime < TIME_LAST_MODIFIED) {
                if (logListener != null) {
                    logListener.onLog("不需要删除的小于TIME_LAST_MODIFIED的unix文件为-->>" + f.getName() + ", lastModifiedTime-->>" + lastModifiedTime + ", currentTime-->>" + currentTime);
                }
                // Skipped files stay on disk and are zipped again on the next call, so their
                // contents can appear in two zips.
                continue;
            }

            boolean isDelFile = deleteRecursively(f.getAbsolutePath());
            if (logListener != null) {
                logListener.onLog("zip后删除log文件成功?-->>" + isDelFile + ", 路径-->>" + f.getAbsolutePath());
            }

            // Runs once for each file that reached deletion, whether or not the delete succeeded;
            // a group of three deletable files triggers it three times.
            initLogListener.onInitLog();//初始化log

            if (!isDelFile) {
                if (logListener != null) {
                    logListener.onLog("zip后删除log文件失败-->>" + f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Replaces the ten characters just before the last four (the .zip suffix) with the seconds
     * value, so "app_0000000000.zip" with 1234567890 becomes "app_1234567890.zip". A value longer
     * than ten digits, or a name shorter than fourteen characters, leaves the name unchanged. A
     * shorter value such as 12345 shortens the name to "app_12345.zip".
     */
    private static String renameZipWithTime(String zipName, long unixS, LogListener logListener) {
        String zipNewName = zipName;
        String unixSStr = String.valueOf(unixS);

        if (unixSStr.length() > 10) {
            if (logListener != null) {
                logListener.onLog("unixS位数不对-->>" + unixS);
            }
            return zipNewName;
        }

        if (zipNewName.length() < 14) {
            if (logListener != null) {
                logListener.onLog("zipName位数不对-->>" + zipNewName);
            }
            return zipNewName;
        }

        zipNewName = zipName.substring(0, zipName.length() - 14) + unixSStr + zipName.substring(zipName.length() - 4, zipName.length());
        if (logListener != null) {
            logListener.onLog("更改前的文件名为-->>" + zipName);
            logListener.onLog("更改后的文件名为-->>" + zipNewName);
        }
        return zipNewName;
    }

    /**
     * If a file of that name exists, inserts "_" plus a random number from 0 to 999999 before the
     * last four characters, so "app.zip" becomes, for example, "app_4821.zip". Only one suffix is
     * tried, and the method returns a path without creating the file.
     */
    private static File createUniqueZipFile(String outPutPath, String zipName, LogListener logListener) {
        File zipFileTest = new File(outPutPath, zipName);
        if (zipFileTest.exists() && zipFileTest.isFile()) {
            StringBuilder zipNameStringBuilder = new StringBuilder(zipName);

            String suffixVersion = "_" + ((int) (Math.random() * 1000 * 1000));

            zipNameStringBuilder.insert(zipName.length() - 1 - 3, suffixVersion);
            if (logListener != null) {
                logListener.onLog("压缩后的zip名字,添加仿重复后缀后为-->>" + zipNameStringBuilder.toString());
            }

            zipFileTest = new File(outPutPath, zipNameStringBuilder.toString());
        }
        return zipFileTest;
    }

    /**
     * Uploads every non-empty .zip in zipDir, not only the ones this call created, so zips kept
     * after earlier failures are retried. A missing network is reported once, with CODE_NO_WIFI or
     * CODE_NO_NETWORK, and then nothing is sent or counted.
     */
    private static void uploadZips(String requestUrl, FinishListener onFinishedListner, LogListener logListener, File zipDir, boolean onlyWifiUpload, Context context) {
        // With onlyWifiUpload, a mobile connection does not count; without it, any active network
        // does.
        if (onlyWifiUpload && !isWifiAvailable(context)) {
            if (logListener != null) {
                logListener.onLog("log的zip上传,在wifi下上传 但是就是没wifi");
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_NO_WIFI, null, 0, 0);
            }
            return;
        } else if (!onlyWifiUpload && !isNetworkAvailable(context)) {
            if (logListener != null) {
                logListener.onLog("log的zip上传,有网就上传, 但是就是没网");
            }
            if (onFinishedListner != null) {
                onFinishedListner.onFinish(CODE_NO_NETWORK, null, 0, 0);
            }
            return;
        }

        // Iterates the fixed-size Arrays.asList view while removing from a copy, so entries can be
        // dropped during the loop. Empty files are deleted here so they are never posted.
        File[] fileArr = zipDir.listFiles();
        List<File> fileList = Arrays.asList(fileArr);
        List<File> zips = new ArrayList<>(fileList);
        for (File zip : fileList) {
            if (zip == null || !zip.exists()) {
                zips.remove(zip);
                continue;
            }

            if (zip.length() == 0) {
                zips.remove(zip);
                boolean isDel = zip.delete();
                if (logListener != null) {
                    logListener.onLog("log的zip上传,该zip长度为0 ,将其删除掉-->>" + isDel);
                }
            }
        }

        // total includes any non-.zip entries, which are counted down when they are skipped, so
        // finishedSize in the callbacks counts them as well.
        final int total = zips.size();
        // Set before the first request, so the guard in uploadLog sees the batch as busy from this
        // point on. A batch with zero zips leaves it at zero and produces no callback.
        pendingUploads.set(zips.size());
        for (int i = 0; i < zips.size(); i++) {
            File zipFile = zips.get(i);

            if (!zipFile.getAbsolutePath().endsWith(".zip")) {
                pendingUploads.decrementAndGet();
                continue;
            }

            long fileLength = zipFile.length();
            if (logListener != null) {
                logListener.onLog("该文件的路径-->>" + zipFile.getAbsolutePath() + ", fileLength-->>" + convertFileSize(fileLength) + ", 最大限制长度-->>" + convertFileSize(MAX_ZIP_SIZE));
            }

            //不判断文件的长度,直接上传
            httpUploadZip(zipFile, requestUrl, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String content) {
                    // total - remaining gives this upload's position in completion order, not list
                    // order: of 3 uploads, the second one to finish reports 2.
                    final int remaining = pendingUploads.decrementAndGet();
                    if (logListener != null) {
                        logListener.onLog("第" + (total - remaining) + "个zip,上传后,总共" + total + ", 内容-->>" + content);
                    }
                    // The zip is deleted only when the server returns JSON code 0. Otherwise it
                    // stays and is uploaded again next run.
                    final boolean isOk = 0 == parseResultCode(content);
                    if (isOk) {
                        boolean isDel = zipFile.delete();
                        if (!isDel && logListener != null) {
                            logListener.onLog("上传log成功后,删除zip失败-->>" + zipFile.getAbsolutePath());
                        }
                    }
                    if (onFinishedListner != null) {
                        if (isOk) {
                            onFinishedListner.onFinish(CODE_SUCCESS, content, total - remaining, total);
                        } else {
                            onFinishedListner.onFinish(CODE_SERVER_ERROR, null, total - remaining, total);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Both failure paths keep the zip for the next call and report
                    // CODE_UPLOAD_FAILED with the same progress numbers as the success path.
                    final int remaining = pendingUploads.decrementAndGet();
                    if (logListener != null) {
                        logListener.onLog("第" + (total - remaining) + "个zip,上传失败,总共" + total + ", 内容-->>" + ex.getMessage());
                    }
                    if (onFinishedListner != null) {
                        onFinishedListner.onFinish(CODE_UPLOAD_FAILED, null, total - remaining, total);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    final int remaining = pendingUploads.decrementAndGet();
                    if (logListener != null) {
                        logListener.onLog("第" + (total - remaining) + "个zip,上传失败,总共" + total + ", 内容-->>" + cex.getMessage());
                    }
                    if (onFinishedListner != null) {
                        onFinishedListner.onFinish(CODE_UPLOAD_FAILED, null, total - remaining, total);
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Returns -1 when the body is not a JSON object or lacks an integer code, so such replies take
     * the CODE_SERVER_ERROR path and the zip is kept.
     */
    private static int parseResultCode(String content) {
        int code = -1;
        try {
            JSONObject json = new JSONObject(content);
            code = json.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 上传zip
     *
     * @param file               需要上传的zip包,遍历的时候做过校验---file的存在及文件长度
     * @param requestUrl         上传的地址
     * @param onZipUploadFinsihd 上传完成之后的回调
     **/
    public static void httpUploadZip(File file, String requestUrl, Callback.CommonCallback<String> onZipUploadFinsihd) {
        // Sends the zip as the multipart field logFile in a POST with three-minute connect and
        // read timeouts. The outcome arrives through the given callback, which decides what
        // happens to the file.
        RequestParams params = new RequestParams(requestUrl);
        params.setConnectTimeout(TIMEOUT_MILLIS);
        params.setReadTimeout(TIMEOUT_MILLIS);
        params.setMultipart(true);
        params.addBodyParameter(LOG_FILE_FIELD, file);
        x.http().post(params, onZipUploadFinsihd);
    }

    /**
     * 判断网络（WiFi/移动）是否连接
     *
     * @param context 上下文
     **/
    private static boolean isNetworkAvailable(Context context) {
        // Looks only at the active network; returns false when the context is null or no network
        // is active.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断网络是否为wifi
     *
     * @param context 上下文
     **/
    private static boolean isWifiAvailable(Context context) {
        // Looks up the Wi-Fi network by type and requires it to be connected, not merely
        // available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 过滤过期的文件
     **/
    private static File[] filterExpiredFiles(File[] listZipFile, LogListener logListener) {

        // Entries last modified more than thirty days ago are deleted from disk (directories
        // recursively) and left out of the result. A missing file's lastModified is 0, so it
        // counts as expired, fails the exists test and is kept. Returns a new array; null input
        // returns null.
        if (listZipFile == null) {
            if (logListener != null) {
                logListener.onLog("listZipFile==null");
            }
            return null;
        }

        long currentTime = System.currentTimeMillis();
        ArrayList<File> filteredFilesList = new ArrayList<>();
        for (int i = 0; i < listZipFile.length; i++) {
            File f = listZipFile[i];
            if ((currentTime - f.lastModified()) > THIRTY_DAYS_MILLIS) {
                if (f.exists()) {
                    if (logListener != null) {
                        logListener.onLog("超过TIME_LAST_MODIFIED_30_DAYS_AGO的文件,删除掉,路径为-->>" + f.getAbsolutePath());
                    }
                    UploadLog.deleteRecursively(f.getPath());
                    listZipFile[i] = null;
                } else {
                    filteredFilesList.add(f);
                }
            } else {
                filteredFilesList.add(f);
            }
        }
        File[] filterFiles = filteredFilesList.toArray(new File[filteredFilesList.size()]);

        return filterFiles;
    }

    /**
     * A null, empty or missing path counts as deleted. For a file, returns the result of delete().
     * For a directory, it empties the whole tree but leaves every directory in place, and returns
     * true even if a child failed. Anything else returns false.
     */
    private static boolean deleteRecursively(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return true;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File childfile : files) { // 遍历目录下所有的文件
                // 是否是文件
                if (childfile.isFile()) {
                    boolean isDel = childfile.delete();
                    if (!isDel) {
                        Log.d("", "循环删除File时,删除文件失败-->>" + childfile.getAbsolutePath());
                    }
                } else if (childfile.isDirectory()) {
                    deleteRecursively(childfile.getAbsolutePath());
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 把文件的大小转换为合适的单位进行显示
     *
     * @param fileS 文件大小(字节)
     * @return 文件大小显示文字
     **/
    public static String convertFileSize(long fileS) {
        // Uses 1024-based units: 500 gives "500 B", 1536 gives "1.5 KB", 150 * 1024 gives "150 KB"
        // and 3 * 1024 * 1024 gives "3.0 MB". The KB and MB formats use the default locale, so the
        // decimal mark can be a comma.
        String fileSizeString;

        if (fileS >= 1024 * 1024 * 1024) {// 不小于1G时候显示1.x GB
            fileSizeString = String.format(Locale.US, "%.1f GB", (float) (fileS) / (1024 * 1024 * 1024L));
        } else if (fileS >= 1024 * 1024) {// 1M到1G显示20.0 MB或1.0 MB
            float fileSizeF = (float) (fileS) / (1024 * 1024);
            fileSizeString = String.format(fileSizeF > 100 ? "%.0f MB" : "%.1f MB", fileSizeF);
        } else if (fileS >= 1024) {// 1k到1M显示200.0 KB或10.2 KB
            float fileSizeF = (float) (fileS) / 1024;
            fileSizeString = String.format(fileSizeF > 100 ? "%.0f KB" : "%.1f KB", fileSizeF);
        } else {// 小于1K显示0B到1023B
            fileSizeString = String.format(Locale.US, "%d B", fileS);
        }

        return fileSizeString;
    }

    /**
     * Required by uploadLog, which throws if it is null; zipAndDeleteLogs calls it once for each
     * source log it tried to delete.
     */
    public interface InitLogListener {
        void onInitLog();
    }

    /**
     * Receives diagnostic messages. Every call site checks it for null first, so it can be left
     * out.
     */
    public interface LogListener {
        void onLog(String content);
    }

    /**
     * 完成回调
     *
     * @param code         结果码
     * @param content      后台返回内容---除了code=0时需要解析返回的json内容,其他状况下该内容为null
     * @param finishedSize 已经完成的任务个数
     * @param totalSize    总共的任务个数
     **/
    public interface FinishListener {
        /**
         * Can fire several times per uploadLog call: once per finished upload and once per group
         * that failed to zip.
         */
        void onFinish(int code, String content, int finishedSize, int totalSize);
    }

}

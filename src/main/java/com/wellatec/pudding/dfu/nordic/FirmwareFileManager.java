/*
 * Keeps a local cache of firmware descriptions and of the encrypted firmware binaries they name,
 * and turns that cache into FirmwareFileData objects. The server's array is fetched as org.json,
 * wrapped with a download timestamp, written to the info file, and the binaries it lists are
 * requested into the firmware directory. Reading back uses fastjson. isLocalFirmwareValid decides
 * whether the cached info exists and is under two days old, and asks the server again when it is
 * missing or stale. fetchFirmwareInfoFromLocation then validates each entry, checks its binary on
 * disk, and returns only the entries whose binary could be read.
 */
package com.wellatec.pudding.dfu.nordic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.NetworkUtils;
import com.meldarix.utils.FileUtils;
import com.wellatec.pudding.api.callback.JsonArrayResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.firmware.dfu.DfuConstants.FirmwareJsonKeys;
import com.wellatec.pudding.firmware.dfu.FirmwareInfoLoader;
import com.wellatec.pudding.firmware.file.FirmwareFileData;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.firmware.FileDownloader;
import com.wellatec.pudding.firmware.FirmwareUpdater;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class FirmwareFileManager implements FirmwareInfoLoader {

    private static final String logTag = "FirmwareFileManager->";

    /**
     * Only the side effect matters here: isLocalFirmwareValid asks the server for fresh info when
     * the cache file is missing or older than two days, and its boolean result is dropped.
     */
    @Override
    public void checkForUpdateFirmwareFile() {
        //检查固件文件状态
        isLocalFirmwareValid();
    }

    /**
     * 从本地json文件中获取固件文件信息集合
     *
     * @return 固件文件信息集合
     */
    @Override
    public List<FirmwareFileData> fetchFirmwareInfoFromLocation() {
        // Null means the info file is missing, stale, unreadable or has no firmware_content array,
        // and this method then returns null rather than an empty list; a stale or missing file has
        // already started a server request.
        JSONArray array = readFirmwareInfoJson();
        if (array == null) {
            RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 固件信息的集合不存在或者无效,return");
            return null;
        }

        List<FirmwareFileData> firmwareInfos = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);

            // An entry needs both the app_info and firmware_info keys; an entry missing either is
            // skipped without affecting the others.
            if (!item.containsKey("app_info")) {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 不包含app_info的key" +
                        ",忽略该JSONObject");
                continue;
            }
            if (!item.containsKey("firmware_info")) {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 不包含firmware_info的key" +
                        ",忽略该JSONObject");
                continue;
            }

            //结构中的第一层数据
            JSONObject firmwareInfo = item.getJSONObject("firmware_info");
            // app_info may hold any value; anything that is not a JSON object is replaced by an
            // empty object, so the optional lookups below simply find nothing.
            Object appInfoValue = item.get("app_info");
            // app_info不是json对象时按空处理(见下方第二层数据的说明)
            JSONObject appInfo = appInfoValue instanceof JSONObject ? (JSONObject) appInfoValue : new JSONObject();

            // A firmware_info key that is present with a null value skips the entry.
            if (firmwareInfo == null) {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 获取的firmware_info的value为null");
                continue;
            }
            // Each required firmware_info key must exist with the expected type, or the whole
            // entry is skipped: the three lists must be arrays, the sizes, CRCs, mode and block
            // size must be Integer instances, and enc_bin_name must be a string, so a size sent as
            // the string "140980" drops the entry.
            if (!firmwareInfo.containsKey("OID") || !(firmwareInfo.get("OID") instanceof JSONArray)) {
                continue;
            }
            if (!firmwareInfo.containsKey("device_type") || !(firmwareInfo.get("device_type") instanceof JSONArray)) {
                continue;
            }
            if (!firmwareInfo.containsKey("support_hardware") || !(firmwareInfo.get("support_hardware") instanceof JSONArray)) {
                continue;
            }
            if (!firmwareInfo.containsKey("update_mode") || !(firmwareInfo.get("update_mode") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("bin_crc") || !(firmwareInfo.get("bin_crc") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("sd_size") || !(firmwareInfo.get("sd_size") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("bl_size") || !(firmwareInfo.get("bl_size") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("app_size") || !(firmwareInfo.get("app_size") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("bin_size") || !(firmwareInfo.get("bin_size") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("enc_bin_size") || !(firmwareInfo.get("enc_bin_size") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("enc_bin_name") || !(firmwareInfo.get("enc_bin_name") instanceof String)) {
                continue;
            }
            if (!firmwareInfo.containsKey("enc_bin_crc") || !(firmwareInfo.get("enc_bin_crc") instanceof Integer)) {
                continue;
            }
            if (!firmwareInfo.containsKey("enc_bin_block_size") || !(firmwareInfo.get("enc_bin_block_size") instanceof Integer)) {
                continue;
            }

            FirmwareFileData fileInfo = new FirmwareFileData();

            // The type checks above make sure these keys hold arrays and Integers, so the getters
            // below read values that are known to be present.
            fileInfo.supportOemIds = parseStringList(firmwareInfo, "OID");
            fileInfo.supportDeviceTypes = parseStringList(firmwareInfo, "device_type");
            fileInfo.supportHardwares = parseStringList(firmwareInfo, "support_hardware");
            fileInfo.appSize = firmwareInfo.getInteger("app_size");
            fileInfo.binCrc = firmwareInfo.getInteger("bin_crc");
            fileInfo.binSize = firmwareInfo.getInteger("bin_size");
            fileInfo.blSize = firmwareInfo.getInteger("bl_size");
            fileInfo.encBinBlockSize = firmwareInfo.getInteger("enc_bin_block_size");
            fileInfo.encBinSize = firmwareInfo.getInteger("enc_bin_size");
            fileInfo.sdSize = firmwareInfo.getInteger("sd_size");
            fileInfo.updateMode = firmwareInfo.getInteger("update_mode");
            fileInfo.encBinName = firmwareInfo.getString("enc_bin_name");
            fileInfo.encBinCrc = firmwareInfo.getInteger("enc_bin_crc");

            //结构中的第二层数据,如果app_info中不包含指定的字段,或者不符合json格式,则可以认为app_info为空
            if (appInfo.containsKey("app_version_min") && appInfo.get("app_version_min") instanceof String) {
                // The app version bounds and support_device_sn are optional; a missing or wrongly
                // typed value leaves the field at its FirmwareFileData default.
                fileInfo.appVersionMin = appInfo.getString("app_version_min");
            }
            if (appInfo.containsKey("app_version_max") && appInfo.get("app_version_max") instanceof String) {
                fileInfo.appVersionMax = appInfo.getString("app_version_max");
            }

            //解析 support_device_sn 字段
            if (appInfo.containsKey("support_device_sn") && appInfo.get("support_device_sn") instanceof JSONArray) {
                List<List<String>> supportDeviceSn = new ArrayList<>();

                JSONArray jsonArray = appInfo.getJSONArray("support_device_sn");
                // An empty support_device_sn array leaves supportDeviceSn at its default instead
                // of setting an empty list.
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int j = 0; j < jsonArray.size(); j++) {
                        // Each element is read as a nested array of strings, so [["A","B"],["C"]]
                        // becomes two lists of sizes 2 and 1.
                        JSONArray item1 = jsonArray.getJSONArray(j);

                        List<String> item2 = new ArrayList<>();
                        for (int k = 0; k < item1.size(); k++) {
                            item2.add(item1.getString(k));
                        }

                        supportDeviceSn.add(item2);
                    }

                    fileInfo.supportDeviceSn = supportDeviceSn;
                }
            }

            // Each of the three version strings is optional on its own, but the check below needs
            // at least one of them.
            if (firmwareInfo.containsKey("sd_version") && firmwareInfo.get("sd_version") instanceof String) {
                fileInfo.sdVersion = firmwareInfo.getString("sd_version");
            }
            if (firmwareInfo.containsKey("bl_version") && firmwareInfo.get("bl_version") instanceof String) {
                fileInfo.blVersion = firmwareInfo.getString("bl_version");
            }
            if (firmwareInfo.containsKey("firmware_version") && firmwareInfo.get("firmware_version") instanceof String) {
                fileInfo.firmwareVersion = firmwareInfo.getString("firmware_version");
            }

            // In the sample data the first entry has only sd_version and bl_version and the second
            // only firmware_version, so both pass; an entry with none of the three is dropped.
            if (fileInfo.sdVersion == null && fileInfo.blVersion == null && fileInfo.firmwareVersion == null) {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 不包含任何版本号,忽略该条");
                continue;
            }

            // enc_bin_name is joined onto the firmware directory path below, so a name whose
            // canonical path leaves that directory, such as one starting with "../", is rejected
            // before any file access or download.
            if (!isInsideFirmwareDir(fileInfo.encBinName)) {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: enc_bin_name无效,忽略该条");
                continue;
            }

            String dfuBinPath = AppPaths.FIRMWARE_DIR_PATH + fileInfo.encBinName;
            File encBinFile = new File(dfuBinPath);
            // Three cases: no regular file, a zero-length file, or contents that can't be read or
            // are empty. Each of these requests a new download and leaves the entry out of this
            // result. Only a file with readable, non-empty contents is attached and kept, so a
            // newly requested binary can appear on a later call.
            if (!encBinFile.exists() || !encBinFile.isFile()) {
                //如果该文件不存在或者不是文件,则下载,并忽略本次代码逻辑
                FileDownloader.httpDownloadFile(ApiEndpoints.FIRMWARE_DIR_URL + fileInfo.encBinName, dfuBinPath, null);
            } else {
                //如果该文件的大小为0,可能是下载出现了异常,重新下载
                if (encBinFile.length() == 0) {
                    FileDownloader.httpDownloadFile(ApiEndpoints.FIRMWARE_DIR_URL + fileInfo.encBinName, dfuBinPath, null);
                } else {
                    // The whole binary is held in memory on the returned FirmwareFileData as
                    // encBinData.
                    byte[] firmwareBuffer = FirmwareUpdater.getFirmwareData(dfuBinPath);
                    if (firmwareBuffer == null || firmwareBuffer.length == 0) {
                        //如果读取失败或者读取到的内容为0,重新下载固件
                        FileDownloader.httpDownloadFile(ApiEndpoints.FIRMWARE_DIR_URL + fileInfo.encBinName, dfuBinPath, null);
                    } else {
                        //如果固件bin文件存在且读取内容没有问题,就添加对象至集合
                        fileInfo.encBinData = firmwareBuffer;
                        firmwareInfos.add(fileInfo);
                    }
                }
            }
        }
        //返回文件列表
        RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: json文件中获取到的固件信息集合大小 : "
                + firmwareInfos.size() + ",详情: " + firmwareInfos.toString());

        // May be empty when every entry was skipped or is still waiting for its binary; null comes
        // only from the early exit above.
        return firmwareInfos;
    }

    /**
     * Resolves both the firmware directory and the directory-plus-name path to canonical form,
     * which removes "." and ".." parts, and accepts the name only if the result lies below the
     * directory; null or empty names are rejected.
     */
    private static boolean isInsideFirmwareDir(String filename) {
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        try {
            String basePath = new File(AppPaths.FIRMWARE_DIR_PATH).getCanonicalFile().getPath();
            // The trailing separator stops sibling directories from matching: with base /data/fw,
            // a target /data/fw2/x.bin starts with "/data/fw" but not with "/data/fw/".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Built by the same concatenation used for the download path, so the check covers
            // exactly the file that will be written.
            String targetPath = new File(AppPaths.FIRMWARE_DIR_PATH + filename).getCanonicalFile().getPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            // A failure to resolve either path counts as outside the directory.
            return false;
        }
    }

    /**
     * Callers must first confirm that the key holds a JSONArray; each element is converted with
     * getString, so numbers in the array become their text form.
     */
    private ArrayList<String> parseStringList(JSONObject object, String key) {
        ArrayList<String> result = new ArrayList<>();
        JSONArray array = object.getJSONArray(key);
        for (int i = 0; i < array.size(); i++) {
            result.add(array.getString(i));
        }

        return result;
    }

    /**
     * 从json文件中读取json固件信息,并获取json中的 firmware_content 的对象
     * @return JSONArray
     */
    private JSONArray readFirmwareInfoJson() {
        try {
            // This check may itself start a server refresh, and it reads and parses the info file
            // once before the read below, so the file is read twice per call.
            if (!isLocalFirmwareValid()) {
                RaiingLog.d(logTag + "getFirmwareInfoFromLocation: 本地固件信息json文件无效");
                return null;
            }

            File jsonFile = new File(AppPaths.FIRMWARE_INFO_FILE_PATH);
            if (jsonFile.exists() && jsonFile.isFile()) {
                StringBuilder sb = FileUtils.readFile(jsonFile.getAbsolutePath(), "UTF-8");
                if (sb == null) {
                    RaiingLog.e("FirmwareFileManager->读取固件信息文件，返回的内容为null");
                    return null;
                }
                // The cached file is an object whose firmware_content holds the server array; if
                // that key is missing the result is null, and any parse error is caught below and
                // also gives null.
                JSONObject object = JSON.parseObject(sb.toString());
                return object.getJSONArray("firmware_content");
            } else {
                RaiingLog.d(logTag + "fetchFirmwareInfoFromLocation: 本地不存在固件信息");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从服务器获取固件信息
     *
     * @param callback 失败或者成功的回调
     */
    @Override
    public void fetchFirmwareInfoFromServer(FirmwareInfoLoader.FetchCallback callback) {
        RaiingLog.d(logTag + "fetchFirmwareInfoFromServer: 从服务器请求固件信息");
        requestFirmwareInfoFromServer(callback);
    }

    /**
     * 固件信息下载
     */
    private void requestFirmwareInfoFromServer(final FetchCallback callback) {
        // Every failure path reports code 9 to the callback: no network, a null response, a JSON
        // error while building the cache, or a request error.
        if (!NetworkUtils.isNetworkAvailable(WellatecApplication.appContext)) {
            RaiingLog.d(logTag + "device-->> 当前无网络,不执行下载firmware_info_json_2-->>");
            if (callback != null) {
                callback.FetchFirmwareCallBackFailed(9);
            }
        } else {
            //发起请求
            RequestHelper.wellatecGetStringRequestForJsonArrary(ApiEndpoints.FIRMWARE_DIR_URL
                    + ApiEndpoints.FIRMWARE_705_FILE, null, new JsonArrayResponseCallback() {
                @Override
                public void onSuccessJSONArrayResponse(org.json.JSONArray jsonArray) {
                    if (jsonArray == null) {
                        if (callback != null) {
                            callback.FetchFirmwareCallBackFailed(9);
                        }
                        RaiingLog.d(logTag + "下载解析到的固件JSONArray为null");
                        return;
                    }

                    try {
                        //获取并写入文件
                        int time = (int)(System.currentTimeMillis() / 1000l);
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        // The saved object uses the same firmware_content and download_file_date
                        // keys that readFirmwareInfoJson and isLocalFirmwareValid read back.
                        jsonObject.put(FirmwareJsonKeys.firmwareContent, jsonArray);
                        jsonObject.put(FirmwareJsonKeys.downloadFileDate, time);

                        // The write result only goes to the log; a failed write doesn't stop the
                        // downloads or the success callback.
                        RaiingLog.d(logTag + "device-->> 将firmware_info_json_2写入本地是否成功-->>"
                                +FileUtils.writeFile(AppPaths.FIRMWARE_INFO_FILE_PATH, jsonObject.toString())
                                +",object-->>"+jsonArray);

                        //下载相应的固件
                        downloadFirmwareFiles(jsonArray);

                        //回调获取成功
                        if (callback != null) {
                            // Success carries a null list; the caller has to call
                            // fetchFirmwareInfoFromLocation to get parsed entries.
                            callback.FetchFirmwareCallBackSuccess(null);
                        }
                    } catch (JSONException e) {
                        // Thrown by put or by downloadFirmwareFiles; by then the info file may
                        // already be written and some binaries requested, yet the callback reports
                        // failure.
                        e.printStackTrace();
                        RaiingLog.e(logTag + "device-->>异常-->>下载info后写入时间异常");
                        if (callback != null) {
                            callback.FetchFirmwareCallBackFailed(9);
                        }
                    }
                }

                @Override
                public void onErrorResponse(int error) {
                    RaiingLog.e(logTag + "device-->>异常-->>" + ApiEndpoints.FIRMWARE_DIR_URL
                            + ApiEndpoints.FIRMWARE_705_FILE + " 请求异常-->>" + error);

                    if (callback != null) {
                        callback.FetchFirmwareCallBackFailed(9);
                    }
                }

                @Override
                public void onStartRequest() {

                }
            });
        }
    }

    /**
     * 下载相应的固件文件
     *
     * @param jsonArray 固件信息数组
     * @throws JSONException
     */
    private void downloadFirmwareFiles(org.json.JSONArray jsonArray) throws JSONException {
        // Requests a download into the firmware directory for each entry's
        // firmware_info.enc_bin_name that passes the directory check.
        if (jsonArray.length() > 0) {
            String saveFilePath;
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // ends the loop and passes the exception to the success handler's catch. For a
                // missing firmware_info or enc_bin_name, optJSONObject and optString return null
                // and an empty string, so those entries are only skipped.
                org.json.JSONObject object = jsonArray.getJSONObject(i);
                //当前JSONObject对象的firmware信息
                org.json.JSONObject firmwareObject = object.optJSONObject(FirmwareJsonKeys.firmwareInfo);

                if (null != firmwareObject) {
                    String filename = firmwareObject.optString(FirmwareJsonKeys.encBinName);
                    // 需要下载的文件的URL
                    if (!TextUtils.isEmpty(filename) && isInsideFirmwareDir(filename)) {
                        saveFilePath = AppPaths.FIRMWARE_DIR_PATH + filename;
                        FileDownloader.httpDownloadFile(ApiEndpoints.FIRMWARE_DIR_URL + filename,
                                saveFilePath, null);
                    }
                }
            }
        }
    }

    /**
     * 本地json文件是否有效
     *
     * @return boolean
     */
    private boolean isLocalFirmwareValid() {
        // Valid means the info file exists, parses, has download_file_date, and that time plus two
        // calendar days has not yet passed; a missing or stale file also starts a server request
        // with no callback.
        File jsonFile = new File(AppPaths.FIRMWARE_INFO_FILE_PATH);
        if (jsonFile.exists() && jsonFile.isFile()) {
            StringBuilder sb = FileUtils.readFile(jsonFile.getAbsolutePath(), "UTF-8");
            if (sb == null) {
                RaiingLog.e("FirmwareFileManager->读取固件信息文件，返回的内容为null");
                return false;
            }

            try {
                //json本地化时间
                org.json.JSONObject info = new org.json.JSONObject(sb.toString());
                // getInt throws when download_file_date is absent or not numeric, which lands in
                // the catch below.
                int updateSuccessTime = info.getInt(FirmwareJsonKeys.downloadFileDate);

                //现在的时间
                int nowTime = (int)(System.currentTimeMillis() / 1000l);

                //updateSuccessTime两天后的时间
                Calendar cal = Calendar.getInstance();
                // A stored time of 1,000,000 s gives twoDayAfter 1,172,800 s. The add works in
                // local calendar days, so a daylight-saving change in between can shift that by an
                // hour.
                cal.setTimeInMillis(((long) updateSuccessTime) * 1000l);
                cal.add(Calendar.DAY_OF_MONTH, 2);
                int twoDayAfter = (int)(cal.getTimeInMillis() / 1000l);

                // The comparison is strict, so a cache exactly at the two-day mark still counts as
                // valid, while at now = 1,172,801 it is stale.
                if (twoDayAfter < nowTime) {
                    //如果当前时间已经超过了updateSuccessTime后的两天，则本地数据为过期
                    RaiingLog.d(logTag + "device-->>firmware_info_json_2已存在但是过期了,执行下载逻辑,上次下载时间为-->>" +
                            DateUtils.getTimeFormat0(updateSuccessTime, WellatecApplication.appContext) +
                            ",当前时间为-->>" + DateUtils.getTimeFormat0(nowTime, WellatecApplication.appContext));
                    // The refresh runs with a null callback and this call still returns false, so
                    // the current fetchFirmwareInfoFromLocation gets null even though old data
                    // exists.
                    requestFirmwareInfoFromServer(null);
                    return false;
                } else {
                    RaiingLog.d(logTag + "device-->>firmware_info_json_2已存在且不过期,无需再下载");
                    return true;
                }
            } catch (JSONException e) {
                // A corrupt info file gives false but, unlike the missing or stale cases, starts
                // no server request.
                e.printStackTrace();
                RaiingLog.e(logTag + "device-->>异常-->>firmware_info_json_2的json异常,不做处理,异常内容为"
                        + 1 + "-->>" + sb.toString());
            }
        } else {
            RaiingLog.d(logTag + "device-->>firmware_info_json_2不存在,执行下载逻辑");
            requestFirmwareInfoFromServer(null);
        }

        return false;
    }
}

/*
 * Decides whether a connected device needs a firmware update and, if so, returns the firmware
 * image from local storage. isShowUpdateFirmwareDialog first calls handleFirmwareInfo, which keeps
 * a cached JSON catalogue on disk for one day and otherwise fires an asynchronous request whose
 * callback writes the catalogue with a download timestamp. The cached catalogue is parsed into a
 * list of maps, and findMatchingFirmware picks the first entry that fits the device's type,
 * hardware, app version and SN and is newer than the device firmware. The matching .bin file is
 * then read and checked against its CRC. A missing or empty .bin file starts a download and
 * returns null, so data comes back only when both the catalogue and the bin file are already on
 * disk and valid.
 */
package com.wellatec.pudding.firmware;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.NetworkUtils;
import com.meldarix.utils.CrcUtils;
import com.wellatec.appupdate.UpdateCallback;
import com.wellatec.appupdate.UpdateRequests;
import com.meldarix.utils.FileUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.AppPaths;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件信息获取类
 */
public class FirmwareUpdater {

    /**
     * Prefix prepended to every log message from this class.
     */
    private static final String LOG_TAG = "FirmWareServer";
    /**
     * Catalogue file_version values, compared by exact string equality; the value decides which
     * per-entry fields parseFirmwareJson reads and which filters findMatchingFirmware applies.
     */
    private static final String FILE_VERSION_V1 = "01.10";
    private static final String FILE_VERSION_V2 = "01.20";

    /**
     * 解析服务器返回的json数据
     *
     * @param json 固件信息json
     */
    private static List<Map<String, Object>> parseFirmwareJson(String json) {
        // Turns the catalogue JSON into one map per element of "firmwares", copying the top-level
        // file_version into every map so findMatchingFirmware can choose its rules per entry. An
        // empty input returns null rather than an empty list.
        if (TextUtils.isEmpty(json)) {
            RaiingLog.e(LOG_TAG + "传入的固件信息为空,直接返回");
            return null;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields "" when file_version is absent; that equals neither constant, so
            // such entries skip both the hardware_version field and the app-version and SN fields.
            String fileVersion = jsonObject.optString("file_version");
            // getJSONArray and the getString calls below throw when a required key is missing; the
            // catch then ends parsing, and the entries finished so far are still returned.
            JSONArray jsonArray = jsonObject.getJSONArray("firmwares");
            JSONObject object;
            for (int index = 0; index < jsonArray.length(); index++) {
                Map<String, Object> map = new HashMap<>();

                // file_version
                map.put("file_version", fileVersion);

                object = jsonArray.getJSONObject(index);
                // firmware_name
                map.put("firmware_name", object.getString("firmware_name"));
                // firmware_version
                map.put("firmware_version", object.getString("firmware_version"));

                // device_type
                JSONArray deviceTypeJsonArray = object.getJSONArray("device_type");
                List<String> deviceTypeList = new ArrayList<>();
                for (int i = 0; i < deviceTypeJsonArray.length(); i++) {
                    deviceTypeList.add(deviceTypeJsonArray.getString(i));
                }
                map.put("device_type", deviceTypeList);
                // OID
                JSONArray oidJsonArray = object.getJSONArray("OID");
                List<String> oidList = new ArrayList<>();
                for (int i = 0; i < oidJsonArray.length(); i++) {
                    oidList.add(oidJsonArray.getString(i));
                }
                map.put("OID", oidList);

                // support_hardware
                JSONArray shJsonArray = object.getJSONArray("support_hardware");
                List<String> shList = new ArrayList<>();
                for (int i = 0; i < shJsonArray.length(); i++) {
                    shList.add(shJsonArray.getString(i));
                }
                map.put("support_hardware", shList);

                // hardware_version is stored only for V1 entries; the V1 match later checks
                // support_hardware, not this field.
                if (fileVersion.equals(FILE_VERSION_V1)) {
                    // hardware_version
                    map.put("hardware_version", object.getString("hardware_version"));
                }
                // crc16
                map.put("crc16", object.getString("crc16"));

                if (fileVersion.equals(FILE_VERSION_V2)) {
                    // optInt gives 0 for a missing or non-numeric bound, and findMatchingFirmware
                    // treats 0 as no limit.
                    map.put("app_version_mini", object.optInt("app_version_mini"));
                    map.put("app_version_max", object.optInt("app_version_max"));
                    List<String[]> ssnList = new ArrayList<>();//开始和结束sn
                    JSONArray snList = object.optJSONArray("support_device_sn");
                    // Each inner array is stored as-is; isSnInSupportedRange later uses only pairs
                    // of exactly two values, such as ["1000","2000"]. The key is left out entirely
                    // when the array is missing or empty.
                    if (snList != null && snList.length() > 0) {
                        for (int i = 0, length = snList.length(); i < length; i++) {
                            JSONArray ja = snList.getJSONArray(i);
                            String[] ss = new String[ja.length()];
                            for (int j = 0, len = ja.length(); j < len; j++) {
                                ss[j] = ja.getString(j);
                            }
                            ssnList.add(ss);
                        }
                        map.put("support_device_sn", ssnList);
                    }
                }

                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e(LOG_TAG + "异常-->>device-->>获取到的固件信息不是合法的JSON格式,原始的固件信息为: " + json);
        }
        return list;
    }

    /**
     * 获取匹配的固件信息
     *
     * @param list            固件信息列表
     * @param firmwareVersion 固件版本
     * @param hardwareVer     硬件版本
     * @param deviceType      设备类型
     * @param sn              设备SN号
     * @param version         app版本号
     * @return 需要升级的固件信息, 没有则返回null
     */
    private static Map<String, Object> findMatchingFirmware(List<Map<String, Object>> list, String firmwareVersion, String hardwareVer, String deviceType, String sn,int version) {
        // Scans entries in catalogue order and returns the first one that passes every filter and
        // carries a newer firmware_version than the device; once one matches, later entries are
        // not looked at. The device values are put in a map only to be read back in the checks.
        Map<String, Object> device = new HashMap<>();
        device.put("hardware_version", hardwareVer);
        device.put("device_type", deviceType);
        device.put("firmware_version", firmwareVersion);

        Map<String, Object> map;
        String fileVersion;
        for (int index = 0; index < list.size(); index++) {
            map = list.get(index);
            fileVersion = (String) map.get("file_version");
            // V1 entries must list the device hardware version in support_hardware; V2 entries
            // skip this check.
            if (fileVersion.equals(FILE_VERSION_V1)) {
                // 匹配硬件版本
                if (!containsHardwareVersion((String) device.get("hardware_version"), (ArrayList<String>) map.get("support_hardware"))) {
                    continue; // 该升级信息不符合条件, 遍历下一个
                }
            }

            // The device type filter applies whatever the file_version is.
            if (!containsDeviceType((String) device.get("device_type"), (ArrayList<String>) map.get("device_type"))) {
                //设备类型不符合，遍历下一个
                continue;
            }
            if (fileVersion.equals(FILE_VERSION_V2)) {
                // The app version window treats 0 as unbounded: with mini 100, max 0 and version
                // 120, 100 > 120 is false and the max is ignored, so the entry stays a candidate;
                // with version 90 it is skipped.
                int minVersion = (map.get("app_version_mini") != null) ? (int) map.get("app_version_mini") : 0;
                if (minVersion > 0 && minVersion > version) {
                    continue;
                }
                int maxVersion = (map.get("app_version_max") != null) ? (int) map.get("app_version_max") : 0;
                if (maxVersion > 0 && maxVersion < version) {
                    continue;
                }

                Object obj = map.get("support_device_sn");
                // An entry with no SN list, or an empty one, accepts every SN.
                if (obj != null) {
                    List<String[]> ssn = (List<String[]>) obj;
                    if (ssn.size() > 0) {
                        if (!isSnInSupportedRange(ssn, sn)) {
                            continue;  //不在支持范围内，继续遍历下一个
                        }
                    }
                }

            }
            // Version is compared last, so an entry that fits the device but is not newer is
            // skipped and the scan goes on.
            if (isVersionNewer((String) device.get("firmware_version"), (String) map.get("firmware_version"))) {
                return map;
            }
        }

        return null;
    }

    /**
     * APP中的固件是否比设备中的要高
     *
     * @param device 设备中的固件版本
     * @param app    APP中的固件版本
     * @return true APP中的固件版本更高
     */
    private static boolean isVersionNewer(String device, String app) {
        RaiingLog.d(LOG_TAG + "device-->>" + device + ", APP中的固件: " + app);
        // Returns true only when the catalogue version is strictly higher; empty input, a
        // catalogue version with fewer than three dot-separated segments, or equal versions all
        // give false.
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        if (TextUtils.isEmpty(app)) {
            return false;
        }

        String[] appStr = app.split("\\.");
        String[] deviceStr = device.split("\\.");

        if (appStr.length < 3) {
            return false;
        }

        int compareResult;
        // Segments are compared pairwise up to the shorter length, and the first difference
        // decides: device 1.2.3 against app 1.3.0 returns true at the second segment. The -2 that
        // compareVersionStrings gives for an unparsable segment counts as negative and ends the
        // scan with false.
        for (int index = 0; index < deviceStr.length && index < appStr.length; index++) {
            compareResult = compareVersionStrings(appStr[index], deviceStr[index]);

            if (compareResult > 0) {
                return true;
            } else if (compareResult < 0) {
                return false;
            }
        }

        // All compared segments equal means not newer, even when the app version has extra
        // segments: device 1.2 against app 1.2.1 gives false.
        return false;
    }

    /**
     * 判断sn范围，判断是否支持
     *
     * @param list 支持的sn范围列表
     * @param sn   设备SN号
     * @return true范围内，false，范围外
     */
    private static boolean isSnInSupportedRange(List<String[]> list, String sn) {
        // An empty range list or an empty SN means the device is not in range.
        if (list == null || list.size() == 0) {
            RaiingLog.d(LOG_TAG + "json sn号为空");
            return false;
        }
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(LOG_TAG + "传入的SN号为空,直接返回");
            return false;
        }
        int deviceSn;
        // The SN and both bounds are parsed as int, and ranges are inclusive at both ends. A
        // NumberFormatException, in the SN or in any bound reached before a match, abandons the
        // whole scan and returns false even if a later range would fit. Example: SN "1500" with
        // range ["1000","2000"] returns true; SN "2001" returns false.
        try {
            deviceSn = Integer.valueOf(sn);
            for (int i = 0; i < list.size(); i++) {
                String[] ssn = list.get(i);
                // Entries that are null or do not have exactly two elements are passed over rather
                // than ending the scan.
                if (ssn != null && ssn.length == 2) {
                    int start = Integer.valueOf(ssn[0]);
                    int end = Integer.valueOf(ssn[1]);
                    if (deviceSn >= start && deviceSn <= end) {
                        return true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            //非数字
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断硬件版本号
     */
    private static boolean containsHardwareVersion(String deviceHardWareVer, List<String> hardWareVers) {
        // Exact, case-sensitive match against each listed hardware version; an empty device value
        // or a null list means no match.
        if (TextUtils.isEmpty(deviceHardWareVer)) {
            RaiingLog.d(LOG_TAG + "传入的参数当前硬件的版本为空");
            return false;
        }
        if (hardWareVers == null) {
            RaiingLog.d(LOG_TAG + "传入的参数中的硬件版本集合为null");
            return false;
        }
        RaiingLog.d(LOG_TAG + "device-->>固件版本比较,设备中硬件: " + deviceHardWareVer + ", APP中的硬件: " + hardWareVers);
        for (int index = 0; index < hardWareVers.size(); index++) {
            if (deviceHardWareVer.equals(hardWareVers.get(index))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断设备类型
     */
    private static boolean containsDeviceType(String deviceType, List<String> deviceTypes) {
        // Same exact-match rule as containsHardwareVersion, applied to device types.
        if (TextUtils.isEmpty(deviceType)) {
            RaiingLog.d(LOG_TAG + "传入的参数当前设备类型的版本为空");
            return false;
        }
        if (deviceTypes == null) {
            RaiingLog.d(LOG_TAG + "传入的参数中的支持的设备类型集合为null");
            return false;
        }
        RaiingLog.d(LOG_TAG + "device-->>固件版本比较,设备中的设备类型: " + deviceType + ", APP中的设备类型: " + deviceTypes);
        for (int index = 0; index < deviceTypes.size(); index++) {
            if (deviceType.equals(deviceTypes.get(index))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 比较两段版本号
     *
     * @return 1 versionDevice大; 0 相等; -1 versionServer大; -2 参数无效
     */
    private static int compareVersionStrings(String versionDevice, String versionServer) {
        // isVersionNewer passes the catalogue segment as versionDevice, so a result of 1 there
        // means the catalogue segment is larger. Empty or non-numeric input gives -2.
        if (TextUtils.isEmpty(versionDevice)) {
            RaiingLog.d(LOG_TAG + "传入的参数1空");
            return -2;
        }
        if (TextUtils.isEmpty(versionServer)) {
            RaiingLog.d(LOG_TAG + "传入的参数2为空");
            return -2;
        }
        RaiingLog.d(LOG_TAG + "device-->>字符串比较: " + versionDevice + ", " + versionServer);

        // 去除字符串中前面出现的0字符, 保留最后一位
        versionDevice = versionDevice.replaceAll("^0+(?=.)", "");
        versionServer = versionServer.replaceAll("^0+(?=.)", "");
        int deviceVersion;
        int serverVersion;
        try {
            // A segment with non-digits, or one beyond int range, falls into the catch and returns
            // -2.
            deviceVersion = Integer.valueOf(versionDevice);
            serverVersion = Integer.valueOf(versionServer);
        } catch (NumberFormatException e) {
            return -2;
        }
        if (deviceVersion == serverVersion) {
            return 0;
        }
        if (deviceVersion > serverVersion) {
            return 1;
        }
        return -1;
    }

    /**
     * @return 本地固件信息存在且未过期,返回 true; 否则返回 false, 并在需要时请求下载固件信息
     */
    public static boolean handleFirmwareInfo() {
        // Returns true only when the cached catalogue exists, parses, and is less than one
        // calendar day old. The missing-file and expired paths also start a fetch; an unreadable
        // or malformed file returns false without fetching.
        boolean isStorageInfo = false;
        File firmwareJsonFile = new File(AppPaths.FIRMWARE_INFO_JSON_PATH);
        if (firmwareJsonFile.exists() && firmwareJsonFile.isFile()) {
            StringBuilder stringBuilder = FileUtils.readFile(firmwareJsonFile.getAbsolutePath(), "UTF-8");
            if (stringBuilder == null) {
                RaiingLog.e(LOG_TAG + "读取固件信息文件，返回的内容为null");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    // downloadFileDate is the epoch-seconds stamp that requestFirmwareInfo's
                    // callback adds; if it is absent, getInt throws and the file is treated as
                    // malformed.
                    int downLoadDateTime = jsonObject.getInt("downloadFileDate");
                    int curTime = (int) (System.currentTimeMillis() / 1000);

                    // 上次下载的时间加一天
                    Calendar calendar = Calendar.getInstance();
                    // The 1000L literal makes the multiplication long, since seconds times 1000 in
                    // int arithmetic would overflow for current dates.
                    calendar.setTimeInMillis(downLoadDateTime * 1000L);
                    // Adding one DAY_OF_MONTH moves to the same local clock time on the next day,
                    // which across a daylight-saving change is 23 or 25 hours rather than 86400
                    // seconds.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    int nextDownLoadTime = (int) (calendar.getTimeInMillis() / 1000);
                    // Expiry is strict: with a download at second 1000, next is 87400 when there
                    // is no daylight-saving shift, so the cache is still fresh at 87400 and
                    // expired at 87401.
                    if (nextDownLoadTime < curTime) {
                        // 超过了第二天的这个时候。就需要请求一次。
                        RaiingLog
                                .d(LOG_TAG + "device-->>firmware_info_json已存在但是过期了,执行下载逻辑,上次下载时间为-->>"
                                        + DateUtils.getTimeFormat0(downLoadDateTime, WellatecApplication.appContext)
                                        + ",当前时间为-->>"
                                        + DateUtils.getTimeFormat0(curTime, WellatecApplication.appContext));
                        // The fetch is asynchronous, so this call still returns false, and the new
                        // catalogue is read only by a later call.
                        requestFirmwareInfo();
                    } else {
                        RaiingLog.d(LOG_TAG + "device-->>firmware_info_json已存在且不过期,无需再下载");
                        isStorageInfo = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e(LOG_TAG + "device-->>异常-->>firmware_info_json的json异常,不做处理,异常内容为1-->>" + stringBuilder.toString());
                }
            }
        } else {
            RaiingLog.d(LOG_TAG + "device-->>firmware_info_json不存在,执行下载逻辑");
            requestFirmwareInfo();
        }
        return isStorageInfo;
    }

    /**
     * 是否显示升级弹框
     *
     * @param firmwareVersion 设备固件版本
     * @param hardwareVer     硬件版本
     * @param deviceType      设备类型
     * @param sn              设备SN号
     * @param version  app的版本号
     * @return 需要升级时返回固件数据, 否则返回null
     */
    public static byte[] isShowUpdateFirmwareDialog(String firmwareVersion, String hardwareVer, String deviceType, String sn, int version) {
        // Every device value must be non-empty before any file work; an empty one returns null at
        // once.
        if (TextUtils.isEmpty(firmwareVersion)) {
            RaiingLog.e(LOG_TAG + "传入的参数firmwareVersion为空,直接返回");
            return null;
        }
        if (TextUtils.isEmpty(hardwareVer)) {
            RaiingLog.e(LOG_TAG + "传入的参数hardwareVer为空,直接返回");
            return null;
        }
        if (TextUtils.isEmpty(deviceType)) {
            RaiingLog.e(LOG_TAG + "传入的参数deviceType为空,直接返回");
            return null;
        }
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.e(LOG_TAG + "传入的参数sn为空,直接返回");
            return null;
        }

        // A false result means there is no fresh catalogue on disk, so no decision is made now.
        if (!handleFirmwareInfo()) {
            RaiingLog.e(LOG_TAG + "device-->>不弹框-->>需要下载去下载firmware_info_json");
            return null;
        }

        File firmwareFile = new File(AppPaths.FIRMWARE_INFO_JSON_PATH);
        // The file is read again here because handleFirmwareInfo reports only freshness, not
        // contents.
        StringBuilder stringBuilder = FileUtils.readFile(firmwareFile.getAbsolutePath(), "UTF-8");
        if (stringBuilder == null) {
            RaiingLog.e(LOG_TAG + "读取固件信息文件，返回的内容为null");
            return null;
        }

        // 获取到的最新的固件信息
        List<Map<String, Object>> firmwareList = parseFirmwareJson(stringBuilder.toString());
        // 根据设备的状态判断是否需要更新固件
        Map<String, Object> needUpdateInfo = findMatchingFirmware(firmwareList, firmwareVersion, hardwareVer, deviceType, sn, version);
        if (needUpdateInfo == null) {
            RaiingLog.e(LOG_TAG + "device-->>不弹框-->>不需要固件升级");
            return null;
        }

        String firmwareName = (String) needUpdateInfo.get("firmware_name");
        // 获取本地的固件bin文件的地址
        String localBinPath = AppPaths.FIRMWARE_DIR_PATH + firmwareName + ".bin";
        // Rejects names whose canonical path lands outside the firmware directory, such as one
        // containing "../", before any file is read, downloaded or deleted.
        if (!isInFirmwareDir(localBinPath)) {
            RaiingLog.e(LOG_TAG + "device-->>不弹框-->>固件名称无效: " + firmwareName);
            return null;
        }
        File binFile = new File(localBinPath);
        if (binFile.exists() && binFile.isFile()) {
            // 固件bin文件是否为空
            if (binFile.length() == 0) {
                RaiingLog.e(LOG_TAG + "device-->>不弹框-->>需要升级,但是本地的固件bin文件长度为0,需要去服务武器下载");
                String serverBinUrl = ApiEndpoints.FIRMWARE_DIR_URL + firmwareName + ".bin";
                FileDownloader.httpDownloadFile(serverBinUrl, localBinPath, null);
                return null;
            } else {
                byte[] firmwareData = getFirmwareData(localBinPath);
                // Null means the read failed; deleting the file sends a later call down the
                // download branch.
                if (firmwareData == null) {
                    RaiingLog.e(LOG_TAG + "获取到的固件数据为null");
                    RaiingLog.e(LOG_TAG + "获取到的固件数据为null,删除本地固件升级文件" + binFile.delete());
                    return null;
                }

                String crc16 = (String) needUpdateInfo.get("crc16");

                // The string form of the CRC over all the bytes must equal the catalogue's crc16
                // text exactly; on a mismatch the file is deleted instead of being offered, so a
                // later call downloads it again.
                String crc16Temp = "" + CrcUtils.getCrc(firmwareData, firmwareData.length);
                if (crc16.equals(crc16Temp)) {
                    RaiingLog.e(LOG_TAG + "device-->>弹框-->>固件bin文件已准备好了");
                } else {
                    RaiingLog.e(LOG_TAG + "device-->>不弹框-->>固件的CRC校验不通过,data中的crc16为-->>" + crc16Temp
                            + ", info中crc16为-->>" + crc16);
                    RaiingLog.e(LOG_TAG + "固件的CRC校验不通过,删除本地固件升级文件" + binFile.delete());
                    return null;
                }
                // This is the one path that returns data: an entry matched, and the file is
                // present, non-empty, read and CRC-verified.
                return firmwareData;
            }
        } else {
            RaiingLog.e(LOG_TAG + "device-->>不弹框-->>需要升级,但是本地没有,需要去服务武器下载");
            String serverBinUrl = ApiEndpoints.FIRMWARE_DIR_URL + firmwareName + ".bin";
            FileDownloader.httpDownloadFile(serverBinUrl, localBinPath, null);
            return null;
        }
    }

    /**
     * 判断路径是否位于固件目录内
     */
    private static boolean isInFirmwareDir(String path) {
        try {
            String base = AppPaths.FIRMWARE_DIR_PATH;
            // An empty base falls back to the working directory; canonical forms resolve ".", ".."
            // and symbolic links, so the comparison is between real locations.
            File baseDir = new File(TextUtils.isEmpty(base) ? "." : base).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            // Appending the separator requires the target to be strictly below the base: the base
            // itself fails, and so does "/data/fw2/x" against the base "/data/fw".
            return target.getPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            // Any failure to resolve a canonical path counts as outside the directory.
            return false;
        }
    }

    /**
     * 获取固件数据
     * @param filePath 固件的路径
     * @return 固件数据, 读取失败返回null
     */
    public static byte[] getFirmwareData(String filePath) {
        // The buffer is sized from the file length at call time; a missing file gives length 0,
        // FileInputStream then throws, and the method returns null.
        byte[] buffer = new byte[(int) new File(filePath).length()];

        try {
            InputStream inputStream = new FileInputStream(filePath);
            int length = 0;
            int count;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or a read returns no bytes.
            while (length < buffer.length && (count = inputStream.read(buffer, length, buffer.length - length)) > 0) {
                length += count;
            }
            inputStream.close();

            // The copy is trimmed to the bytes actually read, so a file that shrank after its
            // length was taken yields a shorter array rather than trailing zeros.
            byte[] data = new byte[length];
            System.arraycopy(buffer, 0, data, 0, length);

            return data;
        } catch (IOException e) {
            RaiingLog.e(LOG_TAG + "device-->>获取固件数据出现异常");
        }

        return null;
    }


    /**
     * 请求最新的固件升级信息
     */
    private static void requestFirmwareInfo() {
        // Without a network no request is sent, and a missing or expired cache stays as it is.
        if (!NetworkUtils.isNetworkAvailable(WellatecApplication.appContext)) {
            RaiingLog.d(LOG_TAG + "device-->> 当前无网络,不执行下载firmware_info_json-->>");
            return;
        }

        // The URL is fixed: the firmware directory URL plus the FIRMWARE_01_20_FILE name; parsing
        // still follows whatever file_version the response carries.
        String firmwareInfoFileUrl = ApiEndpoints.FIRMWARE_DIR_URL + ApiEndpoints.FIRMWARE_01_20_FILE;
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {

                try {
                    // The stamp is added to the response before writing so that handleFirmwareInfo
                    // can judge age from the file alone; epoch seconds fit in an int, matching its
                    // getInt read.
                    response.put("downloadFileDate", (int) (System.currentTimeMillis() / 1000));
                    // The write result is only logged; nothing retries a failed write.
                    boolean isWriteSuccess = FileUtils.writeFile(AppPaths.FIRMWARE_INFO_JSON_PATH, response.toString());
                    RaiingLog.d(LOG_TAG + "device-->> 将firmware_info_json写入本地是否成功-->>" + isWriteSuccess + ",object-->>" + response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e(LOG_TAG + "device-->>异常-->>下载info后写入时间异常");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the next handleFirmwareInfo call that finds the cache
                // missing or expired requests again.
                RaiingLog.e(LOG_TAG + "device-->>异常-->>" + firmwareInfoFileUrl + " 请求异常-->>" + error);
            }

            @Override
            public void onStartRequest() {

            }
        };

        UpdateRequests.wellatecGetJsonRequest(firmwareInfoFileUrl, null, callback);
    }
}

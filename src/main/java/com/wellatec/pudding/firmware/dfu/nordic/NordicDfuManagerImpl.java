/*
 * Runs the firmware upgrade of one bound BLE device as a stage machine, and decides from locally
 * stored firmware descriptions which parts need upgrading. updateBLEDeviceImpl binds the device
 * and makes this object its DFU data service. checkDeviceInfoForDFU tells the DfuStatusListener
 * whether an upgrade is needed, and startDFU then asks the device to begin. The device reports
 * back through updateDFUState, didConnectedDevice, didDisconnectedDevice,
 * fetchFirmwareForNordicDFU and finishedDFU, which move stage and push each change to the
 * listener. Reboot stages arm a 120-second reconnect timer, and a failure or success falls back to
 * APP_IDLE one second later.
 */
package com.wellatec.pudding.firmware.dfu.nordic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meldarix.utils.StringUtil;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher.FirmwareFetchCallback;
import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;
import com.wellatec.blelib.dfu.info.FirmwareInfo;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.ble2.BaseDeviceImpl;
import com.wellatec.pudding.firmware.dfu.DfuListener;
import com.wellatec.pudding.firmware.dfu.DfuStatusListener;
import com.wellatec.pudding.firmware.dfu.DfuStatusListener.DfuErrorType;
import com.wellatec.pudding.firmware.dfu.FirmwareInfoLoader.FetchCallback;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager.DfuStage;
import com.wellatec.pudding.dfu.nordic.FirmwareFileManager;
import com.wellatec.pudding.firmware.file.FirmwareFileData;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 此类中统一管理下位机的升级事宜。
 */

public class NordicDfuManagerImpl implements DfuListener, NordicDfuManager {
    private static final String TAG = "DeviceNordicDFUM->";
    /**
     * Serial number of the bound device, taken in updateBLEDeviceImpl. It filters disconnect
     * events, is matched against firmware SN ranges and keys every listener callback.
     */
    private String sn;
    /**
     * 管理固件的类
     */
    private FirmwareFileManager firmwareRepository;
    /**
     * 重连超时时间
     */
    private static final int RECONNECT_TIMEOUT_MS = 120 * 1000;
    /**
     * 重连的计时器
     */
    private Timer reconnectTimer;
    /**
     * 所属设备
     */
    private BaseDeviceImpl bleDevice;
    /**
     * 当前的升级阶段
     */
    private volatile DfuStage stage;
    /**
     * 外面监听设备升级的状态的监听器。即，这个设备为什么升级，升级到哪一步了。
     */
    private DfuStatusListener listener;
    /**
     * 执行器服务，用来延迟和并发执行
     */
    private ScheduledExecutorService scheduler;
    /**
     * 单个的线程池，一个一个按照顺序执行
     */
    private ExecutorService singleExecutor;
    /**
     * 表示需要升级的固件：1为SD，2为BL，4为Firmware。
     * 用以区分当进入DFU模式后，接下来要升级第几个固件。
     */
    private int upgradeMask;

    /**
     * stage starts as null, so startDFU does nothing until didConnectedDevice has set APP_IDLE or
     * DFU_IDLE.
     */
    public NordicDfuManagerImpl(DfuStatusListener listener) {
        this.listener = listener;
        firmwareRepository = new FirmwareFileManager();
        initExecutors();
    }

    private void initExecutors() {
        // scheduler only delays the restore in restoreToAppIdle; singleExecutor then runs those
        // restores one at a time in submission order.
        int corePoolSize = 5;
        scheduler = Executors.newScheduledThreadPool(corePoolSize);
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 更细升级的阶段
     *
     * @param newStage  升级的阶段
     * @param errorType 错误的类型。如果阶段不是{@link DfuStage#DFU_FAILED}，此参数就是null
     */
    private synchronized void updateStage(DfuStage newStage, DfuErrorType errorType) {
        // Every stage change cancels any pending reconnect timer, so a timeout can only fire while
        // the stage that armed it is still current. Callers that want a timer in the new stage,
        // such as updateDFUState, must arm it after this call.
        stage = newStage;
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (listener != null) {
            listener.didUpdateDFUStage(sn, stage, errorType);
        }
    }

    /**
     * 升级结束后（不论升级成功还是失败），延时一秒将阶段恢复为APP模式的闲置。
     *
     * @param fromSuccess 是否从升级成功的情况恢复到闲置，反之意味着升级出错了。
     */
    private void restoreToAppIdle(final boolean fromSuccess) {
        // Listeners first receive DFU_FAILED or DFU_SUCCESS, and only one second later APP_IDLE.
        long delay = 1;
        TimeUnit unit = TimeUnit.SECONDS;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                singleExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (fromSuccess) {
                            RaiingLog.d(TAG + "run:restoreToAppIdleFromSuccess阶段变化为：APP模式-闲置（由成功自动变化到闲置）");
                        } else {
                            RaiingLog.d(TAG + "run:restoreToAppIdleFromSuccess阶段变化为：APP模式-闲置（由失败自动变化到闲置）");
                        }
                        // Rechecked under the lock: if another stage, for example DFU_IDLE after a
                        // reconnect, was set during the delay, the restore leaves it alone instead
                        // of forcing APP_IDLE.
                        synchronized (NordicDfuManagerImpl.this) {
                            if (stage == DfuStage.DFU_FAILED || stage == DfuStage.DFU_SUCCESS) {
                                updateStage(DfuStage.APP_IDLE, null);
                            }
                        }
                    }
                });
            }
        }, delay, unit);
    }

    /**
     * 开始重连设备的计时器
     */
    private synchronized void startReconnectTimer() {
        // Only one timer is live at a time. Re-arming restarts the full 120-second window, as
        // didDisconnectedDevice does in DFU_RESET.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        final Timer timer = new Timer();
        reconnectTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (NordicDfuManagerImpl.this) {
                    // A task that has already started may belong to a timer that was cancelled or
                    // replaced meanwhile. Comparing it with the current field makes such a stale
                    // task do nothing.
                    if (reconnectTimer == timer) {
                        onReconnectTimeout();
                    }
                }
            }
        }, RECONNECT_TIMEOUT_MS);
    }

    /**
     * Called from the timer task with the object lock held, and the outcome depends on the stage
     * that armed the timer. No reconnect after the device was told to enter DFU mode (APP_RESET)
     * is a failure. No reconnect after the data was fully written (DFU_RESET) counts as success.
     */
    private void onReconnectTimeout() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (stage == DfuStage.APP_RESET) {
            updateStage(DfuStage.DFU_FAILED, DfuErrorType.DFU_RECONNECT_TIMEOUT);
            //尝试将设备恢复到APP的闲置
            restoreToAppIdle(false);
            RaiingLog.d(TAG + "reconnectTimeout:阶段变化为：失败（下位机开始重启进入DFU模式时重连超时）");
        }
        //假如重连超时且阶段处在DFU重启（下位机已经完毕数据写入了），也算成功
        else if (stage == DfuStage.DFU_RESET) {
            RaiingLog.d(TAG + "reconnectTimeout:阶段变化为：失败（下位机进入完成数据写入进入重启阶段时重连超时）");
            updateStage(DfuStage.DFU_SUCCESS, null);
            restoreToAppIdle(true);
        } else {
            // Any other stage gets the generic RECONNECT_TIMEOUT error, unlike the
            // DFU_RECONNECT_TIMEOUT used for APP_RESET.
            updateStage(DfuStage.DFU_FAILED, DfuErrorType.RECONNECT_TIMEOUT);
            restoreToAppIdle(false);
        }
    }

    /**
     * 获得当前设备需要升级的固件列表。原理是获取本地的json文件来判断是否要升级
     * 本地没有信息时，无法判断是否需要升级。
     *
     * @return 需要升级的固件列表，按SD、BL、Firmware的顺序；无法判断时返回null
     */
    private List<FirmwareFileData> getUpgradeList() {
        // Builds the list and, as a side effect, overwrites upgradeMask, which
        // checkDeviceInfoForDFU and didConnectedDevice read afterwards. A null return leaves the
        // previous mask untouched.
        if (bleDevice == null) {
            RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice:mBleDevice居然为null");
            return null;
        }
        //获取本地的下位机信息，用来判断是否需要对设备升级
        DeviceInfoForDFU deviceInfo = bleDevice.getFirmwareDeviceInfo();
        if (deviceInfo == null) {
            RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice:没有设备信息，无法判断固件是否需要升级");
            return null;
        }
        //获取本地的固件信息，用来判断是否需要对设备升级
        List<FirmwareFileData> firmwareList = firmwareRepository.fetchFirmwareInfoFromLocation();
        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: 本地固件信息: " + (firmwareList == null ? "null" : firmwareList.toString()));
        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: 当前下位机的设备信息: " + (deviceInfo != null ? deviceInfo.toString() : "null"));
        if (firmwareList == null || firmwareList.size() < 1) {
            RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: firmwareList为空");
            return null;
        }
        //升级的掩码，用来记录升级的哪些数据，SD+BL+Firmware
        int upgradeValue = 0;
        //遍历固件列表，分别找出需要升级的SD、BL、Firmware固件
        FirmwareFileData sdUpgradeFileInfo = null;
        FirmwareFileData blUpgradeFileInfo = null;
        FirmwareFileData firmwareUpgradeFileInfo = null;
        // Each entry must pass every filter below: SN range, app version bounds, device model,
        // hardware revision and OEM ID. A failed filter clears snEnable, but the remaining checks
        // still run and log.
        for (FirmwareFileData fileData : firmwareList) {
            //此固件是否适用于当前设备
            boolean snEnable = true;
            //设备的sn是否在固件允许的升级范围内
            if (fileData.supportDeviceSn != null && fileData.supportDeviceSn.size() > 0) {
                boolean isInRange = false;
                //获取允许固件升级的范围
                for (List<String> list : fileData.supportDeviceSn) {
                    if (list.size() != 2) {
                        continue;
                    }
                    //范围里的0是下限，1是上限
                    String v1 = list.get(0);
                    String v2 = list.get(1);
                    int result1 = compareSn(sn, v1);
                    int result2 = compareSn(sn, v2);
                    if ((result1 == 1 || result1 == 0) && (result2 == -1 || result2 == 0)) {
                        RaiingLog.d(TAG + "当前下位机sn号在升级范围内: " + sn);
                        isInRange = true;
                        break;
                    }
                }
                if (!isInRange) {
                    RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: SN不在允许范围内");
                    snEnable = false;
                }
            }
            // Looked up again for each entry. If the lookup fails, appVersion stays 0, so any
            // minimum above 0 rejects the entry.
            int appVersion = 0;
            try {
                PackageInfo packageInfo = WellatecApplication.appContext.getPackageManager().getPackageInfo(WellatecApplication.appContext.getPackageName(), 0);
                appVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            RaiingLog.d("当前app版本appVersionCode: " + appVersion);
            // Both bounds are inclusive: with appVersionMin "20" and appVersionMax "30",
            // versionCode 20 and 30 pass while 19 and 31 clear snEnable. Both strings go through
            // Integer.valueOf, so they are expected to hold decimal integers.
            if (!StringUtil.isEmpty(fileData.appVersionMin)) {
                if (Integer.valueOf(fileData.appVersionMin) > appVersion) {
                    RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: app_version_mini不大于appVersionCode");
                    snEnable = false;
                }
            }
            if (!StringUtil.isEmpty(fileData.appVersionMax)) {
                //APP的版本大于允许的最大版本时，此固件不适用
                if (Integer.valueOf(fileData.appVersionMax) < appVersion) {
                    RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: app_version_max不小于appVersionCode");
                    snEnable = false;
                }
            }
            //判断本地固件的支持的下位机型号是否是当前下位机
            if (!fileData.supportDeviceTypes.contains(deviceInfo.modelNumber)) {
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: supportDeviceTypes不匹配");
                snEnable = false;
            }
            //本地固件支持的硬件版本里是否有当前设备支持的
            if (!fileData.supportHardwares.contains(deviceInfo.hardwareRev)) {
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: supportHardwares不匹配");
                snEnable = false;
            }
            //本地固件支持的OEMID中，是否有当前设备的
            boolean isOemMatch = false;
            //json中所有支持的OEMID
            for (String oemid : fileData.supportOemIds) {
                //假如OEMID相同
                if (Integer.valueOf(oemid) == deviceInfo.oemID) {
                    // Each supported OEM ID string is parsed as an integer. The first one equal to
                    // the device's oemID accepts the entry and ends the search.
                    isOemMatch = true;
                    break;
                }
            }
            //假如没找到符合OEMID的
            if (!isOemMatch) {
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: OEMID不匹配");
                snEnable = false;
            }
            // For an accepted entry, SD, BL and app are each judged on their own. The file's and
            // the device's version must both be non-empty, and the file's size for that part must
            // be positive, before versions are compared.
            if (snEnable) {
                //sd版本是否旧的
                boolean isNeedUpgradeSD = false;
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice:" + "json中SD版本= " + fileData.sdVersion + ",下位机中SD版本= " + deviceInfo.sdRev);
                if (!StringUtil.isEmpty(fileData.sdVersion) && !StringUtil.isEmpty(deviceInfo.sdRev)) {
                    if (fileData.sdSize > 0) {
                        isNeedUpgradeSD = isSdVersionOlder(deviceInfo.sdRev, fileData.sdVersion);
                    }
                    if (isNeedUpgradeSD) {
                        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: SD需要升级!");
                        // FIXME: 写的有问题，就是把数据塞进去，如果判断好之后，获得了两个相同的固件，应该取最高版本的哪个
                        if ((upgradeValue & 1) == 0) {
                            // Only the first accepted entry offering a newer SD claims bit 1;
                            // later entries are skipped for SD regardless of their version, so the
                            // stored list order decides.
                            upgradeValue = upgradeValue + 1;
                            sdUpgradeFileInfo = fileData;
                        }
                    }
                }
                //bl版本是否旧的
                boolean isNeedUpgradeBL = false;
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: json中bl版本 = " + fileData.blVersion + ",下位机bl版本 = " + deviceInfo.bootloaderVersion);
                if (!StringUtil.isEmpty(fileData.blVersion) && !StringUtil.isEmpty(deviceInfo.bootloaderVersion)) {
                    if (fileData.blSize > 0) {
                        // BL uses isFirmwareVersionOlder, and the same first-wins rule claims bit
                        // 2.
                        isNeedUpgradeBL = isFirmwareVersionOlder(deviceInfo.bootloaderVersion, fileData.blVersion);
                    }
                    if (isNeedUpgradeBL) {
                        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: BL需要升级!");
                        if ((upgradeValue & 2) == 0) {
                            upgradeValue = upgradeValue + 2;
                            blUpgradeFileInfo = fileData;
                        }
                    }
                }
                //firmware版本是否旧的
                boolean isNeedUpgradeFirmware = false;
                RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: json中firmware版本 = " + fileData.firmwareVersion + ",下位机firmware版本 = " + deviceInfo.firmwareRev);
                if (!StringUtil.isEmpty(fileData.firmwareVersion) && !StringUtil.isEmpty(deviceInfo.firmwareRev)) {
                    if (fileData.appSize > 0) {
                        isNeedUpgradeFirmware = isFirmwareVersionOlder(deviceInfo.firmwareRev, fileData.firmwareVersion);
                    }
                    if (isNeedUpgradeFirmware) {
                        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice:firmware需要升级!");
                        // The app part claims bit 4 with the same first-wins rule.
                        if ((upgradeValue & 4) == 0) {
                            upgradeValue = upgradeValue + 4;
                            firmwareUpgradeFileInfo = fileData;
                        }
                    }
                }

            }
        }
        //要升级的掩码
        this.upgradeMask = upgradeValue;
        // The result keeps the order SD, BL, app. Example: if one entry needs SD and another needs
        // the app, upgradeMask is 1 + 4 = 5 and the list holds those two entries. One entry
        // needing both SD and BL appears twice, once per part.
        List<FirmwareFileData> result = new ArrayList<>();
        if (sdUpgradeFileInfo != null) {
            result.add(sdUpgradeFileInfo);
        }
        if (blUpgradeFileInfo != null) {
            result.add(blUpgradeFileInfo);
        }
        if (firmwareUpgradeFileInfo != null) {
            result.add(firmwareUpgradeFileInfo);
        }
        RaiingLog.d(TAG + "fetchFirmwareFormLocationForCurrentDevice: 要升级的个数:" + result.size() + ",详情 " + result.toString());
        return result;
    }

    /**
     * 逐个字符（不区分大小写）比较两个7位的sn号。
     *
     * @param sn1 目标sn
     * @param sn2 参考的sn
     * @return 0为相等，1为sn1大于sn2，-1为sn1小于sn2。2为sn号不正确（为空或长度不为7）。
     */
    private int compareSn(String sn1, String sn2) {
        // Returns 2 for null, empty or wrong-length input. Callers must treat it as "no order", as
        // the range check in getUpgradeList does by accepting only 1, 0 or -1.
        if (TextUtils.isEmpty(sn1) || TextUtils.isEmpty(sn2) || sn1.length() != 7 || sn2.length() != 7) {
            return 2;
        }
        // Characters are compared by code after upper-casing, so digits sort before letters.
        // Example: "abc1234" and "ABC1240" are equal up to index 5, where '3' < '4' gives -1.
        String assist1 = sn1.toUpperCase();
        String assist2 = sn2.toUpperCase();
        char[] char1 = assist1.toCharArray();
        char[] char2 = assist2.toCharArray();
        for (int i = 0; i < char1.length; i++) {
            char c1 = char1[i];
            char c2 = char2[i];
            //sn1的字符大于sn2的
            if (c1 > c2) {
                return 1;
            }//sn1的字符小于sn2的
            else if (c1 < c2) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 判断下位机当前的固件版本是否比APP里固件版本低
     *
     * @param device 下位机固件版本 ，例如  1.1.5
     * @param file   APP中的固件版本 ，例如  1.10.5
     * @return 如果是，即固件可以升级true
     */
    private static boolean isFirmwareVersionOlder(String device, String file) {
        RaiingLog.d("固件更新-->>device-->>" + device + ", APP中的固件: " + file);
        // An empty version on either side never triggers an upgrade.
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        String[] fileVersions = file.split("\\.");
        String[] deviceVersions = device.split("\\.");
        // A different number of dot-separated segments always counts as older, whatever the
        // numbers: "1.2" against "1.2.0" returns true.
        if (fileVersions.length != deviceVersions.length) {
            return true;
        }
        // Segments are compared numerically from left to right, and the first difference decides.
        // Example: device "1.1.5", file "1.10.5": 1 vs 1 is equal, then 10 vs 1 gives 1, so true.
        // A segment that cannot be compared yields -2, which is negative, so the method returns
        // false there.
        for (int i = 0; i < deviceVersions.length; i++) {
            int result = compareVersionSegment(fileVersions[i], deviceVersions[i]);
            if (result > 0) {
                return true;
            } else if (result < 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * Same rules as isFirmwareVersionOlder, applied to SD versions. Empty input gives false,
     * differing segment counts give true, otherwise the first differing numeric segment decides.
     */
    private static boolean isSdVersionOlder(String device, String file) {
        RaiingLog.d("固件更新-->>device-->>" + device + ", APP中的固件: " + file);
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        String[] fileVersions = file.split("\\.");
        String[] deviceVersions = device.split("\\.");
        if (fileVersions.length != deviceVersions.length) {
            return true;
        }
        for (int i = 0; i < deviceVersions.length; i++) {
            int result = compareVersionSegment(fileVersions[i], deviceVersions[i]);
            if (result > 0) {
                return true;
            } else if (result < 0) {
                return false;
            }
        }
        return false;
    }
    /**
     * 固件版本的比较，返回包含无法比较
     *
     * @param file   APP中的固件版本的一段，可能含有0，如05
     * @param device 下位机的固件版本的一段，可能含有0，如5
     * @return 1为file大于device，0为相等，-1为file小于device，-2为无法比较
     */
    private static int compareVersionSegment(String file, String device) {
        // Empty segments come from input such as "1..2" split on dots, and give -2.
        if (TextUtils.isEmpty(file)) {
            RaiingLog.d("固件更新-->>传入的参数1空");
            return -2;
        }
        if (TextUtils.isEmpty(device)) {
            RaiingLog.d("固件更新-->>传入的参数2为空");
            return -2;
        }
        RaiingLog.d("固件更新-->>device-->>字符串比较: " + file + ", " + device);
        // Leading zeros are stripped, so "05" and "5" compare equal. A segment made only of zeros,
        // like "000", becomes "" and is reset to "0".
        String result1 = file.replaceAll("^(0+)", "");
        String result2 = device.replaceAll("^(0+)", "");
        if (result1.equals("")) {
            result1 = "0";
        }
        if (result2.equals("")) {
            result2 = "0";
        }
        int f, d;
        // Non-digit segments such as "5a", or values outside int range, raise
        // NumberFormatException and give -2.
        try {
            f = Integer.valueOf(result1);
            d = Integer.valueOf(result2);
        } catch (NumberFormatException e) {
            return -2;
        }
        if (f == d) {
            return 0;
        } else if (f > d) {
            return 1;
        }
        return -1;
    }


    /**
     * 绑定设备，并让设备把当前对象作为DFU数据服务。
     *
     * @param bleDevice 要升级的设备
     */
    @Override
    public void updateBLEDeviceImpl(BaseDeviceImpl bleDevice) {
        // Binding replaces any previously bound device and sn. The device is then given this
        // object as its DFU data service.
        this.bleDevice = bleDevice;
        this.sn = bleDevice.getSn();
        Log.d("DeviceNordicDFUM->", "updateBLEDeviceImpl: sn: " + sn);
        //假如设备为null，就没必要再进行了。
        if (this.bleDevice == null) {
            throw new IllegalStateException("Param is null");
        }
        //告诉设备，由当前对象来管理DFU数据
        this.bleDevice.setDFUDataService(this);
    }

    @Override
    public void checkDeviceInfoForDFU() {
        RaiingLog.d(TAG + "checkDeviceInfoForDFU: ");
        // Recomputes the list on every call, which also refreshes upgradeMask. The listener gets
        // needUpgradeFirmware with that mask and the device's DFU-mode flag; a null or empty list,
        // or a zero mask, gives noNeedUpgradeFirmware.
        List<FirmwareFileData> upgradeList = getUpgradeList();
        if (upgradeList == null || upgradeList.size() <= 0) {
            if (listener != null) {
                listener.noNeedUpgradeFirmware(sn);
            }
        } else {
            if (upgradeMask != 0) {
                if (listener != null) {
                    listener.needUpgradeFirmware(sn, upgradeMask, bleDevice.isDFUModel());
                }
            } else {
                if (listener != null) {
                    listener.noNeedUpgradeFirmware(sn);
                }
            }
        }
    }

    @Override
    public void startDFU() {
        // Only starts from an idle stage, so calls made while an upgrade is running are ignored.
        // From APP_IDLE the device must first reboot into DFU mode (APP_START_DFU); from DFU_IDLE
        // it goes straight to DFU_PREPARE. The sn is recorded in BleDeviceManager before the
        // device is asked to start.
        if (bleDevice != null && (stage == DfuStage.APP_IDLE || stage == DfuStage.DFU_IDLE)) {
            if (stage == DfuStage.APP_IDLE) {
                RaiingLog.d(TAG + "startDFU:阶段变化为：APP模式-开始DFU");
                updateStage(DfuStage.APP_START_DFU, null);
            } else {
                RaiingLog.d(TAG + "startDFU:阶段变化为：DFU模式-准备");
                updateStage(DfuStage.DFU_PREPARE, null);
            }
            BleDeviceManager.getInstance().setFirmwareSn(sn);
            bleDevice.startNordicDfu();
        }
    }

    @Override
    public synchronized void didConnectedDevice(boolean isDfuConnected) {
        // isDfuConnected says whether the reconnected device came up in DFU mode. Together with
        // the stage before the reconnect, it decides between success, failure and continuing.
        if (isDfuConnected) {
            // Expected path after APP_RESET: the device rebooted into DFU mode, so the upgrade
            // goes on at once, and startDFU moves DFU_IDLE to DFU_PREPARE.
            if (stage == DfuStage.APP_RESET) {
                RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：DFU模式-闲置（重连后，成功进入DFU模式）");
                updateStage(DfuStage.DFU_IDLE, null);
                //连接到的设备是DFU模式的，直接进行主动升级
                RaiingLog.d(TAG + "didConnectedDevice:内部主动启动DFU");
                startDFU();
            } else if (stage == DfuStage.DFU_RESET) {
                // After DFU_RESET, a DFU-mode reconnect is accepted only when SD or BL was in the
                // mask, and it starts the next round. Example: a mask of 3 or 5 continues with
                // startDFU, while 4 alone fails with UNKNOWN. The mask is whatever the last
                // getUpgradeList call left.
                boolean noSdUpgrade = (upgradeMask & 1) == 0;
                boolean noBlUpgrade = (upgradeMask & 2) == 0;
                if (noSdUpgrade && noBlUpgrade) {
                    //连到的设备应该是“非DFU模式的设备”，但此处不是，故算作升级失败
                    RaiingLog.d(TAG + "didConnectedDevice: 阶段变化为：失败（重连的应该是“非DFU模式的设备”，但此处不是，故算作升级失败）");
                    updateStage(DfuStage.DFU_FAILED, DfuErrorType.UNKNOWN);
                    restoreToAppIdle(false);
                } else {
                    RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：DFU模式-闲置（升级完第一个固件,开始升级第二个固件）");
                    updateStage(DfuStage.DFU_IDLE, null);
                    //连接到的设备是DFU模式的，直接进行主动升级
                    RaiingLog.d(TAG + "didConnectedDevice:内部主动启动DFU");
                    startDFU();
                }
            } else {
                // Any other stage, including a still-null stage at first connection, lands in
                // DFU_IDLE. The listener is then told an upgrade is needed with a fixed mask of 4.
                RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：DFU模式-闲置(其余情况算作：连接上一台“需要继续升级的设备”),当前状态: " + stage);
                updateStage(DfuStage.DFU_IDLE, null);
                if (listener != null) {
                    listener.needUpgradeFirmware(sn, 4, bleDevice.isDFUModel());
                }
            }
        } else {
            // A normal-mode reconnect after APP_RESET means the device did not enter DFU mode.
            // After DFU_RESET it is the expected end of a successful upgrade.
            if (stage == DfuStage.APP_RESET) {
                RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：失败（重连后，本应该进入DFU模式，但没有，故此处算作失败）");
                updateStage(DfuStage.DFU_FAILED, DfuErrorType.UNKNOWN);
                //尝试将设备恢复到APP的闲置
                restoreToAppIdle(false);
            } else if (stage == DfuStage.DFU_RESET) {
                RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：成功（重连后，正确恢复到App模式，升级成功）");
                updateStage(DfuStage.DFU_SUCCESS, null);
                //尝试将设备恢复到APP的闲置
                restoreToAppIdle(true);
            } else {
                // In any other stage, a normal-mode connection resets to APP_IDLE, which is what
                // lets startDFU begin.
                RaiingLog.d(TAG + "didConnectedDevice:阶段变化为：APP模式-闲置（其余状态，直接进入闲置状态）");
                updateStage(DfuStage.APP_IDLE, null);
            }
        }
    }

    /**
     * 设备断开时的通知
     *
     * @param sn 断开的设备的sn
     */
    @Override
    public synchronized void didDisconnectedDevice(String sn) {
        //假如断开的设备不是当前正在固件升级的设备，就不需要处理
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "didDisconnectedDevice: 断开的设备为空,返回");
            return;
        }
        // The parameter shadows the field. Only a disconnect of the bound sn is handled; empty or
        // other serial numbers return before any state change.
        if (!sn.equals(this.sn)) {
            RaiingLog.d(TAG + "didDisconnectedDevice: 断开的设备不是当前正在固件升级的设备,不处理");
            return;
        }
        Log.d(TAG, "didDisconnectedDevice: NordicDFUManager，断开时的状态：" + stage);
        // A disconnect is expected only around the reboot stages. In APP_START_DFU it is treated
        // as state 2, which moves to APP_RESET and arms the reconnect timer. In APP_RESET the
        // timer armed by updateDFUState keeps running; in DFU_RESET it is re-armed for a fresh 120
        // seconds.
        if (stage == DfuStage.APP_RESET || stage == DfuStage.DFU_RESET || stage == DfuStage.APP_START_DFU) {
            if (stage == DfuStage.APP_START_DFU) {
                RaiingLog.d(TAG + "发送了DFU的命令的。但是没有收到响应就断开连接了。。NordicDFUManager");
                updateDFUState(2);
            } else if (stage == DfuStage.APP_RESET) {
                RaiingLog.d(TAG + "didDisconnectedDevice:由APP模式重启到DFU模式的“断开”");
            } else if (stage == DfuStage.DFU_RESET) {
                RaiingLog.d(TAG + "didDisconnectedDevice:等待设备最终完成更新，并重启时的“断开”");
                //启动重连计时器
                startReconnectTimer();
            }
        } else {
            // A disconnect in any other stage is a failure. Every path past the sn checks then
            // clears bleDevice, so startDFU does nothing until updateBLEDeviceImpl binds a device
            // again.
            RaiingLog.d(TAG + "didDisconnectedDevice:阶段变化为：失败（非重启阶段的断开，都算是失败，即发生了意外断开）");
            updateStage(DfuStage.DFU_FAILED, DfuErrorType.DISCONNECT);
            restoreToAppIdle(false);
        }
        //释放当前设备的引用
        bleDevice = null;
    }

    @Override
    public synchronized void updateDFUState(int state) {
        RaiingLog.d(TAG + "updateDFUState: state: " + state + ",mStage: " + stage);
        // Each state value advances only one specific stage, and any other state value is ignored.
        // 2 moves APP_START_DFU to APP_RESET, 7 moves DFU_PREPARE to DFU_WRITE_DATA, and 13 moves
        // DFU_WRITE_DATA to DFU_RESET. The reboot stages arm the timer after updateStage, which
        // would otherwise cancel it.
        if (state == 2) {
            if (stage == DfuStage.APP_START_DFU) {
                RaiingLog.d(TAG + "updateDFUState:阶段变化为：APP模式-重启（下位机开始重启进入DFU模式）");
                updateStage(DfuStage.APP_RESET, null);
                startReconnectTimer();
            }
        } else if (state == 7) {
            if (stage == DfuStage.DFU_PREPARE) {
                RaiingLog.d(TAG + "updateDFUState:阶段变化为：DFU模式-写数据（下位机开始写固件数据）");
                updateStage(DfuStage.DFU_WRITE_DATA, null);
            }
        } else if (state == 13) {
            RaiingLog.d(TAG + "updateDFUState: state: " + state + ",mStage: " + stage);
            if (stage == DfuStage.DFU_WRITE_DATA) {
                RaiingLog.d(TAG + "updateDFUState:阶段变化为：DFU模式-重启（下位机进入完成数据写入，并进入重启阶段）");
                updateStage(DfuStage.DFU_RESET, null);
                startReconnectTimer();
            }
        }
    }

    @Override
    public void updateDFUProgress(float progress) {
        // Progress is passed on unchanged with the sn and does not touch stage.
        RaiingLog.d(TAG + "updateDFUProgress:更新了上传进度:" + progress);
        if (listener != null) {
            listener.didUpdateDFUProgress(sn, progress);
        }
    }

    /**
     * 固件升级成功或失败。
     *
     * @param isSuccess 是否成功
     * @param error     失败的错误码
     */
    @Override
    public void finishedDFU(boolean isSuccess, Integer error) {
        // Success does not change stage here; the listener receives the current stage again.
        // DFU_SUCCESS itself is set only by a reconnect or reconnect timeout after DFU_RESET.
        if (isSuccess) {
            RaiingLog.d(TAG + "finishedDFU:固件升级成功啦");
            //通知升级成功
            if (listener != null) {
                listener.didUpdateDFUStage(sn, stage, null);
            }
        } else {
            DfuErrorType errorType;
            // Error codes 6, 7 and 9 map to specific error types, and any other code becomes
            // UNKNOWN. 7 is also the code fetchFirmwareForNordicDFU reports when no firmware
            // applies.
            if (error == 6) {
                errorType = DfuErrorType.BATTERY_ERROR;
            } else if (error == 7) {
                errorType = DfuErrorType.NOT_FOUND_FIRMWARE;
            } else if (error == 9) {
                errorType = DfuErrorType.NETWORK_ERROR;
            } else {
                errorType = DfuErrorType.UNKNOWN;
            }
            RaiingLog.d(TAG + "finishedDFU:阶段变化为：失败（收到下位机给出的错误）" + error);
            updateStage(DfuStage.DFU_FAILED, errorType);
            restoreToAppIdle(false);
        }
    }

    @Override
    public void fetchFirmwareForNordicDFU(DeviceInfoForDFU deviceInfo, final FirmwareFetchCallback callback) {
        RaiingLog.d(TAG + "fetchFirmwareForNordicDFU: 开始升级后获取下位机信息");
        // getUpgradeList builds the list from the bound device's stored info and refreshes
        // upgradeMask. Only the first entry is sent, so with SD, BL and app pending the SD file
        // goes first, and each later round calls this again and recomputes the list.
        List<FirmwareFileData> list = getUpgradeList();
        if (list != null && list.size() > 0) {
            //获取并设置固件升级信息，用来传给下位机
            FirmwareInfo firmwareData = toFirmwareData(list.get(0));
            RaiingLog.d(TAG + "fetchFirmwareForNordicDFU: 升级的是否为app: " + TextUtils.isEmpty(list.get(0).blVersion) + ",result: " + list.size());
            callback.didFetchFirmware(true, firmwareData, -1);
        } else {
            // With no applicable local firmware, the server is asked for firmware descriptions and
            // the list is rebuilt with getUpgradeList. If still nothing applies, error 7 is
            // reported; a failed fetch passes the server's error code through. -1 accompanies
            // success.
            firmwareRepository.fetchFirmwareInfoFromServer(new FetchCallback() {
                @Override
                public void FetchFirmwareCallBackSuccess(List<FirmwareFileData> result) {
                    List<FirmwareFileData> list = getUpgradeList();
                    if (list != null && list.size() > 0) {
                        //获取并设置固件升级信息，用来传给下位机
                        FirmwareInfo firmwareData = NordicDfuManagerImpl.this.
                                toFirmwareData(list.get(0));
                        callback.didFetchFirmware(true, firmwareData, -1);
                    } else {
                        callback.didFetchFirmware(false, null, 7);
                    }
                }

                @Override
                public void FetchFirmwareCallBackFailed(int error) {
                    callback.didFetchFirmware(false, null, error);
                }
            });
        }
    }

    /**
     * 将固件文件信息转换为要发送给下位机的固件信息
     *
     * @param data 需要升级的固件文件信息
     * @return 固件信息，data为null时返回null
     */
    private FirmwareInfo toFirmwareData(final FirmwareFileData data) {
        // Copies the binary data, CRC, update mode and part sizes; binSize becomes firmwareSize.
        // name is always the fixed string "xx".
        if (data == null) {
            return null;
        }
        FirmwareInfo firmwareInfo = new FirmwareInfo();
        firmwareInfo.name = "xx";
        firmwareInfo.binData = data.encBinData;
        firmwareInfo.updateMode = data.updateMode;
        firmwareInfo.crc = data.binCrc;
        firmwareInfo.sdSize = data.sdSize;
        firmwareInfo.blSize = data.blSize;
        firmwareInfo.appSize = data.appSize;
        firmwareInfo.firmwareSize = data.binSize;
        RaiingLog.d(TAG + "fetchFirmwareDataObjectFromFirmwareFileDataObject:升级的固件:" +
                "updateMode " + firmwareInfo.updateMode
                + " CRC " + firmwareInfo.crc
                + " SDSize " + firmwareInfo.sdSize
                + " BLSize " + firmwareInfo.blSize
                + " FirmwareSize " + firmwareInfo.firmwareSize
                + " appSize " + firmwareInfo.appSize);
        return firmwareInfo;
    }

}

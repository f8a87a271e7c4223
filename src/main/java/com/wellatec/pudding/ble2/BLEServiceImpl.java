/*
 * Wraps the BLE library's connection manager as a lazily created singleton that decides between
 * manual and periodic scanning, tracks connected devices by serial number and turns library
 * callbacks into EventBus events for the app. initialize must run with an Application before
 * getInstance, whose constructor registers the instance as both the connection and the advertising
 * callback. Periodic scanning runs on one Timer whose ticks stop the scan and schedule a resume
 * five seconds later, while manual scanning cancels that timer and turns auto-reconnect off. Each
 * connected device is wrapped together with a per-serial firmware update manager, which is reused
 * across reconnects and told about connects and disconnects. clean cancels the timer, clears both
 * maps and drops the singleton.
 */
package com.wellatec.pudding.ble2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.blelib.connect.AdvCallback;
import com.wellatec.blelib.connect.BleManager;
import com.wellatec.blelib.connect.ConnectManager;
import com.wellatec.blelib.connect.DeviceCallback;
import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device3.ScanDevice;
import com.wellatec.blelib.devices.storage.RealtimeTemperatureEntity;
import com.wellatec.blelib.f.device.WT705Device;
import com.wellatec.blelib.device5.WT705CBDevice;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.BleDeviceManager2;
import com.wellatec.pudding.ble.DeviceOperations;
import com.wellatec.pudding.ble.DeviceTimerManager;
import com.wellatec.pudding.firmware.dfu.DfuStatusListener;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager;
import com.wellatec.pudding.firmware.dfu.nordic.NordicDfuManagerImpl;
import com.wellatec.pudding.notify.DfuStageNotify;
import com.wellatec.pudding.notify.NeedUpgradeEvent;
import com.wellatec.pudding.notify.OriginalTemperatureDataNotify;
import com.wellatec.pudding.notify.RealtimeTemperatureFromBC;
import com.wellatec.pudding.notify.RealtimeTemperatureNotify;
import com.wellatec.pudding.notify.UpdateProgressNotify;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.event.BleConnectEvent;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * BleManager的封装，策略控制
 *
 */

public class BLEServiceImpl implements AdvCallback, DeviceCallback, DfuStatusListener, BleDeviceManager2 {
    private static final String TAG = "BLEServiceImpl->";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; clean
     * sets it back to null, so the next getInstance builds a fresh one.
     */
    private static volatile BleDeviceManager2 instance;
    /**
     * Set only by initialize; getInstance throws until it holds an Application.
     */
    private static Context appContext;

    /**
     * Read once at construction. A later change to WellatecApplication.mainActivity is not seen
     * here.
     */
    private MainActivity mainActivity = WellatecApplication.mainActivity;
    /**
     * Taken from the library singleton in the constructor and set to null by clean; several
     * methods copy it to a local and null-check it, others call it directly.
     */
    private BleManager bleManager;
    /**
     * The one periodic scan timer; schedulePeriodicScan replaces it, stopScanTimer and clean
     * cancel it and set it to null.
     */
    private Timer scanTimer;

    /**
     * Only handed out by getTimerManager.
     */
    private DeviceTimerManager timerManager = new DeviceTimerManager();

    /**
     * Pause between a tick stopping the scan and the resume task starting it again.
     */
    private static final int SCHEDULE_DELAY_MS = 5000; //5s
    /**
     * Delay before the first tick; the tick period is this plus SCHEDULE_DELAY_MS, 15000 ms.
     */
    private static final int FIRST_SCAN_DELAY_MS = 10000;//10s
    public static final int DEFAULT_TIMEOUT = 6000;//6s

    /**
     * Serial to BaseDeviceImpl wrapper; filled in onConnectedDevice, removed in
     * onDisconnectedDevice, read by getDevice.
     */
    private HashMap<String, DeviceOperations> connectedDevices = new HashMap<>();

    /**
     * One update manager per serial, created on the first connect and not removed on disconnect,
     * so a device that reconnects during an update meets the same manager; only clean empties it.
     */
    private Map<String, NordicDfuManager> dfuManagers = new HashMap<>();


    /**
     * Registering this object as both callbacks routes every scan, connection and advertisement
     * event of the library into the methods below.
     */
    private BLEServiceImpl() {
        bleManager = ConnectManager.getInstance();
        bleManager.setCallback(this);
        bleManager.setAdvCallback(this);

        // Forwards non-empty library log lines to RaiingLog; error-level lines are logged at debug
        // level as well.
        BleLog.setLog(new BleLog.LogListener() {
            @Override
            public void onLog(String string) {
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                RaiingLog.d(string);
            }

            @Override
            public void onLoge(String string) {
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                RaiingLog.d(string);
            }
        });
    }

    @Override
    public NordicDfuManager getNordicDFUManager(String sn) {
        // Returns null for an empty serial and for a serial that has not connected since the last
        // clean.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "getNordicDFUManager: sn为空,直接返回");
            return null;
        }
        if (dfuManagers == null) {
            return null;
        }
        return dfuManagers.get(sn);
    }

    /**
     * Also initializes the library manager, which the constructor needs before it can call
     * ConnectManager.getInstance.
     */
    public static void initialize(Application app) {
        appContext = app;
        ConnectManager.initialize(app);
    }

    public static BleDeviceManager2 getInstance() {
        // A null appContext fails the instanceof test too, so calling this before initialize
        // throws.
        if (!(appContext instanceof Application)) throw new IllegalArgumentException(
                "必须在Application中先调用initialize方法初始化为全局的Context对象");
        if (instance == null)
            synchronized (BLEServiceImpl.class) {
                if (instance == null) {
                    instance = new BLEServiceImpl();
                }
            }
        return instance;
    }

    /**
     * 主动手动扫描
     */
    @Override
    public void startScanManAndStopPeriod() {
        // Runs on a new thread. It sets scan result mode 0 and clears the single-serial filter,
        // turns auto-reconnect off so the library does not reconnect on its own, cancels the
        // periodic timer, marks scan state 1, then restarts a scan that does not auto-connect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RaiingLog.d(TAG + "扫描开关-->>开始, test_rb-->执行手动扫描");
                //设置扫描模式为手动
                BleDeviceManager.getInstance().setScanResult(0);
                BleDeviceManager.getInstance().setOnlyOneSn(null);

                //手动扫描状态下 停止自动重连
                bleManager.setAllowAutoReconnect(false);
                //停止周期扫描定时器
                stopScanTimer(false);
                BleDeviceManager.getInstance().setScanState(1);
                bleManager.stopScan();
                bleManager.startScanWithoutAutoConnect();
            }
        }).start();
    }

    /**
     * Cancelling a Timer also discards a resume task already queued on it; isChangeStatus
     * additionally resets the scan state to 0.
     */
    private void stopScanTimer(boolean isChangeStatus) {
        //停止周期扫描定时器
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (isChangeStatus) {
            BleDeviceManager.getInstance().setScanState(0);
        }
    }

    /**
     * 开启周期扫描
     */
    private void startAutoScan() {
        // Started on a new thread; the local copy keeps a concurrent clean that nulls the field
        // from causing a null dereference between check and use.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleManager manager = bleManager;
                if (manager == null) return;
                //自动扫描状态下 设置自动重连
                manager.setAllowAutoReconnect(true);
                BleDeviceManager.getInstance().setScanState(2);
                manager.startScan();
            }
        }).start();
    }

    /**
     * 手动扫描->自动扫描
     */
    @Override
    public void stopScanManAndStartPeriod() {
        // Does not scan at once: the manual scan keeps running until the first tick at 10 s stops
        // it, and the resume task starts periodic scanning at 15 s.
        RaiingLog.d(TAG + "扫描开关-->>开始, test_rb-->切换手动扫描-->>至 自动扫描");
        //自动扫描状态下 设置自动重连
        bleManager.setAllowAutoReconnect(true);
        BleDeviceManager.getInstance().setScanState(2);
        schedulePeriodicScan(false);
    }

    /**
     * With isLater true a scan starts at once. Example from t=0: ticks at 10 s, 25 s and 40 s stop
     * the scan, resumes at 15 s, 30 s and 45 s start it, giving about 10 s of scanning then a 5 s
     * pause.
     */
    private void schedulePeriodicScan(boolean isLater) {
        if (isLater) {
            RaiingLog.d(TAG + "扫描开关-->>开始, test_rb-->计时器-->周期扫描,执行第一次");
            startAutoScan();
        }
        // Cancelling any earlier timer keeps a second call from running two tick streams at the
        // same time.
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        scanTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //蓝牙没有打开,直接返回
                if (!AppUtils.isEnableBluetooth(WellatecApplication.appContext)) {
                    RaiingLog.d(TAG + "扫描开关-->>结束, 计时器-->>蓝牙未打开,暂停周期扫描");
                    return;
                }
                RaiingLog.d(TAG + "扫描开关-->>结束, test_rb-->计时器-->>暂停周期扫描");
                // Stops the scan here; the resume task below restarts it on the same timer.
                stopScan();
                TimerTask resumeTask = new TimerTask() {
                    @Override
                    public void run() {
                        //蓝牙没有打开,直接返回
                        if (!AppUtils.isEnableBluetooth(WellatecApplication.appContext)) {
                            RaiingLog.d(TAG + "扫描开关-->>开始, 计时器-->>蓝牙未打开,暂停周期扫描");
                            return;
                        }
                        RaiingLog.d(TAG + "扫描开关-->>开始, test_rb-->计时器-->>执行周期扫描");
                        startAutoScan();
                    }

                };
                // Skip the resume when the timer was cleared or cancelled during this tick, so a
                // stopped period does not start scanning again.
                Timer timer = scanTimer;
                if (timer != null) {
                    try {
                        timer.schedule(resumeTask, SCHEDULE_DELAY_MS);
                    } catch (IllegalStateException e) {
                        RaiingLog.d(TAG + "扫描开关-->>计时器已取消");
                    }
                }
            }
        };

        // Fixed-delay scheduling: the first tick runs after 10000 ms and later ticks run 15000 ms
        // after the previous one started, so a late tick shifts those after it.
        scanTimer.schedule(task, FIRST_SCAN_DELAY_MS, FIRST_SCAN_DELAY_MS + SCHEDULE_DELAY_MS);
    }

    //周期扫描开启
    @Override
    public void startScanPeriod() {
        // Scans right away, unlike stopScanManAndStartPeriod, then follows the timer cycle.
        schedulePeriodicScan(true);
    }

    @Override
    public void stopScan() {
        BleManager manager = bleManager;
        // Does nothing after clean has set bleManager to null.
        if (manager != null) manager.stopScan();
    }

    //停止周期扫描
    @Override
    public void stopScanPeriod() {
        RaiingLog.d(TAG + "扫描开关-->>结束, test_rb-->终止-->>周期扫描");
        //停止周期扫描定时器
        stopScanTimer(true);

        //终止周期扫描
        stopScan();
    }


    @Override
    public boolean connectDevice(String sn) {
        // The library's result is returned unchanged; the log records the serial and the outcome.
        boolean isConnectComplete = bleManager.connectDevice(sn);
        RaiingLog.d(TAG + "connectDevice,连接设备的sn号: " + sn + ",连接是否成功: " + isConnectComplete);
        return isConnectComplete;
    }

    /**
     * 断开设备，允许重连
     *
     * @param sn 设备的sn号
     */
    @Override
    public void disconnectDeviceAutoReconnect(String sn) {
        RaiingLog.d(TAG + "disconnectDeviceAutoReconnect: sn: " + sn);
        // An empty serial returns before the library is called; a failed disconnect is only logged
        // and the caller learns nothing.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "disconnectDeviceAutoReconnect: sn为空,return");
            return;
        }
        boolean isDisconnect = bleManager.disconnectDeviceAutoReconnect(sn);
        if (!isDisconnect) {
            RaiingLog.d(TAG + "disconnectDeviceAutoReconnect 断开操作失败: sn: " + sn);
        }
    }

    /**
     * 断开设备，禁止重连
     *
     * @param sn 设备的sn号
     */
    @Override
    public void disconnectDeviceNoReconnect(String sn) {
        RaiingLog.d(TAG + "disconnectDeviceNoReconnect: sn: " + sn);
        // Same checks as disconnectDeviceAutoReconnect, but the library is asked not to reconnect
        // afterwards.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "disconnectDeviceNoReconnect: sn为空,return");
            return;
        }

        boolean isDisconnect = bleManager.disconnectDeviceNoReconnect(sn);
        if (!isDisconnect) {
            RaiingLog.d(TAG + "disconnectDeviceNoReconnect 断开操作失败: sn: " + sn);
        }
    }

    @Override
    public DeviceOperations getDevice(String sn) {
        // Returns null for an empty serial or a device not connected now; the value is the
        // BaseDeviceImpl wrapper built on connect.
        if (TextUtils.isEmpty(sn) || !connectedDevices.containsKey(sn)) {
            RaiingLog.d(TAG + "getDevice,获取到的设备实例为null,sn: " + sn);
            return null;
        }
        return connectedDevices.get(sn);
    }

    @Override
    public Map<String, ScanDevice> getAllScanDevices() {
        Map<String, ScanDevice> scanDevices = bleManager.getScanDevices();
        // A copy, so callers can iterate or change it without touching the library's own map.
        return new HashMap<>(scanDevices);
    }

    @Override
    public void onScanDevice(ScanDevice mScanDevice) {
        // Each scan result that carries a serial posts a BleConnectEvent with code 5; results
        // without one are dropped.
        String deviceSN = mScanDevice.getDeviceSN();

        if (TextUtils.isEmpty(deviceSN)) {
            RaiingLog.d(TAG + "onScanDevice: sn为空");
            return;
        }
        EventBus.getDefault().post(new BleConnectEvent(5, deviceSN));
    }


    /**
     * 连接上设备
     *
     * @param deviceOperations 连接上的设备实例
     */
    @Override
    public void onConnectedDevice(BaseDevice deviceOperations) {
        if (deviceOperations == null) {
            Log.d(TAG, "onConnectedDevice: device为null");
            return;
        }
        final String sn = deviceOperations.getSN();
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "onConnect: sn为空,直接返回");
            return;
        }

        // Reusing the existing manager keeps an update that is in progress bound to the same
        // object across reconnects.
        NordicDfuManager nordicDfuManager = dfuManagers.get(sn);
        if (nordicDfuManager == null) {
            nordicDfuManager = new NordicDfuManagerImpl(this);
            dfuManagers.put(sn, nordicDfuManager);
        } else {
            Log.d(TAG, "onConnectedDevice: 当前设备对应的固件升级管理类已经存在: sn=" + sn);
        }

        // Replaces any earlier wrapper for the same serial.
        BaseDeviceImpl baseDeviceImpl = new BaseDeviceImpl(deviceOperations, nordicDfuManager);
        connectedDevices.put(sn, baseDeviceImpl);

        DevicePrefs.saveDeviceType(sn, deviceOperations.getDeviceType());
        Log.d(TAG, "onConnectedDevice,deviceType: " + deviceOperations.getDeviceType());

        RaiingLog.d(TAG + "onConnect: 新连接上的设备sn号: " + sn + ",所有已连接设备connectedDevices: " + connectedDevices.keySet().toString());

        int deviceType = deviceOperations.getDeviceType();
        boolean isDfuModel = false;
        //设备类型7和4为WT705设备,11为WT705CB设备
        if (deviceType == 7 || deviceOperations.getDeviceType() == 4) {
            isDfuModel = ((WT705Device) deviceOperations).isDFU();
        } else if (deviceOperations.getDeviceType() == 11) {
            isDfuModel = ((WT705CBDevice) deviceOperations).isDFU();
        }

        // Code 1 tells the UI a device connected; a device in DFU mode gets no such event.
        if (!isDfuModel) {
            //正常模式下,给UI相应的连接上设备的通知
            EventBus.getDefault().post(new BleConnectEvent(1, sn));
        } else {
            Log.d(TAG, "onConnectedDevice: 当前设备处于DFU模式,不通知更新界面,sn: " + sn);
        }

        WT705Device wr705Device = null;
        WT705CBDevice wt705CBDevice = null;
        // The hand-over below depends on the object's class, not on the type codes above.
        if (deviceOperations instanceof WT705Device) {
            wr705Device = (WT705Device) deviceOperations;
        }

        if (deviceOperations instanceof WT705CBDevice) {
            wt705CBDevice = (WT705CBDevice) deviceOperations;
        }

        if (wr705Device != null || wt705CBDevice != null) {
            //如果是WT705设备,就交给固件升级管理类处理
            String firmwareSn = BleDeviceManager.getInstance().getFirmwareSn();
            if (!TextUtils.isEmpty(firmwareSn)) {
                if (TextUtils.equals(firmwareSn, sn)) {
                    Log.d(TAG, "onConnectedDevice: 当前正在固件升级状态,且刚连接的设备就是正在升级的设备");
                    updateNordicDFUManager(sn, baseDeviceImpl, isDfuModel);
                } else {
                    Log.d(TAG, "onConnectedDevice: 不是正在固件升级的设备,不处理");
                }
            } else {
                updateNordicDFUManager(sn, baseDeviceImpl, isDfuModel);
                Log.d(TAG, "onConnect,当前不在固件升级状态,固件升级管理类接管,sn: " + sn);
            }
        }
    }

    /**
     * The manager gets the fresh wrapper before didConnectedDevice, so it acts on the new
     * connection instead of the old one.
     */
    private void updateNordicDFUManager(String sn, BaseDeviceImpl baseDeviceImpl, boolean isDfuModel) {
        NordicDfuManager nordicDfuManager = dfuManagers.get(sn);
        if (nordicDfuManager == null) {
            Log.d(TAG, "updateNordicDFUManagerDevice: 固件升级的管理类居然不存在,sn: " + sn);
        } else {
            nordicDfuManager.updateBLEDeviceImpl(baseDeviceImpl);
            nordicDfuManager.didConnectedDevice(isDfuModel);
        }
    }

    @Override
    public void onConnectErrorDevice(String sn, int errorCode) {
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "onConnectErrorDevice: sn为空,直接返回");
            return;
        }
        RaiingLog.d(TAG + "onConnectingError: sn: " + sn);
        // Code 4 carries the library's error code along with the serial.
        EventBus.getDefault().post(new BleConnectEvent(4, sn, errorCode));
    }

    /**
     * 断开设备回调
     *
     * @param sn 设备的sn号
     */
    @Override
    public void onDisconnectedDevice(String sn, int state) {
        // Removes the wrapper, posts code 2 even for a serial that was not in the map, and tells
        // the update manager only when this is the device being updated; the manager stays in
        // dfuManagers.
        RaiingLog.d(TAG + "onDisconnectedDevice: sn: " + sn);
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d(TAG + "onDisconnectedDevice: sn为空,直接返回");
            return;
        }
        if (connectedDevices.containsKey(sn)) {
            connectedDevices.remove(sn);
            RaiingLog.d(TAG + "onDisconnectedDevice: mConnectedDevices: " + connectedDevices.keySet().toString());
        } else {
            RaiingLog.d(TAG + "onDisconnectedDevice 该sn不在已连接集合: sn: " + sn);
        }

        EventBus.getDefault().post(new BleConnectEvent(2, sn));

        String firmwareSn = BleDeviceManager.getInstance().getFirmwareSn();
        if (!TextUtils.isEmpty(firmwareSn)) {
            if (TextUtils.equals(firmwareSn, sn)) {
                NordicDfuManager nordicDfuManager = dfuManagers.get(sn);
                if (nordicDfuManager == null) {
                    Log.d(TAG, "onDisconnectedDevice: 当前设备正在固件升级,但是其对应的固件升级管理类实例却不存在.");
                } else {
                    nordicDfuManager.didDisconnectedDevice(sn);
                }

            } else {
                Log.d(TAG, "onConnectedDevice: 不是正在固件升级的设备,不处理");
            }
        } else {
            RaiingLog.d(TAG + "onDisconnectedDevice,不在固件单次固件升级过程,不处理,sn: " + sn);
        }
    }

    /**
     * 处理广播包解析出来的穿戴质量
     */
    @Override
    public void onUpdateWearQualityFromAdv(String sn, int wearQuality,
                                           int battery, long rssi, long timestamp) {
        // Posts only when the serial is bound to a user; the entity carries wear quality, battery,
        // rssi and timestamp, with the last field 0.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.e(TAG + "onUpdateWearQualityFromAdv-->>传入sn号为空");
            return;
        }

        String userUUID = DevicePrefs.getUserUuidBySn(sn);
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.e(TAG + " onUpdateWearQualityFromAdv-->userUUID不存在");
            return;
        }

        RealtimeTemperatureEntity temperatureEntity = new RealtimeTemperatureEntity(
                wearQuality,
                battery,
                (int) rssi,
                (int) timestamp,
                0
        );
        //发送实时穿戴质量/电量Notify
        RealtimeTemperatureNotify realtimeTemperatureNotify = new RealtimeTemperatureNotify(sn, temperatureEntity);
        EventBus.getDefault().post(realtimeTemperatureNotify);

    }

    /**
     * 处理广播包解析出来的平均温度
     */
    @Override
    public void onUpdateTemperaturesFromAdv(String sn, List<TemperatureEntity2> temperatureEntities) {
        // Both the serial and a non-empty list are required before the event is posted.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.e(TAG + "onUpdateTemperaturesFromAdv-->>传入sn号为空");
            return;
        }

        if (temperatureEntities == null || temperatureEntities.size() == 0) {
            RaiingLog.e(TAG + "onUpdateTemperaturesFromAdv-->>传入的温度数据为空, sn-->>" + sn);
            return;
        }

        //发送来自广播包的实时温度
        RealtimeTemperatureFromBC realtimeTemperatureFromBC = new RealtimeTemperatureFromBC(sn, temperatureEntities);
        EventBus.getDefault().post(realtimeTemperatureFromBC);

    }

    /**
     * 处理广播包中的原始温度
     */
    @Override
    public void onUpdateWellatecInfoFromAdv(String sn, int batteryQuantity, byte[] temperatureArray) {
        // Posts the raw bytes as received, with no check on the serial or array, and passes 1 as
        // the last argument.
        RaiingLog.d(TAG + "onUpdateWellatecInfo-->>广播包原始温度, sn-->>" + sn);
        //发送原始温度包
        OriginalTemperatureDataNotify originalTemperatureDataNotify = new OriginalTemperatureDataNotify(sn, batteryQuantity, temperatureArray
                , 1);
        EventBus.getDefault().post(originalTemperatureDataNotify);
    }

    @Override
    public void onStartConnecting(String sn) {
        RaiingLog.d(TAG + "onStartConnecting: sn: " + sn);
        // Code 3 marks the start of a connection attempt.
        EventBus.getDefault().post(new BleConnectEvent(3, sn));
    }

    @Override
    public long getAgeForAdvCTM(String sn) {
        // Returns 0 when no user is bound to the serial, otherwise that user's birthday, read
        // through the activity captured at construction.
        String userUUID = DevicePrefs.getUserUuidBySn(sn);
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.e(TAG + "getAgeForAdvCTM-->userUUID不存在");
            return 0;
        }
        return mainActivity.userManager.getUserManager(userUUID).getUserInfo().getBirthday();
    }

    public DeviceTimerManager getTimerManager() {
        return timerManager;
    }

    @Override
    public void needUpgradeFirmware(String sn,int deviceType,boolean isDfuModel) {
        // Posts the event for the UI to decide whether to start an update.
        EventBus.getDefault().post(new NeedUpgradeEvent(sn,deviceType,isDfuModel));
        RaiingLog.d(TAG + "needUpgradeFirmware: 需要固件升级,当前是否为DFU模式: " + isDfuModel + ",sn: " + sn);
    }

    @Override
    public void noNeedUpgradeFirmware(String sn) {
    }

    @Override
    public void didUpdateDFUStage(String sn, NordicDfuManager.DfuStage stage, DfuErrorType errorType) {
        // Forwards the stage and error type to subscribers unchanged.
        EventBus.getDefault().post(new DfuStageNotify(sn, stage, errorType));
        RaiingLog.d(TAG + "didUpdateDFUStage: 更新DFU所处阶段,当前阶段DFUStage: " + (stage) +",sn: " + sn);
    }

    @Override
    public void didUpdateDFUProgress(String sn, float progress) {
        // The event carries the raw progress; only the log multiplies it by 100, so 0.42 is logged
        // as 42.0.
        EventBus.getDefault().post(new UpdateProgressNotify(sn, progress));
        RaiingLog.d(TAG + "didUpdateDFUProgress: 更新固件升级进度,当前进度: " + (progress * 100) + ",sn: " + sn);
    }


    @Override
    public void clean() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (bleManager != null) bleManager.clean();
        if (connectedDevices != null) connectedDevices.clear();
        if (dfuManagers != null) {
            dfuManagers.clear();
        }
        if (instance != null) instance = null;
        if (bleManager != null) bleManager = null;
    }


}

/*
 * Reacts to Bluetooth scan, start-connect, connect, disconnect, connection-error and
 * firmware-upgrade events for the main screen. Each event updates the shared BleDeviceManager
 * singleton: its scan map, connecting list, connected map and per-sensor scan-mode flags. Each
 * handler reads the event's SN, updates those shared collections, then asks BLEServiceImpl to
 * connect, disconnect or switch scanning, or posts UI work to the PresenterCallback through
 * runOnUiThread. A scan hit goes through handleScanDevice, which rebuilds the scan map and, in
 * scan state 1, may auto-connect a lone unbound sensor on a background thread. The connect,
 * disconnect and error handlers later finish or roll back that attempt. The disconnect and error
 * handlers also unbind the sensor and post a BluetoothConnectStateNotify with code 3 or 4 on
 * EventBus.
 */
package com.wellatec.pudding.ui.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.wellatec.blelib.device3.ScanDevice;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.BindHandler;
import com.wellatec.pudding.ble.DeviceOperations;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;
import com.wellatec.pudding.data.ScanInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.event.BleConnectEvent;
import com.wellatec.pudding.notify2.BluetoothConnectStateNotify;
import com.wellatec.pudding.prefs.DeviceInfoPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.firmware.NordicDfuFragment;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BluetoothHelper;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves one MainActivity. It keeps that activity, the manager singleton taken at construction,
 * and the two upgrade dialogs, so a second prompt of the same kind is not stacked while one is
 * showing.
 */
class BleProcessImpl implements DeviceEventListener {

    private static final String LOG_TAG = "BleProcessImpl";
    /**
     * Taken once in the constructor; the collections this class edits live in this singleton and
     * are shared with any other code that reads it.
     */
    private BleDeviceManager bleDeviceManager;
    private MainActivity mainActivity;
    /**
     * Forced-upgrade dialog, kept so handleFirmwareNeedUpgrade can skip building a new one while
     * this one reports isShow().
     */
    private ConfirmDialog firmwareUpgradeDialog;
    /**
     * Optional-upgrade dialog, tracked apart from the forced one so each kind is de-duplicated on
     * its own.
     */
    private ConfirmDialog normalFirmwareDialog;

    BleProcessImpl(MainActivity activity) {
        this.bleDeviceManager = BleDeviceManager.getInstance();
        this.mainActivity = activity;
    }

    /**
     * Handles each scanned device. It returns early on a null event, an empty SN, scan state 0 or
     * scan result 2. In state 1 it also returns early when the current user already has a bind
     * entry. Otherwise it stores the SN, rebuilds the scan map and hands off to updateScanUI.
     */
    @Override
    public void handleScanDevice(BleConnectEvent event, PresenterCallback callback) {
        if (event == null) {
            Log.e(LOG_TAG, "handleScanDevice: 参数为空");
            return;
        }
        String macdoublePoint = event.getSn();
        if (TextUtils.isEmpty(macdoublePoint)) {
            RaiingLog.d("BleProcessImplhandleScanDevice-->>,蓝牙库扫描的信息异常-->>, 扫描到的SN号为空");
            return;
        }

        // Read before the state checks because the user's UUID is needed both for the bind check
        // below and for tagging scan-map entries.
        UserInfoEntity entity = mainActivity.userManager.getCurrentUserInfoEntity();

        // State 0 drops the hit. Any state other than 0 or 1 skips the block below and goes
        // straight to storing the SN and updating the map.
        if (bleDeviceManager.getScanState() == 0) {
            RaiingLog.d("BleProcessImplhandleScanDevice-->>扫描状态已经设置为空闲了,直接返回,SN-->>" + macdoublePoint);
            return;
        }
        if (bleDeviceManager.getScanState() == 1) {
            final int scanResult = bleDeviceManager.getScanResult();

            // Result 2 is set by handleOnlyOneDevice once it commits to a single device, so
            // further hits are ignored while that connection runs.
            if (2 == scanResult) {
                RaiingLog.d(
                        "BleProcessImplhandleScanDevice-->>只发现一个在主界面显示连接,直接返回,sn-->>" + macdoublePoint);
                return;
            }

            // Counts hits within state 1: the first moves 0 to 1, the second moves 1 to 3, and 3
            // stays 3. handleOnlyOneDevice acts only on 1, so only the first hit can start the
            // single-device auto-connect. The count advances even when the bind check below
            // returns.
            if (0 == scanResult) {
                bleDeviceManager.setScanResult(1);
            } else if (1 == scanResult) {
                bleDeviceManager.setScanResult(3);
            }

            // The match is by user UUID, not by the scanned SN. A user with any bind entry gets no
            // stored device, no map update and no scan UI from this hit.
            if (!bleDeviceManager.getListBindInfo().isEmpty()) {
                for (BindInfo info : bleDeviceManager.getListBindInfo()) {
                    if (info.getUserUUID().equals(entity.getUuid())) {
                        RaiingLog.d("BleProcessImplhandleScanDevice-->>发现了,但是此时该用户已经bind上了一个sensor,sn-->>"
                                + macdoublePoint);
                        return;
                    }
                }
            }
        }

        // Hands DevicePrefs a one-element list holding only this SN; handleOnlyOneDevice later
        // reads the stored set back and requires it to be exactly this SN.
        List<String> macdoublePointList = new ArrayList<>();
        macdoublePointList.add(macdoublePoint);
        DevicePrefs.setBleDevices(macdoublePointList);

        // The map is rebuilt before the UI step, so the list refresh posted by updateScanUI works
        // from current entries.
        updateScanInfoMap(macdoublePoint, entity);
        updateScanUI(macdoublePoint, callback);
    }

    /**
     * 更新扫描相关Map
     *
     * @param macdoublePoint 扫描到的设备SN号
     * @param entity         用户信息实体类
     */
    private void updateScanInfoMap(String macdoublePoint, UserInfoEntity entity) {
        // Works in two passes. First, every device BLEServiceImpl reports is added or re-tagged
        // with the current user. Then entries that are no longer reported, or whose key equals the
        // SN of a bind entry, are dropped.
        Map<String, ScanInfo> scanInfoMap = bleDeviceManager.getMapScanInfo();

        Map<String, ScanDevice> scanBondedDevices = BLEServiceImpl.getInstance().getAllScanDevices();
        for (Map.Entry<String, ScanDevice> entries : scanBondedDevices.entrySet()) {
            String uuid = entries.getKey();

            //需要自动连接
            if (entries.getValue().isNeedAutoConnect()) {
                // For a device marked for auto-connect, the scan-mode flag becomes false in state
                // 2 and true in state 1, but only when BluetoothHelper.isRefresh2MapScanMode
                // allows it. In both cases the device joins the connecting list once.
                // handleStartConnect and handleConnectDevice touch scan-list state only when this
                // flag is true.
                if (bleDeviceManager.getScanState() == 2
                        && BluetoothHelper.isRefresh2MapScanMode(uuid, bleDeviceManager)) {
                    bleDeviceManager.getMapSensorScanMode().put(uuid, false);
                    // The contains check keeps the connecting list free of duplicates; every add
                    // in this class uses the same guard.
                    if (!bleDeviceManager.getListConnectingInfo().contains(uuid)) {
                        bleDeviceManager.getListConnectingInfo().add(uuid);
                    }
                }
                else if (bleDeviceManager.getScanState() == 1 &&
                        BluetoothHelper.isRefresh2MapScanMode(uuid, bleDeviceManager)) {
                    bleDeviceManager.getMapSensorScanMode().put(uuid, true);
                    if (!bleDeviceManager.getListConnectingInfo().contains(uuid)) {
                        bleDeviceManager.getListConnectingInfo().add(uuid);
                    }
                }
            }

            // Existing entries keep their connecting state and click flag and only take the
            // current user's UUID. New entries start at connecting state 1 with no user click.
            if (scanInfoMap.containsKey(uuid)) {
                ScanInfo info = scanInfoMap.get(uuid);
                info.setUserUUID(entity.getUuid());
                scanInfoMap.put(uuid, info);
            } else {
                ScanInfo info = new ScanInfo(uuid);
                info.setConnectingState(1);
                info.setIsUserClick(false);
                info.setUserUUID(entity.getUuid());
                scanInfoMap.put(uuid, info);
            }
        }

        // Iterates a copy so entries can be removed from the live map without a
        // ConcurrentModificationException. Example: live keys {A, B}, the service reports only A,
        // and the bind list holds SN A. B is dropped as unreported and A as bound, leaving the map
        // empty.
        Map<String, ScanInfo> infoMap = new HashMap<>(scanInfoMap);
        List<BindInfo> listBindInfo = bleDeviceManager.getListBindInfo();
        for (Map.Entry<String, ScanInfo> entries : infoMap.entrySet()) {
            String key = entries.getKey();
            // Empty keys are skipped, so this pass never removes them.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (!scanBondedDevices.containsKey(key)) {
                scanInfoMap.remove(key);
            }

            // Removing a key that is already gone does nothing, so a key matched by both checks,
            // or by several bind entries, needs no extra guard.
            for (int i = 0; i < listBindInfo.size(); i++) {
                if (key.equals(listBindInfo.get(i).getSn())) {
                    scanInfoMap.remove(key);
                }
            }
        }
    }


    /**
     * 更新UI
     *
     * @param macdoublePoint 目标设备SN号
     * @param callback       Presenter的回调接口
     */
    private void updateScanUI(final String macdoublePoint, final PresenterCallback callback) {
        // Both fields are set only in the constructor; this check stops the UI step when either is
        // missing.
        if (bleDeviceManager == null || mainActivity == null) {
            RaiingLog.d("BleProcessImplupdateScanUI-->>updateScanUI参数ble为null,"  +"直接返回");
            return;
        }

        // Only scan state 1 reaches the single-device check and the list refresh; in other states
        // the map update is all this hit does.
        if (bleDeviceManager.getScanState() == 1) {
            handleOnlyOneDevice(macdoublePoint, callback);
            // Posted after handleOnlyOneDevice has run, so any onlyOneIsConnecting or
            // showScanFragment it queued runs first on the UI thread.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.updateScanFragment();
                }
            });
        }
    }

    /**
     * 遍历是否匹配到sensor
     *
     * @param macdoublePoint 扫描到的设备SN号
     */
    private void handleOnlyOneDevice(String macdoublePoint, final PresenterCallback callback) {
        // Acts only when the fragment tagged "ScanFragment" is absent. While the list is on screen
        // nothing happens here, and the refresh in updateScanUI shows the new entry.
        ScanFragment scanFragment = (ScanFragment) mainActivity.getFragmentManager().findFragmentByTag("ScanFragment");
        if (scanFragment == null) {
            // 用户未在手动扫描界面 看见sensor 进入后台处理
            int scanResult = bleDeviceManager.getScanResult();
            // Only result 1, the first hit of the scan, is acted on; later hits, at result 3,
            // leave the screen as it is.
            if (scanResult == 1) {
                Set<String> sets = DevicePrefs.getBleDevices();
                // Auto-connect needs the stored set to be exactly this SN. A set of another size,
                // or one lacking this SN, opens the scan list instead.
                if (sets.size() == 1 && sets.contains(macdoublePoint)) {
                    Log.d(LOG_TAG, "handleOnlyOneDevice: 只有一个设备的情况");
                    boolean isBind = false;
                    /*遍历绑定列表中是否存在此MAC*/
                    List<BindInfo> listBindinfo = bleDeviceManager.getListBindInfo();
                    // Linear search of the bind list by SN. A match opens the scan list instead of
                    // auto-connecting.
                    for (BindInfo info : listBindinfo) {
                        if (info.getSn().equals(macdoublePoint)) {
                            isBind = true;
                            break;
                        }
                    }
                    //发现的sensor在绑定列表中不存在
                    if (!isBind) {
                        Log.d(LOG_TAG, "handleOnlyOneDevice: 只有一个设备的情况,未绑定");
                        // Result 2 is set first so hits that arrive meanwhile return early in
                        // handleScanDevice. Then BLEServiceImpl is told to leave the current scan
                        // for the periodic one. The SN is recorded so the disconnect and error
                        // handlers can tell this device apart.
                        bleDeviceManager.setScanResult(2);
                        BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
                        bleDeviceManager.setOnlyOneSn(macdoublePoint);
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onlyOneIsConnecting();
                            }
                        });
                        //添加到正在连接的列表中去
                        List<String> connectings = bleDeviceManager.getListConnectingInfo();
                        if (!connectings.contains(macdoublePoint)) {
                            connectings.add(macdoublePoint);
                        }
                        //连接上去
                        connectOnlyOneDevice(macdoublePoint, callback);
                    } else {
                        Log.d(LOG_TAG, "handleOnlyOneDevice: 只有一个设备的情况,已绑定");
                        RaiingLog.d("BleProcessImplupdateScanUI-->>初始显示扫描界面-->>" +macdoublePoint);
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.showScanFragment();
                            }
                        });
                    }
                } else {
                    //发现的不只是这一个设备
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.showScanFragment();
                        }
                    });
                }
            }
        }
    }

    /**
     * Connects on a new thread after a 500 ms pause, so the scan handler returns at once. The
     * scan-mode flag is set to true first, so handleStartConnect and handleConnectDevice treat
     * this connection like one started from the scan list. A false result from connectDevice only
     * posts refreshComplete. The log line after it is written whether or not the call succeeded.
     */
    private void connectOnlyOneDevice(final String macdoublePoint, final PresenterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (BluetoothHelper.isRefresh2MapScanMode(macdoublePoint, bleDeviceManager)) {
                        bleDeviceManager.getMapSensorScanMode().put(macdoublePoint, true);
                    }
                    boolean result = BLEServiceImpl.getInstance().connectDevice(macdoublePoint);
                    if (!result) {
                        RaiingLog.e("BleProcessImplupdateScanUI:SCAN_FOUND_ONLY_ONE模式下:-->>连接前准备工作异常,,"
                                + " sn-->>" + macdoublePoint);
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.refreshComplete();
                            }
                        });
                    }
                    RaiingLog.d("BleProcessImplconnectOnlyOneDevice-->>SCAN_FOUND_ONLY_ONE-->>不显示扫描信息界面,"
                            + "自动连接,sn-->>" + macdoublePoint);
                } catch (InterruptedException e) {
                    // An interrupted sleep skips the connect attempt and only logs, leaving scan
                    // result 2 and the connecting-list entry in place.
                    e.printStackTrace();
                    RaiingLog.d("BleProcessImplconnectOnlyOneDevice-->>SCAN_FOUND_ONLY_ONE-->>InterruptedException,sn-->>"
                            + macdoublePoint);
                }
            }
        }).start();
    }

    /**
     * Moves the SN from the connecting list to the connected map under a fresh ConnectedInfo,
     * replacing any earlier entry, and stamps the last-connected time. Scan-list state changes
     * only when the scan-mode flag is true, the scan fragment is showing and the user clicked this
     * entry. The BLEServiceImpl timer for this SN starts on every path past the guards.
     */
    @Override
    public void handleConnectDevice(BleConnectEvent event, PresenterCallback callback) {
        String macdoublePoint = event.getSn();
        if (TextUtils.isEmpty(macdoublePoint)) {
            RaiingLog.e("BleProcessImplble库参数有异常1,onConnect-->>sn-->>" + macdoublePoint);
            return;
        }
        if (bleDeviceManager == null) {
            RaiingLog.e("BleProcessImplBleDeviceManager为null-->>sn-->>" + macdoublePoint);
            return;
        }
        // Stored as whole seconds in an int: 5,250 ms since the epoch becomes 5.
        DeviceInfoPreferences.saveDeviceLastConnectedTime(
                ((int) (System.currentTimeMillis() / 1000)));
        //正在连接的组合中移除此
        bleDeviceManager.getListConnectingInfo().remove(macdoublePoint);
        //已连接的组合中添加此mac
        Map<String, ConnectedInfo> connectedInfoMap = bleDeviceManager.getMapConnectedInfo();
        ConnectedInfo connectedInfo = new ConnectedInfo();
        connectedInfo.setSn(macdoublePoint);
        connectedInfoMap.put(macdoublePoint, connectedInfo);

        Map<String, ScanInfo> scanInfoMap = bleDeviceManager.getMapScanInfo();
        ScanInfo scanInfo = scanInfoMap.get(macdoublePoint);

        RaiingLog.d("BleProcessImplonConnect-->>mode-->>" + bleDeviceManager.getScanState() + ", sn-->>"
                + macdoublePoint);
        Map<String, Boolean> mapSensorScanMode = bleDeviceManager.getMapSensorScanMode();
        Boolean enable = mapSensorScanMode.get(macdoublePoint);
        // A missing flag counts as false, so a device that was never given a mode takes the branch
        // that only logs.
        if (enable != null && enable) {
            ScanFragment scanFragment = (ScanFragment) mainActivity.getFragmentManager().findFragmentByTag("ScanFragment");
            if (scanFragment != null) {
                if (scanInfo != null && scanInfo.isUserClick()) {
                    // State 3 follows state 2, which handleStartConnect sets, and state 1, which
                    // new scan entries get.
                    scanInfo.setConnectingState(3);
                    RaiingLog.d("BleProcessImplonConnect-->>用户点击过,刷新扫描列表, sn-->>" + macdoublePoint);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.updateScanFragment();
                        }
                    });
                } else {
                    RaiingLog.d("BleProcessImplonConnect-->>用户未点击过,无需更新, sn-->>" + macdoublePoint);
                }
            } else {
                RaiingLog.d("BleProcessImplonConnect-->>扫描界面已离开,无需更新了, sn-->>" + macdoublePoint);
            }
        } else {
            Log.d(LOG_TAG, "handleConnectDevice: 周期扫描");
        }
        ((BLEServiceImpl) BLEServiceImpl.getInstance()).getTimerManager()
                .start3Timer(macdoublePoint);
    }

    /**
     * Removes every trace of the SN: scan-mode flag, firmware screen, scan entry, connected entry
     * and connecting-list entry. If this SN is the one the single-device path chose, it also ends
     * that path. Then it unbinds the sensor, checks the current user's binding and posts
     * connect-state code 3.
     */
    @Override
    public void handleDisConnectDevice(BleConnectEvent event, PresenterCallback callback) {
        String macdoublePoint = event.getSn();
        if (TextUtils.isEmpty(macdoublePoint)) {
            Log.d(LOG_TAG, "handleDisConnectDevice: sn号为空");
            return;
        }

        Map<String, Boolean> mapSensorScanMode = bleDeviceManager.getMapSensorScanMode();
        Log.d(LOG_TAG, "handleDisConnectDevice: sn: " + macdoublePoint + ", scanMode: " + mapSensorScanMode.get
                (macdoublePoint));
        // With the flag gone, later events for this SN take the branches that skip scan-list
        // updates until a new mode is set.
        mapSensorScanMode.remove(macdoublePoint);
        mainActivity.hideFirmwareFragment(macdoublePoint);

        RaiingLog.e("BleProcessImplonDisConnect-->>sn-->>" + macdoublePoint
                + ", sn-->>" + macdoublePoint);

        //删掉原先正在扫描中的mac
        bleDeviceManager.getMapScanInfo().remove(macdoublePoint);
        //删除原组合中已连接的设备
        Map<String, ConnectedInfo> connectedInfo = bleDeviceManager.getMapConnectedInfo();
        connectedInfo.remove(macdoublePoint);
        //从正在连接的列表中删除该设备
        bleDeviceManager.getListConnectingInfo().remove(macdoublePoint);

        // Runs only while the single-device path is active (result 2) and the stored SN equals
        // this one; a disconnect of any other device leaves that path running.
        if (bleDeviceManager.getScanResult() == 2) {
            String macOnly = bleDeviceManager.getOnlyOneSn();
            RaiingLog.d(
                    "BleProcessImplSCAN_FOUND_ONLY_ONE-->>onDisConnect-->>,macOnly-->>" + macOnly + ", sn-->>"
                            + macdoublePoint);
            if (macOnly != null && macOnly.equals(macdoublePoint)) {
                // refreshComplete is queued for the UI thread, while the scan switch and the
                // clearing of connecting sensors run at once on the calling thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.refreshComplete();
                    }
                });
                RaiingLog.d("BleProcessImplonlyOne模式连接上并bind成功了-->>onDisConnect-->>"
                        + "结束手动扫描, sn-->>" + macdoublePoint);
                //转入周期扫描
                BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
                //清除当前正在连接的设备
                clearConnectingSensors();
            }
        }

        // Unbinding and the binding check run for every disconnect, not only for the single-device
        // one.
        BindHandler.unbindSensor(macdoublePoint);
        checkSensorBinding(macdoublePoint, mainActivity);
        // Code 3 marks a disconnect; handleConnectError posts 4 after the same kind of cleanup.
        postConnectStateEvent(macdoublePoint, 3);
    }

    /**
     * Adds the SN to the connecting list if it is absent. When the SN's scan-mode flag is true and
     * a scan entry exists, it marks the entry as connecting (state 2). The list is refreshed only
     * while the scan fragment is showing. The local manager comes from a fresh getInstance() call
     * and hides the field.
     */
    @Override
    public void handleStartConnect(BleConnectEvent event, PresenterCallback callback) {
        if (event == null) {
            Log.e(LOG_TAG, "handleStartConnect: 参数为空");
            return;
        }
        String macdoublePoint = event.getSn();
        BleDeviceManager bleDeviceManager = BleDeviceManager.getInstance();
        RaiingLog.d("BleProcessImplonStartConnecting-->>onStartConnecting-->>state-->>"
                + bleDeviceManager.getScanState() + ", sn-->>" + macdoublePoint);
        // Result 2 only adds a log line; the rest runs the same way in every result.
        if (bleDeviceManager.getScanResult() == 2) {
            RaiingLog.d("BleProcessImplSCAN_FOUND_ONLY_ONE-->>onStartConnecting"
                    + "-->>, sn-->>" + macdoublePoint);
        }

        List<String> connectingInfos = bleDeviceManager.getListConnectingInfo();
        if (!connectingInfos.contains(macdoublePoint)) {
            connectingInfos.add(macdoublePoint);
        } else {
            RaiingLog.d("BleProcessImplhandleStartConnect,开始连接列表已经存在该sn号-->>, sn-->>"
                    + macdoublePoint);
        }

        Map<String, Boolean> mapSensorScanMode = bleDeviceManager.getMapSensorScanMode();
        Boolean enable = mapSensorScanMode.get(macdoublePoint);
        if (enable != null && enable) {
            ScanInfo scanInfo = bleDeviceManager.getMapScanInfo().get(macdoublePoint);
            // 标记为正在连接
            if (scanInfo != null) {
                scanInfo.setConnectingState(2);
                ScanFragment scanFragment = (ScanFragment) mainActivity.getFragmentManager().findFragmentByTag
                        ("ScanFragment");
                if (scanFragment != null) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.updateScanFragment();
                        }
                    });
                }
                RaiingLog.d("BleProcessImplonStartConnecting-->>sn-->>修改正在连接状态-->>" + macdoublePoint);
            }
        }
    }

    /**
     * Does the same cleanup as handleDisConnectDevice but keeps the scan entry, so a retry from
     * errorReconnect still finds it in handleStartConnect and can mark it connecting again. It
     * then posts code 4 and may reconnect.
     */
    @Override
    public void handleConnectError(BleConnectEvent event, PresenterCallback callback) {
        if (event == null) {
            Log.e(LOG_TAG, "handleConnectError: 参数为空");
            return;
        }
        String macdoublePoint = event.getSn();

        Log.d(LOG_TAG, "handleConnectError: state: " + event.getStatus());

        Map<String, Boolean> mapSensorScanMode = bleDeviceManager.getMapSensorScanMode();
        Log.d(LOG_TAG, "handleDisConnectDevice: sn: " + macdoublePoint + ", scanMode: " + mapSensorScanMode.get(
                macdoublePoint));
        mapSensorScanMode.remove(macdoublePoint);
        mainActivity.hideFirmwareFragment(macdoublePoint);

        RaiingLog.e("BleProcessImplonConnectingError-->>sn-->>" + macdoublePoint + ", sn-->>"
                + macdoublePoint);

        //删除原组合中已连接的设备
        Map<String, ConnectedInfo> connectedInfo = bleDeviceManager.getMapConnectedInfo();
        connectedInfo.remove(macdoublePoint);
        //从正在连接的列表中删除该设备
        bleDeviceManager.getListConnectingInfo().remove(macdoublePoint);

        // Same single-device ending as on disconnect. clearConnectingSensors runs before
        // errorReconnect below, so a retry can add this SN back to the emptied connecting list.
        if (bleDeviceManager.getScanResult() == 2) {
            String macOnly = bleDeviceManager.getOnlyOneSn();
            RaiingLog.d(
                    "BleProcessImplSCAN_FOUND_ONLY_ONE-->>onConnectingError-->>,macOnly-->>" + macOnly + ", sn-->>"
                            + macdoublePoint);
            if (macOnly != null && macOnly.equals(macdoublePoint)) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.refreshComplete();
                    }
                });
                RaiingLog.d("BleProcessImplonlyOne模式连接上并bind成功了-->>onConnectingError-->>"
                        + "结束手动扫描, sn-->>" + macdoublePoint);
                //转入周期扫描
                BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
                //清除当前正在连接的设备
                clearConnectingSensors();
            }
        }

        BindHandler.unbindSensor(macdoublePoint);
        checkSensorBinding(macdoublePoint, mainActivity);
        // The error code is posted before the reconnect attempt, so listeners see the failure
        // first.
        postConnectStateEvent(macdoublePoint, 4);

        //重联
        errorReconnect(macdoublePoint);
    }

    /**
     * Shows one of two confirmation dialogs. The forced one has only a confirm button and an empty
     * negative callback. The optional one adds a cancel button that only logs. Confirming either
     * runs the same DFU steps, but only the forced path first stops the timer that
     * handleConnectDevice started for this SN.
     */
    @Override
    public void handleFirmwareNeedUpgrade(final String macdoublePoint, boolean forceUpdate) {
        if (forceUpdate) {
            String strTitle = WellatecApplication.appContext.getString(R.string.nordic_title_firmware_update);
            String strContent = WellatecApplication.appContext.getString(R.string
                    .nordic_text_update_dfu_continue);
            String strPosi = WellatecApplication.appContext.getString(R.string.nordic_button_confirm_update);
            // While a dialog of the same kind is showing, this call does nothing, so repeated
            // upgrade events give one prompt.
            if (firmwareUpgradeDialog != null && firmwareUpgradeDialog
                    .isShow()) {
                Log.d(LOG_TAG, "handleFirmwareNeedUpgrade: 弹框已经存在,不重复弹出了");
                return;
            }
            firmwareUpgradeDialog = new ConfirmDialog(mainActivity, strTitle, strContent, strPosi,
                    null, new ConfirmDialog.ConfirmDialogCallback() {
                @Override
                public void onPositive() {
                    ((BLEServiceImpl) BLEServiceImpl.getInstance()).getTimerManager()
                            .stop3Timer(macdoublePoint);
                    DeviceOperations device = BLEServiceImpl.getInstance().getDevice(macdoublePoint);
                    RaiingLog.d("固件更新-->>device-->>用户点击了确定 固件更新->>device为空?-->>" + (device
                            == null));
                    // If the device or its DFU manager is null, this only logs; the DFU fragment
                    // is still added and the menu still locked below.
                    if (device != null) {
                        BleDeviceManager.getInstance().setFirmwareProgress(0);
                        BleDeviceManager.getInstance().setFirmwareSn(macdoublePoint);
                        BleDeviceManager.getInstance().setFirmwareUpdate(1);
                        NordicDfuManager nordicDFUManager = BLEServiceImpl.getInstance()
                                .getNordicDFUManager(macdoublePoint);
                        if (nordicDFUManager != null) {
                            nordicDFUManager.startDFU();
                        } else {
                            Log.d(LOG_TAG, "onPositive: 获取的固件升级管理类居然为null,sn=" +
                                    macdoublePoint);
                        }
                    } else {
                        Log.d(LOG_TAG, "onPositive: device 居然为null,检查代码");
                    }

                    FragmentManager fragmentManager = mainActivity.getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Added over the main root rather than replacing it. commitAllowingStateLoss
                    // lets the commit go through even after the activity has saved its state, at
                    // the cost of the change being lost on restore.
                    transaction.add(R.id.activity_main_root, NordicDfuFragment.newInstance(), FragmentTags.FIRMWARE_UPDATE_FRAGMENT2_TAG);
                    transaction.commitAllowingStateLoss();
                    // An open sliding menu is closed with animation first, then sliding is turned
                    // off while the upgrade screen is shown.
                    if (mainActivity.getSlidingMenu().isMenuShowing()) {
                        mainActivity.getSlidingMenu().toggle(true);
                    }
                    mainActivity.getSlidingMenu().setSlidingEnabled(false);
                }

                @Override
                public void onNegative() {
                }
            });
            firmwareUpgradeDialog.show();
        } else {
            String strTitle = WellatecApplication.appContext.getString(R.string.nordic_title_firmware_update);
            String strContent = WellatecApplication.appContext.getString(R.string
                    .nordic_text_isUpdate_normal);
            String strPosi = WellatecApplication.appContext.getString(R.string.nordic_button_confirm_update);
            String strNegative = WellatecApplication.appContext.getString(R.string.nordic_button_cancle);
            if (normalFirmwareDialog != null && normalFirmwareDialog
                    .isShow()) {
                Log.d(LOG_TAG, "handleFirmwareNeedUpgrade: 弹框已经存在,不重复弹出了");
                return;
            }
            normalFirmwareDialog = new ConfirmDialog(mainActivity, strTitle, strContent, strPosi, strNegative,
                    new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onPositive() {
                            // Unlike the forced path, this path leaves the per-device timer
                            // running when it starts DFU.
                            DeviceOperations device = BLEServiceImpl.getInstance().getDevice(macdoublePoint);
                            RaiingLog.d("固件更新-->>device-->>用户点击了确定 固件更新->>device为空?-->>" + (device == null));
                            if (device != null) {
                                BleDeviceManager.getInstance().setFirmwareProgress(0);
                                BleDeviceManager.getInstance().setFirmwareSn(macdoublePoint);
                                BleDeviceManager.getInstance().setFirmwareUpdate(1);
                                NordicDfuManager nordicDFUManager = BLEServiceImpl.getInstance()
                                        .getNordicDFUManager(macdoublePoint);
                                if (nordicDFUManager != null) {
                                    nordicDFUManager.startDFU();
                                } else {
                                    Log.d(LOG_TAG, "onPositive: 获取的固件升级管理类居然为null,sn=" +
                                            macdoublePoint);
                                }
                            } else {
                                Log.d(LOG_TAG, "onPositive: device 居然为null,检查代码");
                            }

                            FragmentManager fragmentManager = mainActivity.getFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.activity_main_root, NordicDfuFragment.newInstance(), FragmentTags.FIRMWARE_UPDATE_FRAGMENT2_TAG);
                            transaction.commitAllowingStateLoss();
                            if (mainActivity.getSlidingMenu().isMenuShowing()) {
                                mainActivity.getSlidingMenu().toggle(true);
                            }

                            mainActivity.getSlidingMenu().setSlidingEnabled(false);
                        }

                        @Override
                        public void onNegative() {
                            RaiingLog.d("BleProcessImpl用户点击取消了705设备的固件升级");
                        }
                    });
            normalFirmwareDialog.show();
        }
    }

    /**
     * 错误重连
     *
     * @param macdoublePoint 需要重连的SN号
     */
    private void errorReconnect(String macdoublePoint) {
        // Retries only when the user had clicked this sensor and scan state is 1; otherwise the
        // failed connection is left alone.
        boolean clickThis = BleDeviceManager.getInstance().getClickedSensor().contains(macdoublePoint);
        boolean manScan = bleDeviceManager.getScanState() == 1;
        Log.d(LOG_TAG, "errorReconnect: 是否被用户点击过: " + clickThis + ",当前是否为手动扫描: " + manScan + ",sn: " +
                macdoublePoint);
        if (clickThis && manScan) {
            List<String> list = bleDeviceManager.getListConnectingInfo();
            if (!list.contains(macdoublePoint)) {
                list.add(macdoublePoint);
            }
            // Setting scan-mode to true makes handleStartConnect and handleConnectDevice update
            // the scan list for the retry, as they do for a first attempt.
            bleDeviceManager.getMapSensorScanMode().put(macdoublePoint, true);
            BLEServiceImpl.getInstance().connectDevice(macdoublePoint);
            Log.d(LOG_TAG, "errorReconnect: 对断开的下位机执行重连,sn: " + macdoublePoint);
        }
    }

    /**
     * 发送连接状态变更事件
     *
     * @param macdoublePoint 事件对应的SN号
     * @param state          状态码
     */
    private void postConnectStateEvent(String macdoublePoint, int state) {
        // Callers reject empty SNs before reaching this point; only null is checked here.
        if (macdoublePoint == null) {
            RaiingLog.d("蓝牙的设备的SN号为null");
            return;
        }
        // Delivered to subscribers on the default EventBus with the SN and the state code (3 after
        // disconnect, 4 after a connection error).
        BluetoothConnectStateNotify e = new BluetoothConnectStateNotify(macdoublePoint, state);
        EventBus.getDefault().post(e);
    }

    /**
     * Each entry is removed through the iterator before BLEServiceImpl is asked to disconnect it.
     * This avoids a ConcurrentModificationException from editing the list inside the loop, and the
     * list ends up empty.
     */
    private void clearConnectingSensors() {
        List<String> macThisConnecting = bleDeviceManager.getListConnectingInfo();
        Iterator<String> iterator = macThisConnecting.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // 删除当前列表中正在连接中的设备
            iterator.remove();
            //中断连接
            BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(key);
            RaiingLog.d("BleProcessImplBLEServiceImpl-->DISCONNECT_A_6clearSensor: sn: "
                    + key);
        }
    }

    /**
     * Checks SN, activity, user manager, current user and UUID for null or empty values in turn,
     * returning with a log at the first gap. It then asks AppUtils.isSensorBinder whether that
     * user binds this sensor and logs the answer; nothing is changed or returned.
     */
    private void checkSensorBinding(String sensorSN, MainActivity mainActivity) {
        if (TextUtils.isEmpty(sensorSN)) {
            RaiingLog.d("BleProcessImpl传入的参数SN号为空");
            return;
        }
        if (mainActivity == null) {
            RaiingLog.d("BleProcessImplMainActivity为空,直接返回");
            return;
        }
        MultiUserManager userManager = mainActivity.userManager;
        if (userManager == null) {
            RaiingLog.d("BleProcessImplMultiUserManager用户管理对象为空,直接返回");
            return;
        }
        UserInfoEntity entity = userManager.getCurrentUserInfoEntity();
        if (entity == null) {
            RaiingLog.d("BleProcessImplUserInfoEntity用户对象为空,直接返回");
            return;
        }
        String uuid = entity.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("BleProcessImpl用户的UUID为空,直接返回");
            return;
        }
        final boolean sensorBinder = AppUtils.isSensorBinder(uuid, sensorSN);
        RaiingLog.d("BleProcessImplisSensorBinder-->>" + sensorBinder
                + ",sn-->>" + sensorSN);
    }

}

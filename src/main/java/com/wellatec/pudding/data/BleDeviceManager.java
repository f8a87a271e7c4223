/*
 * Holds process-wide Bluetooth state in one lazily created instance: scan state and result,
 * firmware update status, the Bluetooth on/off code, and collections of scanned, connected, bound,
 * clicked and connecting devices. initialize must be given the Application before the first
 * getInstance call, which otherwise throws. Getters hand out the live collections, so callers read
 * and change the shared state directly. Most of those collections are concurrent types, so that
 * can happen from several threads. clear() returns every instance field to its start value except
 * bluetoothState.
 */
package com.wellatec.pudding.data;

import android.app.Application;
import android.content.Context;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.util.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BLE设备信息的中央管理器
 *
 */
public class BleDeviceManager {

    /**
     * Kept only for the Application check in getInstance.
     */
    private static Context sContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleDeviceManager sInstance;

    private BleDeviceManager() {
    }

    /**
     * Holds one of the SCAN_STATE_* codes below.
     */
    private int scanState = BleDeviceManager.SCAN_STATE_SCAN_IDLE;

    public static final int SCAN_STATE_SCAN_IDLE = 0;
    public static final int SCAN_STATE_MANUAL_SCANNING = 1;
    public static final int SCAN_STATE_AUTO_SCANNING = 2;

    private String onlyOneSn = null;
    private int scanResult = SCAN_FOUND_NONE;
    public static final int SCAN_FOUND_NONE = 0;
    public static final int SCAN_FOUND_FIRST = 1;
    public static final int SCAN_FOUND_ONLY_ONE = 2;
    public static final int SCAN_FOUND_FOUND_MORE = 3;
    /**
     * FIRMWARE_UPDATE_* codes are not declared in numeric order: IDLE 0, BEGIN1 1, BEGIN2 2, ING
     * 3, WAITING 4, DIALOG_ERROR 5, DIALOG_SUCCESS 6.
     */
    private int firmwareUpdate = FIRMWARE_UPDATE_IDLE;
    public static final int FIRMWARE_UPDATE_IDLE = 0;
    public static final int FIRMWARE_UPDATE_ING = 3;
    public static final int FIRMWARE_UPDATE_BEGIN1 = 1;
    public static final int FIRMWARE_UPDATE_BEGIN2 = 2;
    public static final int FIRMWARE_UPDATE_DIALOG_ERROR = 5;
    public static final int FIRMWARE_UPDATE_DIALOG_SUCCESS = 6;
    public static final int FIRMWARE_UPDATE_WAITING = 4;
    private String firmwareSn;

    // 12：蓝牙已开启，10：蓝牙已关闭
    private int bluetoothState = BluetoothHelper.isEnableBluetooth(WellatecApplication.appContext) ? 12 : 10;
    private String isHandleDisSN = null;

    public List<String> getClickedSensor() {
        return clickedSensor;
    }

    private int firmwareProgress = 0;

    /**
     * CopyOnWriteArrayList copies on each write, so an iterating caller sees a snapshot and gets
     * no ConcurrentModificationException while another thread adds.
     */
    private List<String> listConnectingInfo = new CopyOnWriteArrayList<>();

    public List<Long> getListThread() {
        return listThread;
    }

    /**
     * Plain ArrayList handed out by getListThread and emptied by clear.
     */
    private List<Long> listThread = new ArrayList<>();

    /**
     * Must receive the Application object; getInstance rejects any other Context.
     */
    public static void initialize(Context context) {
        sContext = context;
    }

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException.
     */
    private Map<String, ScanInfo> mapScanInfo = new ConcurrentHashMap<>();
    private Map<String, ConnectedInfo> mapConnectedInfo = new ConcurrentHashMap<>();
    private List<BindInfo> listBindInfo = new CopyOnWriteArrayList<>();
    private List<String> clickedSensor = new CopyOnWriteArrayList<>();
    private Map<String, Boolean> mapSensorScanMode = new ConcurrentHashMap<>();

    public static BleDeviceManager getInstance() {
        // Checked on every call, even after the instance exists; a null context also fails the
        // instanceof test.
        if (sContext == null || !(sContext instanceof Application)) {
            throw new IllegalArgumentException("必须在Application中先调用initialize方法初始化为全局的Context对象");
        }
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (sInstance == null) {
            synchronized (BleDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new BleDeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 12 or 10 as computed when the instance was built, from
     * WellatecApplication.appContext rather than sContext, until setBluetoothState stores another
     * value.
     */
    public int getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public String getIsHandleDisSN() {
        return isHandleDisSN;
    }

    public void setIsHandleDisSN(String isHandleDisSN) {
        this.isHandleDisSN = isHandleDisSN;
    }

    public List<String> getListConnectingInfo() {
        return listConnectingInfo;
    }

    public Map<String, ScanInfo> getMapScanInfo() {
        return mapScanInfo;
    }

    public Map<String, ConnectedInfo> getMapConnectedInfo() {
        return mapConnectedInfo;
    }

    public List<BindInfo> getListBindInfo() {
        return listBindInfo;
    }

    public Map<String, Boolean> getMapSensorScanMode() {
        return mapSensorScanMode;
    }

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public int getScanResult() {
        return scanResult;
    }

    public void setScanResult(int scanResult) {
        this.scanResult = scanResult;
    }

    public String getOnlyOneSn() {
        return onlyOneSn;
    }

    public void setOnlyOneSn(String onlyOneSn) {
        this.onlyOneSn = onlyOneSn;
    }

    public void setFirmwareProgress(int firmwareProgress) {
        this.firmwareProgress = firmwareProgress;
    }

    public int getFirmwareUpdate() {
        return firmwareUpdate;
    }

    public void setFirmwareUpdate(int firmwareUpdate) {
        this.firmwareUpdate = firmwareUpdate;
    }

    public String getFirmwareSn() {
        return firmwareSn;
    }

    public void setFirmwareSn(String firmwareSn) {
        this.firmwareSn = firmwareSn;
    }

    /**
     * The singleton and bluetoothState survive a clear, so later getInstance calls return this
     * same object with empty collections and idle codes.
     */
    public void clear() {
        if (this.onlyOneSn != null) {
            this.onlyOneSn = null;
        }
        this.scanState = SCAN_STATE_SCAN_IDLE;
        this.scanResult = SCAN_FOUND_NONE;
        this.firmwareUpdate = FIRMWARE_UPDATE_IDLE;
        this.firmwareProgress = 0;
        if (this.firmwareSn != null) {
            this.firmwareSn = null;
        }
        this.mapScanInfo.clear();
        this.mapConnectedInfo.clear();
        this.listBindInfo.clear();
        this.clickedSensor.clear();
        this.listConnectingInfo.clear();
        this.mapSensorScanMode.clear();
        if (isHandleDisSN != null) {
            isHandleDisSN = null;
        }
        listThread.clear();
    }
}

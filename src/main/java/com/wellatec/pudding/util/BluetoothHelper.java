/*
 * Reports whether the phone's Bluetooth adapter is on, and decides whether a scanned thermometer's
 * entry in the device manager's scan-mode map should be added or refreshed. The decision reads
 * five collections held by BleDeviceManager in a fixed order: the scan-mode map, the connecting
 * list, the bound list, the connected map, then the scan results. The first rule that matches sets
 * the answer.
 */
package com.wellatec.pudding.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;

import darks.log.raiing.RaiingLog;

import java.util.List;
import java.util.Map;

/**
 * 蓝牙操作帮助类
 *
 */
public class BluetoothHelper {
    /**
     * LOG TAG
     */
    private static final String TAG = "Refresh2MapScanMode";

    /**
     * 判断手机蓝牙是否开启
     *
     * @param context context
     * @return 蓝牙是否开启
     */
    public static boolean isEnableBluetooth(Context context) {
        // Looks up the system BluetoothManager and returns the adapter's current enabled state; it
        // only reads the state and never turns Bluetooth on.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        boolean state = bluetoothAdapter.isEnabled();
        Log.d(TAG, " 手机蓝牙--->isEnabled：" + state);
        return state;
    }

    /**
     * 判断是否需要刷新扫描模式
     *
     * @param sn            要加入的体温仪sn
     * @param bleDeviceManager manager
     * @return true 该扫描到的蓝牙条件满足, false 条件不满足
     */
    public static boolean isRefresh2MapScanMode(String sn, BleDeviceManager bleDeviceManager) {
        if (bleDeviceManager == null) {
            RaiingLog.d("Refresh2MapScanModemBleManager为空,直接返回");
            return false;
        }
        // 扫描模式中还没有该设备，直接加入
        Map<String, Boolean> mapSensorScanMode = bleDeviceManager.getMapSensorScanMode();
        // A sn missing from the scan-mode map returns true at once, before any of the later
        // checks, so even a bound or connected device is reported as needing an entry here.
        if (!mapSensorScanMode.containsKey(sn)) {
            RaiingLog.e("Refresh2MapScanMode->>加入发现源状态,sn: " + sn);
            return true;
        }

        // 正在连接的列表里面有对应的，不刷新
        List<String> listConnectingInfo = bleDeviceManager.getListConnectingInfo();
        if (listConnectingInfo.contains(sn)) {
            RaiingLog.e("Refresh2MapScanMode->>不更新发现源状态1,sn: " + sn);
            return false;
        }

        // 已绑定的不刷新
        List<BindInfo> listBindInfo = bleDeviceManager.getListBindInfo();
        // Compares each bound entry's sn with equals, so matching is exact and case-sensitive.
        for (int i = 0; i < listBindInfo.size(); i++) {
            String snString = listBindInfo.get(i).getSn();
            if (sn.equals(snString)) {
                RaiingLog.e("Refresh2MapScanMode->>不更新发现源状态2,sn: " + sn);
                return false;
            }
        }

        Map<String, ConnectedInfo> mapConnectingInfo = bleDeviceManager.getMapConnectedInfo();
        // 已连接的不刷新
        if (mapConnectingInfo.containsKey(sn)) {
            RaiingLog.e("Refresh2MapScanMode->>不更新发现源状态3,sn: " + sn);
            return false;
        }
        // 最多连接7台设备
        if (mapConnectingInfo.size() >= 7) {
            RaiingLog.e("Refresh2MapScanMode->>不更新发现源状态4");
            return false;
        }

        // 不在扫描结果中，不刷新
        Map<String, ?> mapScanInfo = bleDeviceManager.getMapScanInfo();
        // Last gate: only a sn present in the current scan results that passed all earlier
        // exclusions gets true.
        if (!mapScanInfo.containsKey(sn)) {
            RaiingLog.e("Refresh2MapScanMode->>不更新发现源状态5");
            return false;
        }
        RaiingLog.e("Refresh2MapScanMode->>更新发现源状态");
        return true;
    }

}

package com.wellatec.blelib.connect;

import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device3.ScanDevice;

// BLE 设备扫描和连接回调
public interface DeviceCallback {

    /*
     * 扫描到设备
     *
     * @param device   BLE 扫描设备
     */
    void onScanDevice(ScanDevice device);

    /*
     * 开始连接设备
     *
     * @param snCode    蓝牙设备SN号
     */
    void onStartConnecting(String snCode);

    /*
     * 设备连接成功
     *
     * @param device   连接成功的 BLE 设备
     */
    void onConnectedDevice(BaseDevice device);

    /*
     * 设备断开连接
     *
     * @param snCode   蓝牙设备SN号
     */
    void onDisconnectedDevice(String snCode ,int isActive);

    /*
     * 设备连接出错
     *
     * @param snCode   对应的设备 SN
     */
    void onConnectErrorDevice(String snCode ,int states);
}

package com.wellatec.blelib.connect;

import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device3.ScanDevice;

import java.util.Map;

/**
 * Devices are addressed by SN code. The two disconnect calls differ only in whether automatic
 * reconnection stays allowed afterwards. startScanWithoutAutoConnect turns off auto-connect only
 * while the scan runs.
 */
public interface BleManager {

    /*
     * GATT连接断开后，自动重连设备的开关
     *
     * @allow: yes/no
     */
    void setAllowAutoReconnect(boolean allow);

    /*
     * 获取蓝牙状态
     */
    int getBluetoothState();

    /*
     * 连接设备
     *
     * @return success/fail   [true]    [false]
     */
    boolean connectDevice(String snCode);

    /*
     * 断开设备连接，之后允许自动重连
     *
     * @return success/fail   [true]    [false]
     */
    boolean disconnectDeviceAutoReconnect(String snCode);

    /*
     * 断开设备连接，不再自动重连
     *
     * @return success/fail   [true]    [false]
     */
    boolean disconnectDeviceNoReconnect(String snCode);

    /*
     * 开始扫描
     */
    void startScan();

    /*
     * 开始扫描，扫描过程关闭自动连接设备的功能
     */
    void startScanWithoutAutoConnect();

    /*
     * 停止扫描
     */
    void stopScan();

    /*
     * 设置设备扫描、连接相关的回调
     */
    void setCallback(DeviceCallback callback);

    /*
     * 设置广播包数据的回调
     */
    void setAdvCallback(AdvCallback callback);

	/*
     * 获取已连接的设备
     */
    BaseDevice getConnectedDevice(String snCode);

    /*
     * 获取所有已连接的设备
     *
     * @return  连接的设备集合
     */
    Map<String, BaseDevice> fetchAllConnectedDevices();

    /*
     * 获取扫描到的设备
     */
    Map<String, ScanDevice> getScanDevices();

    void clean();
}

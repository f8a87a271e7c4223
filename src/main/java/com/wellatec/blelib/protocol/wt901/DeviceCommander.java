package com.wellatec.blelib.protocol.wt901;

import com.wellatec.blelib.serial.order.Order;

/**
 * Commands for a WT901 device. Each command method takes an Order.OrderCallback that receives the
 * device's reply. onReceivedData is the entry point for bytes read from the device.
 */
public interface DeviceCommander {

    /**
     * 释放所有资源
     */
    void clean();

    /**
     * 获取协议版本
     * @param callback 获取响应的回调
     */
    void getProtocolVer(Order.OrderCallback callback);

    /**
     * 获取设备信息
     * @param callback 获取响应的回调
     */
    void getDeviceInfo(Order.OrderCallback callback);

    /**
     * 设置是否允许上传实时温度数据。
     * @param willSet true设置自动上传，false关闭自动上传
     * @param callback 设置的回调
     */
    void setAllowRealtimeTempUpload(boolean willSet, Order.OrderCallback callback);

    /**
     * 设置测量间隔
     * @param seconds 测量间隔
     * @param callback  设置的回调函数
     */
    void setMeasureInterval(int seconds, Order.OrderCallback callback);

    /**
     * 获取连接参数
     * @param callback 回调函数
     */
    void getConnectParam(Order.OrderCallback callback);

    /**
     * 设置连接参数
     * @param minInterval 最小间隔
     * @param maxInterval 最大间隔
     * @param slaveLatency slave的latency
     * @param timeout 连接监督超时
     * @param callback 回调函数
     */
    void setConnectParam(int minInterval, int maxInterval, int slaveLatency, int timeout,
                         Order.OrderCallback callback);

    /**
     * 接收到数据
     * @param payload 收到的数据
     */
    void onReceivedData(byte[] payload);
}

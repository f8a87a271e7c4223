package com.wellatec.blelib.protocol.serial;

/**
 *
 * 作用： 串口服务回调监听
 *
 */
public interface SerialServiceListener {
    /**
     * 串口服务配置成功
     */
    void onSerialServiceConfigSucceed();

    /**
     * 收到串口回来通知发送的数据
     *
     * @param data 回复的数据
     */
    void onReceivedNotifyData(byte[] data);
}

package com.wellatec.blelib.service4;

/**
 * Called by SerialService when Rx notify data arrives and when notify setup completes.
 */
public interface BoardTestLogListener {

    /**
     * 收到Notify的数据
     * @param data 收到的数据
     */
    void onReceivedNotifyData(byte[] data);

    /**
     * 串口服务的配置已经成功。
     */
    void onSerialServiceConfigSucceed();
}

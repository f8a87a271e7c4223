/*
 * Receives DfuGattController's events: indicate setup complete, each write result (null on
 * success, 0x01 on failure) and raw indicated bytes.
 */
package com.wellatec.blelib.dfu.gatt;

public interface DfuIndicateCallback {
    /**
     * 当NordicDFU的配置成功后
     */
    void onDfuServiceConfigSucceed();

    /**
     * 当向NordicDFU写入后的响应回调
     */
    void nordicDFUWriteOderResponse(Integer integer);

    /**
     * 接受indicate信息的回调
     *
     * @param data 消息的byte
     */
    void didReceivedIndicateDataFromNordicDfu(byte[] data);
}

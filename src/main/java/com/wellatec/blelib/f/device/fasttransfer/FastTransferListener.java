package com.wellatec.blelib.f.device.fasttransfer;

/**
 * 极速传输监听器
 *
 */
public interface FastTransferListener {

    /**
     * Fast Transfer 写特征值Write回调
     */
    void onFastTransferWriteCharacteristicWrite();

    /**
     * Fast Transfer Ctrl 特征值Indicate回调
     *
     * @param byteData
     */
    void onFastTransferCtrlCharacteristicIndicate(byte[] byteData);

    /**
     * Fast Transfer Data 特征值Notify回调
     *
     * @param byteData
     */
    void onFastTransferDataCharacteristicNotify(byte[] byteData);

    /**
     * 清理
     */
    void clean();

    /**
     * 更新每个CE的长度。
     * @param ceInterval
     */
    void updateCEInterval(int ceInterval);

    /*----------------------------------回调监听器声明------------------------------------*/

    interface BlockDataListener {
        /**
         * 接收到块数据
         *
         * @param data 块数据
         */
        void didUpdatedBlockData(byte[] data);
    }

    /**
     * FastTransferManager always passes true here. Its ACK writer depends on
     * onFastTransferWriteCharacteristicWrite being called after each write.
     */
    interface FastTransferWriter {
        /**
         * 向FastTransfer Ctrl写特征值写数据
         * @param data 数据
         * @param isNeedCallback 是否需要写回调
         */
        void writeFastTransferCtrlCharacteristic(byte[] data, boolean isNeedCallback);
    }
}

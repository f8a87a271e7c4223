package com.wellatec.blelib.dfu.gatt;

/**
 * Writes to the command, data and DFU characteristics. configIndicate sets up indications so the
 * sensor can answer.
 */
public interface DfuCharacteristicWriter {

    /**
     * 开启indicate回调
     */
    void configIndicate();

    /**
     * 写入 command
     *
     * @param data 数据
     */
    void writeCommandCharacteristic(byte[] data);

    /**
     * 写入 data
     *
     * @param data 数据
     */
    void writeDataCharacteristic(byte[] data);


    /**
     * 写入 dfu
     *
     * @param data 数据
     */
    void writeDFUCharacteristic(byte[] data);
}

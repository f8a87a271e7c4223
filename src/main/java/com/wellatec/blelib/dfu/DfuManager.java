package com.wellatec.blelib.dfu;

/**
 * Drives one firmware upgrade. The callback receives state and progress, the delegate supplies
 * firmware, and the interior delegate writes to the sensor.
 */
public interface DfuManager {

    void setCallback(DfuCallback callback);

    void setDelegate(DfuFirmwareFetcher delegate);

    /**
     * 设置内部代理
     *
     * @param interiorDelegate 内部代理
     */
    void setInteriorDelegate(DfuSensorWriter interiorDelegate);

    /**
     * 取出固件下载进度
     *
     * @return 固件下载的进度
     */
    float fetchFirmwareDownloadProgress();

    /**
     * 取出固件状态
     *
     * @return 执行状态
     */
    int fetchFirmwareState();

    /**
     * 传感器接受Ble发送的数据
     *
     * @param data 数据
     */
    void didReceivedIndicateData(byte[] data);

    /**
     * 向传感器写入了数据后的回调
     */
    void nordicDFUWriteOderResponse(Integer errCode);

    /**
     * 开始整个固件升级的过程
     */
    void startUpgradingFirmware();


    void clean();
}

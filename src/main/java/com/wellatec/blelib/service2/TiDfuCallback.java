package com.wellatec.blelib.service2;

/**
 * Firmware download events of a TI device, each naming the device by its SN.
 */
public interface TiDfuCallback {

    void onFirmwareDownLoadCheckBattery(String sn);

    void onFirmwareDownLoadBegin(String sn);

    void onFirmwareDownloadCompleted(String sn);

    void onFirmwareDownLoadProgress(String sn, int progress);

    void onFirmwareError(String sn, int errorCode);
}

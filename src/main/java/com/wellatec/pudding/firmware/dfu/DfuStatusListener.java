/*
 * Callback contract for reporting a device's firmware update status by sn. It says whether an
 * upgrade is needed, with a mode value and a force flag, and then reports progress and stage
 * changes paired with a DfuErrorType naming any failure cause.
 */
package com.wellatec.pudding.firmware.dfu;

public interface DfuStatusListener {
    enum DfuErrorType {
        UNKNOWN,//未知错误
        BATTERY_ERROR,//电量错误
        NETWORK_ERROR,//网络错误
        RECONNECT_TIMEOUT,//重连时超时
        DFU_RECONNECT_TIMEOUT,//dfu重连时超时
        DISCONNECT,//与设备失去连接

        //本地不存在设备需要的固件
        NOT_FOUND_FIRMWARE
    }

    //检测是否需要升级固件
    void needUpgradeFirmware(String sn, int blDfuMode, boolean forceUpdate);

    void noNeedUpgradeFirmware(String sn);

    //DFU升级进度条
    void didUpdateDFUProgress(String sn, float progress);

    //DFU升级阶段
    void didUpdateDFUStage(String sn, NordicDfuManager.DfuStage dfuStage, DfuErrorType errorType);
}

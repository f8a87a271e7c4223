package com.wellatec.blelib.dfu;

import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;

/**
 * Upgrade events for the app. errCode in onFinishDFU is an Integer, so implementations must accept
 * null.
 */
public interface DfuCallback {

    /**
     * 传感器固件升级时候的状态回调函数
     *
     * @param state 回调的状态
     */
    void onUpdateState(int state);

    /**
     * 传感器固件升级结束的回调
     *
     * @param isSuccess 是否升级成功？
     * @param errCode   错误码
     */
    void onFinishDFU(boolean isSuccess, Integer errCode);

    /**
     * 当发送数据进度发生变化的时候的回调
     *
     * @param process 传感器固件升级数据发送的进度
     */
    void onUpdateProgress(double process);

    /**
     * 传感器固件升级获取传感器信息的回调
     *
     * @param info 传感器的信息实体类
     */
    void onUpdateDeviceInfo(DeviceInfoForDFU info);
}

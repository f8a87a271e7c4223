/*
 * Carries one firmware-upgrade notice: the constructor sets the serial number, state and DFU flag,
 * nothing here changes them afterwards, and the getters only read them back.
 */
package com.wellatec.pudding.notify;

/**
 * 设备需要升级固件的通知
 */
public class NeedUpgradeEvent {

    private String deviceSN;// 设备序列号

    private int firmwareState;// 设备类型, 由蓝牙服务给出

    private boolean isDFUMode;// 设备是否处于DFU模式

    public NeedUpgradeEvent(String deviceSN, int firmwareState, boolean isDFUMode) {
        this.deviceSN = deviceSN;
        this.firmwareState = firmwareState;
        this.isDFUMode = isDFUMode;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getFirmwareState() {
        return firmwareState;
    }

    public boolean isDFUMode() {
        return isDFUMode;
    }
}

/*
 * Serializable record of one bound device, keyed by a serial number fixed at construction, with a
 * mutable user UUID and two flags that start false.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * 绑定过的设备的实体类
 *
 */
public class BindInfo implements Serializable {

    private boolean isBackgroundBind = false;
    private boolean isShowBattery = false;
    /**
     * Final and without a setter, so a BindInfo stays tied to one serial number.
     */
    private final String sn;
    private String userUUID;

    public BindInfo(String sn) {
        this.sn = sn;
    }

    public boolean isShowBattery() {
        return isShowBattery;
    }

    public void setShowBattery(boolean showBattery) {
        isShowBattery = showBattery;
    }

    public String getSn() {
        return sn;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public boolean isBackgroundBind() {
        return isBackgroundBind;
    }

    public void setIsBackgroundBind(boolean isBackgroundBind) {
        this.isBackgroundBind = isBackgroundBind;
    }

    /**
     * userUUID prints as null until setUserUUID is called.
     */
    @Override
    public String toString() {
        return "BindInfo{" +
                "sn='" + sn + '\'' +
                ", userUUID='" + userUUID + '\'' +
                ", isBackgroundBind=" + isBackgroundBind +
                ", isShowBattery=" + isShowBattery +
                '}';
    }
}

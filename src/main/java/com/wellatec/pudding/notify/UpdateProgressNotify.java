/*
 * Carries one device's update progress as a float next to its serial; both are fixed by the
 * constructor.
 */
package com.wellatec.pudding.notify;

/**
 * 升级进度通知
 */

public class UpdateProgressNotify {

    private String deviceSn;

    private float progress;

    public String getDeviceSN() {
        return deviceSn;
    }

    public float getProgress() {
        return progress;
    }

    public UpdateProgressNotify(String deviceSn, float progress) {
        this.deviceSn = deviceSn;
        this.progress = progress;
    }
}

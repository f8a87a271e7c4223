/*
 * Plain serializable holder for a device's last battery report.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * The battery level and charging state last reported by a connected device.
 */
public class ConnectedInfoBattery implements Serializable {

    /**
     * Stored as given; no range is checked, so it holds whatever level the caller reported.
     */
    private int battery;
    private boolean charging;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    @Override
    public String toString() {
        return "ConnectedInfoBattery{" +
                "battery=" + battery +
                ", charging=" + charging +
                '}';
    }
}

/*
 * Pairs one serial number with a single storage-package TemperatureEntity2 reading. The
 * constructor sets both once and nothing changes them.
 */
package com.wellatec.pudding.notify;

import com.wellatec.blelib.device.storage.TemperatureEntity2;

/**
 * 实时温度通知
 *
 */

public class RealtimeTemperatureNotify {

    private String serialNumber;

    private TemperatureEntity2 data;

    public RealtimeTemperatureNotify(String serialNumber, TemperatureEntity2 data) {
        this.serialNumber = serialNumber;
        this.data = data;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public TemperatureEntity2 getData() {
        return data;
    }

    @Override
    public String toString() {
        // The data part comes from the entry's own toString, or "null" when no entry was given.
        return "RealtimeTemperatureFromBLENotify{" +
                "serialNumber='" + serialNumber + '\'' +
                ", data=" + data +
                '}';
    }
}

/*
 * Wraps a list of realtime temperature entries for one serial number. Its entry type comes from
 * the blelib advert package, a different TemperatureEntity2 from the storage-package one used by
 * the other temperature notifications, so the two kinds of list cannot be swapped.
 */
package com.wellatec.pudding.notify;

import com.wellatec.blelib.advert.TemperatureEntity2;

import java.util.List;

/**
 * 实时温度通知 List
 *
 */

public class RealtimeTemperatureFromBC {

    private String serialNumber;

    private int temperatureStatus;

    private List<TemperatureEntity2> temperatures;


    /**
     * The list is kept by reference, so later changes to the caller's list show up in
     * getTemperatures and toString.
     */
    public RealtimeTemperatureFromBC(String serialNumber, List<TemperatureEntity2> temperatures) {
        this.serialNumber = serialNumber;
        this.temperatures = temperatures;
    }

    @Override
    public String toString() {
        return "RealtimeTemperatureFromBC{" +
                "serialNumber='" + serialNumber + '\'' +
                ", temperatures=" + temperatures +
                ", temperatureStatus=" + temperatureStatus +
                '}';
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<TemperatureEntity2> getTemperatures() {
        return temperatures;
    }

    public int temperatureStatus() {
        return temperatureStatus;
    }
}

/*
 * Delivers a batch of stored temperature entries read from one device, keyed by its serial.
 */
package com.wellatec.pudding.notify;

import com.wellatec.blelib.device.storage.TemperatureEntity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储温度数据通知
 *
 */

public class StorageTemperatureWearNotify {


    /**
     * The constructor replaces this empty ArrayList with its own argument, so getTemperatures
     * returns whatever list the caller passed, null included.
     */
    private List<TemperatureEntity2> temperatures = new ArrayList<>();

    private String serial;

    public StorageTemperatureWearNotify(String serial, List<TemperatureEntity2> temperatures) {
        this.serial = serial;
        this.temperatures = temperatures;
    }

    public String getSerial() {
        return serial;
    }


    public List<TemperatureEntity2> getTemperatures() {
        return temperatures;
    }

    @Override
    public String toString() {
        // The list is rendered through each entry's toString, so the output grows with the batch.
        return "StorageTemperatureWearFromBLENotify{" +
                "serial='" + serial + '\'' +
                ", temperatures=" + temperatures +
                '}';
    }
}

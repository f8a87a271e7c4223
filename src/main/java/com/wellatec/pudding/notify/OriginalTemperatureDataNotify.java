/*
 * Carries a block of stored temperature bytes from one device, along with a time value and a
 * data-type code, all set once in the constructor.
 */
package com.wellatec.pudding.notify;

import java.util.Arrays;

/**
 * 原始温度数据通知
 *
 */

public class OriginalTemperatureDataNotify {

    /**
     * The -1 initializer never survives, because the only constructor always assigns the passed
     * type.
     */
    private int type = -1;//存储数据的类型

    private String serial;

    public int getType() {
        return type;
    }

    public String getSerial() {
        return serial;
    }

    public int getTime() {
        return time;
    }

    public byte[] getData() {
        // This is the same array the constructor received, so a change made through either
        // reference shows in both.
        return data;
    }

    private int time;

    private byte[] data;

    public OriginalTemperatureDataNotify(String serial, int time, byte[] data, int type) {
        this.serial = serial;
        this.time = time;
        this.data = data;
        this.type = type;
    }

    @Override
    public String toString() {
        return "OriginalTemperatureDataFromBLENotify{" +
                "serial='" + serial + '\'' +
                ", time=" + time +
                ", data=" + Arrays.toString(data) +
                ", type=" + type +
                '}';
    }
}

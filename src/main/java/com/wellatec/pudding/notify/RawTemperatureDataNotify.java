/*
 * Holds a serial, a time value, raw bytes and a type code, all fixed at construction and read
 * through getters.
 */
package com.wellatec.pudding.notify;

import java.util.Arrays;

/**
 * 温度数据通知
 *
 */

public class RawTemperatureDataNotify {

    /**
     * The only constructor always overwrites this -1 default with its type argument.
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
        return data;
    }

    private int time;

    private byte[] data;

    public RawTemperatureDataNotify(String serial, int time, byte[] data, int type) {
        this.serial = serial;
        this.time = time;
        this.data = data;
        this.type = type;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so a long buffer gives a long string; a null array
        // prints as "null".
        return "RawTemperatureDataFromBLENotify{" +
                "serial='" + serial + '\'' +
                ", time=" + time +
                ", data=" + Arrays.toString(data) +
                ", type=" + type +
                '}';
    }
}

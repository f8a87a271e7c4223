/*
 * Pairs a device serial with a connection state code; both fields stay mutable after construction.
 */
package com.wellatec.pudding.notify2;

/**
 * 获取设备连接状态
 */

public class BluetoothConnectStateNotify {


    /**
     * The four state codes are plain ints; neither the constructor nor the setter checks a value
     * against them.
     */
    public static final int CONNECT_STATE_1 = 1;
    public static final int CONNECT_STATE_2 = 2;
    public static final int CONNECT_STATE_3 = 3;
    public static final int CONNECT_STATE_4 = 4;

    private String serial;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public BluetoothConnectStateNotify(String serial, int state){
        this.serial=serial;
        this.bluetoothConnectState = state;
    }

    /**
     * The initializer 1 equals CONNECT_STATE_1, but field initializers run before the constructor
     * body, so the passed state replaces it.
     */
    private int bluetoothConnectState = 1;

    public int getBluetoothConnectState() {
        return bluetoothConnectState;
    }

    public void setBluetoothConnectState(int bluetoothConnectState) {
        this.bluetoothConnectState = bluetoothConnectState;
    }

    @Override
    public String toString() {
        // Label differs from the class name.
        return "BluetoothStateChangedNotify{" +
                "serial='" + serial + '\'' +
                ", bluetoothConnectState=" + bluetoothConnectState +
                '}';
    }
}

/*
 * Serializable holder for one Bluetooth state code; the int is stored without any check, so any
 * value passes.
 */
package com.wellatec.pudding.event2;

import java.io.Serializable;

/**
 *
 * 蓝牙状态改变事件
 */

public class BluetoothStateEvent implements Serializable{
    /**
     * Starts at 0, but the only constructor overwrites it with the passed state.
     */
    private int bluetoothState=0;
    public BluetoothStateEvent(int state){
        this.bluetoothState=state;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }
}

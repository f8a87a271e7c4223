/*
 * Event that tells the UI the Bluetooth connection state: a type (EVENT_TYPE_1 to EVENT_TYPE_5),
 * the device sn and an optional status. The two-argument constructor leaves status at 0. Fields
 * are set only in the constructors and have no setters.
 */
package com.wellatec.pudding.event;

/**
 * 蓝牙连接状态事件. 可用户告知UI此时的蓝牙连接状态
 *
 */
public class BleConnectEvent {

    public static final int EVENT_TYPE_1 = 1;

    public static final int EVENT_TYPE_2 = 2;

    public static final int EVENT_TYPE_3 = 3;

    public static final int EVENT_TYPE_4 = 4;

    public static final int EVENT_TYPE_5 = 5;

    private int type;
    private String sn;
    private int status;

    /**
     * @param type 状态类型
     * @param sn 所需的蓝牙sn
     */
    public BleConnectEvent(int type, String sn) {
        this.type = type;
        this.sn = sn;
    }


    public BleConnectEvent(int type, String sn, int status) {
        this.type = type;
        this.sn = sn;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() { return status; }

    @Override
    public String toString() {
        return "BLEConnectEvent{" +
                "status=" + status +
                ", value=" + getValue() +
                ", type=" + type +
                ", sn='" + sn + '\'' +
                '}';
    }

    /**
     * Returns the same constant on every call, whatever the fields hold; toString includes it.
     */
    public int getValue() {
        return 16842788;
    }
}

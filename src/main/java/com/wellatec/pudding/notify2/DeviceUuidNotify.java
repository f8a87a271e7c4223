/*
 * Mutable holder for a device uuid; it starts null because no constructor sets it.
 */
package com.wellatec.pudding.notify2;

/**
 * 设备UUID的消息信息
 */

public class DeviceUuidNotify {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

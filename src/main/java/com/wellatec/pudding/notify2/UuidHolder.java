/*
 * Mutable box for one uuid string; null until setUuid runs.
 */
package com.wellatec.pudding.notify2;

public class UuidHolder {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

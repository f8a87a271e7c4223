/*
 * Mutable box for one uuid string, null until it is set.
 */
package com.wellatec.pudding.notify2;

public class UuidCarrier {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

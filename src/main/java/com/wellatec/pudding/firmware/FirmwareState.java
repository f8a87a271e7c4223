/*
 * Holds one String state value that is set and read through its accessors; the public no-argument
 * constructor leaves it null until setFirmwareState is called.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件状态
 */
public class FirmwareState implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;

    public FirmwareState() {

    }

    private String firmwareState;

    public String getFirmwareState() {
        return firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }
}

/*
 * Wraps one byte array of firmware contents behind a getter and setter; the array reference is
 * stored and returned as given, not copied.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件BIN文件信息
 */
public class FirmwareData implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;

    private byte[] firmwareData;

    public byte[] getFirmwareData() {
        return firmwareData;
    }

    public void setFirmwareData(byte[] firmwareData) {
        this.firmwareData = firmwareData;
    }
}

/*
 * Holds the serial number of a device whose firmware is being updated; it is set once in the
 * constructor and only read afterwards.
 */
package com.wellatec.pudding.ui.firmware;

/**
 * 固件升级设备的SN
 */
public class FirmwareSn {
    private String sn;

    public String getSn() {
        return sn;
    }

    public FirmwareSn(String sn) {
        this.sn = sn;
    }
}

/*
 * Immutable event carrying the serial number of the device whose firmware page should close; a
 * null serial closes the page for any device.
 */
package com.wellatec.pudding.ui.firmware;

/**
 * 固件升级页面关闭通知
 */

public class FirmwareFragmentDismissNotify {

    private final String sn;

    /**
     * 构造函数
     * @param sn 设备sn
     */
    public FirmwareFragmentDismissNotify(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "FirmwareFragmentDismissNotify{" +
                "sn='" + sn + '\'' +
                '}';
    }
}

/*
 * Carries one integer error code through a getter and setter, and is Serializable so the value can
 * travel in serialized form.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件异常
 */
public class FirmwareError implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}

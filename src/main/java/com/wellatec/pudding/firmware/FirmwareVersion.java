/*
 * Serializable type with no fields of its own.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件名称和版本
 */
public class FirmwareVersion implements Serializable {
    /**
     * Fixed ID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = -8516651317069273449L;
}

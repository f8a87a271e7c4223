/*
 * Serializable class with no fields or methods beyond its serialVersionUID.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件信息
 */
public class FirmwareInfo implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;
}

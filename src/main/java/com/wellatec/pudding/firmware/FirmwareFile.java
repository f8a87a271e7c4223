/*
 * Serializable type with no instance fields and an empty public constructor.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 固件文件
 */
public class FirmwareFile implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;

    public FirmwareFile() {

    }
}

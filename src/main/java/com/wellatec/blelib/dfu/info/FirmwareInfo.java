package com.wellatec.blelib.dfu.info;

/**
 * The firmware that the app hands to the DFU manager: the image to send and the values of the
 * 19-byte firmware info order (update mode, CRC16 of the image, then the SoftDevice, bootloader,
 * application and whole image sizes).
 */
public class FirmwareInfo {

    public String name;

    public byte[] binData;

    public int updateMode;

    public int crc;

    public int sdSize;

    public int blSize;

    public int appSize;

    public int firmwareSize;
}

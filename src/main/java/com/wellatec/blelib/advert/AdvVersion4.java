/*
 * Decodes a version-4 advertisement into battery, unique ID, device type, SN and OEM ID. One entry
 * point takes a ScanRecordOld and the other the platform ScanRecord; both reduce the record to a
 * manufacturer-data byte array for a shared parser. The parser logs and returns null when the
 * array is null or shorter than 20 bytes, so a returned object has all five fields set. Otherwise
 * fields keep their -1 or null defaults.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

/**
 * 版本4的广播解析. The manufacturer data carries the fields of version 6 without its service data
 * temperatures, and the 8-byte unique ID that UniqueIdUtils keeps for product code 4: type 0,
 * battery 1, unique ID 2-9, device type 10, SN 11-17, OEM ID 18-19 little-endian.
 */
class AdvVersion4 {

    private static final String TAG = "AdvEntity_V4";
    private static final int UNIQUE_ID_LENGTH = 8;
    private static final int SN_LENGTH = 7;
    /**
     * The OEM ID ends at index 19, so 20 bytes is the least that holds every field. Byte 0, the
     * type, is not read.
     */
    private static final int MANUFACTURER_DATA_MIN_LENGTH = 20;

    private int manufactureDataBattery = -1;
    private byte[] manufactureDataUniqueID;
    private int manufactureDataDeviceType = -1;
    private String manufactureDataSN;
    private int manufactureDataOemID = -1;

    static AdvVersion4 parseRecord(ScanRecordOld record) {
        if (record == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        return parseManufacturerData(record.getManufacturerSpecificData());
    }

    static AdvVersion4 parseScanRecord(ScanRecord record) {
        if (record == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        // The platform record's manufacturer data is first turned into a single byte array by
        // AdvUtils.getManufacturerData.
        return parseManufacturerData(AdvUtils.getManufacturerData(record.getManufacturerSpecificData()));
    }

    private static AdvVersion4 parseManufacturerData(byte[] manufactureData) {
        if (manufactureData == null) {
            BleLog.error(TAG, "解析后的厂商数据为null");
            return null;
        }
        if (manufactureData.length < MANUFACTURER_DATA_MIN_LENGTH) {
            BleLog.error(TAG, "解析后的厂商数据长度错误: " + manufactureData.length);
            return null;
        }
        AdvVersion4 entity = new AdvVersion4();
        entity.manufactureDataBattery = manufactureData[1];
        byte[] uniqueID = new byte[UNIQUE_ID_LENGTH];
        // The unique ID is copied into its own array, so the entity does not hold the caller's
        // buffer.
        System.arraycopy(manufactureData, 2, uniqueID, 0, UNIQUE_ID_LENGTH);
        entity.manufactureDataUniqueID = uniqueID;
        entity.manufactureDataDeviceType = manufactureData[10];
        entity.manufactureDataSN = HexUtils.byteToAsciiString(manufactureData, 11, SN_LENGTH);
        // Little-endian with each byte masked to unsigned: bytes 0x34 then 0x12 give 0x1234, which
        // is 4660.
        entity.manufactureDataOemID = (0xff & manufactureData[18]) | ((0xff & manufactureData[19]) << 8);
        return entity;
    }

    public int getManufactureDataBattery() {
        return manufactureDataBattery;
    }

    public byte[] getManufactureDataUniqueID() {
        return manufactureDataUniqueID;
    }

    public int getManufactureDataDeviceType() {
        return manufactureDataDeviceType;
    }

    public String getManufactureDataSN() {
        return manufactureDataSN;
    }

    public int getManufactureDataOemID() {
        return manufactureDataOemID;
    }
}

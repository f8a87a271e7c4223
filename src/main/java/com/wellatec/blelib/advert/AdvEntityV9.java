/*
 * Parses an advertisement into a V9 entity whose fields all come from manufacturer-specific data;
 * unlike V8 there is no service data and no temperature list. parse reads a ScanRecordOld, and
 * parseScanRecord reads Android's ScanRecord through AdvUtils.getManufacturerData. Both check a
 * minimum length, read type, battery, unique id, device type, SN and MAC at fixed offsets, and log
 * the raw bytes and the result with Log.d. Every failed check returns null.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

/**
 * 设备广播-V9版本
 */
class AdvEntityV9 {

    private static final String TAG = "AdvEntity_V9";

    /**
     * 厂商数据长度
     */
    private static final int MIN_MANU_LENGTH = 26;

    /**
     * mac长度
     */
    private static final int MAC_LENGTH = 6;

    /**
     * 唯一id的长度
     */
    private static final int ID_LENGTH = 4;

    /**
     * 数据sn的长度
     */
    private static final int SN_LENGTH = 7;

    /**
     * 广播类型
     */
    private int advType;

    /**
     * 电池电量
     */
    private int batteryVolume;

    /**
     * 设备的唯一id
     */
    private byte[] uniqueId;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 设备sn
     */
    private String dataSn;

    /**
     * 厂商识别号
     */
    private int oemId;

    private String mac;

    /**
     * 构造方法
     */
    AdvEntityV9() {
        // The constructor is package-visible, so other classes in this package can create an
        // unparsed instance whose advType is -1 and whose object fields are null.
        advType = -1;
    }

    /**
     * 解析广播参数
     *
     * @param scanRecord 扫描原始类
     * @return 广播实体
     */
    static AdvEntityV9 parse(ScanRecordOld scanRecord) {
        if (scanRecord == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV9 entity = new AdvEntityV9();

        byte[] adTypeFlag = scanRecord.getAdTypeFlag();
        // A record without AD flag bytes is rejected.
        if (adTypeFlag == null) {
            BleLog.error(TAG, "解析后的广播类型数据为null");
            return null;
        }

        byte[] manufactureData = scanRecord.getManufacturerSpecificData();

        if (manufactureData == null) {
            Log.d(TAG, "parseAdvVersion: manufacturerSpecificData为null");
            return null;
        }

        Log.d(TAG, "parseAdvVersion: manufacturerSpecificData: " + HexUtils.byteToString(manufactureData));

        // The first bound is 26, but reading the MAC at offsets 23 to 28 needs 29 bytes, so the
        // second check sets the real minimum. Longer arrays pass, and their extra bytes are
        // ignored.
        if (manufactureData.length < MIN_MANU_LENGTH || manufactureData.length < 23 + MAC_LENGTH) {
            Log.d(TAG, "parseAdvVersion: manufacturerSpecificData长度非法," + manufactureData.length);
            return null;
        }

        // The offsets match V8: 0 type, 1 battery, 6 to 9 unique id, 10 device type and 11 to 17
        // SN; bytes 2 to 5 and 18 to 22 are not read.
        byte manuType = manufactureData[0];
        // Battery and type are signed bytes, so values of 0x80 or above become negative ints.
        byte manuBatteryVolume = manufactureData[1];
        byte[] manuUniqueID = new byte[ID_LENGTH];
        System.arraycopy(manufactureData, 6, manuUniqueID, 0, ID_LENGTH);
        int manuDeviceType = manufactureData[10];
        String manuSN = HexUtils.byteToAsciiString(manufactureData, 11, SN_LENGTH);

        byte[] macBytes = new byte[MAC_LENGTH];
        System.arraycopy(manufactureData, 23, macBytes, 0, MAC_LENGTH);
        byte[] bytes = new byte[MAC_LENGTH];
        // The MAC bytes are reversed, so the byte at offset 28 comes first in the string.
        for (int i = 0; i < MAC_LENGTH; i++) {
            bytes[i] = macBytes[MAC_LENGTH - 1 - i];
        }
        String macStr = HexUtils.byteToString(bytes);

        entity.advType = manuType;
        entity.batteryVolume = manuBatteryVolume;
        entity.uniqueId = manuUniqueID;
        entity.deviceType = manuDeviceType;
        entity.dataSn = manuSN;
        entity.mac = macStr;


        Log.d(TAG, "parseAdvVersion: v9: " + entity.toString());

        return entity;
    }


    /**
     * 解析广播参数
     *
     * @param scanRecord 扫描实体
     * @return 广播实体
     */
    static AdvEntityV9 parseScanRecord(ScanRecord scanRecord) {
        if (scanRecord == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        AdvEntityV9 entity = new AdvEntityV9();

        // The company id from the scan record is put in front as two bytes unless it is 0xFFFF,
        // and those bytes count toward the length check below.
        byte[] manufactureData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());

        if (manufactureData == null) {
            Log.d(TAG, "parseAdvVersion: manufacturerSpecificData为null");
            return null;
        }

        Log.d(TAG, "parseAdvVersion: manufacturerSpecificData: " + HexUtils.byteToString(manufactureData));

        // From here on, the bounds, offsets and byte reversal are the same as in parse.
        if (manufactureData.length < MIN_MANU_LENGTH || manufactureData.length < 23 + MAC_LENGTH) {
            Log.d(TAG, "parseAdvVersion: manufacturerSpecificData长度非法," + manufactureData.length);
            return null;
        }

        byte manuType = manufactureData[0];
        byte manuBatteryVolume = manufactureData[1];
        byte[] manuUniqueID = new byte[ID_LENGTH];
        System.arraycopy(manufactureData, 6, manuUniqueID, 0, ID_LENGTH);
        int manuDeviceType = manufactureData[10];
        String manuSN = HexUtils.byteToAsciiString(manufactureData, 11, SN_LENGTH);


        byte[] macBytes = new byte[MAC_LENGTH];
        System.arraycopy(manufactureData, 23, macBytes, 0, MAC_LENGTH);
        byte[] bytes = new byte[MAC_LENGTH];
        for (int i = 0; i < MAC_LENGTH; i++) {
            bytes[i] = macBytes[MAC_LENGTH - 1 - i];
        }
        String macStr = HexUtils.byteToString(bytes);

        entity.advType = manuType;
        entity.batteryVolume = manuBatteryVolume;
        entity.uniqueId = manuUniqueID;
        entity.deviceType = manuDeviceType;
        entity.dataSn = manuSN;
        entity.mac = macStr;


        Log.d(TAG, "parseAdvVersion: v9: " + entity.toString());

        return entity;
    }

    /**
     * 获取广播类型
     *
     * @return 广播类型
     */
    public int getManuAdvType() {
        return advType;
    }

    /**
     * 获取设备电池的电量
     *
     * @return 设备电池电量
     */
    public int getManuBatteryVolume() {
        return batteryVolume;
    }

    /**
     * 获取设备的唯一id
     *
     * @return 设备的uniqueId
     */
    public byte[] getManuUniqueID() {
        // Returns the stored array itself, not a copy.
        return uniqueId;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public int getManuDeviceType() {
        return deviceType;
    }

    /**
     * 获取设备的sn
     *
     * @return 设备sn
     */
    public String getManufactureDataSN() {
        return dataSn;
    }

    /**
     * 获取厂商识别id
     *
     * @return 厂商id
     */
    public int getManuOemId() {
        return oemId;
    }

    /**
     * 获取设备的mac地址
     *
     * @return 设备mac
     */
    public String getManuMac() {
        return mac;
    }


}

/*
 * Decodes a version-20 temperature advertisement in two parts. Manufacturer data supplies the
 * type, device type, battery, serial and a 4-byte id, but a failure there is only logged. Service
 * data supplies a 2-byte UUID, an interval byte and five 3-byte reading groups, and a failure
 * there makes parseAdvVersion return null. Readings are stamped backward from the local system
 * clock, not from a time carried in the packet. The isV20 overloads test the version byte 0x14 at
 * different offsets because the ScanRecordOld path treats the first two manufacturer bytes as a
 * prefix, which it strips before parsing.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 版本20温度传感器的广播包解析
 **/
public class AdvEntityV20 {
    private static final String TAG = "AdvEntity_v20";

    /**
     * The manufacturer payload, after the two-byte prefix on the ScanRecordOld path, must be
     * exactly this long.
     */
    private static final int MANUFACTURER_DATA_LENGTH = 27;
    private static final int HEADER_LENGTH = 2;
    private static final int PAYLOAD_LENGTH = MANUFACTURER_DATA_LENGTH;
    private static final int SN_LENGTH = 7;
    /**
     * parseServiceData accepts one byte less, 22, which is exactly the 7-byte preamble plus five
     * 3-byte groups.
     */
    private static final int MIN_SERVICE_DATA_LENGTH = 23;
    private static final int ADV_TYPE_V20 = 0x14;
    private static final int MANU_UNIQUE_ID_LENGTH = 4;

    /**
     * Stays -1 when parseManufacturerData rejected its input, because the parsers still return the
     * instance in that case.
     */
    private int manuAdvType = -1;
    private int manuBatteryVolume;
    private byte[] manuCode;
    private byte[] manuUniqueID;
    private int manuDeviceType;
    private String manufactureDataSN;
    private byte[] serviceUUID;
    private List<TemperatureEntity2> serviceDataTemperatures = new ArrayList<>();

    private AdvEntityV20() {

    }

    public byte[] getManuUniqueID() {
        return manuUniqueID;
    }

    public void setManuUniqueID(byte[] manuUniqueID) {
        this.manuUniqueID = manuUniqueID;
    }

    /**
     * The manufacturer data from ScanRecordOld still carries its two leading bytes, so the version
     * is checked at index 2; a null array or one shorter than three bytes is not v20.
     */
    static boolean isV20(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        ScanRecordOld scanRecordOld = new ScanRecordOld(bytes);
        byte[] manuData = scanRecordOld.getManufacturerSpecificData();
        Log.d(TAG,"扫描的manufacturer："+ HexUtils.byteToString(manuData));
        return manuData != null && manuData.length >= 3 && manuData[2] == ADV_TYPE_V20;
    }

    /**
     * Here the version byte is expected at index 0 of the data that AdvUtils.getManufacturerData
     * returns.
     */
    static boolean isV20(ScanRecord scanRecord) {
        if (scanRecord == null) {
            return false;
        }

        byte[] manuData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
        Log.d(TAG,"扫描的manufacturer："+ HexUtils.byteToString(manuData));
        if (manuData != null && manuData.length > 0) {
            return manuData[0] == (byte) ADV_TYPE_V20;
        } else {
            return false;
        }
    }

    public static AdvEntityV20 parseAdvVersion(ScanRecordOld scanRecordOld) {
        if (scanRecordOld == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV20 advEntity = new AdvEntityV20();

        byte[] adTypeFlagData = scanRecordOld.getAdTypeFlag();
        if (adTypeFlagData != null && adTypeFlagData.length > 0) {
            Log.e(TAG, "广播包中广播的类型为: " + adTypeFlagData[0]);
        }

        //manufacture data
        byte[] advData = scanRecordOld.getManufacturerSpecificData();
        if (advData == null) {
            return null;
        }
        // Stays false when the block is under two bytes or the remainder is not 27 bytes; the
        // outcome is only logged and does not stop parsing.
        boolean re = false;
        if (advData.length >= 2) {
            // Drops the first two bytes so the copy lines up with the offsets that
            // parseManufacturerData reads.
            byte[] advData1 = new byte[advData.length - 2];
            System.arraycopy(advData,2,advData1,0,advData.length - 2);
            re = parseManufacturerData(advData1,advEntity);
        }

        Log.d(TAG, "parseAdvVersion: re: "+re);

        //service data
        byte[] serviceData = scanRecordOld.getServiceData();
        // Unlike the manufacturer part, missing or too-short service data makes the whole parse
        // return null.
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为空");
            return null;
        }
        Log.d(TAG, "parseAdvVersion:,serviceData： " + HexUtils.byteToString(serviceData));
        if (!parseServiceData(serviceData, advEntity)) {
            return null;
        }

        return advEntity;
    }

    /**
     * Passes the manufacturer data without stripping anything, matching the index-0 version check
     * in isV20(ScanRecord).
     */
    public static AdvEntityV20 parseAdvVersion(ScanRecord scanRecord) {
        if (scanRecord == null) {
            return null;
        }

        AdvEntityV20 advEntity = new AdvEntityV20();
        int type = scanRecord.getAdvertiseFlags();
        Log.e(TAG, "广播包中广播的类型为: " + type);

        //manufacture data
        byte[] advData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
        if (advData == null) {
            return null;
        }
        boolean re = parseManufacturerData(advData,advEntity);

        Log.d(TAG, "parseAdvVersion: re: "+re);
        //service data
        byte[] serviceData = AdvUtils.getServiceData(scanRecord.getServiceData());
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为空");
            return null;
        }

        if (!parseServiceData(serviceData, advEntity)) {
            return null;
        }

        return advEntity;
    }

    /**
     * manufacture data
     *
     * @param manuRawData        厂商数据数组
     * @return true 解析成功， false解析失败
     */
    private static boolean parseManufacturerData(byte[] manuRawData, AdvEntityV20 advEntity) {
        if (manuRawData == null) {
            return false;
        }

        int length = manuRawData.length;
        // Exactly 27 bytes: byte 0 type, 1 device type, 2 battery, 3 to 9 serial, 14 to 17 unique
        // id; bytes 10 to 13 and 18 onward are not read.
        if (length != PAYLOAD_LENGTH ) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + PAYLOAD_LENGTH + ", " + length);
            return false;
        }

        // These three take the raw signed byte, so a value of 0x80 or more becomes a negative int.
        advEntity.manuAdvType = manuRawData[0];

        advEntity.manuDeviceType = manuRawData[1];//设备类型

        advEntity.manuBatteryVolume = manuRawData[2]; //电量

        // HEADER_LENGTH + 1 is offset 3, so the serial comes from bytes 3 to 9.
        advEntity.manufactureDataSN = HexUtils.byteToAsciiString(manuRawData, HEADER_LENGTH + 1, SN_LENGTH);

        byte[] idArray = new byte[MANU_UNIQUE_ID_LENGTH];

        System.arraycopy(manuRawData,14,idArray,0,idArray.length);
        advEntity.manuUniqueID = idArray;//unique id

        return true;
    }

    private static boolean parseServiceData(byte[] serviceDataRaw, AdvEntityV20 advEntity) {

        // 22 bytes cover the UUID at bytes 0 and 1, the interval at byte 6 and the groups at 7 to
        // 21; bytes 2 to 5 are not read, and longer input is accepted.
        if (serviceDataRaw == null || serviceDataRaw.length < MIN_SERVICE_DATA_LENGTH-1) {
            Log.e(TAG, "解析后的服务数据长度错误！！");
            return false;
        }

        byte[] temperatureUUID = new byte[2];
        System.arraycopy(serviceDataRaw, 0, temperatureUUID, 0, 2);
        advEntity.serviceUUID = temperatureUUID;

        //温度数据组的起始偏移
        int readLength = 7;
        //当前Unix时间戳
        int currentUnixTime = (int) (System.currentTimeMillis() / 1000);
        int interval = serviceDataRaw[6] & 0xFF;
        //5组数据
        int groupNumber = 5;

        byte tB1, tB2, tB3;
        // The group at byte 7 gets the current time and each later group one interval earlier;
        // walking them last to first leaves the list oldest first. With an interval of 30, the
        // stamps are now minus 120, 90, 60, 30 and 0. All-zero groups are skipped but keep their
        // time slot.
        while (groupNumber > 0) {
            TemperatureEntity2 entity;
            int unixTime = currentUnixTime - (groupNumber - 1) * interval;

            tB1 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 0];
            tB2 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 1];
            tB3 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 2];
            if (tB1 == (byte) 0x00 && tB2 == (byte) 0x00 && tB3 == (byte) 0x00) {
                groupNumber--;
                continue;
            }

            entity = decodeTemperature(unixTime, tB1, tB2, tB3);
            advEntity.serviceDataTemperatures.add(entity);
            groupNumber--;
        }


        return true;
    }

    /**
     * Splits the 24 bits the same way as AdvEntityV18: main is b3 over the top nibble of b2, sub
     * is the low nibble of b2 over b1, and each is then offset by 500 and scaled by 10.
     */
    private static TemperatureEntity2 decodeTemperature(int unixTime, byte b1, byte b2, byte b3) {
        TemperatureEntity2 entity;
        //主体
        int mainBValue = ((b3 << 4) & 0x0FF0) | ((b2 & 0x00FF) >> 4);
        mainBValue = (mainBValue & 0x0FFF);
        mainBValue = ((mainBValue + 500) * 10);
        //副体
        int subBValue = (b1 & 0x00FF) | ((b2 << 8) & 0x00000F00);
        subBValue = ((subBValue + 500) * 10);

        // The larger value is always stored first: with main 10640 and sub 18770 the entity gets
        // 18770 then 10640; on a tie the else branch runs, which gives the same order.
        if (mainBValue < subBValue) {
            entity = new TemperatureEntity2(unixTime, subBValue, mainBValue);
        } else {
            entity = new TemperatureEntity2(unixTime, mainBValue, subBValue);
        }

        return entity;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this instance.
     */
    public List<TemperatureEntity2> getServiceDataTemperatures() {
        return serviceDataTemperatures;
    }

    int getManuAdvType() {
        return manuAdvType;
    }

    int getManuBatteryVolume() {
        return manuBatteryVolume;
    }

    int getManuDeviceType() {
        return manuDeviceType;
    }

    public String getManufactureDataSN() {
        return manufactureDataSN;
    }

    @Override
    public String toString() {
        return "AdvEntity_V18{" +
                "manuCode=" + Arrays.toString(manuCode) +
                ", manuAdvType=" + manuAdvType +
                ", manuDeviceType=" + manuDeviceType +
                ", manufactureDataSN='" + manufactureDataSN + '\'' +
                ", manuBatteryVolume=" + manuBatteryVolume +
                ", serviceUUID=" + Arrays.toString(serviceUUID) +
                ", serviceDataTemperatures=" + serviceDataTemperatures +
                '}';
    }
}

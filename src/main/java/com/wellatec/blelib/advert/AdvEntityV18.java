/*
 * Recognizes and decodes a version-18 sensor advertisement whose payload begins with 0xFF 0xFF
 * 0x12. The isV18 overloads only test that prefix. The parseAdvVersion overloads first try a
 * 29-byte service data block and, when that is rejected, a 26-byte manufacturer data block. Either
 * path copies off the two leading bytes and hands the rest to parseRawData, which fills the type,
 * battery, serial and a list of timestamped readings on one fresh instance. When neither block has
 * the expected length, the parsers return null.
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
 * Description : v18 广播包解析
 *    ---------------------------
 *    |   Byte0-1                |     0xFF, 0xFF
 *    |   Byte2                  |     0x12: v18版本
 *    ---------------------------
 *    
 *    v18Data:
 *    ------------------------
 *    | 4Bytes(unixTime  s)*1 |
 *    ------------------------
 *    | 1Byte(period    s     |
 *    ------------------------
 *    |------------------------
 *    | 3Bytes * n           |
 *    ------------------------
 *
 *
 **/
public class AdvEntityV18 {
    private static final String TAG = "AdvEntity_v18";
    /**
     * The manufacturer block must be one byte shorter than this, 26 bytes: a 2-byte header plus
     * SENSOR_DATA_LENGTH bytes.
     */
    private static final int MANUFACTURER_DATA_LENGTH = 27;
    private static final int HEADER_LENGTH = 2;
    private static final int SN_LENGTH = 7;
    private static final int SENSOR_DATA_LENGTH = 24;
    /**
     * Likewise the service data block is accepted only at 29 bytes, of which 27
     * (SERVICE_DATA_COPY_LENGTH) follow the 2-byte header.
     */
    private static final int SERVICE_DATA_LENGTH = 30;
    private static final int SERVICE_DATA_COPY_LENGTH = MANUFACTURER_DATA_LENGTH;

    /**
     * Stays -1 until parseRawData runs; when the parsed block carries the prefix, payload byte 0
     * is the 0x12 version byte, so this reads 18.
     */
    private int manuAdvType = -1;
    private int manuBatteryVolume;
    /**
     * Set only on the manufacturer-data path, while serviceUUID is set only on the service-data
     * path, so a returned instance has exactly one of the two.
     */
    private byte[] manuCode;
    private int manuDeviceType;
    private String manufactureDataSN;
    private byte[] serviceUUID;
    /**
     * Filled oldest first by parseRawData; all-zero groups are left out, so it may hold fewer
     * entries than the block has groups, or none.
     */
    private List<TemperatureEntity2> serviceDataTemperatures = new ArrayList<>();

    private AdvEntityV18() {

    }

    /**
     * Service data alone is tested when it is present; manufacturer data is consulted only when
     * service data is null, so a present but non-matching service block gives false even if the
     * manufacturer block matches.
     */
    private static boolean matchV18Prefix(byte[] manuData, byte[] serviceData) {
        Log.d(TAG,"是扫描manufacturer："+ HexUtils.byteToString(manuData));
        Log.d(TAG,"是扫描ServiceData："+ HexUtils.byteToString(serviceData));
        if (serviceData != null) {
            if (serviceData.length >= 3 && serviceData[0] == (byte) 0xFF && serviceData[1] == (byte) 0xFF && serviceData[2] == (byte) 0x12) {
                return true;
            }
        } else {
            if (manuData != null) {
                if (manuData.length >= 3 && manuData[0] == (byte) 0xFF && manuData[1] == (byte) 0xFF && manuData[2] == (byte) 0x12) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isV18(ScanRecord scanRecord) {
        if (scanRecord == null) {
            return false;
        }

        //manufacture data
        byte[] advData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
        byte[] serviceData = AdvUtils.getServiceData(scanRecord.getServiceData());

        return matchV18Prefix(advData, serviceData);
    }

    public static boolean isV18(byte[] bytes) {
        ScanRecordOld scanRecordOld = new ScanRecordOld(bytes);
        byte[] advData = scanRecordOld.getManufacturerSpecificData();
        byte[] serviceData = scanRecordOld.getServiceData();
        return matchV18Prefix(advData, serviceData);
    }

    public static AdvEntityV18 parseAdvVersion(ScanRecordOld scanRecordOld) {
        if (scanRecordOld == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV18 advEntity = new AdvEntityV18();

        // The flags are only logged and have no effect on the result.
        byte[] adTypeFlagData = scanRecordOld.getAdTypeFlag();
        if (adTypeFlagData != null && adTypeFlagData.length > 0) {
            Log.e(TAG, "广播包中广播的类型为: " + adTypeFlagData[0]);
        }

        //service data
        byte[] serviceData = scanRecordOld.getServiceData();
        if (!parseServiceData(serviceData, advEntity)) {
            byte[] advData = scanRecordOld.getManufacturerSpecificData();
            if (!parseManufacturerData(advData,advEntity)) {
                return null;
            }
        }

        return advEntity;
    }

    /**
     * There is no null check on scanRecord here, so callers must pass a non-null record.
     */
    public static AdvEntityV18 parseAdvVersion(ScanRecord scanRecord) {
        AdvEntityV18 advEntity = new AdvEntityV18();

        int advertiseFlags = scanRecord.getAdvertiseFlags();

        //service data
        byte[] serviceData = AdvUtils.getServiceData(scanRecord.getServiceData());
        // Like the ScanRecordOld overload, missing service data falls back to manufacturer data.
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为空");
        }
        if (!parseServiceData(serviceData, advEntity)) {
            byte[] advData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
            if (advData == null) {
                return null;
            }
            if (!parseManufacturerData(advData,advEntity)) {
                return null;
            }
        }

        return advEntity;
    }

    private static boolean parseManufacturerData(byte[] advData,AdvEntityV18 advEntity) {
        if (advData == null) {
            return false;
        }

        int length = advData.length;
        // The whole manufacturer block must be exactly 26 bytes; anything else is rejected before
        // any field is written.
        if (length != MANUFACTURER_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANUFACTURER_DATA_LENGTH);
            return false;
        }

        byte[] header = new byte[HEADER_LENGTH];
        System.arraycopy(advData,0,header,0,HEADER_LENGTH);
        advEntity.manuCode = header;

        byte[] sensorData = new byte[SENSOR_DATA_LENGTH];
        // Bytes 2 to 25 become the 24-byte payload, which leaves room for three reading groups
        // after the 15-byte preamble in parseRawData.
        System.arraycopy(advData,HEADER_LENGTH,sensorData,0,SENSOR_DATA_LENGTH);

        return parseRawData(sensorData,advEntity);
    }

    private static boolean parseServiceData(byte[] serviceDataRaw,AdvEntityV18 advEntity) {

        if (serviceDataRaw == null) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return false;
        }
        int length = serviceDataRaw.length;
        // Exactly 29 bytes are required, because the copy below reads offsets 2 through 28.
        if (length != SERVICE_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的服务数据长度不是: " + SERVICE_DATA_LENGTH + " ,长度为: " + length);
            return false;
        }

        byte[] temperatureUUID = new byte[HEADER_LENGTH];
        System.arraycopy(serviceDataRaw, 0, temperatureUUID, 0, HEADER_LENGTH);
        advEntity.serviceUUID = temperatureUUID;

        byte[] temperatureRawData = new byte[SERVICE_DATA_COPY_LENGTH];
        // The 27 bytes after the header give parseRawData four reading groups: 27 minus 15 is 12,
        // divided by 3.
        System.arraycopy(serviceDataRaw, 2, temperatureRawData, 0, SERVICE_DATA_COPY_LENGTH);

        return parseRawData(temperatureRawData,advEntity);
    }

    /**
     * Payload layout: byte 0 type, byte 1 device type, byte 2 battery, bytes 3 to 9 serial, bytes
     * 10 to 13 time, byte 14 period, then 3-byte groups from byte 15; trailing bytes short of a
     * full group are dropped by the integer division. Returns false only on null input.
     */
    private static boolean parseRawData(byte[] serviceDataRaw,AdvEntityV18 advEntity) {
        if (serviceDataRaw == null) {
            BleLog.error(TAG, "parseRawData: 待解析的原始数据为null");
            return false;
        }

        // These three fields take the raw signed byte, so a value of 0x80 or more is stored as a
        // negative int.
        advEntity.manuAdvType = serviceDataRaw[0];
        advEntity.manuDeviceType = serviceDataRaw[1];
        advEntity.manuBatteryVolume = serviceDataRaw[2];

        advEntity.manufactureDataSN = HexUtils.byteToAsciiString(serviceDataRaw, 3, SN_LENGTH);

        //温度数据组的起始偏移
        int readLength = 15;
        //载体中剩余的数据长度
        int remainingLength = serviceDataRaw.length - readLength;
        int groupNumber = remainingLength / 3;

        //UNIX time
        int unixTime =  ((serviceDataRaw[13] << 24) & 0xFF000000 | (serviceDataRaw[12] << 16) & 0x00FF0000 | (serviceDataRaw[11] << 8) & 0x00FF00 | (serviceDataRaw[10] & 0xFF));
        //每一组数据之间间隔的秒
        int period = serviceDataRaw[14] & 0xFF;

        byte tB1, tB2, tB3;
        // Groups are walked from last to first; the group at byte 15 is stamped with unixTime and
        // each later group one period earlier. With unixTime 1000, period 60 and four groups, the
        // list gets stamps 820, 880, 940, 1000 in that order.
        while (groupNumber > 0) {
            TemperatureEntity2 entity;
            int intervalTime = unixTime - (groupNumber - 1) * period;
            tB1 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 0];
            tB2 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 1];
            tB3 = serviceDataRaw[readLength + (groupNumber - 1) * 3 + 2];
            // An all-zero group counts as empty and is skipped, but the count still drops, so its
            // time slot is used up.
            if (tB1 == (byte) 0x00 && tB2 == (byte) 0x00 && tB3 == (byte) 0x00) {
                groupNumber--;
                continue;
            }
            entity = decodeTemperature(intervalTime, tB1, tB2, tB3);
            advEntity.serviceDataTemperatures.add(entity);
            groupNumber--;
        }

        return true;
    }

    /**
     * Splits 24 bits into two 12-bit values: main is b3 over the top nibble of b2, sub is the low
     * nibble of b2 over all of b1; each is then offset by 500 and scaled by 10. For b1 0x34, b2
     * 0x12, b3 0x56, main 0x561 is 1377, giving 18770, and sub 0x234 is 564, giving 10640.
     */
    private static TemperatureEntity2 decodeTemperature(int unixTime, byte b1, byte b2, byte b3) {
        //主体
        int mainBValue = ((b3 << 4) & 0x0FF0) | ((b2 & 0x00FF) >> 4);
        mainBValue = (mainBValue & 0x0FFF);
        mainBValue = ((mainBValue + 500) * 10);
        //副体
        int subBValue = (b1 & 0x00FF) | ((b2 << 8) & 0x0F00);
        subBValue = ((subBValue + 500) * 10);

        return new TemperatureEntity2(unixTime, mainBValue, subBValue);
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

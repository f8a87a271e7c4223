/*
 * Decodes one BLE advertisement into a type byte, a 4-byte unique ID, the service UUID as text and
 * a time-ordered list of paired temperature readings. parseScanRecord wraps the raw bytes in
 * ScanRecordOld for parseRecord, which checks service data, UUID and manufacturer data in turn and
 * returns null after logging at the first failure. Readings come first from the service data, then
 * from the history block in the manufacturer data. createTemperature splits each reading's 3 bytes
 * into two 12-bit values, and each reading's time is counted back from the newest time by whole
 * reading intervals.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广播数据的封装类
 */

class AdvEntityV7 {
    private static final String TAG = "AdvEntity_V7";
    // 温度信息
    private List<TemperatureEntity2> temperatures = new ArrayList<>();

    // 广播服务UUID信息
    private String serviceUUID;        //广播的唯一序列号信息
    /**
     * Set from manufacturer byte 0 as a signed byte; -1 is only the default before parsing.
     */
    private int advType = -1;         //广播的类型

    // 唯一ID长度
    private static final int UNIQUE_ID_LENGTH = 4;
    // 唯一ID
    private byte[] uniqueID;

    // 服务数据长度
    private static final int SERVICE_DATA_LENGTH = 23;
    // 制造商数据的数据长度
    private static final int MANUFACTURER_DATA_LENGTH = 30;

    /**
     * Private, so instances come only from parseRecord.
     */
    private AdvEntityV7() {

    }

    /**
     * 解析广播，获取需要的信息
     */
    static AdvEntityV7 parseRecord(ScanRecordOld record) {
        if (null == record) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        // 解析广播类型数据
        byte[] adTypes = record.getAdTypeFlag();
        if (null == adTypes) {
            BleLog.error(TAG, "解析后的广播类型数据为null");
            return null;
        }
        byte adTypeFlag = adTypes[0];


        // 解析服务数据
        byte[] serviceData = record.getServiceData();
        if (null == serviceData) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return null;
        }
        // Only exactly 22 bytes pass, which is what bounds the service reading count checked later
        // to at most 7.
        if (serviceData.length != SERVICE_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的服务数据长度不是: " + SERVICE_DATA_LENGTH);
            return null;
        }


        // 解析服务UUID
        byte[] adServiceUUID = record.getServiceUUID();
        if (null == adServiceUUID) {
            BleLog.error(TAG, "解析后的服务UUID为null");
            return null;
        }
        String serviceUUID = HexUtils.byteToString(adServiceUUID);

        // 解析制造商数据
        byte[] manufactureData = record.getManufacturerSpecificData();
        if (null == manufactureData) {
            BleLog.error(TAG, "解析后的厂商数据为null");
            return null;
        }
        // Only exactly 29 bytes pass: 1 type byte, 4 unique ID bytes and a 24-byte temperature
        // block.
        if (manufactureData.length != MANUFACTURER_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANUFACTURER_DATA_LENGTH);
            return null;
        }
        byte advType = manufactureData[0];
        byte[] uniqueId = new byte[UNIQUE_ID_LENGTH];
        System.arraycopy(manufactureData, 1, uniqueId, 0, UNIQUE_ID_LENGTH);
        // 得到温度相关的部分
        int temperatureLength = manufactureData.length - 1 - UNIQUE_ID_LENGTH;
        byte[] temperatureData = new byte[temperatureLength];
        System.arraycopy(manufactureData, 1 + UNIQUE_ID_LENGTH, temperatureData, 0, temperatureLength);

        // 相邻温度之间的时间间隔
        int readingInterval = temperatureData[0] & 0xFF;
        // Byte 0 is the interval between neighbouring readings, read unsigned. Bytes 1 to 4 hold the
        // newest reading's time in little-endian order.
        int newestTime = (temperatureData[1] & 0xFF |
                (temperatureData[2] & 0xFF) << 8 |
                (temperatureData[3] & 0xFF) << 16 |
                (temperatureData[4] & 0xFF) << 24);
        // The history count is read signed; with a 24-byte block the check below admits at most 6
        // readings, and a negative count passes it and simply adds no readings.
        int homeHistoryTemperatureNumber = temperatureData[5];
        if (homeHistoryTemperatureNumber * 3 + 6 > temperatureData.length) {
            BleLog.error(TAG, "解析后的厂商数据温度个数超出范围: " + homeHistoryTemperatureNumber);
            return null;
        }

        AdvEntityV7 advEntity = new AdvEntityV7();
        advEntity.advType = advType;
        advEntity.uniqueID = uniqueId;
        advEntity.serviceUUID = serviceUUID;

        // 前面的
        int oldShowTime = newestTime - readingInterval * homeHistoryTemperatureNumber;
        // The first service byte is the count of service readings, read signed; 3-byte readings
        // start at offset 1, so the check admits at most 7.
        int index = serviceData[0];
        if (index * 3 + 1 > serviceData.length) {
            BleLog.error(TAG, "解析后的服务数据温度个数超出范围: " + index);
            return null;
        }
        // Counts down, so entries are added oldest first: with interval 10, newest time 1000, 2
        // history readings and 3 service readings, oldShowTime is 980 and the service readings get
        // 960, 970 and 980 in list order, followed by the history readings at 990 and 1000.
        while (index > 0) {
            index--;
            int oldTemperatureValueIndex = index * 3 + 1;// 热敏电阻索引
            byte thermistorBytesA = serviceData[oldTemperatureValueIndex];// 信息
            byte thermistorBytesB = serviceData[oldTemperatureValueIndex + 1];// 信息
            byte thermistorBytesC = serviceData[oldTemperatureValueIndex + 2];// 信息
            TemperatureEntity2 temperatureEntity = createTemperature(oldShowTime - index * readingInterval, thermistorBytesA, thermistorBytesB, thermistorBytesC);
            advEntity.temperatures.add(temperatureEntity);
        }


        // 后面的

        int newShowTime = newestTime;

        // Also counts down, so these follow the service readings in time order. The entry at
        // offset 6 gets newestTime, which makes the newest reading last in the list.
        while (homeHistoryTemperatureNumber > 0) {
            homeHistoryTemperatureNumber--;
            int newTemperatureValueIndex = homeHistoryTemperatureNumber * 3 + 6;// 热敏电阻索引
            byte thermistorBytesA = temperatureData[newTemperatureValueIndex];// 信息
            byte thermistorBytesB = temperatureData[newTemperatureValueIndex + 1];// 信息
            byte thermistorBytesC = temperatureData[newTemperatureValueIndex + 2];// 信息
            TemperatureEntity2 temperatureEntity = createTemperature(newShowTime - homeHistoryTemperatureNumber * readingInterval, thermistorBytesA, thermistorBytesB, thermistorBytesC);
            advEntity.temperatures.add(temperatureEntity);
        }
        return advEntity;
    }

    private static TemperatureEntity2 createTemperature(int time, byte thermistorBytesA, byte thermistorBytesB, byte thermistorBytesC) {
        // Bytes A, B and C hold two 12-bit values: the first is A plus the low nibble of B, the
        // second is the high nibble of B plus C shifted left 4. For A=0x34, B=0x12 and C=0xAB this
        // gives 0x234 (564) and 0xAB1 (2737), then (564+500)*10 = 10640 and (2737+500)*10 = 32370.
        int thermistorValueA = (thermistorBytesA & 0xFF | (thermistorBytesB & 0x0F) << 8);
        int thermistorValueB = ((thermistorBytesB & 0xFF) >> 4 | (thermistorBytesC & 0xFF) << 4) & 0xFFF;
        // 根据公式得到真实的温度
        int auxTemperature = (thermistorValueA + 500) * 10;
        int mainTemperature = (thermistorValueB + 500) * 10;
        // The second 12-bit value is passed before the first, so swapping mainTemperature and
        // auxTemperature changes which value lands in each slot.
        return new TemperatureEntity2(time, mainTemperature, auxTemperature);
    }

    /**
     * Returns the list itself, so changes by the caller alter this entity's readings; it is empty
     * only when both counts were zero or less.
     */
    public List<TemperatureEntity2> getTemperatures() {
        return temperatures;
    }

    /**
     * A null ScanRecord, or one whose getBytes returns null, yields null without any log.
     */
    static AdvEntityV7 parseScanRecord(ScanRecord record) {
        // The raw record bytes are parsed the same way as a record from the old scan interface.
        return record == null || record.getBytes() == null ? null : parseRecord(new ScanRecordOld(record.getBytes()));
    }

    public int getAdvType() {
        return advType;
    }


    /**
     * Returns the stored array, which was copied from manufacturer bytes 1 to 4 during parsing.
     */
    public byte[] getUniqueID() {
        return uniqueID;
    }

    /**
     * 打印广播参数信息
     */
    @Override
    public String toString() {
        // Temperatures print through the list's toString, which calls each TemperatureEntity2's
        // own toString.
        return "AdvEntity_V7{" +
                "temperatures=" + temperatures +
                ", serviceUUID='" + serviceUUID + '\'' +
                ", advType=" + advType +
                ", uniqueID=" + Arrays.toString(uniqueID) +
                '}';
    }
}

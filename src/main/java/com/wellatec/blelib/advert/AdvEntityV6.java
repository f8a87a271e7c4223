/*
 * Decodes one BLE advertisement into flat fixed-position fields. From the 22-byte service data it
 * takes an index byte, a count byte, eight little-endian 16-bit thermistor values and four
 * reserved bytes. From the 29-byte manufacturer data it takes a type, battery, a 32-bit time, a
 * 4-byte unique ID, device type, a 7-byte serial, reserved bytes, an OEM ID and a byte-reversed
 * MAC. parseScanRecord wraps the platform ScanRecord's raw bytes in ScanRecordOld for parseRecord,
 * which checks each section in turn and returns null after logging at the first missing or wrongly
 * sized one; only after every check passes is an entity built and filled through its setters.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Arrays;

/**
 * 广播数据的封装类
 */

class AdvEntityV6 {
    /**
     * Tag for every log line this class writes, including each failure message from parseRecord.
     */
    private static final String TAG = "AdvEntity_V6";
    /**
     * Set from manufacturer byte 0 as a signed byte, so raw values 0x80 to 0xFF arrive as -128 to
     * -1; the -1 here is only the default before parsing and cannot be told apart from a raw 0xFF.
     */
    private int advType = -1;         //广播的类型 制造商数据的第0个字节

    // 广播的服务数据信息

    // 服务数据长度
    private static final int SERVICE_DATA_LENGTH = 23;
    //温度索引  服务数据的第0个字节
    private int serviceDataTemperatureIndex = -1;
    //总共多少个温度 服务数据的第1个字节
    private int serviceDataTemperatureNum = -1;
    //主热敏电阻值 服务数据的[3:2]字节
    private int serviceDataMainTemperature1 = -1;
    //二热敏电阻值 服务数据的[5:4]字节
    private int serviceDataAuxTemperature1 = -1;
    //主热敏电阻值 服务数据的[7:6]字节
    private int serviceDataMainTemperature2 = -1;
    //二热敏电阻值 服务数据的[9:8]字节
    private int serviceDataAuxTemperature2 = -1;
    //主热敏电阻值 服务数据的[11:10]字节
    private int serviceDataMainTemperature3 = -1;
    //二热敏电阻值 服务数据的[13:12]字节
    private int serviceDataAuxTemperature3 = -1;
    //主热敏电阻值 服务数据的[15:14]字节
    private int serviceDataMainTemperature4 = -1;
    //二热敏电阻值 服务数据的[17:16]字节
    private int serviceDataAuxTemperature4 = -1;
    //保留  服务数据的第18个字节
    private int serviceDataReserved1 = -1;
    //保留  服务数据的第19个字节
    private int serviceDataReserved2 = -1;
    //保留  服务数据的第20个字节
    private int serviceDataReserved3 = -1;
    //保留  服务数据的第21个字节
    private int serviceDataReserved4 = -1;


    // 广播服务UUID信息
    private String serviceUUID;        //广播的唯一序列号信息


    // 制造商数据
    // 制造商数据的数据长度
    private static final int MANUFACTURER_DATA_LENGTH = 30;
    //电池信息 制造商数据的第1个字节
    private int manufactureDataBattery = -1;
    //时间 制造商数据的[5:2]字节
    private int manufactureDataTime = -1;
    //唯一ID的值 制造商数据的[9:6]字节
    private byte[] manufactureDataUniqueID;
    //设备的型号 制造商数据的10字节
    private int manufactureDataDeviceType = -1;
    // SN的长度
    private static final int SERIAL_NUM_LENGTH = 7;
    //序列号SN的值 制造商数据的[17:11]字节
    private String manufactureDataSN;
    //OEM ID的值 制造商数据的[22:21]字节
    private int manufactureDataOemID = -1;
    // MAC长度
    private static final int MAC_LENGTH = 6;
    //设备的MAC地址 制造商数据的[28:23]字节
    private String manufactureDataMac;
    //保留字段 制造商数据的18字节
    private int manufactureDataReserved1 = -1;
    //保留字段 制造商数据的19字节
    private int manufactureDataReserved2 = -1;
    //保留字段 制造商数据的20字节
    private int manufactureDataReserved3 = -1;

    /**
     * Private, so instances come only from parseRecord, which sets every field before returning
     * one.
     */
    private AdvEntityV6() {

    }

    /**
     * 解析广播，获取需要的信息
     */
    static AdvEntityV6 parseRecord(ScanRecordOld record) {
        // A null record becomes a logged null result rather than an exception, so callers have to
        // null-check the return value.
        if (null == record) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        // 解析广播类型数据
        byte[] adTypes = record.getAdTypeFlag();
        // A null flag array ends the parse; the array must also hold at least one byte, since
        // element 0 is read next.
        if (null == adTypes) {
            BleLog.error(TAG, "解析后的广播类型数据为null");
            return null;
        }
        byte adTypeFlag = adTypes[0];


        // 解析服务数据
        byte[] serviceData = record.getServiceData();
        // Sections are checked in this order (service data, service UUID, manufacturer data), and
        // the first one that is missing stops the parse with null.
        if (null == serviceData) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return null;
        }
        // Only exactly 22 bytes pass, one less than SERVICE_DATA_LENGTH; that fixed size is what
        // keeps the reads at indexes 0 to 21 below in bounds, while the log text quotes the
        // constant itself.
        if (serviceData.length != SERVICE_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的服务数据长度不是: " + SERVICE_DATA_LENGTH);
            return null;
        }
        // The index and count stay signed bytes and are widened by the int setters, so a raw 0xFF
        // becomes -1, the same value as the field default.
        byte serviceDataTemperatureIndex = serviceData[0];
        byte serviceDataTemperatureNum = serviceData[1];
        // Each thermistor value is two bytes, low byte first, read unsigned into 0 to 65535; for
        // example bytes 0x34 then 0x12 give 0x1234, which is 4660. The pairs run (2,3), (4,5) up
        // to (16,17), alternating main and aux.
        int serviceDataMainTemperature1 = ((0xff & serviceData[2]) | ((0xff & serviceData[3]) << 8 & 0xff00));
        int serviceDataAuxTemperature1 = ((0xff & serviceData[4]) | ((0xff & serviceData[5]) << 8 & 0xff00));
        int serviceDataMainTemperature2 = ((0xff & serviceData[6]) | ((0xff & serviceData[7]) << 8 & 0xff00));
        int serviceDataAuxTemperature2 = ((0xff & serviceData[8]) | ((0xff & serviceData[9]) << 8 & 0xff00));
        int serviceDataMainTemperature3 = ((0xff & serviceData[10]) | ((0xff & serviceData[11]) << 8 & 0xff00));
        int serviceDataAuxTemperature3 = ((0xff & serviceData[12]) | ((0xff & serviceData[13]) << 8 & 0xff00));
        int serviceDataMainTemperature4 = ((0xff & serviceData[14]) | ((0xff & serviceData[15]) << 8 & 0xff00));
        int serviceDataAuxTemperature4 = ((0xff & serviceData[16]) | ((0xff & serviceData[17]) << 8 & 0xff00));
        // The four reserved bytes at offsets 18 to 21 are kept as signed raw values with no
        // further decoding.
        byte serviceDataReserved1 = serviceData[18];
        byte serviceDataReserved2 = serviceData[19];
        byte serviceDataReserved3 = serviceData[20];
        byte serviceDataReserved4 = serviceData[21];

        // 解析广播服务UUID
        byte[] adServiceUUID = record.getServiceUUID();
        // Only null is rejected here; the UUID bytes go to HexUtils.byteToString without a length
        // check.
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
        // Only exactly 29 bytes pass, one less than MANUFACTURER_DATA_LENGTH, which covers the
        // highest index read below, 28, the last MAC byte.
        if (manufactureData.length != MANUFACTURER_DATA_LENGTH -1) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANUFACTURER_DATA_LENGTH);
            return null;
        }
        byte advType = manufactureData[0];
        // Battery is kept as a signed byte, so a raw 0x64 gives 100 but 0xC8 gives -56.
        byte battery = manufactureData[1];
        // Four bytes at offsets 2 to 5, low byte first, into a signed int; bytes 01 00 00 80 give
        // 0x80000001, which is -2147483647, so a top byte of 0x80 or more yields a negative time.
        int time = ((0xff & manufactureData[2]) | ((0xff & manufactureData[3]) << 8 & 0xff00) |
                ((0xff & manufactureData[4]) << 16 & 0xff0000) | ((0xff & manufactureData[5]) << 24 & 0xff000000));
        // Bytes 6 to 9 go into a new 4-byte array, so the entity's unique ID does not share
        // storage with manufactureData.
        byte[] uniqueID = new byte[4];
        System.arraycopy(manufactureData, 6, uniqueID, 0, 4);
        byte deviceType = manufactureData[10];
        // The serial number is the 7 bytes at offsets 11 to 17, turned into text by
        // HexUtils.byteToAsciiString.
        String serialNum = HexUtils.byteToAsciiString(manufactureData, 11, SERIAL_NUM_LENGTH);
        byte reserved1 = manufactureData[18];
        byte reserved2 = manufactureData[19];
        byte reserved3 = manufactureData[20];
        // OEM ID is bytes 21 and 22, low byte first and unsigned, so 0x01 then 0x02 give 0x0201,
        // which is 513.
        int oemid = ((0xff & manufactureData[21]) | ((0xff & manufactureData[22]) << 8 & 0xff00));
        // The MAC occupies the last six bytes, offsets 23 to 28, and is copied out before being
        // reordered.
        byte[] oemMac = new byte[6];
        System.arraycopy(manufactureData, 23, oemMac, 0, 6);
        byte[] mac = new byte[6];
        // 大小端
        for (int i = 0; i < 6; i++) {
            // Reverses the byte order so the byte at offset 28 comes first: received 11 22 33 44
            // 55 66 becomes 66 55 44 33 22 11 before it is turned into text.
            mac[i] = oemMac[5 - i];
        }

        // Built only now, after every null and length check, so no partly filled entity ever
        // leaves this method.
        AdvEntityV6 entity = new AdvEntityV6();
        entity.setAdvType(advType);
        // 服务数据
        entity.setServiceDataTemperatureIndex(serviceDataTemperatureIndex);
        entity.setServiceDataTemperatureNum(serviceDataTemperatureNum);
        entity.setServiceDataMainTemperature1(serviceDataMainTemperature1);
        entity.setServiceDataAuxTemperature1(serviceDataAuxTemperature1);
        entity.setServiceDataMainTemperature2(serviceDataMainTemperature2);
        entity.setServiceDataAuxTemperature2(serviceDataAuxTemperature2);
        entity.setServiceDataMainTemperature3(serviceDataMainTemperature3);
        entity.setServiceDataAuxTemperature3(serviceDataAuxTemperature3);
        entity.setServiceDataMainTemperature4(serviceDataMainTemperature4);
        entity.setServiceDataAuxTemperature4(serviceDataAuxTemperature4);
        entity.setServiceDataReserved1(serviceDataReserved1);
        entity.setServiceDataReserved2(serviceDataReserved2);
        entity.setServiceDataReserved3(serviceDataReserved3);
        entity.setServiceDataReserved4(serviceDataReserved4);
        // 服务UUID
        entity.setServiceUUID(serviceUUID);
        // 制造商数据
        entity.setManufactureDataBattery(battery);
        entity.setManufactureDataDeviceType(deviceType);
        entity.setManufactureDataTime(time);
        // The MAC string is formed from the reversed array, not from the bytes in received order.
        entity.setManufactureDataMac(HexUtils.byteToString(mac));
        entity.setManufactureDataOemID(oemid);
        entity.setManufactureDataSN(serialNum);
        // The entity keeps a reference to the array copied out above, not to manufactureData.
        entity.setManufactureDataUniqueID(uniqueID);
        entity.setManufactureDataReserved1(reserved1);
        entity.setManufactureDataReserved2(reserved2);
        entity.setManufactureDataReserved3(reserved3);
        return entity;
    }

    /**
     * A null ScanRecord, or one whose getBytes returns null, yields null without any log; all
     * validation and logging otherwise happen in parseRecord.
     */
    static AdvEntityV6 parseScanRecord(ScanRecord record) {
        // The raw record bytes are parsed the same way as a record from the old scan interface.
        return record == null || record.getBytes() == null ? null : parseRecord(new ScanRecordOld(record.getBytes()));
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public int getServiceDataTemperatureIndex() {
        return serviceDataTemperatureIndex;
    }

    public void setServiceDataTemperatureIndex(int serviceDataTemperatureIndex) {
        this.serviceDataTemperatureIndex = serviceDataTemperatureIndex;
    }

    public int getServiceDataTemperatureNum() {
        return serviceDataTemperatureNum;
    }

    public void setServiceDataTemperatureNum(int serviceDataTemperatureNum) {
        this.serviceDataTemperatureNum = serviceDataTemperatureNum;
    }

    public int getServiceDataMainTemperature1() {
        return serviceDataMainTemperature1;
    }

    public void setServiceDataMainTemperature1(int serviceDataMainTemperature1) {
        this.serviceDataMainTemperature1 = serviceDataMainTemperature1;
    }

    public int getServiceDataAuxTemperature1() {
        return serviceDataAuxTemperature1;
    }

    public void setServiceDataAuxTemperature1(int serviceDataAuxTemperature1) {
        this.serviceDataAuxTemperature1 = serviceDataAuxTemperature1;
    }

    public int getServiceDataMainTemperature2() {
        return serviceDataMainTemperature2;
    }

    public void setServiceDataMainTemperature2(int serviceDataMainTemperature2) {
        this.serviceDataMainTemperature2 = serviceDataMainTemperature2;
    }

    public int getServiceDataAuxTemperature2() {
        return serviceDataAuxTemperature2;
    }

    public void setServiceDataAuxTemperature2(int serviceDataAuxTemperature2) {
        this.serviceDataAuxTemperature2 = serviceDataAuxTemperature2;
    }

    public int getServiceDataMainTemperature3() {
        return serviceDataMainTemperature3;
    }

    public void setServiceDataMainTemperature3(int serviceDataMainTemperature3) {
        this.serviceDataMainTemperature3 = serviceDataMainTemperature3;
    }

    public int getServiceDataAuxTemperature3() {
        return serviceDataAuxTemperature3;
    }

    public void setServiceDataAuxTemperature3(int serviceDataAuxTemperature3) {
        this.serviceDataAuxTemperature3 = serviceDataAuxTemperature3;
    }

    public int getServiceDataMainTemperature4() {
        return serviceDataMainTemperature4;
    }

    public void setServiceDataMainTemperature4(int serviceDataMainTemperature4) {
        this.serviceDataMainTemperature4 = serviceDataMainTemperature4;
    }

    public int getServiceDataAuxTemperature4() {
        return serviceDataAuxTemperature4;
    }

    public void setServiceDataAuxTemperature4(int serviceDataAuxTemperature4) {
        this.serviceDataAuxTemperature4 = serviceDataAuxTemperature4;
    }

    public int getServiceDataReserved1() {
        return serviceDataReserved1;
    }

    public void setServiceDataReserved1(int serviceDataReserved1) {
        this.serviceDataReserved1 = serviceDataReserved1;
    }

    public int getServiceDataReserved2() {
        return serviceDataReserved2;
    }

    public void setServiceDataReserved2(int serviceDataReserved2) {
        this.serviceDataReserved2 = serviceDataReserved2;
    }

    public int getServiceDataReserved3() {
        return serviceDataReserved3;
    }

    public void setServiceDataReserved3(int serviceDataReserved3) {
        this.serviceDataReserved3 = serviceDataReserved3;
    }

    public int getServiceDataReserved4() {
        return serviceDataReserved4;
    }

    public void setServiceDataReserved4(int serviceDataReserved4) {
        this.serviceDataReserved4 = serviceDataReserved4;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    /**
     * Holds the sign-extended battery byte, so a caller gets the raw 0 to 255 value back by
     * masking with 0xFF.
     */
    public int getManufactureDataBattery() {
        return manufactureDataBattery;
    }

    public void setManufactureDataBattery(int manufactureDataBattery) {
        this.manufactureDataBattery = manufactureDataBattery;
    }

    /**
     * Can be negative when the top received byte is 0x80 or more, as traced in parseRecord.
     */
    public int getManufactureDataTime() {
        return manufactureDataTime;
    }

    public void setManufactureDataTime(int manufactureDataTime) {
        this.manufactureDataTime = manufactureDataTime;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this entity's
     * unique ID.
     */
    public byte[] getManufactureDataUniqueID() {
        return manufactureDataUniqueID;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setManufactureDataUniqueID(byte[] manufactureDataUniqueID) {
        this.manufactureDataUniqueID = manufactureDataUniqueID;
    }

    public int getManufactureDataDeviceType() {
        return manufactureDataDeviceType;
    }

    public void setManufactureDataDeviceType(int manufactureDataDeviceType) {
        this.manufactureDataDeviceType = manufactureDataDeviceType;
    }

    public String getManufactureDataSN() {
        return manufactureDataSN;
    }

    public void setManufactureDataSN(String manufactureDataSN) {
        this.manufactureDataSN = manufactureDataSN;
    }

    public int getManufactureDataOemID() {
        return manufactureDataOemID;
    }

    public void setManufactureDataOemID(int manufactureDataOemID) {
        this.manufactureDataOemID = manufactureDataOemID;
    }

    public String getManufactureDataMac() {
        return manufactureDataMac;
    }

    public void setManufactureDataMac(String manufactureDataMac) {
        this.manufactureDataMac = manufactureDataMac;
    }

    public int getManufactureDataReserved1() {
        return manufactureDataReserved1;
    }

    public void setManufactureDataReserved1(int manufactureDataReserved1) {
        this.manufactureDataReserved1 = manufactureDataReserved1;
    }

    public int getManufactureDataReserved2() {
        return manufactureDataReserved2;
    }

    public void setManufactureDataReserved2(int manufactureDataReserved2) {
        this.manufactureDataReserved2 = manufactureDataReserved2;
    }

    public int getManufactureDataReserved3() {
        return manufactureDataReserved3;
    }

    public void setManufactureDataReserved3(int manufactureDataReserved3) {
        this.manufactureDataReserved3 = manufactureDataReserved3;
    }

    /**
     * 打印广播参数信息 -- 服务
     */
    private void logTemperatures(int serviceDataTemperatureIndex, int serviceDataTemperatureNum, int serviceDataMainTemperature1,
                                 int serviceDataAuxTemperature1, int serviceDataMainTemperature2, int serviceDataAuxTemperature2,
                                 int serviceDataMainTemperature3, int serviceDataAuxTemperature3, int serviceDataMainTemperature4,
                                 int serviceDataAuxTemperature4, int reserved) {
        // Each value goes out on its own line at error level under TAG; the parameters are logged
        // as passed and are not read from this entity's fields.
        BleLog.error(TAG, "temperatureIndex: " + serviceDataTemperatureIndex);
        BleLog.error(TAG, "temperatureNum: " + serviceDataTemperatureNum);
        BleLog.error(TAG, "mainTemperature1: " + serviceDataMainTemperature1);
        BleLog.error(TAG, "auxTemperature1: " + serviceDataAuxTemperature1);
        BleLog.error(TAG, "mainTemperature2: " + serviceDataMainTemperature2);
        BleLog.error(TAG, "auxTemperature2: " + serviceDataAuxTemperature2);
        BleLog.error(TAG, "mainTemperature3: " + serviceDataMainTemperature3);
        BleLog.error(TAG, "auxTemperature3: " + serviceDataAuxTemperature3);
        BleLog.error(TAG, "mainTemperature4: " + serviceDataMainTemperature4);
        BleLog.error(TAG, "auxTemperature4: " + serviceDataAuxTemperature4);
        BleLog.error(TAG, "reserved: " + reserved);
    }

    /**
     * 打印电量、时间、设备类型、设备唯一ID、OEM ID及MAC等信息
     */
    private void logManufactureData(int battery, int time, byte[] indentify, int deviceType,
                                    String serialNum, int reserved, int oemid, byte[] macAddress) {
        // The unique ID and MAC are rendered by HexUtils.byteToString, so macAddress prints in
        // whatever byte order the caller passes.
        BleLog.error(TAG, "battery: " + battery);
        BleLog.error(TAG, "time: " + time);
        BleLog.error(TAG, "indentify: " + HexUtils.byteToString(indentify));
        BleLog.error(TAG, "deviceType: " + deviceType);
        BleLog.error(TAG, "serialNum: " + serialNum);
        BleLog.error(TAG, "reserved: " + reserved);
        BleLog.error(TAG, "oemid: " + oemid);
        BleLog.error(TAG, "mac: " + HexUtils.byteToString(macAddress));
    }

    /**
     * 打印广播参数信息
     */
    @Override
    public String toString() {
        // The unique ID is printed with Arrays.toString, so its bytes appear as signed decimals
        // such as [1, -2, 3, 4], while MAC and UUID are already strings.
        return "AdvEntity_V6{" +
                "advType=" + advType +
                ", serviceDataTemperatureIndex=" + serviceDataTemperatureIndex +
                ", serviceDataTemperatureNum=" + serviceDataTemperatureNum +
                ", serviceDataMainTemperature1=" + serviceDataMainTemperature1 +
                ", serviceDataAuxTemperature1=" + serviceDataAuxTemperature1 +
                ", serviceDataMainTemperature2=" + serviceDataMainTemperature2 +
                ", serviceDataAuxTemperature2=" + serviceDataAuxTemperature2 +
                ", serviceDataMainTemperature3=" + serviceDataMainTemperature3 +
                ", serviceDataAuxTemperature3=" + serviceDataAuxTemperature3 +
                ", serviceDataMainTemperature4=" + serviceDataMainTemperature4 +
                ", serviceDataAuxTemperature4=" + serviceDataAuxTemperature4 +
                ", serviceDataReserved1=" + serviceDataReserved1 +
                ", serviceDataReserved2=" + serviceDataReserved2 +
                ", serviceDataReserved3=" + serviceDataReserved3 +
                ", serviceDataReserved4=" + serviceDataReserved4 +
                ", serviceUUID='" + serviceUUID + '\'' +
                ", manufactureDataBattery=" + manufactureDataBattery +
                ", manufactureDataTime=" + manufactureDataTime +
                ", manufactureDataUniqueID=" + Arrays.toString(manufactureDataUniqueID) +
                ", manufactureDataDeviceType=" + manufactureDataDeviceType +
                ", manufactureDataSN='" + manufactureDataSN + '\'' +
                ", manufactureDataOemID=" + manufactureDataOemID +
                ", manufactureDataMac='" + manufactureDataMac + '\'' +
                ", manufactureDataReserved1=" + manufactureDataReserved1 +
                ", manufactureDataReserved2=" + manufactureDataReserved2 +
                ", manufactureDataReserved3=" + manufactureDataReserved3 +
                '}';
    }
}

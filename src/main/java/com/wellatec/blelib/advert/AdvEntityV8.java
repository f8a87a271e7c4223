/*
 * Parses one device advertisement into a V8 entity that holds a list of timestamped temperature
 * readings plus several device fields. Two static factories, parse for a ScanRecordOld and
 * parseScanRecord for Android's ScanRecord, create the object through the private constructor.
 * Each fills the temperature list from a 22-byte service data block, then reads a 29-byte
 * manufacturer block at fixed offsets and copies its fields into the entity. Every failed check
 * returns null, usually after logging through BleLog, so a caller gets either a filled entity or
 * nothing. Both factories share decodeTemperature; the getters only hand back the stored fields.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备广播-V8版本
 */
class AdvEntityV8 {

    private static final String TAG = "AdvEntity_V8";

    /**
     * 厂商数据长度
     */
    private static final int MANU_DATA_LENGTH = 30;

    /**
     * mac长度
     */
    private static final int MAC_LENGTH = 6;

    /**
     * 开始计算mac地址的偏移值
     */
    private static final int MAC_OFFSET = 23;

    /**
     * 唯一id的长度
     */
    private static final int ID_LENGTH = 4;

    /**
     * 数据sn的长度
     */
    private static final int SN_LENGTH = 7;

    /**
     * 从设备广播中解析出来的温度列表数据
     */
    private List<TemperatureEntity2> temperatures;

    /**
     * 广播类型
     */
    private int advType;

    /**
     * 电池电量
     */
    private int batteryVolume;

    /**
     * 设备时间
     */
    private int time;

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
     * 预留字节
     */
    private byte[] reservedData;

    /**
     * 厂商识别号
     */
    private int oemId;

    /**
     * mac地址
     */
    private String mac;


    /**
     * 私有化构造方法
     */
    private AdvEntityV8() {
        // advType starts at -1; every successful parse overwrites it with the signed manufacturer
        // byte 0.
        advType = -1;
        // The list starts empty and only the service-data loop appends to it, so an entity whose
        // slots are all zero keeps an empty list, never a null one.
        temperatures = new ArrayList<>();
    }

    /**
     * 解析广播参数
     *
     * @param scanRecord 扫描实体
     * @return 广播实体
     */
    static AdvEntityV8 parse(ScanRecordOld scanRecord) {
        // A null record is logged and rejected before any object is built.
        if (scanRecord == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV8 entity = new AdvEntityV8();

        byte[] adTypeFlag = scanRecord.getAdTypeFlag();
        // A record without AD flag bytes is rejected.
        if (adTypeFlag == null) {
            BleLog.error(TAG, "解析后的广播类型数据为null");
            return null;
        }
        byte manuAdvType = adTypeFlag[0];

        byte[] serviceData = scanRecord.getServiceData();
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return null;
        } else {
            int serviceDataLength = serviceData.length;
            // Service data must be exactly 22 bytes: a 4-byte time followed by (22 - 4) / 3 = 6
            // three-byte temperature slots.
            if (serviceDataLength != 22) {
                BleLog.error(TAG, "解析后的服务数据长度不是: " + 23 + " ,长度为: " + serviceDataLength);
                return null;
            } else {
                // Little-endian 32-bit time. Each byte is shifted into place and masked because
                // Java sign-extends bytes, and any byte of 0x80 or above would otherwise fill the
                // higher bits with ones. Example: bytes 78 56 34 12 give 0x12345678.
                int initTime = ((serviceData[3] << 24) & 0xFF000000 | (serviceData[2] << 16) & 0xFF0000 |
                        (serviceData[1] << 8) & 0xFF00 | (serviceData[0]) & 0xFF);
                int tempLength = (serviceDataLength - 4) / 3;
                // Walks the slots from the last (initIndex 5) to the first (initIndex 0), and slot
                // k is stamped initTime - 16 * k. The list therefore runs from the oldest time up
                // to initTime. With initTime 1000, slot 5 gets 920 and is added first, and slot 0
                // gets 1000 and is added last.
                for (int index = (tempLength); index > 0; index--) {
                    int initIndex = index - 1;
                    int realTime = initTime - (initIndex * 16);
                    int tempTop = (serviceData[4 + initIndex * 3]);
                    int tempHeigh = serviceData[4 + initIndex * 3 + 1];
                    int tempDecimal = serviceData[4 + initIndex * 3 + 2];
                    // A slot of three zero bytes counts as empty and is skipped, so the list can
                    // hold fewer than six entries.
                    if (tempTop != 0 || tempHeigh != 0 || tempDecimal != 0) {
                        TemperatureEntity2 temperatureEntity = decodeTemperature(realTime, tempTop, tempHeigh, tempDecimal);
                        entity.temperatures.add(temperatureEntity);
                    }
                }
            }
        }

        byte[] serviceUUID = scanRecord.getServiceUUID();
        // A missing service UUID rejects the record.
        if (serviceUUID == null) {
            BleLog.error(TAG, "解析后的服务UUID为null");
            return null;
        }
        String uuidStr = HexUtils.byteToString(serviceUUID);

        byte[] manufactureData = scanRecord.getManufacturerSpecificData();
        if (manufactureData == null) {
            BleLog.error(TAG, "解析后的厂商数据为null");
            return null;
        }
        int manufactureDataLength = manufactureData.length;
        // Manufacturer data must be exactly 29 bytes (MANU_DATA_LENGTH - 1). Its fields are type,
        // battery, 4-byte time, 4-byte id, device type, 7-byte SN, 3 reserved bytes, 2-byte OEM id
        // and 6 MAC bytes, at offsets 0, 1, 2, 6, 10, 11, 18, 21 and 23 (1+1+4+4+1+7+3+2+6 = 29).
        // Every fixed offset below depends on this exact length.
        if (manufactureDataLength != MANU_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANU_DATA_LENGTH);
            return null;
        }
        // Type, battery and device type are signed bytes widened to int, so a stored value of 0x80
        // or above reads back negative.
        byte manuType = manufactureData[0];
        byte manuBatteryVolume = manufactureData[1];
        // Time is little-endian in bytes 2 to 5 and is decoded with the same masking as the
        // service-data time.
        int manuTime = (manufactureData[5] << 24 & 0xFF000000 | manufactureData[4] << 16 & 0xFF0000 |
                manufactureData[3] << 8 & 0xFF00 | manufactureData[2] & 0xFF);
        byte[] manuUniqueID = new byte[ID_LENGTH];
        System.arraycopy(manufactureData, 6, manuUniqueID, 0, ID_LENGTH);
        int manuDeviceType = manufactureData[10];
        String manuSN = HexUtils.byteToAsciiString(manufactureData, 11, SN_LENGTH);
        byte[] reservedData = new byte[3];
        System.arraycopy(manufactureData, 18, reservedData, 0, 3);
        // The OEM id is a 16-bit little-endian value from bytes 21 and 22; both bytes are masked,
        // so the result stays within 0 to 65535.
        int manuOemId = (0x000000ff & manufactureData[21]) | ((manufactureData[22] << 8) & 0xff00);
        byte[] macBytes = new byte[MAC_LENGTH];
        System.arraycopy(manufactureData, MAC_OFFSET, macBytes, 0, MAC_LENGTH);
        byte[] bytes = new byte[MAC_LENGTH];
        // Bytes 23 to 28 are reversed before formatting, so the byte at offset 28 comes first in
        // the MAC string.
        for (int i = 0; i < MAC_LENGTH; i++) {
            bytes[i] = macBytes[MAC_LENGTH - 1 - i];
        }
        String macStr = HexUtils.byteToString(bytes);

        // The fields are assigned only after every check has passed.
        entity.advType = manuType;
        entity.batteryVolume = manuBatteryVolume;
        entity.time = manuTime;
        entity.uniqueId = manuUniqueID;
        entity.deviceType = manuDeviceType;
        entity.dataSn = manuSN;
        entity.reservedData = reservedData;
        entity.oemId = manuOemId;
        entity.mac = macStr;

        return entity;
    }

    /**
     * 解析广播参数
     * @param scanRecord 扫描实体
     * @return 广播实体
     */
    static AdvEntityV8 parseScanRecord(ScanRecord scanRecord) {
        if (scanRecord == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        AdvEntityV8 entity = new AdvEntityV8();

        int advertiseFlags = scanRecord.getAdvertiseFlags();

        List<ParcelUuid> parcelUuidList = scanRecord.getServiceUuids();
        // Unlike parse, the UUID check here comes before the service data, and an empty UUID list
        // is rejected as well.
        if (parcelUuidList == null || parcelUuidList.isEmpty()) {
            BleLog.error(TAG, "解析后的服务UUID为null");
            return null;
        }

        // getServiceData returns the first entry's payload with its 16-bit UUID as two leading
        // bytes, so the 22-byte check below counts those two bytes.
        byte[] serviceData = AdvUtils.getServiceData(scanRecord.getServiceData());

        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为空");
            return null;
        } else {
            int serviceDataLength = serviceData.length;
            // From here on, the service data is checked and decoded exactly as in parse, with the
            // same offsets and the same slot order.
            if (serviceDataLength != 22) {
                BleLog.error(TAG, "解析后的服务数据长度不是: " + 23 + " ,长度为: " + serviceDataLength);
                return null;
            } else {
                int initTime = ((serviceData[3] << 24) & 0xFF000000 | (serviceData[2] << 16) & 0xFF0000 |
                        (serviceData[1] << 8) & 0xFF00 | (serviceData[0]) & 0xFF);
                int tempLength = (serviceDataLength - 4) / 3;
                for (int index = (tempLength); index > 0; index--) {
                    int initIndex = index - 1;
                    int realTime = initTime - (initIndex * 16);
                    int tempTop = (serviceData[4 + initIndex * 3]);
                    int tempHeigh = serviceData[4 + initIndex * 3 + 1];
                    int tempDecimal = serviceData[4 + initIndex * 3 + 2];
                    if (tempTop != 0 || tempHeigh != 0 || tempDecimal != 0) {
                        TemperatureEntity2 temperatureEntity = decodeTemperature(realTime, tempTop, tempHeigh, tempDecimal);
                        entity.temperatures.add(temperatureEntity);
                    }
                }
            }
        }

        // getManufacturerData puts the 16-bit company id, low byte first, in front of the payload
        // unless the id is 0xFFFF, and those bytes count toward the 29 required. A missing block
        // returns null here without logging.
        byte[] manufactureData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
        if (manufactureData == null) {
            return null;
        }
        int manufactureDataLength = manufactureData.length;
        if (manufactureDataLength != MANU_DATA_LENGTH - 1) {
            BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANU_DATA_LENGTH);
            return null;
        }
        // The same offsets as in parse apply to this array, including the prefix bytes.
        byte manuType = manufactureData[0];
        byte manuBatteryVolume = manufactureData[1];
        int manuTime = (manufactureData[5] << 24 & 0xFF000000 | manufactureData[4] << 16 & 0xFF0000 |
                manufactureData[3] << 8 & 0xFF00 | manufactureData[2] & 0xFF);
        byte[] manuUniqueID = new byte[ID_LENGTH];
        System.arraycopy(manufactureData, 6, manuUniqueID, 0, ID_LENGTH);
        int manuDeviceType = manufactureData[10];
        String manuSN = HexUtils.byteToAsciiString(manufactureData, 11, SN_LENGTH);
        byte[] reservedData = new byte[3];
        System.arraycopy(manufactureData, 18, reservedData, 0, 3);
        int manuOemId = (0x000000ff & manufactureData[21]) | ((manufactureData[22] << 8) & 0xff00);
        byte[] macBytes = new byte[MAC_LENGTH];
        System.arraycopy(manufactureData, MAC_OFFSET, macBytes, 0, MAC_LENGTH);
        byte[] bytes = new byte[MAC_LENGTH];
        for (int i = 0; i < MAC_LENGTH; i++) {
            bytes[i] = macBytes[MAC_LENGTH - 1 - i];
        }
        String macStr = HexUtils.byteToString(bytes);

        entity.advType = manuType;
        entity.batteryVolume = manuBatteryVolume;
        entity.time = manuTime;
        entity.uniqueId = manuUniqueID;
        entity.deviceType = manuDeviceType;
        entity.dataSn = manuSN;
        entity.reservedData = reservedData;
        entity.oemId = manuOemId;
        entity.mac = macStr;

        return entity;
    }

    /**
     * 解析温度
     *
     * @param time        时间
     * @param tempTop     第一个字节
     * @param tempHeigh   第二个字节
     * @param tempDecimal 第三个字节
     */
    private static TemperatureEntity2 decodeTemperature(int time, int tempTop, int tempHeigh, int tempDecimal) {
        // 第三个字节与第二个字节的高4位组成第一个12位数值
        int head = (tempDecimal << 4 & 0xFF0 | (tempHeigh & 0xFF) >> 4) & 0xFFF;
        // 第二个字节的低4位与第一个字节组成第二个12位数值
        int tail = tempTop & 0xFF | tempHeigh << 8 & 0xF00;
        // The masks above also strip the sign extension carried by the byte arguments, so each
        // 12-bit value lies in 0 to 4095. Each value is then offset by 500 and scaled by 10,
        // giving 5000 to 45950. Example: bytes 0x2C, 0x31, 0x0F give head = 0xF0 | 0x3 = 243 and
        // tail = 0x2C | 0x100 = 300, passed on as 7430 and 8000.
        TemperatureEntity2 temperatureEntity = new TemperatureEntity2(time, (head + 500) * 10, (tail + 500) * 10);

        return temperatureEntity;
    }

    /**
     * 获取服务数据
     *
     * @return 温度集合
     */
    public List<TemperatureEntity2> getServiceDataTemperatures() {
        // Returns the entity's own list, not a copy, so changes made by the caller show up here.
        return temperatures;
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
     * 获取设备内部保存的时间
     *
     * @return 设备保存的内部时间
     */
    public int getManuTime() {
        return time;
    }

    /**
     * 获取设备的唯一id
     *
     * @return 设备的uniqueId
     */
    public byte[] getManuUniqueID() {
        // Returns the stored array itself, so writes by the caller change this entity.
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
     * 获取预留字节
     *
     * @return 预留字节
     */
    public byte[] getManuReservedData() {
        // Returns the stored array itself, not a copy.
        return reservedData;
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

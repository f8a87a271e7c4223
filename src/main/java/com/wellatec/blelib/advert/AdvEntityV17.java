/*
 * Builds a holder from one advertisement in either of two forms: the library's own parsed
 * parameters or an Android ScanRecord. Both entry points only pull out the manufacturer and
 * service data arrays and pass them to fillFromData. That method fills the fields only when each
 * array has exactly the expected length. It also rebuilds up to six timestamped temperature
 * samples from 3-byte groups. A length mismatch only logs, so the entity comes back with defaults
 * (advType -1, empty temperature list) rather than null.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("ALL")
class AdvEntityV17 {

    private static final String TAG = "AdvEntity_V17";

    //  服务数据部分的长度
    private static final int SERVICE_DATA_LENGTH = 30;

    //  厂商数据部分的长度
    private static final int MANUF_DATA_LENGTH = 21;

    private static final int SERVICE_LENGTH_CODE = 7;

    private static final int MANUF_CHECK_LENGTH = 6;

    //  服务数据部分
    private int serviceDataTime;
    /**
     * Filled oldest sample first, and it stays empty when the service data is absent or has the
     * wrong length.
     */
    private List<TemperatureEntity2> temperatures;

    //  厂商数据部分
    private int advType = -1;
    private int batteryVolume;
    private byte[] uniqueId;
    private int deviceType;
    private String dataSn;
    private byte[] reservedData;

    private AdvEntityV17() {
        this.temperatures = new ArrayList<>();
    }

    /**
     * Returns null only for null input or missing flags. Wrong-length data still yields an entity
     * with default fields.
     */
    static AdvEntityV17 fromAdvParams(ScanRecordOld advParams) {

        if (advParams == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV17 entity = new AdvEntityV17();

        //  解析获得信息
        byte[] adTypeByte = advParams.getAdTypeFlag();
        if (adTypeByte == null) {
            BleLog.error(TAG, "解析后的广播类型数据为null");
            return null;
        }
        byte adType = adTypeByte[0];

        // Both arrays come from the parameter object already split out, so no conversion is needed
        // here as in fromScanRecord.
        byte[] manufacturerData = advParams.getManufacturerSpecificData();
        byte[] serviceData = advParams.getServiceData();

        fillFromData(entity, manufacturerData, serviceData);
        return entity;
    }

    static AdvEntityV17 fromScanRecord(ScanRecord record) {
        if (record == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }
        AdvEntityV17 entity = new AdvEntityV17();
        record.getAdvertiseFlags();

        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        // Missing service UUIDs are only logged. Parsing still goes on with the data arrays.
        if (serviceUuids == null || serviceUuids.isEmpty()) {
            BleLog.error(TAG, "解析后的服务UUID为null");
        }

        // The per-company and per-UUID collections in the record are reduced by AdvUtils to the
        // single arrays that fillFromData expects.
        byte[] manufacturerData = AdvUtils.getManufacturerData(record.getManufacturerSpecificData());
        byte[] serviceData = AdvUtils.getServiceData(record.getServiceData());

        fillFromData(entity, manufacturerData, serviceData);
        return entity;
    }

    private static void fillFromData(AdvEntityV17 entity, byte[] manufacturerData, byte[] serviceData) {
        if (entity == null) {
            BleLog.error(TAG, "convert: 广播版本对象为null，直接返回");
            return;
        }
        if (manufacturerData != null) {
            int length = manufacturerData.length;
            // Manufacturer data must be exactly 20 bytes. Any other length leaves all manufacturer
            // fields at their defaults.
            if (length == MANUF_DATA_LENGTH - 1) {
                byte advType = manufacturerData[0];
                byte deviceType = manufacturerData[1];

                //  7字节
                String sn = HexUtils.byteToAsciiString(manufacturerData, 2, 7);

                // Byte 9 is read as the battery value, and the same byte also begins the 4-byte
                // unique id copied next.
                byte batteryVolume = manufacturerData[9];

                //  从第 9 字节数据开始的 4 个字节为 UniqueId
                byte[] uniqueIds = new byte[4];
                System.arraycopy(manufacturerData, 9, uniqueIds, 0, 4);

                //  从第 13 字节数据开始的 6 个字节为 reservedData
                byte[] reservedData = new byte[6];
                // Bytes 13 to 18 are kept as reserved data. Byte 19 of the 20 is not read.
                System.arraycopy(manufacturerData, 13, reservedData, 0, 6);

                entity.advType = advType;
                entity.deviceType = deviceType;
                entity.dataSn = sn;
                entity.batteryVolume = batteryVolume;
                entity.uniqueId = uniqueIds;
                entity.reservedData = reservedData;
            } else {
                BleLog.error(TAG, "解析后的厂商数据长度不是: " + MANUF_DATA_LENGTH + " ,长度为: " + length);
            }
        } else {
            BleLog.error(TAG, "解析后的厂商数据为null");
        }
        //  服务数据
        if (serviceData != null) {
            int length = serviceData.length;
            // Service data must be exactly 29 bytes, which covers the 6 header bytes plus six
            // 3-byte groups ending at byte 23.
            if (length == SERVICE_DATA_LENGTH - 1) {
                byte mType = serviceData[0];
                byte sType = serviceData[1];

                //  unix时间戳
                int time = ((serviceData[5] << 24) & 0xff000000) |
                        ((serviceData[4] << 16) & 0x00ff0000) |
                        ((serviceData[3] << 8) & 0x0000ff00) |
                        (serviceData[2] & 0x000000ff);
                // Bytes 2 to 5 hold a little-endian Unix time, and each byte is masked so its sign
                // does not spill into higher bits.
                entity.serviceDataTime = time;

                //  从第 6 字节开始，每三个字节一组温度，共 6 组，相邻两组相差 16 秒
                for (int i = 6; i > 0; i--) {

                    // Groups are 16 seconds apart and the loop runs from the last group down.
                    // Group 6 (bytes 21 to 23) gets time − 80, and group 1 (bytes 6 to 8) gets
                    // time itself, so the list ends up oldest first.
                    int temTime = time - (i - 1) * 16;

                    //  起始位置
                    int start = 3 * (i - 1) + 6;

                    byte b1 = serviceData[start];
                    byte b2 = serviceData[start + 1];
                    byte b3 = serviceData[start + 2];

                    //  温度数据无效，进行下一步
                    if (b1 == 0x00 && b2 == 0x00 && b3 == 0x00) {
                        // An all-zero group marks an empty slot, so it adds no sample and the list
                        // can hold fewer than six entries.
                        continue;
                    }

                    TemperatureEntity2 entity2 = decodeTemperature(temTime, b1, b2, b3);
                    entity.temperatures.add(entity2);
                }

            } else {
                BleLog.error(TAG, "解析后的服务数据长度不是: " + SERVICE_DATA_LENGTH + " ,长度为: " + length);
            }
        } else {
            BleLog.error(TAG, "解析后的服务数据为null");
        }
    }

    /**
     * The three bytes hold two 12-bit values. The main value is b3 followed by the high nibble of
     * b2, and the second value is the low nibble of b2 followed by b1. Example: b1=0x2C, b2=0x31,
     * b3=0x12 give main 0x123=291 → (291+500)*10 = 7910 and second 0x12C=300 → 8000.
     */
    private static TemperatureEntity2 decodeTemperature(int unixTime, byte b1, byte b2, byte b3) {
        // 三个字节中拆出两个 12 位的温度值
        int mainTemperature = ((b3 << 4) & 0xff0 | ((b2 & 0xff) >> 4)) & 0xfff;
        mainTemperature = (mainTemperature + 500) * 10;

        int skTemperature = (b1 & 255 | ((b2 << 8) & 0xf00));
        skTemperature = (skTemperature + 500) * 10;

        return new TemperatureEntity2(unixTime, mainTemperature, skTemperature);
    }

    //  服务数据部分
    public List<TemperatureEntity2> getServiceDataTemperatures() {
        // This returns the live list, so callers that change it change the entity.
        return temperatures;
    }

    //  厂商数据部分
    //  adtype  1 byte
    public int getManuAdvType() {
        // Stays -1 when the manufacturer data was missing or the wrong length.
        return advType;
    }

    //  电池容量
    public int getManuBatteryVolume() {
        return batteryVolume;
    }

    //  4 bytes
    public byte[] getManuUniqueID() {
        return uniqueId;
    }

    //  1 byte
    public int getManuDeviceType() {
        return deviceType;
    }

    //  7 bytes
    public String getManufactureDataSN() {
        return dataSn;
    }

    @Override
    public String toString() {
        return "AdvEntity_V17{" +
                "serviceDataTime=" + serviceDataTime +
                ", serviceDataTemperatures=" + temperatures +
                ", manuAdvType=" + advType +
                ", manuBatteryVolume=" + batteryVolume +
                ", manuUniqueID=" + Arrays.toString(uniqueId) +
                ", manuDeviceType=" + deviceType +
                ", manufactureDataSN='" + dataSn + '\'' +
                ", reservedData=" + Arrays.toString(reservedData) +
                '}';
    }
}

/*
 * Parses a 512-byte storage block laid out as rwFlag, version, interval and sample count in bytes
 * 0 to 3, a 4-byte time, 4-byte samples from offset 8, and a trailer of battery, reserved and a
 * 2-byte CRC in the last 4 bytes. Multi-byte values are put together by hand as little-endian. The
 * private constructor leaves parseOriginalStorageData as the only way to create an instance. It
 * returns null for null, wrong-length or over-count input.
 */
package com.wellatec.blelib.device.storage;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.ArrayList;

public class StorageDataEntity {
    private static final String TAG = "StorageDataEntity";

    private int version;
    private int rwFlag;
    private int temperatureInterval;
    private int temperatureNum;
    private int timestamp;
    private ArrayList<TemperatureEntity2> temperatures = new ArrayList<>();
    private int batteryLevel;
    private int reserved;
    private int crc;


    private static int BLOCK_LENGTH = 512;
    /**
     * 最大存储的温度数量
     */
    private static int MAX_TEMPERATURE_COUNT = 125;

    private StorageDataEntity() {
    }

    /**
     * 解析存储块的原始数据
     */
    public static StorageDataEntity parseOriginalStorageData(byte[] blockData) {
        if (blockData == null) {
            BleLog.error(TAG, "parseOriginalStorageData data is null");
            return null;
        }
        // 数据没有接收完整，不能解析数据
        if (blockData.length != BLOCK_LENGTH) {
            BleLog.error(TAG, "parseOriginalStorageData--> 数据不完整无法解析");
            return null;
        }

        //版本号，1个字节
        int version = blockData[1];
        //读写标志，1个字节
        int rwFlag = blockData[0];
        //温度间隔
        int temperatureInterval = blockData[2] & 0xFF;
        //温度的组数
        int temperatureLength = blockData[3];
        // 125 samples of 4 bytes from offset 8 end at byte 507, which leaves bytes 508 to 511 for
        // the trailer.
        if (temperatureLength > MAX_TEMPERATURE_COUNT) {
            BleLog.error(TAG, "parseOriginalStorageData--> 温度的组数超过约定的最大值" + MAX_TEMPERATURE_COUNT + "：" + temperatureLength);
            return null;
        }
        // 时间
        int time = ((blockData[7] << 24) & 0xFF000000) | ((blockData[6] << 16) & 0xFF0000) | ((blockData[5] << 8) & 0xFF00) | ((blockData[4]) & 0xFF);

        ArrayList<TemperatureEntity2> temperatureList = new ArrayList<>();
        int temperature = 0;
        for (int i = 0; i < temperatureLength; i++) {
            int offset = 4 * i + 8;
            // Each 2-byte value is little-endian and masked to 0..65535; the wear score follows in
            // the next two bytes.
            temperature = ((blockData[offset + 1] << 8) & 0xFF00) | ((blockData[offset]) & 0xFF);
            int wearScore = ((blockData[offset + 3] << 8) & 0xFF00) | ((blockData[offset + 2]) & 0xFF);
            // Sample i is stamped time + i × interval, so with interval 60 the third sample is 120
            // after the first.
            temperatureList.add(new TemperatureEntity2(time + i * temperatureInterval, temperature, wearScore));
        }

        // 电池电量，预留，crc字段位于块的末尾
        int battery_level = blockData[BLOCK_LENGTH - 4];
        int reserved = blockData[BLOCK_LENGTH - 3];
        int crc = ((blockData[BLOCK_LENGTH - 1] << 8) & 0xFF00) | ((blockData[BLOCK_LENGTH - 2]) & 0xFF);

        StorageDataEntity data = new StorageDataEntity();
        data.rwFlag = rwFlag;
        data.version = version;
        data.temperatureInterval = temperatureInterval;
        data.temperatureNum = temperatureLength;
        data.timestamp = time;
        data.temperatures = temperatureList;
        data.batteryLevel = battery_level;
        data.reserved = reserved;
        data.crc = crc;
        return data;
    }

    public ArrayList<TemperatureEntity2> getTemperatures() {
        return temperatures;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getCrc() {
        return crc;
    }

    @Override
    public String toString() {
        return "StorageDataParseEntity{" +
                "version=" + version +
                ", rwflag=" + rwFlag +
                ", temperature_interval=" + temperatureInterval +
                ", temperature_num=" + temperatureNum +
                ", timestamp=" + timestamp +
                ", temperatures=" + temperatures +
                ", battery_level=" + batteryLevel +
                ", reserved=" + reserved +
                ", crc=" + crc +
                '}';
    }
}

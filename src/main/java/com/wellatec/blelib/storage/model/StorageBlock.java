/*
 * Turns one fixed 512-byte stored data block into header fields and a list of TemperatureEntity2
 * readings. The layout is: bytes 0-3 time, 4-5 reserved, 6 scene id, 7 interval, 8 reading count,
 * 9 battery, 10 algorithm scene, 11-14 patient id, 4-byte readings from byte 15, and a crc at byte
 * 511. The private constructor means the static parser is the only way to build a block. Each
 * reading's timestamp is the aligned block time plus its index times the interval.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;

import java.util.ArrayList;

/**
 * 数据包对（512字节）
 * 自定义
 */

public class StorageBlock {

    private static final String logTag = "StorageDataForCBParse:";

    /**
     * The only block size the parser accepts.
     */
    private static final int dataLength = 512;

    /**
     * Upper limit on the count byte; the separate bound in the parser is tighter.
     */
    private static final int maxTemperatureCount = 125;

    private int time;

    private int reserved;

    private int sceneId;

    private int algScene;

    private int interval;

    private int temperatureCount;

    private int batteryLevel;

    private int patientId;

    /**
     * Filled only by the parser, and handed out as-is by getTemperatures.
     */
    private ArrayList<TemperatureEntity2> temperatures = new ArrayList<>();

    private int crc;

    private StorageBlock() {
    }

    /**
     * Parses one 512-byte block. Returns null on null input, a length other than 512, or a reading
     * count above 125 or too large to fit before the crc byte; nothing partial is returned.
     */
    public static StorageBlock parseOriginalStorageData(byte[] data) {

        if (data == null) {
            BleLog.error(logTag, "parseOriginalStorageData data is null");
            return null;
        }

        if (data.length != dataLength) {
            BleLog.error(logTag, "parseOriginalStorageData:数据不完整无法解析");
            return null;
        }

        int time = ByteUtils.buildUint32(data[0], data[1], data[2], data[3]);
        int reserved = ByteUtils.buildUint32(data[4], data[5]);
        int sceneId = ByteUtils.buildUint32(data[6]);
        int interval = ByteUtils.buildUint32(data[7]);

        //对齐包头的时间戳
        if (interval != 0) {
            // Rounds time down to a multiple of interval, for example 1005 with interval 60 gives
            // 16 * 60 = 960; an interval of 0 skips this to avoid dividing by zero.
            time = (time / interval) * interval;
        }

        // With the crc bound, the largest count accepted is 124: 15 + 124 * 4 = 511, so the last
        // reading uses bytes 507-510, while 125 gives 515 and is rejected.
        int temperatureCount = ByteUtils.buildUint32(data[8]);
        // Readings must end before the crc byte at 511.
        if (temperatureCount > maxTemperatureCount || 15 + temperatureCount * 4 > dataLength - 1) {
            BleLog.error(logTag, "parseOriginalStorageData: 温度的组数超过约定的最大值" + maxTemperatureCount + "：" + temperatureCount);
            return null;
        }
        int batteryLevel = ByteUtils.buildUint32(data[9]);
        int algScene = ByteUtils.buildUint32(data[10]);
        int patientId = ByteUtils.buildUint32(data[11], data[12], data[13], data[14]);

        ArrayList<TemperatureEntity2> temperatureArr = new ArrayList<>();
        // Reading i takes bytes 15 + 4i to 18 + 4i as two 2-byte values, for example i = 2 uses
        // bytes 23-26 and gets time 960 + 2 * 60 = 1080.
        for(int i=0; i< temperatureCount; i++){
            int index = i * 4;
            int temperatureIndex = index + 15;
            int temperature1 = ByteUtils.buildUint32(data[temperatureIndex], data[temperatureIndex + 1]);
            int temperature2 = ByteUtils.buildUint32(data[temperatureIndex + 2], data[temperatureIndex + 3]);
            temperatureArr.add(new TemperatureEntity2(time + i* interval , temperature1, temperature2, sceneId, algScene, patientId));

        }

        // Stored as read for getCrc; this method does not compare it with the block contents.
        int crc = ByteUtils.buildUint32(data[511]);

        StorageBlock entity = new StorageBlock();
        entity.time = time;
        entity.reserved = reserved;
        entity.sceneId = sceneId;
        entity.algScene = algScene;
        entity.interval = interval;
        entity.temperatureCount = temperatureCount;
        entity.batteryLevel = batteryLevel;
        entity.patientId = patientId;
        entity.temperatures = temperatureArr;
        entity.crc = crc;

        return entity;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in this block.
     */
    public ArrayList<TemperatureEntity2> getTemperatures(){
        return this.temperatures;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getCrc() {
        return crc;
    }

    @Override
    public String toString() {
        return "StorageDataForCBParseEntity{" +
                "time=" + time +
                ", reserved=" + reserved +
                ", scene_id=" + sceneId +
                ", alg_scene=" + algScene +
                ", interval=" + interval +
                ", temperature_num=" + temperatureCount +
                ", battery_level=" + batteryLevel +
                ", patient_id=" + patientId +
                ", temperatures.size=" + temperatures.size() +
                ", crc=" + crc +
                '}';
    }
}

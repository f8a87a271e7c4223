/*
 * Decodes one fixed 512-byte storage block from the device into a header and a list of timestamped
 * temperature readings. parseOriginalStorageData is the only way to get an instance: it checks the
 * length and the group count, reads the header bytes, then walks 4-byte groups from offset 15.
 * Each reading's time is the block start plus its index times the interval. Null input, a wrong
 * length or too many groups give null rather than an exception; only a zero interval throws.
 */
package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;

import java.util.ArrayList;

public class StorageDataEntity {

    private static final String TAG = "StorageDataForCBParse:";
    /**
     * Each parsed block must be exactly this long, and the CRC byte sits at its last index, 511.
     */
    private static final int BLOCK_SIZE = 512;
    /**
     * The byte-span check below is stricter: 125 groups need bytes up to 514, so at most 124
     * groups pass.
     */
    private static final int MAX_TEMPERATURES = 125;

    private int time;               //体温测量的起始时间
    private int reserved;           //保留字段
    private int sceneId;            //测量场景和用户编号
    private int algScene; //所用算法的场景编号
    private int interval;           //两次测量的时间间隔
    private int temperatureNum;     //体温测量数据的个数
    private int batteryLevel;       //电池电量
    private int patientId;          //病人ID
    private ArrayList<TemperatureEntity2> temperatures = new ArrayList<>();
    /**
     * Taken from the final byte, index 511, of the block.
     */
    private int crc;

    /**
     * Private so that instances only come from parseOriginalStorageData.
     */
    private StorageDataEntity() {
    }

    public static StorageDataEntity parseOriginalStorageData(byte[] data) {
        int temperatureBase;
        int temperatureRaw;
        int temperatureDec;
        if (data == null) {
            BleLog.e(TAG, "parseOriginalStorageData data is null");
            return null;
        }

        if (data.length != BLOCK_SIZE) {
            BleLog.e(TAG, "parseOriginalStorageData:数据不完整无法解析");
            return null;
        }

        // Bytes 0-3 hold the start time; bytes 4-5 are reserved, and bytes 6 and 7 give the scene
        // id and interval.
        int time = ByteUtils.buildUint32(data[0], data[1], data[2], data[3]);
        int reserved = ByteUtils.buildUint32(data[4], data[5]);
        int sceneId = ByteUtils.buildUint32(data[6]);
        int interval = ByteUtils.buildUint32(data[7]);
        // Rounds the start time down to a multiple of the interval, e.g. time 1000 with interval
        // 60 becomes 960; an interval byte of 0 makes this division throw ArithmeticException.
        time = (time / interval) * interval;
        int temperatureNum = ByteUtils.buildUint32(data[8]);
        // The second test keeps every group inside bytes 15-510; for 124 groups the last one
        // starts at 507 and ends at 510, just before the CRC byte.
        if (temperatureNum > MAX_TEMPERATURES || 15 + temperatureNum * 4 > 511) {
            BleLog.e(TAG, "parseOriginalStorageData: 温度的组数超过约定的最大值" + MAX_TEMPERATURES + "：" + temperatureNum);
            return null;
        }
        int batteryLevel = ByteUtils.buildUint32(data[9]);
        int algScene = ByteUtils.buildUint32(data[10]);
        int patientId = ByteUtils.buildUint32(data[11], data[12], data[13], data[14]);
        //每组四个字节，由两个两字节的温度值组成
        ArrayList<TemperatureEntity2> temperatures = new ArrayList<>();

        // Each group is 4 bytes: the first two are read as temperatureDec, the next two as
        // temperatureRaw.
        for (int i = 0; i < temperatureNum; i++) {
            temperatureBase = 15 + i * 4;

            temperatureDec = ByteUtils.buildUint32(data[temperatureBase], data[temperatureBase + 1]);

            temperatureRaw = ByteUtils.buildUint32(data[temperatureBase + 2], data[temperatureBase + 3]);
            // Timestamps step by the interval, e.g. start 960 with interval 60 gives 960, 1020,
            // 1080.
            temperatures.add(new TemperatureEntity2(time + (i * interval),temperatureDec, temperatureRaw, sceneId, algScene, patientId));
        }

        int crc = ByteUtils.buildUint32(data[511]);

        StorageDataEntity storageDataForCBParseEntity = new StorageDataEntity();
        storageDataForCBParseEntity.time = time;
        storageDataForCBParseEntity.reserved = reserved;
        storageDataForCBParseEntity.sceneId = sceneId;
        storageDataForCBParseEntity.algScene = algScene;
        storageDataForCBParseEntity.interval = interval;
        storageDataForCBParseEntity.temperatureNum = temperatureNum;
        storageDataForCBParseEntity.batteryLevel = batteryLevel;
        storageDataForCBParseEntity.patientId = patientId;
        storageDataForCBParseEntity.temperatures = temperatures;
        storageDataForCBParseEntity.crc = crc;
        return storageDataForCBParseEntity;
    }

    /**
     * Returns the entity's own list, so changes made by the caller show in later calls.
     */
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
        // Prints the list size only, not the readings.
        return "StorageDataForCBParseEntity{" +
                "time=" + time +
                ", reserved=" + reserved +
                ", scene_id=" + sceneId +
                ", alg_scene=" + algScene +
                ", interval=" + interval +
                ", temperature_num=" + temperatureNum +
                ", battery_level=" + batteryLevel +
                ", patient_id=" + patientId +
                ", temperatures.size=" + temperatures.size() +
                ", crc=" + crc +
                '}';
    }
}

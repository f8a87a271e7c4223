/*
 * Parses one 512-byte storage block from the device into header values, a list of timestamped
 * temperature samples and a one-byte CRC. The private constructor leaves parseOriginalStorageData
 * as the only way to build an instance. It returns null for a null array, a wrong length or too
 * many samples. Only the sample list, battery level and CRC have getters; the other fields appear
 * only in toString.
 */
package com.wellatec.blelib.device.storage;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;

import java.util.ArrayList;

public class CBStorageData {
    private static final String TAG = "CBStorageDataParse:";

    private int time;
    private int index;
    private int sceneId;
    private int algScene;
    private int interval;
    private int temperatureNum;
    private int batteryLevel;
    private int reserved;
    private ArrayList<TemperatureEntity2> temperatures = new ArrayList<>();
    private int crc;

    /**
     * A block of any other length is rejected, so partly received data is never parsed.
     */
    private static int BLOCK_LENGTH = 512;
    /**
     * 最大存储的温度数量
     */
    private static int MAX_TEMPERATURE_COUNT = 125;

    private CBStorageData() {
    }

    /**
     * 解析存储块的原始数据
     */
    public static CBStorageData parseOriginalStorageData(byte[] blockData) {
        if (blockData == null) {
            BleLog.error(TAG, "parseOriginalStorageData data is null");
            return null;
        }
        // 数据没有接收完整，不能解析数据
        if (blockData.length != BLOCK_LENGTH) {
            BleLog.error(TAG, "parseOriginalStorageData:数据不完整无法解析");
            return null;
        }
        // 时间
        int time = ByteUtils.buildUint32(blockData[0], blockData[1], blockData[2], blockData[3]);
        // 数据编号
        int index = ByteUtils.buildUint32(blockData[4], blockData[5]);
        // 场景编号
        int sceneId = ByteUtils.buildUint32(blockData[6]);
        // 采样时间间隔
        int interval = ByteUtils.buildUint32(blockData[7]);
        // 时间校准
        if (interval != 0) {
            // Rounds the start time down to a whole multiple of the interval, e.g. time 1005 with
            // interval 10 gives 1000 (for a non-negative time); with a zero interval this is
            // skipped and every sample gets the start time.
            time = time / interval * interval;
        }
        // 温度的组数
        int temperatureNum = ByteUtils.buildUint32(blockData[8]);
        // The cap also keeps reads inside the array: 125 samples of 4 bytes from offset 11 end at
        // byte 510, just before the CRC byte at 511.
        if (temperatureNum > MAX_TEMPERATURE_COUNT) {
            BleLog.error(TAG, "parseOriginalStorageData: 温度的组数超过约定的最大值" + MAX_TEMPERATURE_COUNT + "：" + temperatureNum);
            return null;
        }

        // 电池量
        int batteryLevel = ByteUtils.buildUint32(blockData[9]);

        // 保留
        int reserved = ByteUtils.buildUint32(blockData[10]);

        ArrayList<TemperatureEntity2> temperatureList = new ArrayList<>();
        for (int i = 0; i < temperatureNum; i++) {
            // Each sample is 4 bytes, a 2-byte temperature then a 2-byte wear score; sample 2
            // starts at 4 × 2 + 11 = 19.
            int offset = 4 * i + 11;
            int temperature = ByteUtils.buildUint32(blockData[offset], blockData[offset + 1]);
            offset += 2;
            int wearScore = ByteUtils.buildUint32(blockData[offset], blockData[offset + 1]);
            // Sample i is stamped start time plus i intervals, e.g. 1000 + 3 × 10 = 1030 for the
            // fourth sample.
            temperatureList.add(new TemperatureEntity2(time + i * interval, temperature, wearScore));
        }
        // Only the last byte of the block is taken as the CRC; this method stores it and exposes
        // it through getCrc.
        int crc = ByteUtils.buildUint32(blockData[BLOCK_LENGTH - 1]);
        CBStorageData data = new CBStorageData();
        data.time = time;
        data.index = index;
        data.sceneId = sceneId;
        data.algScene = reserved;
        data.interval = interval;
        data.temperatureNum = temperatureNum;
        data.batteryLevel = batteryLevel;
        data.reserved = reserved;
        data.temperatures = temperatureList;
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
        return "CBStorageDataParseEntity{" +
                "time=" + time +
                ", index=" + index +
                ", scene_id=" + sceneId +
                ", alg_scene=" + algScene +
                ", interval=" + interval +
                ", temperature_num=" + temperatureNum +
                ", battery_level=" + batteryLevel +
                ", reserved=" + reserved +
                ", temperatures.size=" + temperatures.size() +
                ", crc=" + crc +
                '}';
    }
}

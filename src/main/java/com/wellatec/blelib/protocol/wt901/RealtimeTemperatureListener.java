package com.wellatec.blelib.protocol.wt901;

import com.wellatec.blelib.advert.TemperatureEntity2;

/**
 * Called once per realtime temperature push. orginData is the unsigned status byte at payload
 * offset 6.
 */
public interface RealtimeTemperatureListener {

    /**
     * 更新从BLE获取到的实时温度数据
     * @param advertEntity 广播的时候的温度数据
     * @param storageEntity 本地存储的温度数据
     * @param orginData 实时数据第7个字节的值
     */
    public void onUpdatedRealtimeTemperature(TemperatureEntity2 advertEntity,
                                             com.wellatec.blelib.device.storage.TemperatureEntity2 storageEntity,
                                             int orginData);
}

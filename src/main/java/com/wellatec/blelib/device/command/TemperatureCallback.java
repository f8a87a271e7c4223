package com.wellatec.blelib.device.command;

import com.wellatec.blelib.advert.TemperatureEntity2;

/**
 * Description: 提供 <br/>
 * 响应实时温度的变化 <br/>
 * <br/>
 */
public interface TemperatureCallback {

    /**
     * 更新实时温度
     */
    void onUpdatedRealtimeTemperature(TemperatureEntity2 currentTemp, com.wellatec.blelib.device.storage.TemperatureEntity2 storageTemp, int optimalIndex);

}

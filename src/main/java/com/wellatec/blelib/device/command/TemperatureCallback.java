package com.wellatec.blelib.device.command;

import com.wellatec.blelib.advert.entity.TemperatureEntity;
import com.wellatec.blelib.device.data.TemperatureData;

/**
 * Description: 提供 <br/>
 * 响应实时温度的变化 <br/>
 * <br/>
 */
public interface TemperatureCallback {

    /**
     * 更新实时温度
     */
    void onUpdatedRealtimeTemperature(TemperatureEntity currentTemp, TemperatureData storageTemp, int optimalIndex);

}

/*
 * Callback contract for two events: a realtime temperature, given as two TemperatureEntity2 types
 * from different packages plus an int state, and raw board test bytes.
 */
package com.wellatec.blelib.wt705t.protocol;

import com.wellatec.blelib.advert.TemperatureEntity2;

public interface ProtocolListener {

    /**
     * 获取实时体温数据
     */
     void onUpdatedRealtimeTemperature(final TemperatureEntity2 temperature, final com.wellatec.blelib.device.storage.TemperatureEntity2 storageTemperature,final  int state);

    /**
     * 上报的单板测试数据
     *
     * @param bytes 数据
     */
    void onUpdatedBoardTestData(final byte[] bytes);
}

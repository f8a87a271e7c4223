package com.wellatec.blelib.devices.storage;

import com.wellatec.blelib.device.storage.TemperatureEntity2;

/**
 * A realtime reading taken from an advertisement: time, temperature, wear score, wear grade and
 * state, handed on as the devices' TemperatureEntity2.
 */
public class RealtimeTemperatureEntity extends TemperatureEntity2 {

    public RealtimeTemperatureEntity(int time, int temperature, int wearScore, int wearGrade, int state) {
        super(time, temperature, wearScore, wearGrade, state);
    }
}

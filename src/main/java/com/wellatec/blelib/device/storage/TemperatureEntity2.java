package com.wellatec.blelib.device.storage;

/**
 * The temperature entity that the devices hand to WellatecDeviceCallback: time, temperature,
 * wear score, wear grade and state, as TemperatureEntity holds them.
 */
public class TemperatureEntity2 extends TemperatureEntity {

    public TemperatureEntity2(long time, int temperature, int wearScore, int wearGrade, int state) {
        super(time, temperature, wearScore, wearGrade, state);
    }
}

package com.wellatec.pudding.database.entity;

/**
 * A temperature record of the upgraded temperature database. It has the fields of
 * TemperatureEntity; records read from the old table come as this type too, so that they can be
 * copied into the new database.
 */
public class TemperatureEntity2 extends TemperatureEntity {

    public TemperatureEntity2() {
    }

    public TemperatureEntity2(int time, int temperature, int syncTime, int isUpload) {
        super(time, temperature, syncTime, isUpload);
    }

    public TemperatureEntity2(int time, int temperature, int syncTime, int isUpload, int timeZone, int wearScore, String sn, String alGVer, String hardwareVer, String firmwareVer) {
        super(time, temperature, syncTime, isUpload, timeZone, wearScore, sn, alGVer, hardwareVer, firmwareVer);
    }

    public TemperatureEntity2(int id, int time, int temperature, int syncTime, int isUpload, int timeZone, int wearScore, String sn, String alGVer, String hardwareVer, String firmwareVer) {
        super(id, time, temperature, syncTime, isUpload, timeZone, wearScore, sn, alGVer, hardwareVer, firmwareVer);
    }
}

/*
 * Records a sensor bound to a user, keyed by userUUID and tempSN. The two-argument constructor
 * fills only these two, leaving the times, battery, readings and wearGrade at 0 and
 * tempFirmwaveVer null.
 */
package com.wellatec.pudding.data;

public class RegisterSensorEntity {
    public String userUUID;
    public String tempSN;
    public long tempLastConnectTime;
    public long tempUpdateTime;
    public int tempBattery;
    public String tempFirmwaveVer;
    public long lastTempTime;
    public int lastTempValue;
    public int wearGrade;

    public RegisterSensorEntity() {

    }

    public RegisterSensorEntity(String userUUID, String tempSN) {
        this.userUUID = userUUID;
        this.tempSN = tempSN;
    }

}

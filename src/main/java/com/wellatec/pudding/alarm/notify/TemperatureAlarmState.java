/*
 * Holds a user UUID together with a high-temperature alarm flag. The flag starts false and the
 * UUID starts null until the setters are called.
 */
package com.wellatec.pudding.alarm.notify;

/**
 * 描述：温度预警状态实体
 */
public class TemperatureAlarmState {
    /**
     * 是否高温预警
     */
    private boolean highTempAlarm = false;
    /**
     * 用户UUID
     */
    private String uuid;

    public boolean getHighTempAlarm() {
        return highTempAlarm;
    }

    public void setHighTempAlarm(boolean highTempAlarm) {
        this.highTempAlarm = highTempAlarm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

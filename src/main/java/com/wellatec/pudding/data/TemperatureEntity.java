/*
 * Holds one temperature reading at an int time, with a wear score, a wear quality, an algVer
 * string and a status value. A new instance starts with temperature -1, wearScore 101 and
 * wearQuality 0. The three constructors set only time, temperature and, in one case,
 * temperatureStatus, so those defaults stay until the setters change them.
 */
package com.wellatec.pudding.data;

import com.meldarix.utils.localetime.DateUtils;

import java.io.Serializable;

public class TemperatureEntity implements Serializable {

    private int time;
    private int temperature = -1;
    private int wearScore = 101;
    private int wearQuality = 0;
    private String algVer;
    private int temperatureStatus;

    public TemperatureEntity() {
    }

    public TemperatureEntity(int time, int temperature) {
        this.time = time;
        this.temperature = temperature;
    }

    /**
     * The only constructor that sets temperatureStatus; the other two leave it at 0.
     */
    public TemperatureEntity(int time, int temperature, int temperatureStatus) {
        this.time = time;
        this.temperature = temperature;
        this.temperatureStatus = temperatureStatus;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWearScore() {
        return wearScore;
    }

    public void setWearScore(int wearScore) {
        this.wearScore = wearScore;
    }

    public String getAlgVer() {
        return algVer;
    }

    public void setAlgVer(String algVer) {
        this.algVer = algVer;
    }

    public int getWearQuality() {
        return wearQuality;
    }

    public void setWearQuality(int wearQuality) {
        this.wearQuality = wearQuality;
    }

    public int getTemperatureStatus() {
        return temperatureStatus;
    }

    public void setTemperatureStatus(int temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }

    @Override
    public String toString() {
        // Labels the object temp and prints temperatureStatus as wearStatus, so log searches need
        // these names; time is also shown formatted by DateUtils.getTime.
        return "temp{" +
                " 格式化-->>" + DateUtils.getTime(time) +
                ", time:" + time +
                ", temperature:" + temperature +
                ", wearScore:" + wearScore +
                ", wearQuality:" + wearQuality +
                ", algVer:" + algVer +
                ", wearStatus:" + temperatureStatus +
                '}';
    }
}

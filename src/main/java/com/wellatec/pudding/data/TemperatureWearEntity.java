/*
 * Serializable value object pairing a time and a temperature with a wear score and grade, an
 * optional temperature status, and the sensor serial it belongs to.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class TemperatureWearEntity implements Serializable {

    private int time;
    /**
     * These four fields start at -1, but both constructors overwrite temperature, wear score and
     * grade, so only temperatureStatus can keep it.
     */
    private int temperature = -1;
    private long wearScore = -1;
    private long wearGrade = -1;
    private int temperatureStatus = -1;
    private String sn;

    /**
     * Field initializers run before this body, so temperatureStatus stays -1; for example, new
     * TemperatureWearEntity("A", 10, 365, 80, 2) yields a status of -1.
     */
    public TemperatureWearEntity(String sn, int time, int temperature, long wearScore, long wearGrade) {
        this.time = time;
        this.temperature = temperature;
        this.wearScore = wearScore;
        this.wearGrade = wearGrade;
        this.sn = sn;
    }

    public TemperatureWearEntity(String sn, int time, int temperature, long wearScore, long wearGrade, int temperatureStatus) {
        this.time = time;
        this.temperature = temperature;
        this.wearScore = wearScore;
        this.wearGrade = wearGrade;
        this.temperatureStatus = temperatureStatus;
        this.sn = sn;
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

    public long getWearScore() {
        return wearScore;
    }

    public void setWearScore(long wearScore) {
        this.wearScore = wearScore;
    }

    public long getWearGrade() {
        return wearGrade;
    }

    public void setWearGrade(long wearGrade) {
        this.wearGrade = wearGrade;
    }

    public int getTemperatureStatus() {
        return temperatureStatus;
    }

    public void setTemperatureStatus(int temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }

    @Override
    public String toString() {
        // Prints temperatureStatus under the key wearStatus, so log lines show it by that name.
        return "TemperatureWearEntity{" +
                "time=" + time +
                ", temperature=" + temperature +
                ", wearScore=" + wearScore +
                ", wearGrade=" + wearGrade +
                ", wearStatus=" + temperatureStatus +
                ", sn='" + sn + '\'' +
                '}';
    }

    public String getSn() {
        return sn;
    }

    /**
     * Unlike ConnectedSensorInfo, this serial can be changed after construction.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }
}

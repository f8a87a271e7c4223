/*
 * Holds one temperature reading with its time, wear score, wear grade and state, each with a
 * getter and setter. The five-argument constructor sets every field. The two-argument constructor
 * sets only time and temperature, leaving the other three at 0.
 */
package com.wellatec.blelib.device.storage;

/**
 * 温度实体
 */
public class TemperatureEntity {
    // 时间
    private long time;
    // 温度
    private int temperature;
    // 佩戴评分
    private int wearScore;
    // 佩戴评级
    private int wearGrade;
    // 状态
    private int state;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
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

    public int getWearGrade() {
        return wearGrade;
    }

    public void setWearGrade(int wearGrade) {
        this.wearGrade = wearGrade;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TemperatureEntity(long time, int temperature, int wearScore, int wearGrade, int state) {
        this.time = time;
        this.temperature = temperature;
        this.wearScore = wearScore;
        this.wearGrade = wearGrade;
        this.state = state;
    }

    /**
     * Time arrives as an int and is widened to the long field, so values from this constructor
     * stay within the int range.
     */
    public TemperatureEntity(int time, int temperature) {
        this.time = time;
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "TemperatureEntity{" +
                "time=" + time +
                ", temperature=" + temperature +
                ", wearScore=" + wearScore +
                ", wearGrade=" + wearGrade +
                ", state=" + state +
                '}';
    }
}

/*
 * Represents one body temperature reading as stored in body_temperature: time, value, sync time,
 * upload flag, time zone, wear score and four device strings. Three constructors fill different
 * subsets of these fields. Any field a constructor skips keeps its default of 0 or null, except
 * wearScore, which starts at 101. The upload flag takes STATUS_PENDING or STATUS_SYNCED.
 * TemperatureDao reads back only time, temperature, sync time and the upload flag.
 */
package com.wellatec.pudding.database.entity;

/**
 * 该类定义了体温数据库表中的一条记录。
 */
public class TemperatureEntity {

    public TemperatureEntity(){

    }

    /**
     * Fills every field but id, which stays 0; the wear score passed here replaces the 101
     * default.
     */
    public TemperatureEntity(int time, int temperature, int syncTime, int isUpload, int timeZone, int wearScore, String sn, String alGVer,String hardwareVer, String firmwareVer){

        this.time = time;
        this.temperature = temperature;
        this.syncTime = syncTime;
        this.isUpload = isUpload;
        this.timeZone = timeZone;
        this.wearScore = wearScore;
        this.sn = sn;
        this.algVer = alGVer;
        this.hardwareVer = hardwareVer;
        this.firmwareVer = firmwareVer;
    }

    /**
     * Same as the constructor above plus id, for a reading whose row ID is already known.
     */
    public TemperatureEntity(int id, int time, int temperature, int syncTime, int isUpload, int timeZone, int wearScore, String sn, String alGVer,String hardwareVer, String firmwareVer){

        this.id = id;
        this.time = time;
        this.temperature = temperature;
        this.syncTime = syncTime;
        this.isUpload = isUpload;
        this.timeZone = timeZone;
        this.wearScore = wearScore;
        this.sn = sn;
        this.algVer = alGVer;
        this.hardwareVer = hardwareVer;
        this.firmwareVer = firmwareVer;
    }

    /**
     * Sets only the four values that TemperatureDao reads back from the table; id and timeZone
     * stay 0, the strings stay null and wearScore keeps 101.
     */
    public TemperatureEntity(int time, int temperature, int syncTime, int isUpload){

        this.time = time;
        this.temperature = temperature;
        this.syncTime = syncTime;
        this.isUpload = isUpload;
    }

    /**
     * 未上传到服务器。
     */
    public static final int STATUS_PENDING = 0;

    /**
     * 已上传到服务器。
     */
    public static final int STATUS_SYNCED = 1;

    /**
     * ID
     */
    private int id;
    /**
     * 存储该条温度数据对应的时间。
     */
    private int time;

    /**
     * 存储该条温度数据的数值。
     */
    private int temperature;

    /**
     * 该温度数据与服务器同步的时间。
     */
    private int syncTime;

    /**
     * 该条温度数据是否已经同步到服务器，0：未上传至服务器；1：已上传至服务器
     */
    private int isUpload;

    /**
     * 时区
     */
    private int timeZone;

    /**
     * 佩戴得分
     */
    private int wearScore = 101;

    private String sn;

    private String algVer;

    private String hardwareVer;

    private String firmwareVer;

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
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

    public int getSyncTime() {

        return syncTime;
    }

    public void setSyncTime(int syncTime) {

        this.syncTime = syncTime;
    }

    /**
     * Returns the upload flag as an int, 0 for STATUS_PENDING or 1 for STATUS_SYNCED, despite the
     * boolean-style name; the matching setter is setIsUpload.
     */
    public int isUpload() {

        return isUpload;
    }

    public void setIsUpload(int isUpload) {

        this.isUpload = isUpload;
    }

    public int getTimeZone() {

        return timeZone;
    }

    public void setTimeZone(int timeZone) {

        this.timeZone = timeZone;
    }

    public int getWearScore() {

        return wearScore;
    }

    /**
     * Accepts any int, including the 101 default, without a range check.
     */
    public void setWearScore(int wearScore) {

        this.wearScore = wearScore;
    }

    public String getSn() {

        return sn;
    }

    public void setSn(String sn) {

        this.sn = sn;
    }

    public String getAlgVer() {

        return algVer;
    }

    public void setAlgVer(String algVer) {

        this.algVer = algVer;
    }

    public String getHardwareVer() {

        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {

        this.hardwareVer = hardwareVer;
    }

    public String getFirmwareVer() {

        return firmwareVer;
    }

    public void setFirmwareVer(String firmwareVer) {

        this.firmwareVer = firmwareVer;
    }

}

/*
 * Holds one sttc_data row as read by TemperatureDao.queryAllSttcDatas, with a getter and setter
 * for each column and need_update kept as a boolean.
 */
package com.wellatec.pudding.temperature.db;

import java.util.Arrays;

/**
 * 原始温度数据库的bean
 */
public class TemperatureRecord {
    //id
    private int id;
    //时间戳
    private long time;
    //类型
    private int type;
    //时区
    private int time_zone;
    //数据版本
    private int ver;
    //体温二进制数据
    private byte[] data;
    /**
     * True when the stored need_update value was 1; insertSttcData only accepts 1 or 0 for that
     * column.
     */
    private boolean needUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The array reference is kept as given, so later changes by the caller show through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }


    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, or "null" when data is unset, so long blobs make long
        // output.
        return "originalTemperatureDB{" +
                "id=" + id +
                ", time=" + time +
                ", type=" + type +
                ", time_zone=" + time_zone +
                ", ver=" + ver +
                ", data=" + Arrays.toString(data) +
                ", needUpdate=" + needUpdate +
                '}';
    }
}

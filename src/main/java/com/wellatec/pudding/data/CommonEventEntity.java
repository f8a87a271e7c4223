package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * One event shown on the chart and in the event list: its uuid, its kind (name, such as
 * "pudding_medicine" or "ColdCompression"), its time in unix seconds and its details as JSON
 * text (info).
 */
public class CommonEventEntity implements Serializable {

    private String uuid;
    private String name;
    private int time;
    private String info;

    public CommonEventEntity() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "CommonEventEntity{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                ", info='" + info + '\'' +
                '}';
    }
}

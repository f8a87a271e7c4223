package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * One reminder as the reminder database gives it: row id, the time it takes effect (unix
 * seconds), its label (info), whether it is on (1 on, 2 off, kept as given) and how many days it
 * repeats.
 */
public class AlarmEventEntity implements Serializable {

    private int eventID;
    private int time;
    private String info;
    private String enable;
    private int times;

    public AlarmEventEntity(int eventID, int time, String info, String enable, int times) {
        this.eventID = eventID;
        this.time = time;
        this.info = info;
        this.enable = enable;
        this.times = times;
    }

    public int getEventID() {
        return eventID;
    }

    public int getTime() {
        return time;
    }

    public String getInfo() {
        return info;
    }

    public int getTimes() {
        return times;
    }

    @Override
    public String toString() {
        return "AlarmEventEntity{" +
                "eventID=" + eventID +
                ", time=" + time +
                ", info='" + info + '\'' +
                ", enable='" + enable + '\'' +
                ", times=" + times +
                '}';
    }
}

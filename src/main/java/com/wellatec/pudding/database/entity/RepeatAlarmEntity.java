/*
 * Describes how a reminder event repeats: the event ID it belongs to, the time the repetition ends
 * and the interval between occurrences. These match the event_id, repeating_end and
 * repeating_interval columns of the repeating-alarms table.
 */
package com.wellatec.pudding.database.entity;

/**
 * 重复提醒实体。
 */
public class RepeatAlarmEntity {

    public RepeatAlarmEntity() {

    }

    /**
     * Stores the three values as given; nothing ties the end time to the interval or rejects a
     * zero interval.
     */
    public RepeatAlarmEntity(int eventId,int repeatEndTime,int repeatIntervalTime){
        this.eventID=eventId;
        this.repeatEndTime=repeatEndTime;
        this.repeatIntervalTime=repeatIntervalTime;
    }

    public int getEventID() {

        return eventID;
    }

    public void setEventID(int eventID) {

        this.eventID = eventID;
    }

    public int getRepeatEndTime() {

        return repeatEndTime;
    }

    public void setRepeatEndTime(int repeatEndTime) {

        this.repeatEndTime = repeatEndTime;
    }

    public int getRepeatIntervalTime() {

        return repeatIntervalTime;
    }

    public void setRepeatIntervalTime(int repeatIntervalTime) {

        this.repeatIntervalTime = repeatIntervalTime;
    }

    /** 对应的事件ID。 */
    private int eventID;

    /** 重复事件结束时间。 */
    private int repeatEndTime;

    /** 重复间隔时间。 */
    private int repeatIntervalTime;

    @Override
    public String toString() {

        return "RepeatAlarmDBEntity{" +
                "eventID=" + eventID +
                ", repeatEndTime=" + repeatEndTime +
                ", repeatIntervalTime=" + repeatIntervalTime +
                '}';
    }
}

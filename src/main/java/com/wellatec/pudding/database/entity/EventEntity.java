/*
 * Holds one row of the events table, made of an event ID, a type code and a time, which are filled
 * through either constructor or the setters with no checks on the values.
 */
package com.wellatec.pudding.database.entity;

/**
 * 事件。
 */
public class EventEntity {

    public EventEntity() {

    }

    /**
     * Sets all three fields as given; the type is meant to be TYPE_ONE or TYPE_TWO, which share
     * the values 1 and 2 with the event and alarm ids in EventTypeConstants.
     */
    public EventEntity(int eventID, int type, int time) {

        this.eventID = eventID;
        this.type = type;
        this.time = time;
    }

    /** 普通事件。 */
    public static final int TYPE_ONE = 1;

    /** 提醒事件。 */
    public static final int TYPE_TWO = 2;

    /** 事件ID。 */
    private int eventID;

    /** 事件对应的事件的类型，普通事件为1，提醒事件为2。 */
    private int type;

    /** 事件对应的发生时间。 */
    private int time;

    public int getEventID() {

        return eventID;
    }

    public void setEventID(int eventID) {

        this.eventID = eventID;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {

        this.type = type;
    }

    public int getTime() {

        return time;
    }

    public void setTime(int time) {

        this.time = time;
    }
}

/*
 * Carries one row of the prop_event table: the event it belongs to, a property type and the
 * property's text content. The type is meant to be one of PROP_TYPE_ONE to PROP_TYPE_THREE, but
 * neither the constructor nor setPropType checks it, and content may be null.
 */
package com.wellatec.pudding.database.entity;

/**
 * 事件属性。
 */
public class EventPropEntity {

    public EventPropEntity() {

    }

    public EventPropEntity(int eventID, int propType, String content) {

        this.eventID = eventID;
        this.propType = propType;
        this.content = content;
    }

    /** 事件属性类型 1。 */
    public static final int PROP_TYPE_ONE = 1;

    /** 事件属性类型 2。 */
    public static final int PROP_TYPE_TWO = 2;

    /** 事件属性类型 3。 */
    public static final int PROP_TYPE_THREE = 3;

    /** 事件ID。 */
    private int eventID;

    /** 事件属性的类型。 */
    private int propType;

    /** 事件属性的内容。 */
    private String content;

    public int getEventID() {

        return eventID;
    }

    public void setEventID(int eventID) {

        this.eventID = eventID;
    }

    public int getPropType() {

        return propType;
    }

    public void setPropType(int propType) {

        this.propType = propType;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {

        this.content = content;
    }

    /**
     * Wraps content in single quotes, so a null content prints as 'null' with the quotes around
     * it.
     */
    @Override
    public String toString() {

        return "EventPropDBEntity{" +
                "eventID=" + eventID +
                ", propType=" + propType +
                ", content='" + content + '\'' +
                '}';
    }
}

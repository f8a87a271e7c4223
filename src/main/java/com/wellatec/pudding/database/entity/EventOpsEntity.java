/*
 * Records one synchronization operation on an event: which event, the operation's UUID and code,
 * when it was synced and whether it still has to be uploaded. Values can be set only through the
 * five-argument constructor, since the class offers getters but no setters, and toString prints
 * them all for logging.
 */
package com.wellatec.pudding.database.entity;

/**
 * 事件的操作记录，该表定义事件的同步信息。
 */
public class EventOpsEntity {

    /** 事件操作，插入。 */
    public static final int OP_INSERT = 1;

    /** 事件操作，更新。 */
    public static final int OP_UPDATE = 1;

    /** 事件操作，删除。 */
    public static final int OP_DELETE = 2;

    /** 事件操作，同步。 */
    public static final int OP_SYNC = 3;

    /** none */
    public static final int OP_NONE = 0;

    /** 事件ID。 */
    private int eventID;

    /** 事件数据库操作的UUID。 */
    private String uuid;

    /** 事件数据库操作编号。 */
    private String op;

    /** 事件数据库操作的同步时间。 */
    private int syncTime;

    /** 标记是否需要上传、0-未上传 */
    private int isOutGoing;

    /**
     * The op argument is text even though the OP_* codes are ints, so a code has to be turned into
     * a string before it is passed in.
     */
    public EventOpsEntity(int eventId, String uuid, String op, int syncTime, int isOutGoing) {

        this.eventID = eventId;
        this.uuid = uuid;
        this.op = op;
        this.syncTime = syncTime;
        this.isOutGoing = isOutGoing;
    }

    public EventOpsEntity() {

    }

    public int getEventID() {

        return eventID;
    }

    public String getUuid() {

        return uuid;
    }

    public String getOp() {

        return op;
    }

    public int getSyncTime() {

        return syncTime;
    }

    public int getIsOutGoing() {

        return isOutGoing;
    }

    @Override
    public String toString() {

        return "EventOpsDBEntity{" +
                "eventID=" + eventID +
                ", uuid='" + uuid + '\'' +
                ", op=" + op +
                ", syncTime=" + syncTime +
                ", isOutGoing=" + isOutGoing +
                '}';
    }
}

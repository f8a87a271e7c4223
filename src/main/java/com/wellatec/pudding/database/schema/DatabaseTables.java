/*
 * Collects the table and column names for event storage, one abstract nested class per table, so
 * that SQL built elsewhere refers to these constants instead of literal names. Rows in events
 * carry a type whose values are listed in event_types. Rows in prop_event point at prop_types
 * through prop_type. Rows in event_ops and in the repeating-alarms table hang off events through
 * event_id. EventTypeConstants and AlarmInfoColumns pair names with numeric ids rather than naming
 * a table. EventTypeConstants gives event as 1 and alarm as 2, the same numbers EventEntity uses
 * for TYPE_ONE and TYPE_TWO.
 */
package com.wellatec.pudding.database.schema;

/**
 * 事件相关的数据库表和表列的常量都定义在此类中。
 */
public class DatabaseTables {

    /**
     * Private, so the holder class cannot be created from outside. The nested classes are abstract
     * and are used only through their static fields.
     */
    private DatabaseTables() {

        /**
         * 不实现
         */
    }

    /**
     * 闹钟事件信息列名及对应的列id
     */
    public abstract static class AlarmInfoColumns {

        /**
         * 定时事件name列
         */
        public static final String NAME_COLUMN = "name";

        /**
         * Id paired with the name column; the three alarm column ids run from 1 to 3 in column
         * order.
         */
        public static final int NAME_ID = 1;

        /**
         * 定时事件info列
         */
        public static final String INFO_COLUMN = "info";

        /**
         * Id for the info column, the second of the three alarm columns.
         */
        public static final int INFO_ID = 2;

        /**
         * 定时事件alarm_enabled列
         */
        public static final String ALARM_ENABLED_COLUMN = "alarm_enabled";

        /**
         * Id for alarm_enabled; keeping the three ids distinct lets each id pick out exactly one
         * column.
         */
        public static final int ALARM_ENABLED_ID = 3;
    }

    /**
     * 事件类型
     */
    public abstract static class EventTypeConstants {

        /**
         * 事件类型
         */
        public static final String EVENT_TYPE_NAME = "event";

        /**
         * 事件类型id
         * */
        public static final int EVENT_TYPE_ID = 1;

        /**
         * 提醒类型event_types表name列
         */
        public static final String ALARM_TYPE_NAME = "alarm";

        /**
         * 提醒类型id
         */
        public static final int ALARM_TYPE_ID = 2;

    }

    /**
     * 事件类型表，保存事件类型
     */
    public abstract static class EventTypesTable {

        /**
         * 名称
         */
        public static final String TABLE_NAME = "event_types";

        /**
         * 事件类型名称
         */
        public static String NAME = "name";

        /**
         * 类型（参照 EventTypeConstants 中的数值）
         */
        public static String TYPE = "type";
    }

    /**
     * 事件表，保存所有事件
     */
    public abstract static class EventsTable {

        /**
         * 名称
         */
        public static String TABLE_NAME = "events";

        /**
         * 事件的发生时间
         */
        public static String TIME = "time";

        /**
         * 事件的类型
         */
        public static String TYPE = "type";

        /**
         * 事件id
         */
        public static String EVENT_ID = "event_id";
    }

    /**
     * 事件属性类型表，保存事件属性类型
     */
    public abstract static class PropTypesTable {

        /**
         * 名称
         */
        public static String TABLE_NAME = "prop_types";

        /**
         * 属性类型
         */
        public static String PROP_TYPE = "prop_type";

        /**
         * 属性名称
         */
        public static String NAME = "name";
    }

    /**
     * 事件属性表，保存所有事件属性
     */
    public abstract static class PropEventTable {

        /**
         * 名称
         */
        public static String TABLE_NAME = "prop_event";

        /**
         * 事件id
         */
        public static String EVENT_ID = "event_id";

        /**
         * 属性类型
         */
        public static String PROP_TYPE = "prop_type";

        /**
         * 属性内容
         */
        public static String PROP_CONTENT = "prop_content";
    }

    /**
     * 事件操作表
     */
    public abstract static class EventOpsTable {

        /**
         * 名称
         */
        public static String TABLE_NAME = "event_ops";

        /**
         * 事件操作，详见EventOpsEntity类
         */
        public static String OP = "op";

        /**
         * 操作的UUID
         */
        public static String UUID = "uuid";

        /**
         * 事件id
         */
        public static String EVENT_ID = "event_id";

        /**
         * 同步的时间
         */
        public static String SYNC_TIME = "sync_time";

        /**
         * 是否已上传, 0为未上传, 1为上传
         */
        public static String IS_OUTGOING = "is_outgoing";
    }

    /**
     * 重复提醒表
     */
    public abstract static class RepeatingAlarmsTable {

        /**
         * 名称
         */
        public static String TABLE_NAME = "reperating_alarms";

        /**
         * 事件id
         */
        public static String EVENT_ID = "event_id";

        /**
         * 结束时间
         */
        public static String END_TIME = "repeating_end";

        /**
         * 间隔时间
         */
        public static String INTERVAL_TIME = "repeating_interval";
    }
}

/*
 * Names the user event table and its columns as string constants. EventDbManager builds all of its
 * SQL, ContentValues keys and cursor column lookups from these names.
 */
package com.wellatec.eventlibrary.db;

public class EventDbContract {
    /**
     * 数据库表定义
     */
    public static abstract class EventColumns {

        public static final String TABLE_NAME = "user_event";
        public static final String ID = "id";
        public static final String EVENT_UUID = "event_uuid";
        public static final String TYPE = "type";
        public static final String SOURCE = "source";
        public static final String TIME = "time";
        public static final String TIME_ZONE = "time_zone";
        public static final String OPERATE_TIME = "operate_time";
        public static final String OPERATE_TIME_ZONE = "operate_time_zone";
        public static final String REMARKS_STR = "remarks_str";
        public static final String UPDATE_DATE = "update_date";

        public static final String UPDATE_TIME = "update_time";
        /**
         * EventDbManager writes 1 here for rows the upload path must still send, and 0 once they
         * are cleared.
         */
        public static final String NEED_UPLOAD = "need_upload";
        /**
         * Deleting by entity reads 1 here as not yet on the server; clearing new events sets it to
         * 0.
         */
        public static final String IS_NEW = "is_new";

        /**
         * EventDbManager's time queries return only rows with 1 here, and its deletes set it to 2.
         */
        public static final String STATE = "state";

        public static final String STATUS = "status";

        /**
         * Has the same value as UPDATE_TIME, so both constants name one column.
         */
        public static final String UPDATE_TIME_ALIAS = "update_time";
    }

}

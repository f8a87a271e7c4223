/*
 * Names the reminds table and its columns, the numeric reminder type and enable codes, and the
 * JSON keys kept inside the remark column. The private constructor and the abstract nested class
 * keep both from being instantiated.
 */
package com.wellatec.pudding.reminder.db;

public class ReminderDbConstants {
    private ReminderDbConstants() {
    }

    /**
     * 事件的数据表格
     */
    public static abstract class ReminderColumns {

        /*===============数据库===============*/
        public static final String DB_NAME = "MyDb";
        /**
         * Must match the table created by ReminderDbHelper's CREATE_TABLE_SQL.
         */
        public static final String TABLE_NAME = "reminds";

        /*===============字段名===============*/
        public static final String ID = "id";
        public static final String OPERATE_TIME = "operate_time";
        public static final String TYPE = "type";
        public static final String UUID = "uuid";
        public static final String EFFECT_TIME = "effect_time";
        public static final String REPEAT_INTERVAL = "repeat_interval";
        public static final String FORWARD_TIME = "forward_time";
        public static final String ENABLE = "enable";
        public static final String REMARK = "remark";

        /*===============提醒类型===============*/
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;
        /**
         * The only type whose remark is parsed for a custom tag by ReminderDao.queryAllAlarmEvent.
         */
        public static final int TYPE_10 = 10;

        /*===============提醒开启/关闭状态===============*/
        public static final int ENABLE_ON = 1;
        public static final int ENABLE_OFF = 2;

        /*===============remark 内容===============*/
        public static final String CUSTOM_NAME_JSON_KEY = "custom_name";//type为10是带这个字段的JsonObject
        public static final String REPEAT_DAYS = "repeat_days";

        /**
         * Holds the same text as CUSTOM_NAME_JSON_KEY, so both constants address one key.
         */
        public static final String CUSTOM_NAME_KEY = "custom_name";//取得的值为JsonObject 有tag属性

        public static final String TIMES_EACH_MONTH = "times_each_month";

        /*===============存储sp文件===============*/
        public static final String SP = "sp";
        public static final String IS_FIRST_IN = "is_first_in";//是否第一次进入
    }

}

/*
 * Names the body_temperature table and its columns. The reading value lives in the column v1, so
 * queries must use TEMPERATURE_COLUMN rather than a column called temperature. TemperatureEntity
 * mirrors these columns field by field.
 */
package com.wellatec.pudding.database.schema;

/**
 * 体温数据相关的表。
 */
public class TemperatureSchema {

    /**
     * Private, so the holder cannot be created from outside; its nested class is used only for its
     * constants.
     */
    private TemperatureSchema() {

        /**
         * 不实现
         */
    }

    /**
     * 体温表相关的数据。
     */
    public abstract static class BodyTemperatureTable {

        /**
         * 体温表名
         */
        public static final String TABLE_NAME = "body_temperature";

        /**
         * id整数类型
         */
        public static final String ID_COLUMN = "id";

        /**
         * 创建timestamp
         */
        public static final String TIME_COLUMN = "time";

        /**
         * 温度
         */
        public static final String TEMPERATURE_COLUMN = "v1";

        /**
         * 同步时间
         */
        public static final String SYNC_TIME_COLUMN = "sync_time";

        /**
         * 是否需要上传
         */
        public static final String IS_OUTGOING_COLUMN = "is_outgoing";

        /**
         * 时区
         */
        public static final String TIME_ZONE_COLUMN = "time_zone";

        /**
         * 佩戴得分
         */
        public static final String WEAR_SCORE_COLUMN = "wear_score";

        /**
         * This column and the next three hold TemperatureEntity's sn, algVer, hardwareVer and
         * firmwareVer strings; TemperatureDao neither writes nor reads them.
         */
        public static final String SN_COLUMN = "sn";

        public static final String ALG_VER_COLUMN = "alg_ver";

        public static final String HARDWARE_VER_COLUMN = "hardware_ver";

        public static final String FIRMWARE_VER_COLUMN = "firmware_ver";
    }
}

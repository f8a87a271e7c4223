/*
 * Names the local_info table and its columns. These store an id, account and user UUIDs, a
 * creation time and a time zone, a latitude and a longitude, and a postal address split from
 * country code down to sub-thoroughfare. They also hold a postal code, a full address string, and
 * a flag for whether the row still needs uploading. Only constants are declared; no code here
 * reads or writes the table.
 */
package com.wellatec.pudding.database.schema;

/**
 * 本地信息表相关的常量。
 */
public class LocalInfoSchema {

    /**
     * Abstract and holding only static final strings, so it is used through its fields. Its
     * is_outgoing column has the same name as the upload flag in body_temperature and event_ops.
     */
    public abstract static class LocalInfoTable {

        /**
         * 本地信息表名
         */
        public static final String TABLE_NAME = "local_info";

        /**
         * id整数类型
         */
        public static final String ID_COLUMN = "id";

        /**
         * 账户uuid
         */
        public static final String ACCOUNT_UUID_COLUMN = "account_uuid";

        /**
         * 用户uuid
         */
        public static final String USER_UUID_COLUMN = "user_uuid";

        /**
         * 创建timestamp
         */
        public static final String TIME_COLUMN = "time";

        /**
         * 时区
         */
        public static final String TIME_ZONE_COLUMN = "time_zone";

        /**
         * 纬度
         */
        public static final String LATITUDE_COLUMN = "latitude";

        /**
         * 经度
         */
        public static final String LONGITUDE_COLUMN = "longitude";

        /**
         * 国家代码
         */
        public static final String COUNTRY_CODE_COLUMN = "country_code";

        /**
         * 行政区域
         */
        public static final String ADMINISTRATIVE_AREA_COLUMN = "administrative_area";


        /**
         * 地区
         */
        public static final String LOCALITY_COLUMN = "locality";


        /**
         * 下级地区
         */
        public static final String SUB_LOCALITY_COLUMN = "sub_locality";


        /**
         * 街道
         */
        public static final String THOROUGHFARE_COLUMN = "thoroughfare";


        /**
         * 街道下级地址
         */
        public static final String SUB_THOROUGHFARE_COLUMN = "sub_thoroughfare";


        /**
         * 地址名称
         */
        public static final String NAME_COLUMN = "name";

        /**
         * 邮政编码
         */
        public static final String POSTAL_CODE_COLUMN = "postal_code";

        /**
         * 完整详细的地址
         */
        public static final String FULL_ADDRESS_COLUMN = "full_address";

        /**
         * 是否需要上传
         */
        public static final String IS_OUTGOING_COLUMN = "is_outgoing";
    }
}

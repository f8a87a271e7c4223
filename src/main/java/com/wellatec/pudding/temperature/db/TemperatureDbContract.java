/*
 * Names the sttc_data table and its columns, plus the integer codes that TemperatureDao accepts
 * for type and need_update.
 */
package com.wellatec.pudding.temperature.db;

/**
 * 体温数据库字段的约束类
 */
public class TemperatureDbContract {

    /**
     * 私有的构造函数，防止外界实例化
     *
     */
    private TemperatureDbContract() {}


    public static abstract class Columns {
        static final String TABLE_NAME = "sttc_data";
        static final String ID = "id";

        //时间戳
        static final String TIME = "time";

        static final String TYPE = "type";

        static final String TIME_ZONE = "time_zone";
        static final String VER = "ver";
        static final String DATA = "data";
        static final String NEED_UPDATE = "need_update";

        /**
         * TYPE_PRIMARY and TYPE_ACTIVE both equal 1 but apply to different columns: type and
         * need_update.
         */
        public static final int TYPE_PRIMARY = 1;
        public static final int TYPE_SECONDARY =2 ;
        public static final int TYPE_ACTIVE = 1;

        static final int FALSE_VALUE = 0;
    }
}

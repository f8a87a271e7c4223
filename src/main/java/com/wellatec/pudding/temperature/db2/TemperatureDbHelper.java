/*
 * Opens TemperatureDB.db and creates the body_temperature table on first use. The version is 1 and
 * onUpgrade is empty, so raising DB_VERSION would run no migration.
 */
package com.wellatec.pudding.temperature.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import darks.log.raiing.RaiingLog;

/**
 * 升级后的温度数据库的DBHelper
 */
public class TemperatureDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "TemperatureDB.db";
    private static final int DB_VERSION = 1;

    /**
     * time is UNIQUE ON CONFLICT REPLACE, which keeps at most one row per sample time. The
     * defaults fill the columns that the short saveTemperature overload does not set.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS body_temperature( \n"
            + "id INTEGER PRIMARY KEY ASC ON CONFLICT REPLACE AUTOINCREMENT,\n"
            + "time INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE,\n" // 数据采集的时间
            + "v1 INTEGER NOT NULL,\n" // 体温值的保存
            + "sync_time INTEGER NOT NULL,\n" // 同步的时间
            + "is_outgoing INTEGER NOT NULL,\n" // 用来标记是否已经同步
            + "time_zone INTEGER DEFAULT 50400,\n"
            + "wear_score INTEGER DEFAULT 101,\n"
            + "sn TEXT DEFAULT '0000000',\n"
            + "alg_ver TEXT '00.00.0000',\n"
            + "hardware_ver TEXT DEFAULT '00.00.0000',\n"
            + "firmware_ver TEXT DEFAULT '00.00.0000'\n"
            + ");";

    public TemperatureDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建新的数据库
        db.execSQL(CREATE_TABLE_SQL);
        // Logged only on the first creation of the database file, since onCreate does not run when
        // the file already exists.
        RaiingLog.d("创建新数据库成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}

/*
 * Opens or creates one user's event database at the file that DbConfig names, and creates the
 * single event table there. The schema is in CREATE_USER_EVENT, with column names from
 * EventColumns. The version comes from DbConfig.DB_VERSION.
 */
package com.wellatec.eventlibrary.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.db.EventDbContract.EventColumns;

/**
 * 事件数据库, 表结构见EventDbContract
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "Kai:DbHelper:";

    /**
     * event_uuid is unique, so EventDbManager's replace overwrites the stored row of the same event.
     */
    private static final String CREATE_USER_EVENT = "CREATE TABLE IF NOT EXISTS " + EventColumns.TABLE_NAME + "(\n" +
            EventColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            EventColumns.EVENT_UUID + " TEXT NOT NULL UNIQUE,\n" +
            EventColumns.TYPE + " INTEGER NOT NULL,\n" +
            EventColumns.SOURCE + " INTEGER NOT NULL,\n" +
            EventColumns.TIME + " INTEGER NOT NULL,\n" +
            EventColumns.TIME_ZONE + " INTEGER,\n" +
            EventColumns.OPERATE_TIME + " INTEGER NOT NULL,\n" +
            EventColumns.OPERATE_TIME_ZONE + " INTEGER,\n" +
            EventColumns.REMARKS_STR + " TEXT,\n" +
            EventColumns.UPDATE_DATE + " INTEGER DEFAULT 0,\n" +
            EventColumns.UPDATE_TIME + " INTEGER DEFAULT 0,\n" +
            EventColumns.NEED_UPLOAD + " INTEGER DEFAULT 0,\n" +
            EventColumns.IS_NEW + " INTEGER DEFAULT 0,\n" +
            EventColumns.STATE + " INTEGER DEFAULT 1,\n" +
            EventColumns.STATUS + " INTEGER DEFAULT 0\n" +
            ");";

    /**
     * No cursor factory is passed, so default cursors are used. The file is opened only on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public DbHelper(DbConfig config) {
        super(config.getContext(), config.getDbName(), null, DbConfig.DB_VERSION);
    }

    /**
     * Runs only when the file has no schema yet. New rows get state 1 and zero for the flags and
     * update times unless the insert sets them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        EventLogger.d(TAG + "创建事件数据库");
        db.execSQL(CREATE_USER_EVENT);
    }

    /**
     * Called only when the stored version is below DB_VERSION; it logs and changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EventLogger.d(TAG + "升级事件数据库" + oldVersion + "->" + newVersion);
    }
}

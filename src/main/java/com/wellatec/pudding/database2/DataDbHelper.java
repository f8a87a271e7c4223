/*
 * Defines a version-1 SQLite schema for body temperature samples, events, per-event properties, an
 * event operation log and repeating alarms, and seeds the type lookup tables. The caller supplies
 * the file name, so the same schema can back more than one database file. The first time a file is
 * opened, onCreate runs every CREATE TABLE statement and then the INSERT OR IGNORE seed rows.
 * onUpgrade only writes a log line, so raising the version alone leaves the existing tables and
 * data as they are.
 */
package com.wellatec.pudding.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatec.pudding.database.schema.DatabaseTables;

import darks.log.raiing.RaiingLog;

public class DataDbHelper extends SQLiteOpenHelper {
    private static final String tag = "DataDBHelper";

    /**
     * This value is passed to SQLiteOpenHelper; raising it triggers onUpgrade, which makes no
     * schema changes.
     */
    private static final int version = 1;

    /**
     * The given context turns fileName into a storage location.
     */
    public DataDbHelper(Context context, String fileName) {
        super(context, fileName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RaiingLog.e(tag + "====>> 创建存储温度事件数据数据库");

        // The tables must be created before the seed inserts, which write into event_types and the
        // property-types table.
        db.execSQL(createBodyTemperatureSql);
        db.execSQL(createEventTypesSql);
        db.execSQL(createEventSql);
        db.execSQL(createInfoSql);
        db.execSQL(createEventDetailSql);
        db.execSQL(createLocalInfoSql);
        db.execSQL(createAlarmSql);

        // These inserts seed fixed ids: event_types receives event=1 and alarm=2, and the
        // property-types table receives name=1, info=2 and alarm_enabled=3. INSERT OR IGNORE skips
        // any row whose key already exists.
        db.execSQL(insertEventTypeEventSql);
        db.execSQL(insertEventTypeAlarmSql);
        db.execSQL(insertInfoNameSql);
        db.execSQL(insertInfoInfoSql);
        db.execSQL(insertAlarmEnabledSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration happens here, so existing data stays in the version-1 layout.
        RaiingLog.e(tag + "===>> 升级存储温度事件数据数据库");

    }


    /**
     * Because time is UNIQUE with ON CONFLICT REPLACE, a second sample at the same time replaces
     * the earlier row instead of failing. For example, two inserts at time 1000 leave one row,
     * which holds the later v1.
     */
    private static final String createBodyTemperatureSql = "CREATE TABLE IF NOT EXISTS body_temperature( \n" +
            "id INTEGER PRIMARY KEY ASC ON CONFLICT REPLACE AUTOINCREMENT,\n" +
            "time INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE,\n" +
            "v1 INTEGER NOT NULL,\n" +
            "sync_time INTEGER NOT NULL,\n" +
            "is_outgoing INTEGER NOT NULL\n" +
            ");";

    private static final String createEventTypesSql = "CREATE TABLE IF NOT EXISTS event_types( \n" +
            DatabaseTables.EventTypesTable.NAME + " TEXT NOT NULL,\n" +
            DatabaseTables.EventTypesTable.TYPE + " INTEGER PRIMARY KEY NOT NULL\n" +
            ");";

    /**
     * AUTOINCREMENT on EVENT_ID means SQLite never reuses the id of a deleted event.
     */
    private static final String createEventSql = "CREATE TABLE IF NOT EXISTS " +
            DatabaseTables.EventsTable.TABLE_NAME + "( \n" +
            DatabaseTables.EventsTable.TIME + " INTEGER NOT NULL,\n" +
            DatabaseTables.EventsTable.TYPE + " INTEGER NOT NULL,\n" +
            DatabaseTables.EventsTable.EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
            "FOREIGN KEY(" + DatabaseTables.EventTypesTable.TYPE + ") REFERENCES event_types(" + DatabaseTables.EventTypesTable.TYPE + ")\n" +
            ");";

    private static final String createInfoSql = "CREATE TABLE IF NOT EXISTS " +
            DatabaseTables.PropTypesTable.TABLE_NAME + "( \n" +
            DatabaseTables.PropTypesTable.PROP_TYPE + " INTEGER PRIMARY KEY NOT NULL,\n" +
            DatabaseTables.PropTypesTable.NAME + " TEXT NOT NULL UNIQUE\n" +
            ");";

    /**
     * An event can have several property rows, each naming a PROP_TYPE with its value stored as
     * text. There is no primary key here, so duplicate rows are not rejected.
     */
    private static final String createEventDetailSql = "CREATE TABLE IF NOT EXISTS " +
            DatabaseTables.PropEventTable.TABLE_NAME + "( \n" +
            DatabaseTables.PropEventTable.EVENT_ID + " INTEGER NOT NULL,\n" +
            DatabaseTables.PropEventTable.PROP_TYPE + " INTEGER NOT NULL,\n" +
            DatabaseTables.PropEventTable.PROP_CONTENT + " TEXT NOT NULL,\n" +
            "FOREIGN KEY(" + DatabaseTables.PropEventTable.EVENT_ID + ") REFERENCES " + DatabaseTables.EventsTable.TABLE_NAME + "(" + DatabaseTables.EventsTable.EVENT_ID + "),\n" +
            "FOREIGN KEY(" + DatabaseTables.PropEventTable.PROP_TYPE + ") REFERENCES  " + DatabaseTables.PropTypesTable.TABLE_NAME + "(" + DatabaseTables.PropTypesTable.PROP_TYPE + ")\n" +
            ");";

    /**
     * SYNC_TIME and IS_OUTGOING may be null in this table, unlike the sync_time and is_outgoing
     * columns of body_temperature, which are NOT NULL.
     */
    private static final String createLocalInfoSql = "CREATE TABLE IF NOT EXISTS " +
            DatabaseTables.EventOpsTable.TABLE_NAME + "( \n" +
            DatabaseTables.EventOpsTable.OP + " TEXT NOT NULL,\n" +
            DatabaseTables.EventOpsTable.UUID + " TEXT NOT NULL,\n" +
            DatabaseTables.EventOpsTable.EVENT_ID + " INTEGER NOT NULL,\n" +
            DatabaseTables.EventOpsTable.SYNC_TIME + " INTEGER,\n" +
            DatabaseTables.EventOpsTable.IS_OUTGOING + " INTEGER\n" +
            ");";

    /**
     * This table has no key or uniqueness constraint, so repeated inserts for one EVENT_ID add
     * separate rows.
     */
    private static final String createAlarmSql = "CREATE TABLE IF NOT EXISTS " +
            DatabaseTables.RepeatingAlarmsTable.TABLE_NAME + "( \n" +
            DatabaseTables.RepeatingAlarmsTable.EVENT_ID + " INTEGER NOT NULL,\n" +
            DatabaseTables.RepeatingAlarmsTable.END_TIME + " INTEGER NOT NULL,\n" +
            DatabaseTables.RepeatingAlarmsTable.INTERVAL_TIME + " INTEGER NOT NULL\n" +
            ");";

    /**
     * The column order is name, then type, which matches VALUES('event',1).
     */
    private static final String insertEventTypeEventSql = "INSERT OR IGNORE INTO " + "event_types(" + DatabaseTables.EventTypesTable.NAME + ", " + DatabaseTables.EventTypesTable.TYPE + ") VALUES('event',1)";
    private static final String insertEventTypeAlarmSql = "INSERT OR IGNORE INTO " + "event_types(" + DatabaseTables.EventTypesTable.NAME + ", " + DatabaseTables.EventTypesTable.TYPE + ") VALUES('alarm',2)";
    private static final String insertInfoNameSql = "INSERT OR IGNORE INTO " + DatabaseTables.PropTypesTable.TABLE_NAME + "(" + DatabaseTables.PropTypesTable.NAME + ", " + DatabaseTables.PropTypesTable.PROP_TYPE + ") VALUES('name',1)";
    private static final String insertInfoInfoSql = "INSERT OR IGNORE INTO " + DatabaseTables.PropTypesTable.TABLE_NAME + "(" + DatabaseTables.PropTypesTable.NAME + ", " + DatabaseTables.PropTypesTable.PROP_TYPE + ") VALUES('info',2)";
    private static final String insertAlarmEnabledSql = "INSERT OR IGNORE INTO " + DatabaseTables.PropTypesTable.TABLE_NAME + "(" + DatabaseTables.PropTypesTable.NAME + ", " + DatabaseTables.PropTypesTable.PROP_TYPE + ") VALUES('alarm_enabled',3)";
}

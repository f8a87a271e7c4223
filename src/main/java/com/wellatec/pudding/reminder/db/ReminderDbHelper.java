/*
 * Opens the reminder database file and creates the reminds table the first time it is opened. The
 * version is 1 and onUpgrade is empty, so raising DB_VERSION would run no migration.
 */
package com.wellatec.pudding.reminder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReminderDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "RemindDB.db";
    private static final int DB_VERSION = 1;

    /**
     * uuid is UNIQUE ON CONFLICT REPLACE, so inserting an existing uuid removes the old row first.
     * enable defaults to 0, a value ReminderDao never writes itself.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS reminds(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "operate_time LONG NOT NULL," +
            "type INTEGER NOT NULL," +
            "uuid TEXT NOT NULL UNIQUE ON CONFLICT REPLACE," +
            "effect_time INTEGER NOT NULL," +
            "repeat_interval INTEGER DEFAULT 0," +
            "forward_time INTEGER DEFAULT 0," +
            "enable INTEGER DEFAULT 0 NOT NULL," +
            "remark TEXT );";

    public ReminderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}

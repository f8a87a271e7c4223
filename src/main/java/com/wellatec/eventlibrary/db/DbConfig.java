/*
 * Works out where a user's event database file lives before DbHelper opens it.
 */
package com.wellatec.eventlibrary.db;

import android.content.Context;
import android.text.TextUtils;

import com.wellatec.eventlibrary.EventConfig;

import java.io.File;

/**
 * 事件数据库的配置: 每个用户一个数据库文件(userId.db), 放在EventConfig.storagePath文件夹下
 */
public class DbConfig {
    public static final int DB_VERSION = 1;

    private final Context context;
    private final String dbName;

    public DbConfig(Context context, String userId) {
        this.context = context;
        String fileName = userId + ".db";
        // With no storage path the bare name is used, which SQLiteOpenHelper places in the app's
        // own database folder.
        if (TextUtils.isEmpty(EventConfig.storagePath)) {
            this.dbName = fileName;
        } else {
            new File(EventConfig.storagePath).mkdirs();
            // Joined with no separator, so storagePath must end in one: "/a/event/" and user "u1"
            // give "/a/event/u1.db".
            this.dbName = EventConfig.storagePath + fileName;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }
}

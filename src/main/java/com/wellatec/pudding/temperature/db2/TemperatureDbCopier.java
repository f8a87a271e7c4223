/*
 * Moves one user's uploaded temperature samples from an old per-user database into the current
 * one. It first asks UserParser whether the copy is still needed, then opens "<userUuid>.db"
 * through SdCardDatabaseContext and DataDbHelper. Rows queried with the value 1 are handed to
 * DataDBManager.saveBatchTemperatureAction. Only when that succeeds is the old table dropped and
 * the user's temperature sync time reset to 0.
 */
package com.wellatec.pudding.temperature.db2;

import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.database.SdCardDatabaseContext;
import com.wellatec.pudding.database.UserParser;
import com.wellatec.pudding.database2.DataDBManager;
import com.wellatec.pudding.database2.DataDbHelper;
import com.wellatec.pudding.database2.TemperatureDao;
import com.wellatec.pudding.sync.SyncTimePrefs;

import darks.log.raiing.RaiingLog;

import java.util.List;

/**
 * 从旧的数据库中复制已上传的温度数据，保存到新的数据库中
 */
public class TemperatureDbCopier {
    /**
     * Prefix for this class's log messages.
     */
    private static final String LOG_TAG_COPY = "TemperatureDBCopy-->>";

    /**
     * 复制用户的历史温度数据
     *
     * @param userUuid 用户的uuid，用来构造数据库的名字
     */
    public void copyDb(String userUuid) {
        // 判断该用户是否还需要复制温度数据
        boolean isNeedCopy = UserParser.isNeedCopy(userUuid, "body_temperature");
        if (!isNeedCopy) {
            RaiingLog.d(LOG_TAG_COPY + "用户" + userUuid + "不需要再复制数据库");
            // 不需要再复制，直接返回
            return;
        }

        // 旧数据库所用的Context
        SdCardDatabaseContext dbContext = new SdCardDatabaseContext(WellatecApplication.appContext);
        // The old database file is named from the user UUID; for user "abc" it is "abc.db".
        DataDbHelper dbHelper2 = new DataDbHelper(dbContext, userUuid + ".db");
        SQLiteDatabase dbFrom = dbHelper2.getReadableDatabase();

        TemperatureDao dao = new TemperatureDao();
        // 查询已上传的温度数据
        List dataList = dao.queryTemperatureByIsUpload(dbFrom, 1);
        DataDBManager dbUpdate = new DataDBManager(WellatecApplication.appContext, userUuid, AccountPreferences.getAccountUUID());
        boolean isCopy = dbUpdate.saveBatchTemperatureAction(dataList);
        RaiingLog.d(LOG_TAG_COPY + userUuid + "复制数据库是否成功：" + isCopy + ", 数量:" + dataList.size());
        // Dropping the table and resetting the sync time happen only after a successful save, so a
        // failed save leaves the old table in place.
        if (isCopy) {
            // 数据已经复制到新的数据库中，删除旧的温度数据表
            dao.dropTable(dbFrom);
            // 重置该用户的温度同步时间
            SyncTimePrefs.saveTemperatureSyncTime(userUuid, 0);
        }
        // Reached on both the success and the failure path. The early return above opens no
        // database, so it has nothing to close.
        dbHelper2.close();
    }
}

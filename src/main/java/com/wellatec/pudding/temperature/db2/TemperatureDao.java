/*
 * Reads and writes body temperature samples in the body_temperature table through a SQLiteDatabase
 * that the caller supplies. Two save overloads insert a full or a minimal row. updateTemperature
 * marks older unsent rows as sent. The query methods check the time range, run a query sorted by
 * time and turn each row into a TemperatureEntity2 through cursorToEntity.
 * queryTemperatureByIsUpload only fixes the range to run from 0 to now.
 */
package com.wellatec.pudding.temperature.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.database.entity.TemperatureEntity2;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

/**
 * 升级后的温度数据库的操作类
 */
public class TemperatureDao {
    /**
     * Prefix for this class's log messages.
     */
    public static final String LOG_TAG = "TemperatureDB升级后的-->>";

    /**
     * 向数据库中添加一条温度数据
     *
     * @param db          数据库引用
     * @param time        采样时间
     * @param v1          温度值
     * @param syncTime    同步的时间戳
     * @param isOutgoing  是否上传
     * @param timeZone    时区
     * @param wearScore   佩戴分数
     * @param SN          SN号
     * @param algVer      算法版本
     * @param hardwareVer 硬件版本
     * @param firmwareVer 固件版本
     * @return 是否保存成功
     */
    public boolean saveTemperature(SQLiteDatabase db, int time, int v1, int syncTime, int isOutgoing,
                                   int timeZone, int wearScore, String SN,
                                   String algVer, String hardwareVer, String firmwareVer) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("v1", v1);
        values.put("sync_time", syncTime);
        values.put("is_outgoing", isOutgoing);
        values.put("time_zone", timeZone);
        values.put("wear_score", wearScore);
        values.put("sn", SN);
        values.put("alg_ver", algVer);
        values.put("hardware_ver", hardwareVer);
        values.put("firmware_ver", firmwareVer);

        // With the schema from TemperatureDbHelper, time is UNIQUE ON CONFLICT REPLACE, so saving
        // a second sample with the same time replaces the earlier row instead of failing.
        long rowID = db.insert("body_temperature", null, values);
        if (rowID == -1L) {
            RaiingLog.e(LOG_TAG + "======>保存温度数据失败");
            return false;
        }
        return true;
    }


    /**
     * 向数据库中添加一条温度数据
     *
     * @param db         数据库引用
     * @param time       采样时间
     * @param v1         温度值
     * @param syncTime   同步的时间戳
     * @param isOutgoing 是否上传
     * @return 是否保存成功
     */
    public boolean saveTemperature(SQLiteDatabase db, int time, int v1, int syncTime, int isOutgoing) {

        // Columns left out here take the schema defaults, such as time_zone 50400 and wear_score
        // 101 in the table TemperatureDbHelper creates.
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("v1", v1);
        values.put("sync_time", syncTime);
        values.put("is_outgoing", isOutgoing);
        long rowID = db.insert("body_temperature", null, values);
        if (rowID == -1L) {
            RaiingLog.e(LOG_TAG + "======>保存温度数据失败");
            return false;
        }
        return true;
    }

    /**
     * 把同步时间小于指定同步时间且未上传的数据标记为已上传
     *
     * @param db       数据库的引用
     * @param syncTime 同步的时间戳
     * @return 是否有数据被更新
     */
    public boolean updateTemperature(SQLiteDatabase db, int syncTime) {
        ContentValues values = new ContentValues();
        values.put("is_outgoing", 1);

        // The comparison is strictly less than. With syncTime 1000, an unsent row with sync_time
        // 999 is set to 1, while one with sync_time 1000 stays at 0.
        String selection = "sync_time" + " < ?  AND " + "is_outgoing" + "== 0";
        int modifyNum = db.update("body_temperature", values, selection, new String[]{syncTime + ""});
        // Returns false both on error and when no unsent rows were older than syncTime.
        if (modifyNum == 0) {
            RaiingLog.d(LOG_TAG + "===>更新温度数据库表，受到影响的行为0");
            return false;
        }
        return true;
    }

    /**
     * 查询数据库中is_outgoing为指定值的温度记录
     *
     * @param db       数据库
     * @param isUpload 是否上传
     * @return 温度数据列表
     */
    public ArrayList<TemperatureEntity2> queryTemperatureByIsUpload(SQLiteDatabase db, int isUpload) {
        // The upper bound is the current Unix time in seconds, cast to int, so samples stamped
        // later than now are left out.
        return queryTemperatureByTimeAndUpload(db, 0, (int) (System.currentTimeMillis() / 1000), isUpload);
    }

    /**
     * 查询数据表中时间戳在startTime到endTime之间（含两端）的温度数据
     *
     * @param db        数据库
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 温度数据列表，时间参数非法时返回null
     */
    public ArrayList<TemperatureEntity2> queryTemperatureByTime(SQLiteDatabase db, int startTime, int endTime) {
        ArrayList<TemperatureEntity2> resultList = new ArrayList<>();
        ArrayList<TemperatureEntity2> queryList = queryTemperatureByTimeRange(db, startTime, endTime);
        // null here means only that the range was rejected. A valid range with no rows yields an
        // empty list.
        if (queryList == null) {
            RaiingLog.d("查询出来的温度数据集合为null");
            return null;
        }
        if (queryList.size() == 0) {
            RaiingLog.d(LOG_TAG + "---> 指定范围内没有查询到温度数据, 开始时间: " + startTime + " ,结束时间: " + endTime);
        } else {
            resultList.addAll(queryList);
        }
        return resultList;
    }

    private ArrayList<TemperatureEntity2> queryTemperatureByTimeAndUpload(SQLiteDatabase sd, int timeStart, int timeEnd, int isUpload) {
        // A negative start, or a start after the end, returns null rather than an empty list.
        // Equal bounds are allowed and match that one second.
        if (timeStart > timeEnd || timeStart < 0) {
            RaiingLog.d("查询温度数据库时，输入的开始时间比结束时间大");
            return null;
        }
        ArrayList<TemperatureEntity2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] columns = new String[]{"time", "v1", "sync_time", "is_outgoing"};

        // Both bounds are inclusive. is_outgoing has INTEGER affinity, so the text argument "1" is
        // compared as the number 1.
        String selection = "time >= ? AND time <= ? AND is_outgoing == ?";
        String[] selectionArgs = new String[]{timeStart + "", timeEnd + "", isUpload + ""};
        String orderBy = "time ASC";
        try {
            // A null projection returns all columns, which cursorToEntity needs; rows are sorted
            // by sample time, oldest first.
            cursor = sd.query("body_temperature", null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                list.add(cursorToEntity(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据指定的时间范围来查询温度数据
     *
     * @param sd        数据库的引用
     * @param timeStart 开始时间
     * @param timeEnd   结束时间
     * @return 温度数据列表，时间参数非法时返回null
     */
    private ArrayList<TemperatureEntity2> queryTemperatureByTimeRange(SQLiteDatabase sd, int timeStart, int timeEnd) {
        // Same range check as queryTemperatureByTimeAndUpload, without the upload filter.
        if (timeStart > timeEnd || timeStart < 0) {
            RaiingLog.d("查询温度数据库时，输入的开始时间比结束时间大");
            return null;
        }

        ArrayList<TemperatureEntity2> list = new ArrayList<>();
        Cursor cursor = null;
        String[] columns = new String[]{"time", "v1", "sync_time", "is_outgoing"};

        String selection = "time >= ? AND time <= ? ";
        String[] selectionArgs = new String[]{timeStart + "", timeEnd + ""};
        String orderBy = "time ASC";
        try {
            cursor = sd.query("body_temperature", null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                list.add(cursorToEntity(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 将每个游标行的温度数据抽成实体类
     *
     * @param cursor Cusor 里面存储的是温度数据
     * @return 把Cursor 转换成一个温度实体类
     */
    private TemperatureEntity2 cursorToEntity(Cursor cursor) {
        // Reads all eleven columns by name, so the cursor must contain each of them, as the null
        // projections in both queries ensure.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int acquisitionTime = cursor.getInt(cursor.getColumnIndex("time"));
        int v1 = cursor.getInt(cursor.getColumnIndex("v1"));
        int syncTime = cursor.getInt(cursor.getColumnIndex("sync_time"));
        int isUpload = cursor.getInt(cursor.getColumnIndex("is_outgoing"));
        int timeZone = cursor.getInt(cursor.getColumnIndex("time_zone"));
        int wearScore = cursor.getInt(cursor.getColumnIndex("wear_score"));
        String sn = cursor.getString(cursor.getColumnIndex("sn"));
        String algorithm = cursor.getString(cursor.getColumnIndex("alg_ver"));
        String hardware = cursor.getString(cursor.getColumnIndex("hardware_ver"));
        String fireware = cursor.getString(cursor.getColumnIndex("firmware_ver"));

        return new TemperatureEntity2(id, acquisitionTime, v1, syncTime, isUpload, timeZone, wearScore, sn, algorithm, hardware, fireware);
    }
}

/*
 * Stores and reads body temperature readings in a SQLiteDatabase handed in by the caller, using
 * the names from BodyTemperatureTable. saveTemperature inserts a row with time, value, sync time
 * and upload flag, and updateTemperature marks older pending rows as uploaded. The public queries
 * go through one of two private range queries that return readings sorted by time. The class keeps
 * no state and never opens or closes the database itself, so the caller owns the database's
 * lifetime and threading.
 */
package com.wellatec.pudding.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.database.entity.TemperatureEntity;
import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.database.schema.TemperatureSchema.BodyTemperatureTable;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

/**
 * 该类用于进行体温数据库操作，操作方法都定义在此类中。
 */
public class TemperatureDao {

    public static final String DB_NAME = "TemperatureDB";

    /**
     * 删除数据库中体温数据表
     * 
     * @param sqLiteDatabase
     * 			将要删除体温数据表的数据库
     */
    public void dropTable(SQLiteDatabase sqLiteDatabase) {
        // The table must exist when this runs, because the statement has no IF EXISTS and execSQL
        // throws an SQLException on a failing statement.
        sqLiteDatabase.execSQL("DROP TABLE " + BodyTemperatureTable.TABLE_NAME);
    }

    /**
     * 保存该次体温数据到数据库
     * 
     * @param sqLiteDatabase
     * 		存储体温数据的数据库
     * @param time
     * 		体温数据对应的时间
     * @param temperature
     * 		体温数据
     * @param syncTime
     * 		体温数据与服务器进行同步的时间
     * @param isOutgoing
     * 		是否已上传至服务器，0：未上传， 1：已上传
     * @return
     * 		如果添加体温数据成功，则返回true；如果添加体温数据失败，则返回false
     */
    public boolean saveTemperature(SQLiteDatabase sqLiteDatabase, int time, int temperature, int syncTime, int isOutgoing) {

        // Only these four columns are set; time_zone, wear_score, sn and the version columns get
        // whatever the table supplies for missing values.
        ContentValues recodeValues = new ContentValues();
        recodeValues.put(BodyTemperatureTable.TIME_COLUMN, time);
        recodeValues.put(BodyTemperatureTable.TEMPERATURE_COLUMN, temperature);
        recodeValues.put(BodyTemperatureTable.SYNC_TIME_COLUMN, syncTime);
        recodeValues.put(BodyTemperatureTable.IS_OUTGOING_COLUMN, isOutgoing);

        long addResult = sqLiteDatabase.insert(BodyTemperatureTable.TABLE_NAME, null, recodeValues);
        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so this check is the
        // only sign the row was not written; on success the result is the new row id.
        if (addResult == -1) {
            RaiingLog.e("TemperatureDB======>保存温度数据失败");
            return false;
        }

        return true;
    }

    /**
     * 更新传入时间前，未上传到服务器的体温数据的上传状态为已上传
     * 
     * @param sqLiteDatabase
     * 		将要更新体温数据的数据库
     * @param syncTime
     * 		将小于该syncTime的未上传体温数据都更新为已上传
     * @return
     * 		如果有行被更新，则返回true；如果没有行受到影响，则返回false
     */
    public boolean updateTemperature(SQLiteDatabase sqLiteDatabase, int syncTime) {
        // Only the upload flag changes; time, value and sync_time stay as they were.
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put(BodyTemperatureTable.IS_OUTGOING_COLUMN, 1);
        // Rows already flagged 1 are skipped. Example: with two rows at sync_time 90 and 110, both
        // at 0, a syncTime of 100 sets only the first row to 1.
        int updateNum = sqLiteDatabase.update(BodyTemperatureTable.TABLE_NAME, valuesUpdate,
                BodyTemperatureTable.SYNC_TIME_COLUMN + " < ?  AND " + BodyTemperatureTable.IS_OUTGOING_COLUMN + "== 0",
                new String[]{"" + syncTime});

        // A false result also covers the case where every older row was already uploaded, so it
        // does not by itself mean an error.
        if (updateNum == 0) {
            RaiingLog.d("TemperatureDB===>更新温度数据库表，受到影响的行为0");
            return false;
        }

        return true;
    }

    /**
     * 查询不同的上传状态的温度数据。数据都取自本地数据库。
     * 
     * @param sqLiteDatabase
     * 		存储体温数据的数据库
     * @param isUpload
     * 		查询的此次不同的上传状态，0：未上传， 1：已上传
     * @return
     * 	 	查询不同的上传状态的体温数据表，并将体温数据返回
     */
    public ArrayList<TemperatureEntity> queryTemperatureByIsUpload(SQLiteDatabase sqLiteDatabase, int isUpload) {
        // The range starts at 0 and ends at the current time in whole seconds, so readings whose
        // time lies in the future are not returned. The result is null only if that range is
        // rejected.
        return queryTemperatureInRangeByUpload(sqLiteDatabase, 0, (int) (System.currentTimeMillis() / 1000), isUpload);
    }

    /**
     * 查询指定范围的数据。数据都取自于本地数据库。
     * 
     * @param sqLiteDatabase
     * 		存储体温数据的数据库
     * @param startTime
     * 		查询指定体温数据时间范围，开始时间
     * @param endTime
     * 		查询指定体温数据时间范围，结束时间
     * @return
     * 		查询时间范围内的体温数据，并返回
     */
    public ArrayList<TemperatureEntity> queryTemperatureByTime(SQLiteDatabase sqLiteDatabase, int startTime, int endTime) {
        ArrayList<TemperatureEntity> temperatureEntityArrayList = new ArrayList<>();

        ArrayList<TemperatureEntity> queryTemperatures = queryTemperatureInRange(sqLiteDatabase, startTime, endTime);

        // A null from the range query means the bounds were rejected, and that null is passed on.
        // An empty or filled result comes back as a new list holding the same entity objects.
        // Example: startTime 200 with endTime 100 gives null, while 100 to 200 with no rows gives
        // an empty list.
        if (queryTemperatures == null) {
            RaiingLog.d("查询出来的温度数据集合为null");
            return null;
        } else if (queryTemperatures.size() == 0) {
            RaiingLog.d("TemperatureDB---> 指定范围内没有查询到温度数据, 开始时间: " + startTime + " ,结束时间: " + endTime);
        } else {
            temperatureEntityArrayList.addAll(queryTemperatures);
        }


        return temperatureEntityArrayList;
    }


    /**
     * 查询指定范围的体温数据表，并将体温数据返回
     * 
     * @param sqLiteDatabase
     * 			存储体温数据的数据库
     * @param startTime
     * 			查询指定体温数据时间范围，开始时间
     * @param endTime
     * 			查询指定体温数据时间范围，结束时间
     * @param isUpload
     * 			查询的此次不同的上传状态，0：未上传， 1：已上传
     * @return
     * 		查询时间范围内的体温数据，并返回
     */
    private ArrayList<TemperatureEntity> queryTemperatureInRangeByUpload(SQLiteDatabase sqLiteDatabase, int startTime, int endTime, int isUpload) {
        Cursor cursor = null;
        // Rejects a start after the end, or a negative start, before touching the database, and
        // returns null rather than an empty list. Equal bounds are allowed and select a single
        // instant.
        if (startTime > endTime || startTime < 0) {
            RaiingLog.d("查询温度数据库时，输入的开始时间比结束时间大");
            return null;
        }

        ArrayList<TemperatureEntity> temperatureEntityArrayList = new ArrayList<>();

        // Only these four columns are fetched, so id, time_zone, wear_score, sn and the version
        // columns are not read back.
        String[] tableColumns = new String[]{BodyTemperatureTable.TIME_COLUMN, BodyTemperatureTable.TEMPERATURE_COLUMN, BodyTemperatureTable.SYNC_TIME_COLUMN, BodyTemperatureTable.IS_OUTGOING_COLUMN};
        // Both bounds are inclusive and the flag must match exactly. For example, start 100, end
        // 200 and isUpload 0 select pending rows with time from 100 to 200.
        String selectionCondition = BodyTemperatureTable.TIME_COLUMN + " >= ? AND " + BodyTemperatureTable.TIME_COLUMN + " <= ? AND " + BodyTemperatureTable.IS_OUTGOING_COLUMN + " == ?";
        String[] selectArgs = new String[]{"" + startTime, "" + endTime, "" + isUpload};

        try {
            cursor = sqLiteDatabase.query(
                    BodyTemperatureTable.TABLE_NAME,
                    tableColumns,
                    selectionCondition,
                    selectArgs,
                    null,
                    null,
                    BodyTemperatureTable.TIME_COLUMN + " ASC" // The sort order
            );

            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop when the rows run out; an empty result leaves the list empty.
            while (cursor.moveToNext()) {
                int time = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.TIME_COLUMN));
                int temperature = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.TEMPERATURE_COLUMN));
                int syncTime = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.SYNC_TIME_COLUMN));
                int isOutgoing = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.IS_OUTGOING_COLUMN));

                // Each row becomes a TemperatureEntity2, a subtype of TemperatureEntity, built
                // from the four values read above.
                TemperatureEntity entity = new TemperatureEntity2(time, temperature, syncTime, isOutgoing);
                temperatureEntityArrayList.add(entity);
            }

        } finally {
            // Closed in finally so the cursor is released even if reading a row throws; the cursor
            // stays null if the query itself throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return temperatureEntityArrayList;
    }

    /**
     * 查询指定范围的体温数据表，并将体温数据返回
     * 
     * @param sqLiteDatabase
     * 		存储体温数据的数据库
     * @param startTime
     * 		查询指定体温数据时间范围，开始时间
     * @param endTime
     * 		查询指定体温数据时间范围，结束时间
     * @return
     * 		查询时间范围内的体温数据，并返回
     */
    private ArrayList<TemperatureEntity> queryTemperatureInRange(SQLiteDatabase sqLiteDatabase, int startTime, int endTime) {
        Cursor cursor = null;
        // Same bound checks as the upload-filtered query, returning null for a start after the end
        // or a negative start.
        if (startTime > endTime || startTime < 0) {
            RaiingLog.d("查询温度数据库时，输入的开始时间比结束时间大");
            return null;
        }

        ArrayList<TemperatureEntity> temperatureEntityArrayList = new ArrayList<>();

        String[] tableColumns = new String[]{BodyTemperatureTable.TIME_COLUMN, BodyTemperatureTable.TEMPERATURE_COLUMN, BodyTemperatureTable.SYNC_TIME_COLUMN, BodyTemperatureTable.IS_OUTGOING_COLUMN};
        // Unlike the other range query, this adds no upload-flag condition, so both pending and
        // uploaded readings come back, oldest first.
        String selectionCondition = BodyTemperatureTable.TIME_COLUMN + " >= ? AND " + BodyTemperatureTable.TIME_COLUMN + " <= ? ";
        String[] selectArgs = new String[]{"" + startTime, "" + endTime};

        try {
            cursor = sqLiteDatabase.query(
                    BodyTemperatureTable.TABLE_NAME,
                    tableColumns,
                    selectionCondition,
                    selectArgs,
                    null,
                    null,
                    BodyTemperatureTable.TIME_COLUMN + " ASC" // The sort order
            );

            while (cursor.moveToNext()) {
                int time = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.TIME_COLUMN));
                int temperature = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.TEMPERATURE_COLUMN));
                int syncTime = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.SYNC_TIME_COLUMN));
                int isOutgoing = cursor.getInt(cursor.getColumnIndex(BodyTemperatureTable.IS_OUTGOING_COLUMN));

                TemperatureEntity entity = new TemperatureEntity2(time, temperature, syncTime, isOutgoing);
                temperatureEntityArrayList.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return temperatureEntityArrayList;
    }

}

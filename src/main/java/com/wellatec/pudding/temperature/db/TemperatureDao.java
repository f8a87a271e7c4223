/*
 * Writes, lists and deletes raw temperature records in the sttc_data table, using the names and
 * allowed codes from TemperatureDbContract and returning rows as TemperatureRecord objects.
 * Inserts check their arguments before writing. The list query returns only type 1 rows, turns
 * their need_update flag into a boolean, and gives each row's id, which can then be passed to
 * deleteSttcData. Callers supply and manage the open database.
 */
package com.wellatec.pudding.temperature.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 原始温度数据的数据库操作类
 */
public class TemperatureDao {
    private static final int DEFAULT_VALUE = 0;

    /**
     * 插入体温数据
     *
     * @return 插入成功返回true，参数非法或插入失败返回false
     */
    public boolean insertSttcData(SQLiteDatabase db, long time,
                                  int timeZone, int type,
                                  int ver, byte[] data, int needUpdate) {
        // Negative time or time zone is rejected, while zero passes; ver is stored without any
        // check.
        if (time < 0 || timeZone < 0) {
            RaiingLog.d("参数非法,保存原始温度的时间和时区错误!");
            return false;
        }

        if (data == null) {
            RaiingLog.d("参数非法,保存原始温度的数据为null!");
            return false;
        }

        // type must be TYPE_PRIMARY (1) or TYPE_SECONDARY (2); for example, 3 returns false and
        // nothing is written.
        if (type != TemperatureDbContract.Columns.TYPE_SECONDARY
                && type != TemperatureDbContract.Columns.TYPE_PRIMARY) {
            RaiingLog.d("参数非法，原始温度的type不符合,type: " + type);
            return false;
        }

        // needUpdate must be 1 or 0, and queryAllSttcDatas later turns only 1 into true.
        if (needUpdate != TemperatureDbContract.Columns.TYPE_ACTIVE
                && needUpdate != TemperatureDbContract.Columns.FALSE_VALUE) {
            RaiingLog.d("参数非法，原始温度的need_update不符合,need_update: " + needUpdate);
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(TemperatureDbContract.Columns.TIME, time);
        values.put(TemperatureDbContract.Columns.TIME_ZONE, timeZone);
        values.put(TemperatureDbContract.Columns.TYPE, type);
        values.put(TemperatureDbContract.Columns.VER, ver);
        values.put(TemperatureDbContract.Columns.DATA, data);
        values.put(TemperatureDbContract.Columns.NEED_UPDATE, needUpdate);
        // insert returns -1 on failure instead of throwing, and the logged values show the
        // rejected row.
        long newRowId = db.insert(TemperatureDbContract.Columns.TABLE_NAME,
                null, values);
        if (newRowId == -1) {
            RaiingLog.e("插入原始温度数据返回失败，插入的内容为: " + values.toString());
            return false;
        } else {
            return true;
        }
    }


    /**
     * 删除记录
     */
    public boolean deleteSttcData(SQLiteDatabase db, int id) {
        // A missing id deletes nothing and returns false, so deleting the same id twice fails on
        // the second call.
        int deleteCount = db.delete(
                TemperatureDbContract.Columns.TABLE_NAME,
                TemperatureDbContract.Columns.ID + "=?",
                new String[]{id + ""});

        if (deleteCount <= 0) {
            RaiingLog.e("删除失败的id: " + id);
            return false;
        }

        return true;

    }

    /**
     * 查询type为1的全部原始温度数据
     */
    public List<TemperatureRecord> queryAllSttcDatas(SQLiteDatabase db) {
        Cursor cursor = null;
        List<TemperatureRecord> list = new ArrayList<>();
        // Only type 1 rows are listed, and type 2 rows stay in the table without appearing here.
        // No order is given, so rows come back in whatever order SQLite returns them.
        String selection = TemperatureDbContract.Columns.TYPE + "== ?";
        String[] selectionArgs = {
                TemperatureDbContract.Columns.TYPE_PRIMARY + "",
        };
        try {
            cursor = db.query(TemperatureDbContract.Columns.TABLE_NAME, null,
                    selection, selectionArgs, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.ID));

                int needUpdate = cursor.getInt(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.NEED_UPDATE));

                long time = cursor.getLong(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.TIME));

                int timeZone = cursor.getInt(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.TIME_ZONE));

                byte[] data = cursor.getBlob(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.DATA));

                int type = cursor.getInt(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.TYPE));

                int ver = cursor.getInt(
                        cursor.getColumnIndex(
                                TemperatureDbContract.Columns.VER));

                TemperatureRecord sttcDb = new TemperatureRecord();
                sttcDb.setId(id);
                sttcDb.setNeedUpdate(needUpdate ==
                        TemperatureDbContract.Columns.TYPE_ACTIVE);
                sttcDb.setTime(time);
                sttcDb.setTime_zone(timeZone);
                sttcDb.setData(data);
                sttcDb.setType(type);
                sttcDb.setVer(ver);

                list.add(sttcDb);
            }

        } finally {
            // Runs even if reading a row throws, so an opened cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}

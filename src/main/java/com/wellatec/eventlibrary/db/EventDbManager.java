/*
 * Stores a user's events in the user_event table and reads them back as EventBase objects, through
 * a DbHelper built from the user id. Every public method is synchronized on the instance, and most
 * open the database from the helper and close it in finally. A delete is soft: it sets state 2 and
 * flags need_upload. The upload path reads the flagged rows with queryUserEventListByNeedUpload
 * and then clears them through clearUserEventUploadFlag or clearUserEventUploadFlagByType. The
 * last sync time is cached in syncTime, and setSyncTime can override it.
 */
package com.wellatec.eventlibrary.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.sync.EventSyncer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 操作用户要上传数据的接口类
 * </p>
 */
public class EventDbManager implements UserEventDao {
    private static final String TAG = "Kai:EventDbManager:";
    /**
     * Built once in the constructor; every query and update gets its database through it.
     */
    private DbHelper dbHelper;

    // 缓存的同步周期时间
    private int syncTime = 1;

    /**
     * Throws IllegalArgumentException unless EventConfig.appContext has already been set to the
     * Application object. The userId is passed into the DbConfig that the helper is built from.
     */
    public EventDbManager(String userId) {
        Context context = EventConfig.appContext;
        // 上下文对象不能为空
        if (null == context || !(context instanceof Application)) {
            throw new IllegalArgumentException("初始化为全局的Application Context对象, EventConfig.setConfig");
        }

        // 指向固定DbHelper
        DbConfig config = new DbConfig(context, userId);
        dbHelper = new DbHelper(config);
    }

    /**
     * Any value other than 1 makes queryLastSyncCycleTime return it without reading the table.
     * Setting 1 makes the next call query the table again.
     */
    @Override
    public synchronized void setSyncTime(int time) {
        EventLogger.d(TAG + "设置syncTime" + time);
        syncTime = time;
    }

    /**
     * Returns events with state 1 whose time lies in the closed range from startTime to endTime,
     * oldest first. For example, start 100 and end 200 include events at exactly 100 and 200.
     */
    @Override
    public synchronized ArrayList<EventBase> queryUserEventListByTimeUnDelete(int startTime, int endTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {

            String querySql = "SELECT * FROM " + EventDbContract.EventColumns.TABLE_NAME + " WHERE "
                    + EventDbContract.EventColumns.TIME + " >= ? AND " + EventDbContract.EventColumns.TIME
                    + " <= ? AND " + EventDbContract.EventColumns.STATE
                    + " = 1 ORDER BY " + EventDbContract.EventColumns.TIME + " ASC";

            // The bounds go to rawQuery as string arguments for the ? marks, not spliced into the
            // SQL text.
            String[] args = new String[]{"" + startTime, "" + endTime};

            cursor = db.rawQuery(querySql, args);

            // cursorToUserEvents reads every row before finally closes the cursor, so the returned
            // list does not depend on it.
            return cursorToUserEvents(cursor);

        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != db) {
                // The database is closed on each call and opened again by the next one.
                db.close();
            }
        }
    }

    /**
     * Works like the range query, narrowed to a single event type, with the type also bound as an
     * argument.
     */
    @Override
    public synchronized ArrayList<EventBase> queryUserEventListByTimeAndTypeUnDelete(int startTime, int endTime, int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {

            String querySql = "SELECT * FROM " + EventDbContract.EventColumns.TABLE_NAME + " WHERE "
                    + EventDbContract.EventColumns.TIME + " >= ? AND " + EventDbContract.EventColumns.TIME
                    + " <= ? AND " + EventDbContract.EventColumns.TYPE + " = ? AND " + EventDbContract.EventColumns.STATE
                    + " = 1 ORDER BY " + EventDbContract.EventColumns.TIME + " ASC";

            String[] args = new String[]{"" + startTime, "" + endTime, "" + type};

            cursor = db.rawQuery(querySql, args);

            return cursorToUserEvents(cursor);

        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * All or nothing: every row is written inside one transaction. The first row that fails
     * returns false before setTransactionSuccessful, so the earlier rows are rolled back too. A
     * null or empty list returns false without opening the database.
     */
    @Override
    public synchronized boolean insertOrUpdateUserEventList(List<EventBase> lists) {

        if (lists == null || lists.isEmpty()) {
            EventLogger.e(TAG + "insertOrUpdateUserEventList 插入集合不能为空");
            return false;
        }

        EventLogger.d(TAG + "insertOrUpdateUserEventList 尝试插入事件个数：" + lists.size());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // 开启事务
            db.beginTransaction();

            for (int i = 0; i < lists.size(); i++) {

                EventBase eventEntity = lists.get(i);

                // 插入单条数据
                boolean result = insertUserEventRow(db, eventEntity);

                // 如果执行失败
                if (!result) {
                    // This return still runs finally, which ends the transaction without the
                    // success mark.
                    EventLogger.e(TAG + "insertOrUpdateUserEventList 插入失败" + eventEntity);
                    return false;
                }
            }

            // Reached only when every row was written, so endTransaction then commits them
            // together.
            db.setTransactionSuccessful();

            return true;
        } finally {
            // 结束事务
            if (null != db) {
                // endTransaction has to run before close, and it commits only when
                // setTransactionSuccessful was called.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Runs the same checks and replace as the list version for one event, with no explicit
     * transaction. It returns the row result as is.
     */
    @Override
    public synchronized boolean insertOrUpdateUserEvent(EventBase eventEntity) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 插入单条数据
        boolean result = insertUserEventRow(db, eventEntity);

        EventLogger.d(TAG + "insertOrUpdateUserEvent 插入是否成功：" + result);

        return result;
    }

    /**
     * Soft delete by uuid: the row stays, with state 2 and need_upload 1, whatever its is_new
     * value. Returns true only if at least one row with that uuid was updated.
     */
    @Override
    public synchronized boolean deleteUserEvent(String eventUuid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {

            ContentValues cv = new ContentValues();

            // 标识为需要上传
            cv.put(EventDbContract.EventColumns.NEED_UPLOAD, 1);

            // 删除状态为删除事件,2代表删除(直接删除,不管是本地事件还是网络下发的事件)
            cv.put(EventDbContract.EventColumns.STATE, 2);

            // 条件为事件的uuid,告诉它要删除哪一条数据
            String whereClause = EventDbContract.EventColumns.EVENT_UUID + "=?";
            // Concatenation turns a null uuid into the text "null" before it is bound.
            String[] whereArgs = {"" + eventUuid};

            // update returns the number of rows changed, so 0 means no row had this uuid.
            int result = db.update(EventDbContract.EventColumns.TABLE_NAME, cv, whereClause, whereArgs);

            EventLogger.d(TAG + "deleteUserEvent======" + eventUuid);
            if (result > 0) {
                return true;
            }
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Also a soft delete, but the upload flag depends on is_new. An event with is_new 1 gets
     * need_upload 0, so the deletion stays local. Any other value gets need_upload 1, so the
     * deletion is uploaded. A null entity returns false.
     */
    @Override
    public synchronized boolean deleteUserEvent(EventBase entity) {
        if (entity == null) {
            EventLogger.d(TAG + "deleteUserEventByEventUuid2-->>eventEntity为空");
            return false;
        }

        /**
         * 是否需要上传
         * 如果为本地事件
         *  - 已经上传到服务器
         *      - 标识为需要上传(NEED_UPLOAD = 1)
         *          - 标识为删除(STATE = 2)
         *  - 直接删除未上传
         *      - 标识为不需要上传(NEED_UPLOAD = 0)
         *          - 标识为删除(STATE = 2)
         *
         * 如果为网络下发事件
         *  - 标识为需要上传(NEED_UPLOAD = 1)
         *      - 标识为删除(STATE = 2)
         */
        int need_upload = entity.getIs_new() == 1 ? 0 : 1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {

            ContentValues cv = new ContentValues();
            // 删除状态为删除事件,2代表删除(直接删除,不管是本地事件还是网络下发的事件)
            cv.put(EventDbContract.EventColumns.STATE, 2);
            // For example, is_new 1 gives 0 here and is_new 0 gives 1.
            cv.put(EventDbContract.EventColumns.NEED_UPLOAD, need_upload);

            // 条件为事件的uuid,告诉它要删除哪一条数据
            String whereClause = EventDbContract.EventColumns.EVENT_UUID + "=?";
            String[] whereArgs = {entity.getEvent_uuid()};

            int result = db.update(EventDbContract.EventColumns.TABLE_NAME, cv, whereClause, whereArgs);

            EventLogger.d(TAG + "deleteUserEventByEventUuid2======" + entity);
            EventLogger.d(TAG + "deleteUserEventByEventUuid2======" + result);
            if (result > 0) {
                return true;
            }
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Returns every row with need_upload 1, whatever its state, so soft-deleted rows waiting to be
     * sent are included. The rows are ordered by update_date, oldest change first.
     */
    @Override
    public synchronized ArrayList<EventBase> queryUserEventListByNeedUpload() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // 查询待上传的数据，按更新时间由小到大排序
            String querySql = "SELECT * FROM " + EventDbContract.EventColumns.TABLE_NAME + " WHERE "
                    + EventDbContract.EventColumns.NEED_UPLOAD + " = 1 ORDER BY "
                    + EventDbContract.EventColumns.UPDATE_DATE + " ASC";

            cursor = db.rawQuery(querySql, null);
            return cursorToUserEvents(cursor);

        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != db) {
                db.close();
            }
        }

    }


    /**
     * Clears need_upload on the flagged rows of one category. Type 1 takes rows with is_new 1 and
     * also sets is_new to 0. Type 2 takes rows with is_new 0, type 3 takes rows with state 2, and
     * type 0 takes every flagged row. Any other type leaves the where clause null, so the update
     * applies to every row in the table.
     */
    @Override
    public synchronized boolean clearUserEventUploadFlagByType(int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            // 设置成不需要上传
            cv.put(EventDbContract.EventColumns.NEED_UPLOAD, 0);

            // 更新标识交给程序
            // 不传 date UNIX时间戳

            String whereClause = null;

            String[] whereArgs = null;

            // 增量上传新增的事件
            if (type == 1) {
                // 更新 is_new 字段为 0 表示已经上传服务器
                cv.put(EventDbContract.EventColumns.IS_NEW, 0);

                // is_new is written into the SQL directly; only the need_upload value "1" is bound
                // as an argument.
                whereClause = EventDbContract.EventColumns.NEED_UPLOAD + " = ? AND " + EventDbContract.EventColumns.IS_NEW + " = 1";

                whereArgs = new String[]{"1"};
            }

            // 增量上传修改的事件
            if (type == 2) {
                // state is not checked, so a soft-deleted row with is_new 0 is cleared here as
                // well as by type 3.
                whereClause = EventDbContract.EventColumns.NEED_UPLOAD + " = ? AND " + EventDbContract.EventColumns.IS_NEW + " = 0";

                whereArgs = new String[]{"1"};
            }

            // 增量上传删除的事件
            if (type == 3) {

                // is_new is not checked, so deleted rows match here whether or not they were new.
                whereClause = EventDbContract.EventColumns.NEED_UPLOAD + " = ? AND " + EventDbContract.EventColumns.STATE + " = 2";

                whereArgs = new String[]{"1"};
            }

            // 全量上传
            if (type == 0) {
                whereClause = EventDbContract.EventColumns.NEED_UPLOAD + " = ?";
                whereArgs = new String[]{"1"};
            }

            EventLogger.d("事件-->>更新数据库中已上传状态的事件为-->>" + EventSyncer.getStringFromEventType(type));
            // Returns true only if at least one row changed, and false when nothing matched.
            int result = db.update(EventDbContract.EventColumns.TABLE_NAME, cv, whereClause, whereArgs);
            if (result > 0) {
                return true;
            }
        } finally {
            if (null != db) {
                db.close();
            }
        }

        return false;
    }

    /**
     * Marks each listed event as uploaded with one update per uuid and no shared transaction; an
     * empty uuid is skipped. The list must not be null, because the loop reads it directly.
     * Returns true whenever the loop finishes, whatever each update count was.
     */
    @Override
    public synchronized boolean clearUserEventUploadFlag(List<EventBase> lists) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // 遍历状态为成功的
            for (EventBase event : lists) {
                if (!TextUtils.isEmpty(event.getEvent_uuid())) {

                    ContentValues cv = new ContentValues();

                    // 设置成不需要上传
                    cv.put(EventDbContract.EventColumns.NEED_UPLOAD, 0);
                    // The server now has the event, so a later change is sent as an update.
                    cv.put(EventDbContract.EventColumns.IS_NEW, 0);

                    // 更新标识交给程序
                    // 不传 date UNIX时间戳

                    String whereClause = EventDbContract.EventColumns.EVENT_UUID + "=?";
                    String[] whereArgs = {"" + event.getEvent_uuid()};
                    // An update count of 0, from a uuid with no row, is only logged.
                    int result = db.update(EventDbContract.EventColumns.TABLE_NAME, cv, whereClause, whereArgs);

                    EventLogger.d(TAG + "clearUserEventUploadFlag======" + event.getEvent_uuid() + "result" + result);

                }
            }
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns the cached syncTime unless it still holds 1, the initial value. Otherwise it reads
     * the largest update_date in the table, caches it and returns it.
     */
    @Override
    public synchronized int queryLastSyncCycleTime() {

        if (syncTime != 1) {
            EventLogger.d(TAG + "已经有时间了，则使用缓存中的时间" + syncTime);
            return syncTime;
        }

        int lastTime = 1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {

            String querySql = "SELECT " + EventDbContract.EventColumns.UPDATE_DATE + " FROM "
                    + EventDbContract.EventColumns.TABLE_NAME + " ORDER BY " + EventDbContract.EventColumns.UPDATE_DATE
                    + " DESC LIMIT 1";

            cursor = db.rawQuery(querySql, null);

            // LIMIT 1 gives at most one row, so this runs once or not at all.
            while (cursor.moveToNext()) {
                lastTime = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.UPDATE_DATE));
                EventLogger.d("queryLastSyncCycleTime-->>" + lastTime);
            }

            // With an empty table this stores 1 again, so the next call queries the table again.
            syncTime = lastTime;

            EventLogger.d(TAG + "重新从表中查询的时间" + syncTime);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != db) {
                db.close();
            }
        }
        return lastTime;
    }

    /**
     * 插入数据
     *
     * @param db:SQLiteDatabase
     * @param entity
     * @return boolean
     */
    private boolean insertUserEventRow(SQLiteDatabase db, EventBase entity) {

        // Each check comes before any write. A null db or entity, an empty uuid, or a source,
        // type, time or operate_time of 0 or less returns false and writes nothing.
        if (null == db) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>db不能为空");
            return false;
        }

        if (null == entity) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>event不能为空");
            return false;
        }

        if (TextUtils.isEmpty(entity.getEvent_uuid())) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>event_uuid不能为空");
            return false;
        }

        if (entity.getSource() <= 0) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>source的取值有误");
            return false;
        }

        if (entity.getType() <= 0) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>type没有这种事件类型");
            return false;
        }

        if (entity.getTime() <= 0) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>time事件的发生时间错误time<=0");
            return false;
        }

        if (entity.getOperate_time() <= 0) {
            EventLogger.d(TAG + "insertOrUpdateUserEventInterior-->>operate_time操作事件的时间错误operate_time<=0");
            return false;
        }

        // An event time zone that DateUtils rejects is replaced by the device's current zone
        // before it is stored. The operate_time_zone value is stored unchecked.
        long time_zone = entity.getTime_zone();
        // 设置当前手机系统时间的时区
        if (!DateUtils.isAvailableTimeZone((int) time_zone)) {
            time_zone = (int) DateUtils.getTimeZone();
        }

        ContentValues cv = new ContentValues();

        cv.put(EventDbContract.EventColumns.EVENT_UUID, entity.getEvent_uuid());
        // 事件类型
        cv.put(EventDbContract.EventColumns.TYPE, entity.getType());
        // 上传类型
        cv.put(EventDbContract.EventColumns.SOURCE, entity.getSource());
        // 事件的发生时间
        cv.put(EventDbContract.EventColumns.TIME, entity.getTime());
        //  事件发生时的时区
        cv.put(EventDbContract.EventColumns.TIME_ZONE, time_zone);
        // 操作事件的时间
        cv.put(EventDbContract.EventColumns.OPERATE_TIME, entity.getOperate_time());
        //  操作时的时区
        cv.put(EventDbContract.EventColumns.OPERATE_TIME_ZONE, entity.getOperate_time_zone());

        // 事件属性
        cv.put(EventDbContract.EventColumns.REMARKS_STR, entity.getRemarkString());

        // 更新标识交给程序
        cv.put(EventDbContract.EventColumns.UPDATE_DATE, entity.getUpdate_date());
        // update_date and need_upload are stored exactly as the caller set them on the entity.
        cv.put(EventDbContract.EventColumns.NEED_UPLOAD, entity.getNeed_upload());

        // 设置 is_new 标识
        if (entity.getIs_new() != -1) {
            // A value of -1 leaves is_new out of the written columns; state below follows the same
            // rule.
            cv.put(EventDbContract.EventColumns.IS_NEW, entity.getIs_new());
        }

        // 设置 state 标识
        if (entity.getState() != -1) {
            cv.put(EventDbContract.EventColumns.STATE, entity.getState());
        }

        // 向表中插入数据,返回result
        long result = db.replace(EventDbContract.EventColumns.TABLE_NAME, null, cv);

        // 返回结果
        if (result != -1) {
            // replace returns the row id, or -1 on error, and that is turned into this boolean.
            return true;
        } else {
            return false;
        }
    }


    /**
     * 转化为集合类型
     *
     * @param cursor
     * @return List
     */
    private ArrayList<EventBase> cursorToUserEvents(Cursor cursor) {
        // 游标不能为空
        if (null == cursor) {
            // Callers get null rather than an empty list in this case.
            EventLogger.d(TAG + "getListByCursor-->>cursor不能为空");
            return null;
        }

        // 返回换的集合对象
        ArrayList<EventBase> result = new ArrayList<>();

        // Each column index is looked up by name, so the mapping does not rely on the column order
        // of SELECT *.
        while (cursor.moveToNext()) {
            String event_uuid = cursor.getString(cursor.getColumnIndex(EventDbContract.EventColumns.EVENT_UUID));
            // 事件类型
            int type = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.TYPE));
            // 上传类型
            int source = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.SOURCE));
            // 事件的发生时间
            int time = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.TIME));
            //  事件发生时的时区
            int time_zone = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.TIME_ZONE));
            // 操作事件的时间
            int operate_time = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.OPERATE_TIME));
            // 操作时的时区
            int operate_time_zone = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.OPERATE_TIME_ZONE));

            // 事件属性
            String remarks_str = cursor.getString(cursor.getColumnIndex(EventDbContract.EventColumns.REMARKS_STR));

            // 更新标识交给程序
            int updateDate = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.UPDATE_DATE));
            int needUpload = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.NEED_UPLOAD));
            int is_new = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.IS_NEW));
            int state = cursor.getInt(cursor.getColumnIndex(EventDbContract.EventColumns.STATE));

            // 生成事件对象
            EventBase event = EventBase.createEventObject(event_uuid, type, source, operate_time, operate_time_zone, time, time_zone, remarks_str, updateDate, needUpload, is_new, state);

            // Rows for which createEventObject returns null are skipped, so the list can be
            // shorter than the cursor.
            if (event != null) {
                result.add(event);
            }

        }
        // Empty when no row matched the query.
        return result;
    }

}

/*
 * Stores reminders in the reminds table through a SQLiteDatabase that the caller opens and closes.
 * Create and update check their inputs, fill ContentValues and pack the tag and repeat days into a
 * JSON string in the remark column. Delete removes a row by id. The query reads every row back and
 * unpacks the remark into AlarmEventEntity objects. The methods share no state, but the remark
 * layout written by create and update must stay in step with what queryAllAlarmEvent parses.
 */
package com.wellatec.pudding.reminder.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.reminder.db.ReminderDbConstants.ReminderColumns;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderDao {
    /**
     * Lower bound for time, repeat_days and effect_time: negative values are rejected, and zero is
     * accepted.
     */
    private static final int DEFAULT_ZERO = 0;

    /**
     * 创建新事件 返回boolean
     *
     * @param sd          SQLiteDatabase数据库
     * @param time        操作时间
     * @param type        提醒事件类型
     * @param effect_time 生效时间
     * @param enable      是否可用 1ENABLE_ON 或 2ENABLE_OFF
     * @param repeat_days 周期重复的天数
     * @param tag         标签
     * @return 是否插入成功
     */
    public boolean createAlarmEvent(SQLiteDatabase sd, long time, int type, int effect_time,
                                    int enable, int repeat_days, String tag) {
        // Only negatives fail here, so a call with repeat_days 0 and effect_time 0 passes and is
        // stored as given.
        if (time < DEFAULT_ZERO || repeat_days < DEFAULT_ZERO || effect_time < DEFAULT_ZERO) {
            RaiingLog.d("参数非法，提醒的time或repeat_days或effect_time不符合");
            return false;
        }
        // enable must be exactly ENABLE_ON (1) or ENABLE_OFF (2); any other value, such as 0,
        // returns false before anything is written.
        if (enable != ReminderDbConstants.ReminderColumns.ENABLE_ON && enable != ReminderDbConstants.ReminderColumns.ENABLE_OFF) {
            RaiingLog.d("参数非法，提醒的enable不符合");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(ReminderColumns.OPERATE_TIME, time);
        values.put(ReminderColumns.TYPE, type);
        values.put(ReminderColumns.EFFECT_TIME, effect_time);
        // Each insert gets the value from AppUtils.getUUID(). The uuid column is UNIQUE ON
        // CONFLICT REPLACE, so a repeated value replaces the older row instead of failing.
        values.put(ReminderColumns.UUID, AppUtils.getUUID());
        values.put(ReminderColumns.ENABLE, enable);
        // 创建一个JSON对象，并且把提醒的标签和重复的天数插入进去
        JSONObject remarkJson = new JSONObject();
        try {
            JSONObject customTagJson = new JSONObject();
            customTagJson.put("tag", tag);
            // The tag object goes in as a string, not as a nested object. For tag "x" and
            // repeat_days 3 the remark is {"custom_name":"{\"tag\":\"x\"}","repeat_days":3}, and
            // the query must parse it twice.
            remarkJson.put(ReminderColumns.CUSTOM_NAME_JSON_KEY, customTagJson.toString());
            remarkJson.put(ReminderDbConstants.ReminderColumns.REPEAT_DAYS, repeat_days);
        } catch (JSONException e) {
            RaiingLog.e("创建提醒 remark json出错: " + e);
            // A JSON error returns before the insert, so no partial row is written.
            return false;
        }
        values.put(ReminderColumns.REMARK, remarkJson.toString());

        long rowID = sd.insert(ReminderColumns.TABLE_NAME, null, values);
        // 当rowID为-1的时候表示 插入失败了
        if (rowID == -1L) {
            RaiingLog.e("插入事件操作日志返回失败，插入的内容为: " + values.toString());
            return false;
        }
        return true;
    }


    /**
     * 删除提醒事件
     *
     * @param sd SQLiteDatabase数据库
     * @param id 提醒的id
     * @return 是否删除成功
     */
    public boolean deleteRemindEvent(SQLiteDatabase sd, int id) {
        String selections = ReminderColumns.ID + "=?";
        // The id is bound as a string argument. delete returns the number of rows removed.
        int deletID = sd.delete(ReminderColumns.TABLE_NAME, selections, new String[]{id + ""});
        // An id that matches no row counts as failure, the same as a database error.
        if (deletID <= 0) {
            RaiingLog.e("删除失败的id=" + deletID);
            return false;
        }
        return true;
    }


    /**
     * 更新事件
     *
     * @param sd          SQLiteDatabase数据库
     * @param id          提醒的id
     * @param time        操作时间
     * @param type        提醒事件类型
     * @param effect_time 生效时间
     * @param enable      是否可用 1ENABLE_ON 或 2ENABLE_OFF
     * @param repeat_days 周期重复的天数
     * @param tag         标签
     * @return 是否更新成功
     */
    public boolean updateAlarmEvent(SQLiteDatabase sd, int id, long time, int type, int effect_time,
                                    int enable, int repeat_days, String tag) {
        // Same checks as createAlarmEvent; a rejected update leaves the stored row untouched.
        if (time < DEFAULT_ZERO || repeat_days < DEFAULT_ZERO || effect_time < DEFAULT_ZERO) {
            RaiingLog.d("参数非法，提醒的time或repeat_days或effect_time不符合");
            return false;
        }
        if (enable != ReminderDbConstants.ReminderColumns.ENABLE_ON && enable != ReminderDbConstants.ReminderColumns.ENABLE_OFF) {
            RaiingLog.d("参数非法，提醒的enable不符合");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(ReminderColumns.OPERATE_TIME, time);
        values.put(ReminderColumns.TYPE, type);
        values.put(ReminderColumns.EFFECT_TIME, effect_time);
        // Every update writes a new value from AppUtils.getUUID() into the row rather than keeping
        // its stored uuid.
        values.put(ReminderColumns.UUID, AppUtils.getUUID());
        values.put(ReminderColumns.ENABLE, enable);

        // 创建一个JSON对象，并且把提醒的标签和重复的天数插入进去
        JSONObject remarkJson = new JSONObject();
        // Rebuilds the whole remark, so an update always replaces both the tag and repeat_days.
        try {
            JSONObject customTagJson = new JSONObject();
            customTagJson.put("tag", tag);
            remarkJson.put(ReminderColumns.CUSTOM_NAME_JSON_KEY, customTagJson.toString());
            remarkJson.put(ReminderDbConstants.ReminderColumns.REPEAT_DAYS, repeat_days);
        } catch (JSONException e) {
            RaiingLog.e("创建提醒 remark json出错: " + e);
            return false;
        }
        values.put(ReminderColumns.REMARK, remarkJson.toString());

        String selections = ReminderColumns.ID + " = ?";
        int modify = sd.update(ReminderColumns.TABLE_NAME, values, selections, new String[]{"" + id});
        // Returns false when no row has this id, as well as on a database error.
        return modify > 0;
    }

    /**
     * 查询所有提醒信息的列表
     *
     * @param sd SQLiteDatabase数据库
     * @return 提醒信息列表，remark解析失败的记录会被跳过
     */
    public List<AlarmEventEntity> queryAllAlarmEvent(SQLiteDatabase sd) {
        List<AlarmEventEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All columns, no filter and no ordering, so rows come back in whatever order SQLite
            // returns them.
            cursor = sd.query(ReminderColumns.TABLE_NAME, null, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(ReminderColumns.ID));
                int time = (int) cursor.getLong(cursor.getColumnIndex(ReminderColumns.OPERATE_TIME));
                int type = cursor.getInt(cursor.getColumnIndex(ReminderColumns.TYPE));
                String uuid = cursor.getString(cursor.getColumnIndex(ReminderColumns.UUID));
                int effect_time = cursor.getInt(cursor.getColumnIndex(ReminderColumns.EFFECT_TIME));
                int enable = cursor.getInt(cursor.getColumnIndex(ReminderColumns.ENABLE));
                String remark = cursor.getString(cursor.getColumnIndex(ReminderColumns.REMARK));
                // 开始解析remark JSON字符串
                try {
                    AlarmEventEntity info = null;
                    String customName = "medicine";
                    int repeatDays = 0;

                    // Only type 10 carries a user tag inside the remark. Every other type takes
                    // its name from the type code.
                    if (type == ReminderColumns.TYPE_10) {
                        JSONObject remarkJson = new JSONObject(remark);
                        String customNameJsonStr = remarkJson.getString(ReminderColumns.CUSTOM_NAME_JSON_KEY);
                        JSONObject customNameJson = new JSONObject(customNameJsonStr);
                        // getString throws if "tag" is missing, and the catch below then drops
                        // this row.
                        customName = customNameJson.getString("tag");
                        repeatDays = remarkJson.getInt(ReminderColumns.REPEAT_DAYS);
                        RaiingLog.d("解析info-->>-->" + "custom_name:" + customName + "-->" + "remark:" + remark);
                        // enable is passed as text, so the stored value 1 becomes "1".
                        info = new AlarmEventEntity(id, effect_time, customName, enable + "", repeatDays);
                    } else {
                        // Types 7, 8 and 9 map to fixed names. Any other code, including types 1
                        // to 6, is logged and treated as "medicine".
                        switch (type) {
                            case ReminderColumns.TYPE_7: // 手动类别，吃药
                                customName = "medicine";
                                break;
                            case ReminderColumns.TYPE_8: // 手动类别，冷敷
                                customName = "cooling";
                                break;
                            case ReminderColumns.TYPE_9: // 手动类别，疫苗
                                customName = "vaccine";
                                break;
                            default: // 出错，另外的情况都使用吃药提醒来处理
                                RaiingLog.e("没有这种提醒类型：" + type);
                                customName = "medicine";
                                break;
                        }
                        JSONObject remarkJson = new JSONObject(remark);
                        // For types other than 10 only repeat_days is read; any custom_name in the
                        // remark is ignored.
                        repeatDays = remarkJson.getInt(ReminderColumns.REPEAT_DAYS);
                        info = new AlarmEventEntity(id, effect_time, customName, enable + "", repeatDays);
                    }
                    list.add(info);
                } catch (JSONException e) {
                    RaiingLog.e("更新获取remark json有问题：" + e);
                    e.printStackTrace();
                }
            }
        } finally {
            // The cursor is closed even when an exception ends the loop early.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

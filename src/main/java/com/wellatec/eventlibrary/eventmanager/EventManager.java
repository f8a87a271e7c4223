/*
 * Wraps a per-user event DAO and an EventSyncer behind EventManagerApi: writes and deletes go to
 * the local database and then start a sync, while queries turn a timestamp into lower and upper
 * bounds with DateUtils and read the events that the DAO's UnDelete queries return. The user UUID
 * is fixed in the constructor, and both the DAO and the syncer are created from it. Most methods
 * first pass through isUuidEmpty and return null, 0 or nothing when it reports an empty UUID. The
 * custom-content, picture and symptom lookups read the first matching event's remark string as
 * JSON and pull one field from it.
 */
package com.wellatec.eventlibrary.eventmanager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.StringUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.json.LemonEventJsonConverter;
import com.wellatec.eventlibrary.db.DbManagerFactory;
import com.wellatec.eventlibrary.db.UserEventDao;
import com.wellatec.eventlibrary.sync.EventSyncer;
import com.wellatec.eventlibrary.sync.SyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件manager,用于管理事件的地方
 */
public class EventManager implements EventManagerApi {
    private static final String TAG = "EventLemonManager";
    /**
     * 用户UUID
     */
    private String userUUID = "AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA";

    /**
     * 事件数据库DAO
     */
    private UserEventDao eventDao;
    /**
     * 事件同步类
     */
    private EventSyncer eventSyncer;


    /**
     * Resolves the UUID before building the DAO and syncer, so an empty or null argument leaves
     * the field's initial value in place and both objects are created with that value instead. The
     * resolved UUID is passed as both the first and second EventSyncer argument.
     */
    public EventManager(String UserUUID, String baseUrl) {
        EventLogger.d(TAG + "-->>传入事件库的userUUID-->>" + UserUUID);
        if (TextUtils.isEmpty(UserUUID)) {
            EventLogger.e(TAG + "-->>传入事件库的userUUID为空-->>" + userUUID);
        } else {
            userUUID = UserUUID;
        }

        eventDao = DbManagerFactory.getDataDBManager(userUUID);

        eventSyncer = new EventSyncer(userUUID, userUUID, baseUrl);
        // The registered callback ignores both outcomes, so sync success and failure codes are not
        // acted on here.
        eventSyncer.setSyncEventCallBack(new SyncCallback() {
            @Override
            public void onCompleteFailed(int code) {
            }

            @Override
            public void onCompleteSuccess() {
            }
        });

    }


    /**
     * Guard used at the top of most methods; it logs and returns true only when userUUID is null
     * or empty.
     */
    private boolean isUuidEmpty() {
        if (TextUtils.isEmpty(userUUID)) {
            EventLogger.e("checkIsEmpty-->>传入事件库的userUUID-->>空");
            return true;
        }
        return false;
    }

    @Override
    public void createOrUpdateEventOffLine(EventBase event) {
        if (isUuidEmpty()) {
            return;
        }
        // The DAO's return value is only logged; sync is started whether or not the write
        // succeeded.
        Log.d(TAG, "插入数据库是否成功-->>" + eventDao.insertOrUpdateUserEvent(event));

        eventSyncer.startSync();
    }


    @Override
    public ArrayList<EventBase> queryEventFromEventType(long startTime, int type) {
        // Unlike the other lookups, this one does not go through isUuidEmpty; otherwise it builds
        // the same bounds from a single timestamp and runs the same type query as
        // queryUserEventListByTime(time, type).
        int startTime0000 = DateUtils.getTimeAt0000(startTime);
        int endTime2359 = DateUtils.getTimeAt2359(startTime);
        return eventDao.queryUserEventListByTimeAndTypeUnDelete(startTime0000, endTime2359, type);
    }


    @Override
    public void deleteEventOffLine(long time, int type) {
        if (isUuidEmpty()) {
            return;
        }
        // Finds the events to delete with the same bounds-and-type lookup as
        // queryUserEventListByTime(time, type); an empty or null result ends the call without
        // touching the syncer.
        ArrayList<EventBase> userEventListByTime = queryUserEventListByTime(time, type);
        if (CollectionUtils.isEmpty(userEventListByTime)) {
            Log.e(TAG, "数据库都木有该事件,删除个毛线啊");
            return;
        }
        for (EventBase eventBase : userEventListByTime) {
            Log.d(TAG, "从数据库中删除是否成功-->>" + eventDao.deleteUserEvent(eventBase));

            // Sits inside the loop, so with three matching events the DAO delete and startSync
            // each run three times.
            eventSyncer.startSync();
        }
    }


    @Override
    public ArrayList<EventBase> queryUserEventListByTime(long time) {
        if (isUuidEmpty()) {
            return null;
        }
        // Both bounds come from the same timestamp, so the query covers the single range DateUtils
        // derives from it.
        int startTime0000 = DateUtils.getTimeAt0000(time);
        int endTime2359 = DateUtils.getTimeAt2359(time);
        return eventDao.queryUserEventListByTimeUnDelete(startTime0000, endTime2359);
    }

    /**
     * The lower bound comes from startTime and the upper bound from endTime, so the range can
     * stretch across several of the ranges a single timestamp would give.
     */
    public ArrayList<EventBase> querySomeOneEventListByTime(long startTime, long endTime, int type) {
        if (isUuidEmpty()) {
            return null;
        }
        int startTime0000 = DateUtils.getTimeAt0000(startTime);
        int endTime2359 = DateUtils.getTimeAt2359(endTime);

        return eventDao.queryUserEventListByTimeAndTypeUnDelete(startTime0000, endTime2359, type);
    }

    public ArrayList<EventBase> querySomeOneEventListByTime(long startTime, long endTime) {
        if (isUuidEmpty()) {
            return null;
        }
        int startTime0000 = DateUtils.getTimeAt0000(startTime);
        int endTime2359 = DateUtils.getTimeAt2359(endTime);
        // The three filtering queries differ only in their range and in the int and boolean flags
        // passed to filterHealthyRecordEvent: (1, false) here, then (0, true) and (1, true) below.
        return LemonEventJsonConverter.filterHealthyRecordEvent(
                eventDao.queryUserEventListByTimeUnDelete(startTime0000, endTime2359), 1, false);
    }

    //一天的全部的健康记录事件
    public ArrayList<EventBase> queryHealthyRecordEventListByTime(long startTime) {
        if (isUuidEmpty()) {
            return null;
        }
        int startTime0000 = DateUtils.getTimeAt0000(startTime);
        int endTime2359 = DateUtils.getTimeAt2359(startTime);
        return LemonEventJsonConverter.filterHealthyRecordEvent(
                eventDao.queryUserEventListByTimeUnDelete(startTime0000, endTime2359), 0, true);
    }

    public ArrayList<EventBase> queryHealthyRecordEventAndMensInfoListByTime(long startTime) {
        if (isUuidEmpty()) {
            return null;
        }
        int startTime0000 = DateUtils.getTimeAt0000(startTime);
        int endTime2359 = DateUtils.getTimeAt2359(startTime);
        return LemonEventJsonConverter.filterHealthyRecordEvent(
                eventDao.queryUserEventListByTimeUnDelete(startTime0000, endTime2359), 1, true);
    }

    @Override
    public ArrayList<EventBase> queryUserEventListByTime(long time, int type) {
        if (isUuidEmpty()) {
            return null;
        }
        int startTime0000 = DateUtils.getTimeAt0000(time);
        int endTime2359 = DateUtils.getTimeAt2359(time);
        return eventDao.queryUserEventListByTimeAndTypeUnDelete(startTime0000, endTime2359, type);
    }


    @Override
    public String queryCustomContent(long time) {
        if (isUuidEmpty()) {
            return null;
        }

        // Only the first event of this type is read, and any further events in the same range are
        // ignored. Null is returned when there is no event, when its remark is empty or when
        // parsing gives no object; a missing "detail" key also yields null.
        ArrayList<EventBase> userEventListByTime = queryUserEventListByTime(time, 131073);
        if (CollectionUtils.isEmpty(userEventListByTime)) {
            Log.d(TAG, "这一天没有自定义健康记录,时间-->>" + DateUtils.getTime(time));
            return null;
        }
        String remarks = userEventListByTime.get(0).getRemarkString();
        if (StringUtils.isEmpty(remarks)) {
            Log.d(TAG, "这一天有自定义健康记录,但是remarks为空,时间-->>" + DateUtils.getTime(time));
            return null;
        }
        JSONObject content = JSON.parseObject(remarks);
        if (content == null) {

            Log.e(TAG, "这一天有自定义健康记录,但是remarks,json解析异常,时间-->>" + DateUtils.getTime(time));
            return null;
        }

        return content.getString("detail");
    }

    @Override
    public Map<String, String> queryCustomPictures(long time) {
        if (isUuidEmpty()) {
            return null;
        }
        ArrayList<EventBase> userEventListByTime = queryUserEventListByTime(time, 131073);
        if (CollectionUtils.isEmpty(userEventListByTime)) {
            Log.d(TAG, "这一天没有自定义健康记录,时间-->>" + DateUtils.getTime(time));
            return null;
        }
        String remarks = userEventListByTime.get(0).getRemarkString();
        if (StringUtils.isEmpty(remarks)) {
            Log.d(TAG, "这一天有自定义健康记录,但是remarks为空,时间-->>" + DateUtils.getTime(time));
            return null;
        }
        JSONObject content = JSON.parseObject(remarks);
        if (content == null) {
            Log.e(TAG, "这一天有自定义健康记录,但是remarks,json解析异常,时间-->>" + DateUtils.getTime(time));
            return null;
        }
        // The "detail_images" value is parsed as a JSON array of objects, and each object is
        // mapped from its "id" to its "image_url". A repeated id keeps the last url, and an empty
        // array gives an empty map rather than null.
        JSONArray array = JSON.parseArray(content.getString("detail_images"));
        Log.d(TAG, "queryCustomPictures: array: " + array);
        if (array != null) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                map.put(object.getString("id"), object.getString("image_url"));
            }
            return map;
        }
        return null;
    }

    @Override
    public long querySymptom(long time) {
        if (isUuidEmpty()) {
            return 0;
        }
        ArrayList<EventBase> userEventListByTime = queryUserEventListByTime(time, 196611);
        if (CollectionUtils.isEmpty(userEventListByTime)) {
            Log.d(TAG, "这一天没有不适症状记录,时间-->>" + DateUtils.getTime(time));

            return 0;
        }

        String remarks = userEventListByTime.get(0).getRemarkString();
        if (StringUtils.isEmpty(remarks)) {
            Log.d(TAG, "这一天有不适症状记录,但是remarks为空,时间-->>" + DateUtils.getTime(time));
            return 0;
        }

        JSONObject content = JSON.parseObject(remarks);

        Log.e(TAG, "这一天有不适症状记录," + content);
        if (content == null) {
            Log.e(TAG, "这一天有不适症状记录,但是remarks,json解析异常,时间-->>" + DateUtils.getTime(time));

            return 0;
        }

        // getLongValue yields 0 when the key is absent, so callers get 0 both when there is no
        // record and when the symptom value is missing.
        return content.getLongValue("symptom_type_h");
    }

}

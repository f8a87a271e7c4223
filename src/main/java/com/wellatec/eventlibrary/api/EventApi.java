/*
 * Builds the JSON bodies for four event endpoints (upload, delete, update and paged download),
 * sends each through EventRequest.wellatecJSONObjectRequest, and turns the server reply into a
 * callback. Every request carries access_token, uuid and v_uuid. The three write calls add a data
 * array built by toJsonArray, while the download call adds a time range and paging, then flattens
 * the reply with parseEvents. In each reply handler, errcode 0 leads to value.sync_time being
 * passed on, any other errcode is forwarded unchanged, and an exception while reading the reply is
 * reported as 100001. A failed argument check or a null response only logs or returns, and the
 * caller's callback is not invoked.
 */
package com.wellatec.eventlibrary.api;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.JsonConverter;
import com.wellatec.eventlibrary.event.EventBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 事件相关的API的实现
 */
public class EventApi {

    /**
     * Prefix shared by the EventLogger messages and the android Log tag.
     */
    private static final String TAG = "Xin:EventAPI:";
    /**
     * Key names of the request and response JSON; they must match the server's field names
     * exactly, since the reply handlers read errcode, value, sync_time, total_number and data by
     * these strings.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String UUID = "uuid";
    private static final String DATA = "data";
    private static final String BEGIN_UPDATE_TIME = "begin_update_time";
    private static final String END_UPDATE_TIME = "end_update_time";
    private static final String COUNT = "count";
    private static final String PAGE = "page";
    private static final String ERROR_CODE = "errcode";
    private static final String VALUE = "value";
    private static final String SYNC_TIME = "sync_time";
    private static final String TOTAL_NUMBER = "total_number";
    private static final String V_UUID = "v_uuid";

    /**
     * 功能: 上传事件数据
     *
     * @param vUUID       用户的uuid
     * @param events      需要上传的事件列表
     * @param idCallback: 上传事件的回调， 成功时回调同步时间，失败时回调错误码
     */
    public static void uploadEvent(String UUID, String vUUID, String accessToken, List<EventBase> events, final RequestCallback.IdCallback idCallback) {
        // The checks run in order and the first failure logs and returns, so idCallback is never
        // called and a caller waiting on it gets no answer.
        if (events == null || events.isEmpty()) {
            EventLogger.e(TAG + "uploadEvent events为空");
            return;
        }

        if (TextUtils.isEmpty(UUID)) {
            EventLogger.e(TAG + "uploadEvent uuid为空");
            return;
        }

        if (TextUtils.isEmpty(vUUID)) {
            EventLogger.e(TAG + "uploadEvent v_uuid为空");
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            EventLogger.e(TAG + "uploadEvent access_token为空");
            return;
        }

        JSONObject requestParams = new JSONObject();


        try {
            requestParams.put(ACCESS_TOKEN, accessToken);
            // The parameter named UUID hides the constant of the same name, so the key is reached
            // through the full class name; a bare UUID here would use the caller's value as the
            // key.
            requestParams.put(com.wellatec.eventlibrary.api.EventApi.UUID, UUID);
            requestParams.put(V_UUID, vUUID);

            JSONArray eventsJsonArray = toJsonArray(events);

            // toJsonArray returns null when no event yields cloud JSON; nothing is sent then and
            // no callback is made.
            if (eventsJsonArray == null) {
                EventLogger.e(TAG + "uploadEvent Event转化为JosnArray为空");
                return;
            }

            //json数组添加到请求json上
            requestParams.put(DATA, eventsJsonArray);
            //上传的事件数据（不含access_token）
            EventLogger.d(TAG + "event/upload-->上传新建事件：" + eventsJsonArray.toString());

            /* 调用上传数据的网络请求方法  */
            EventRequest.wellatecJSONObjectRequest("event/upload", requestParams, new RequestCallback() {
                @Override
                public void onStartRequest() {
                    Log.d(TAG, "onStartRequest: 开始上传事件");
                }

                @Override
                public void onSuccessResponse(JSONObject response) {
                    Log.d(TAG, "onSuccessResponse: 上传事件返回结果" + response);
                    // A null body returns before either callback method runs.
                    if (response == null) return;
                    // Declared outside the try so it is still in scope for the success call below;
                    // the compiler accepts that later use because both the error branch and the
                    // catch return.
                    long sync_time;
                    try {
                        // getInt throws when errcode is missing or not numeric; that lands in the
                        // catch below and is reported as 100001.
                        int errcode = response.getInt(ERROR_CODE);

                        //返回成功，回调同步时间
                        if (errcode == 0) {
                            JSONObject value = response.getJSONObject(VALUE);
                            sync_time = value.getLong(SYNC_TIME);

                        } else {
                            //返回错误，回调错误码
                            Log.d(TAG, "onSuccessResponse: 上传事件的出错" + errcode);
                            // A server-side failure keeps the server's own code, so callers can
                            // tell it apart from the local 100001.
                            idCallback.onErrorResponse(errcode);
                            return;
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "onSuccessResponse: 上传事件的返回结果 Exception" + e);

                        // 100001 is the code this class reports for any exception in this block.
                        // idCallback's success handler runs after this block.
                        idCallback.onErrorResponse(100001);
                        // Returning here means the success callback is reached only when sync_time
                        // was actually read.
                        return;
                    }
                    idCallback.onSuccessResponse(sync_time);
                }

                @Override
                public void onErrorResponse(int errcode) {
                    // Failures reported by EventRequest itself are forwarded with whatever code it
                    // supplies.
                    Log.d(TAG, "onSuccessResponse: 上传事件失败" + errcode);
                    idCallback.onErrorResponse(errcode);
                }
            });

        } catch (Exception e) {
            // A JSONException while filling requestParams, or anything thrown by the request call
            // itself, is logged and swallowed without any callback.
            e.printStackTrace();
            EventLogger.e(TAG + "======>,json字符串组合异常!");
        }
    }

    /**
     * 功能: 删除事件
     *
     * @param uuid        :用户的uuid
     * @param events      :需要删除的事件列表
     * @param idCallback: 删除事件的回调， 成功时回调同步时间，失败时回调错误码
     */
    public static void delEvent(String uuid, String vUuid, String accessToken, List<EventBase> events, final RequestCallback.IdCallback idCallback) {
        // Same checks and request shape as uploadEvent, aimed at event/delete; unlike uploadEvent,
        // the array is not logged before sending.
        if (events == null || events.isEmpty()) {
            EventLogger.e(TAG + "delEvent events为空");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            EventLogger.e(TAG + "delEvent UUID为空");
            return;
        }
        if (TextUtils.isEmpty(vUuid)) {
            EventLogger.e(TAG + "delEvent v_uuid为空");
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            EventLogger.e(TAG + "delEvent access_token为空");
            return;
        }

        JSONObject requestParams = new JSONObject();


        try {
            requestParams.put(ACCESS_TOKEN, accessToken);
            requestParams.put(com.wellatec.eventlibrary.api.EventApi.UUID, uuid);
            requestParams.put(V_UUID, vUuid);

            JSONArray eventsJsonArray = toJsonArray(events);

            if (eventsJsonArray == null) {
                EventLogger.e(TAG + "uploadEvent Event转化为JosnArray为空");
                return;
            }

            //json数组添加到请求的json上
            requestParams.put(DATA, eventsJsonArray);
            /* 调用删除数据的网络请求方法  */
            EventRequest.wellatecJSONObjectRequest("event/delete", requestParams, new RequestCallback() {
                @Override
                public void onStartRequest() {
                    Log.d(TAG, "onStartRequest: 开始删除事件");
                }

                @Override
                public void onSuccessResponse(JSONObject response) {
                    // Here the null check comes before logging, because response.toString() would
                    // throw on a null response.
                    if (response == null) return;
                    Log.d(TAG, "onSuccessResponse: 删除事件的返回结果" + response.toString());
                    long sync_time;
                    try {
                        int errcode = response.getInt(ERROR_CODE);
                        //返回成功，回调同步时间
                        if (errcode == 0) {
                            JSONObject value = response.getJSONObject(VALUE);
                            sync_time = value.getLong(SYNC_TIME);

                        } else {
                            //返回错误，回调错误码
                            Log.d(TAG, "onSuccessResponse: 删除事件的出错" + errcode);

                            idCallback.onErrorResponse(errcode);
                            return;
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "onSuccessResponse: 删除事件的返回结果 Exception" + e);

                        // A missing value object, a missing sync_time or a non-numeric errcode all
                        // end up as the same local code 100001.
                        idCallback.onErrorResponse(100001);
                        return;
                    }
                    idCallback.onSuccessResponse(sync_time);
                }

                @Override
                public void onErrorResponse(int errcode) {
                    Log.d(TAG, "onSuccessResponse: 删除事件失败" + errcode);

                    idCallback.onErrorResponse(errcode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.e(TAG + "======>,json字符串组合异常!");
        }
    }

    /**
     * 功能: 更新事件
     *
     * @param uuid        :用户的uuid
     * @param events      单个事件的集合
     * @param idCallback: 需要更新的数据的回调， 成功时回调同步时间，失败时回调错误码
     */
    public static void updateEvent(String uuid, String vUuid, String accessToken, List<EventBase> events, final RequestCallback.IdCallback idCallback) {
        // The whole list goes out in one data array, so several events can be updated by one
        // request.
        if (events == null || events.isEmpty()) {
            EventLogger.e(TAG + "updateEvent events为空");
            return;
        }
        if (TextUtils.isEmpty(uuid)) {
            EventLogger.e(TAG + "updateEvent uuid为空");
            return;
        }
        if (TextUtils.isEmpty(vUuid)) {
            EventLogger.e(TAG + "updateEvent v_uuid为空");
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            EventLogger.e(TAG + "updateEvent access_token为空");
            return;
        }

        JSONObject requestParams = new JSONObject();
        /************      请求json字符串组合         *************/

        try {
            requestParams.put(ACCESS_TOKEN, accessToken);
            requestParams.put(com.wellatec.eventlibrary.api.EventApi.UUID, uuid);
            requestParams.put(V_UUID, vUuid);
            //装载数组
            JSONArray eventsJsonArray = toJsonArray(events);

            // As in the other write calls, a list where no event yields cloud JSON stops here
            // without contacting the server.
            if (eventsJsonArray == null) {
                EventLogger.e(TAG + "uploadEvent Event转化为JosnArray为空");
                return;
            }
            //json数组添加到请求的json上
            requestParams.put(DATA, eventsJsonArray);

            /* 调用更新数据的网络请求方法  */
            EventRequest.wellatecJSONObjectRequest("event/update", requestParams, new RequestCallback() {
                @Override
                public void onStartRequest() {
                    Log.d(TAG, "onStartRequest: 开始更新事件");
                }

                @Override
                public void onSuccessResponse(JSONObject response) {
                    if (response == null) return;
                    Log.d(TAG, "onSuccessResponse: 更新事件的返回结果" + response.toString());
                    long sync_time;
                    try {
                        int errcode = response.getInt(ERROR_CODE);
                        //返回成功，回调同步时间
                        if (errcode == 0) {
                            JSONObject value = response.getJSONObject(VALUE);
                            sync_time = value.getLong(SYNC_TIME);

                        } else {
                            //返回错误，回调错误码
                            Log.d(TAG, "onSuccessResponse: 更新事件的出错" + errcode);

                            // Non-zero server codes are passed through unchanged, matching the
                            // upload and delete handlers.
                            idCallback.onErrorResponse(errcode);
                            return;
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "onSuccessResponse: 更新事件的返回结果 Exception" + e);

                        idCallback.onErrorResponse(100001);
                        return;
                    }
                    idCallback.onSuccessResponse(sync_time);
                }

                @Override
                public void onErrorResponse(int errcode) {
                    Log.d(TAG, "onSuccessResponse: 更新事件失败" + errcode);

                    idCallback.onErrorResponse(errcode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.e(TAG + "======>,json字符串组合异常!");
        }

    }

    /**
     * 功能: 获取服务器上的事件数据列表
     *
     * @param uuid          用户的uuid
     * @param beginTime     需要获取的数据开始时间
     * @param endTime       需要获取的数据结束时间
     * @param recordsInPage 每页的记录数量
     * @param currentPage   第几页
     * @param modelCallback 回调分为两部分，一部分是同步时间和总数，另一部分是事件列表
     */
    public static void downloadEvent(String uuid, String vUuid, String accessToken, int beginTime, int endTime,
                                     int recordsInPage, int currentPage, final RequestCallback.EventListCallback modelCallback) {


        if (TextUtils.isEmpty(uuid)) {
            EventLogger.e(TAG + "downloadEvent uuid为空");
            return;
        }
        if (TextUtils.isEmpty(vUuid)) {
            EventLogger.e(TAG + "downloadEvent v_uuid为空");
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            EventLogger.e(TAG + "downloadEvent access_token为空");
            return;
        }
        // Equal times are allowed, so begin 100 with end 100 is sent, while begin 100 with end 50
        // is rejected with only a log; count and page are passed on without any check.
        if (beginTime > endTime) {
            EventLogger.e(TAG + "downloadEvent开始时间大于结束时间");
            return;
        }

        //请求json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(com.wellatec.eventlibrary.api.EventApi.UUID, uuid);
            jsonObject.put(V_UUID, vUuid);

            jsonObject.put(ACCESS_TOKEN, accessToken);
            jsonObject.put(BEGIN_UPDATE_TIME, beginTime);
            jsonObject.put(END_UPDATE_TIME, endTime);
            jsonObject.put(COUNT, recordsInPage);
            jsonObject.put(PAGE, currentPage);

            // Unlike the write calls, no data array is sent; the server selects events by the
            // update-time range and the page.
            EventRequest.wellatecJSONObjectRequest("event/listsForIthermonitor", jsonObject, new RequestCallback() {
                @Override
                public void onStartRequest() {
                    Log.d(TAG, "onStartRequest:开始下载事件");
                }

                @Override
                public void onSuccessResponse(JSONObject response) {
                    if (response == null) return;
                    Log.d(TAG, "onSuccessResponse: 下载事件的返回结果" + response.toString());

                    //取出event数据
                    long syncTime;
                    // All three results are assigned only in the errcode 0 branch; every other
                    // path returns first, so the final callback always receives values that were
                    // read from this reply.
                    int totalCount;
                    List<EventBase> eventList;
                    try {
                        int errcode = response.getInt(ERROR_CODE);
                        //返回成功，解析同步时间和列表对象
                        if (errcode == 0) {
                            JSONObject jsonValues = response.getJSONObject(VALUE);

                            syncTime = jsonValues.getLong(SYNC_TIME);
                            // getInt throws when total_number is absent, so a reply that has
                            // sync_time but no total still ends as 100001.
                            totalCount = jsonValues.getInt(TOTAL_NUMBER);
                            JSONObject jsonData = jsonValues.getJSONObject(DATA);
                            // An exception while parsing any single event array fails the whole
                            // page with 100001, so no partial list is delivered.
                            eventList = parseEvents(jsonData);
                            Log.d(TAG, "onSuccessResponse: 下载下来的事件：" + eventList);

                        } else {
                            //返回错误，回调错误码
                            Log.d(TAG, "onSuccessResponse: 下载事件的出错" + errcode);
                            modelCallback.onErrorResponse(errcode);
                            return;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccessResponse: 下载事件的返回结果 Exception" + e);
                        modelCallback.onErrorResponse(100001);
                        return;
                    }
                    // Called outside the try, so an exception thrown by the caller's success
                    // handler is not turned into 100001.
                    modelCallback.onSuccessResponse(syncTime, totalCount, eventList);

                }

                @Override
                public void onErrorResponse(int errcode) {
                    Log.d(TAG, "onSuccessResponse: 下载事件失败" + errcode);
                    // Transport failures reach the list callback through the same onErrorResponse
                    // used for server codes.
                    modelCallback.onErrorResponse(errcode);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.e(TAG + "======>,json字符串组合异常!");
        }

    }


    /**
     * 功能:解析出事件列表
     */
    private static List<EventBase> parseEvents(JSONObject jsonEvents) throws JSONException {
        // value.data is an object in which each key holds an array of events; the arrays are
        // merged into one flat list, so {"a":[e1,e2],"b":[e3]} gives up to three events.
        List<EventBase> list = new ArrayList<>();

        //获取所有事件的key-value对象
        Iterator<String> iterator = jsonEvents.keys();
        //遍历key
        while (iterator.hasNext()) {
            //每组key下的事件列表
            JSONArray jsonEventList = jsonEvents.getJSONArray(iterator.next());
            // getJSONArray throws JSONException when a key's value is not an array; that
            // propagates out of parseEvents and becomes 100001 in downloadEvent.
            if (jsonEventList != null) {
                //遍历事件列表中的每一个事件
                for (int i = 0; i < jsonEventList.length(); i++) {
                    JSONObject item = jsonEventList.getJSONObject(i);
                    //转换为fastjson对象
                    com.alibaba.fastjson.JSONObject jsonEvent = JsonConverter.oJson2fJson(item);
                    //封装到事件bean对象
                    EventBase eventBase = EventBase.createEventObject(jsonEvent);

                    if (eventBase != null) {
                        //下载的事件标记is_new和need_upload为0，不需要上传
                        eventBase.setIs_new(0);
                        eventBase.setNeed_upload(0);
                        list.add(eventBase);
                    }

                }
            }
        }

        return list;
    }


    /**
     * 功能: list<Event>转化为jsonArray
     */
    private static JSONArray toJsonArray(List<EventBase> events) throws JSONException {

        // Empty input also returns null, so callers have a single null check covering both an
        // empty list and a list where no event yields cloud JSON.
        if (events == null || events.isEmpty()) return null;

        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();

        for (EventBase eventBase : events) {
            com.alibaba.fastjson.JSONObject jsonObject = eventBase.getJsonObjectForCloud();
            // Events whose getJsonObjectForCloud returns null are skipped one by one; three events
            // with one null give a two-element array.
            if (jsonObject != null) {
                jsonArray.add(jsonObject);
            }
        }

        if (!jsonArray.isEmpty()) {
            // The array is built with fastjson and converted back because the request body is an
            // org.json JSONObject.
            return JsonConverter.fJsonArray2oJsonArray(jsonArray);
        }

        return null;
    }
}

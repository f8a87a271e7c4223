/*
 * Uploads locally changed events to the server, then pulls down server-side events, as one chained
 * asynchronous run started by startSync. Pending events are read from the EventDbManager opened
 * for virtualUuid and split into delete, create and update lists by their is_new and state values.
 * The lists are sent in that order, and after each server success the upload flags of the sent
 * events are cleared before the next phase starts. The download fetches pages of PAGE_SIZE events
 * into one list, saves it on a worker thread and stores the server sync time. A failure stops the
 * chain and is reported through the shared callback, if one is set.
 */
package com.wellatec.eventlibrary.sync;

import android.text.TextUtils;
import android.util.Log;

import com.meldarix.utils.CollectionUtils;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.api.EventApi;
import com.wellatec.eventlibrary.api.RequestCallback;
import com.wellatec.eventlibrary.db.DbManagerFactory;
import com.wellatec.eventlibrary.db.EventDbManager;
import com.wellatec.eventlibrary.event.EventBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * pageIndex and totalPages are instance fields that every page request reads and changes, so two
 * overlapping runs on one instance would share and reset the same counters.
 */
public class EventSyncer implements SyncController{
    private static final String LOG_PREFIX = "Xin:EventSync:";
    /**
     * Events requested per download page, and the divisor used to turn the server's totalCount
     * into totalPages.
     */
    private static final int PAGE_SIZE = 20;

    /**第几页，从1开始*/
    private int pageIndex = 1;
    /**总页数*/
    private int totalPages = -1;
    /**帐号的uuid*/
    private String accountUuid;// uuid不能是null或者""
    /**虚拟id*/
    private String virtualUuid;

    /**token*/
    private String token;//token不能是null或者""

    /**
     * Plain int constants with source-only retention, so nothing remains at runtime;
     * filterEventsByType and getStringFromEventType switch on these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncType {
        /**
         * ALL copies the whole pending list, but startSync itself only asks for CREATE, UPDATE and
         * DELETE.
         */
        int ALL = 0;//需要上传的所有事件
        int CREATE = 1;//需要上传的创建事件
        int UPDATE = 2;//需要上传的更新事件
        int DELETE = 3;//需要上传的删除事件
    }


    /**
     * May be null; every success and failure path checks it, so without setSyncEventCallBack the
     * result of a run is only logged.
     */
    private SyncCallback callback;
    /**
     * Bound to virtualUuid in the constructor; if it is null, startSync fails with
     * ERROR_INVALID_PARAM.
     */
    private EventDbManager dbManager;

    /**
     * Empty arguments are only logged, not rejected; startSync later refuses an empty account or
     * virtual uuid, while the token is passed to the server calls without a check.
     */
    public EventSyncer(String mAccountUUID, String mVUUID , String mToken) {
        if (TextUtils.isEmpty(mAccountUUID)){
            EventLogger.e(LOG_PREFIX + "用户的uuid不能为空");
        }
        if (TextUtils.isEmpty(mVUUID)){
            EventLogger.e(LOG_PREFIX + "用户的vuuid不能为空");
        }
        if (TextUtils.isEmpty(mToken)){
            EventLogger.e(LOG_PREFIX + "用户的token不能为空");
        }
        this.accountUuid = mAccountUUID;
        this.token = mToken;
        this.virtualUuid = mVUUID;
        // The local database is chosen by the virtual uuid, not by the account uuid.
        this.dbManager = DbManagerFactory.getDataDBManager(this.virtualUuid);
    }

    /**
     * Each validation failure reports ERROR_INVALID_PARAM on the calling thread and returns before
     * any query or request is made.
     */
    @Override
    public void startSync() {



        if (dbManager == null) {
            EventLogger.e(LOG_PREFIX + "启动上传事件失败-->> " + LOG_PREFIX + " 数据库为空");
            if (callback != null) {
                callback.onCompleteFailed(SyncCallback.ERROR_INVALID_PARAM);
            }
            return;
        }
        if (TextUtils.isEmpty(accountUuid)) {
            EventLogger.e(accountUuid +" ===> " + LOG_PREFIX + " uuid为空");
            if (callback != null) {
                callback.onCompleteFailed(SyncCallback.ERROR_INVALID_PARAM);
            }
            return;
        }
        if (TextUtils.isEmpty(virtualUuid)) {
            EventLogger.e(virtualUuid +" ===> "+LOG_PREFIX + " vuuid为空");
            if (callback != null) {
                callback.onCompleteFailed(SyncCallback.ERROR_INVALID_PARAM);
            }
            return;
        }
        //获取需要上传的和被修改的数据信息
        List<EventBase> needUploadEventList = dbManager.queryUserEventListByNeedUpload();
        EventLogger.d(LOG_PREFIX + "mAccountUUID："+this.accountUuid +" VUUID："+this.virtualUuid+" 所有需要上传的事件："+needUploadEventList);
        // Each filter returns null when the pending list is null or empty, so with nothing pending
        // all three lists are null and the chain goes straight to the download.
        List<EventBase> createEvents = filterEventsByType(SyncType.CREATE, needUploadEventList);
        List<EventBase> updateEvents = filterEventsByType(SyncType.UPDATE, needUploadEventList);
        List<EventBase> deleteEvents = filterEventsByType(SyncType.DELETE, needUploadEventList);

        EventLogger.d(LOG_PREFIX + " VUUID："+this.virtualUuid+" 新建：" + createEvents+" 更新："+updateEvents+" 删除："+deleteEvents);

        // Deletes go first, then creates, then updates, then the download; each step starts only
        // from the previous step's server response.
        syncAllPhases(deleteEvents, createEvents, updateEvents);
    }

    private void syncAllPhases(List<EventBase> deleteEvents, final List<EventBase> createEvents,
                               final List<EventBase> updateEvents) {
        // A null list and an empty list both skip the delete request.
        if (deleteEvents == null || deleteEvents.isEmpty()) {
            EventLogger.d(LOG_PREFIX + "需要上传的删除事件为空");
            uploadCreatedThenUpdated(createEvents, updateEvents);
        } else {
            sendDeletes(deleteEvents, new NextAction() {
                @Override
                public void next() {
                    uploadCreatedThenUpdated(createEvents, updateEvents);
                }
            });
        }
    }

    /**
     * Uses the same skip rule: a null or empty create list moves straight on to the updates.
     */
    private void uploadCreatedThenUpdated(final List<EventBase> createEvents,
                                          final List<EventBase> updateEvents) {
        if (createEvents != null && !createEvents.isEmpty()) {
            EventLogger.d(LOG_PREFIX + "开始上传新建的事件");
            sendCreates(createEvents, new NextAction() {
                @Override
                public void next() {
                    uploadUpdates(updateEvents);
                }
            });
        } else {
            EventLogger.d(LOG_PREFIX + "需要上传的创建事件为空");
            uploadUpdates(updateEvents);
        }
    }

    /**
     * Last upload phase; whether updates are sent or skipped, it ends in downloadEvents.
     */
    private void uploadUpdates(List<EventBase> updateEvents) {
        if (updateEvents != null && !updateEvents.isEmpty()) {
            EventLogger.d(LOG_PREFIX + "开始上传更新的事件");
            sendUpdates(updateEvents, new NextAction() {
                @Override
                public void next() {
                    downloadEvents();
                }
            });
        } else {
            EventLogger.d(LOG_PREFIX + "需要上传的更新事件为空");
            downloadEvents();
        }
    }

    /**
     * Resets the counters so that this run takes its page count from its own first response and
     * starts requesting at page 1.
     */
    private void downloadEvents() {
        pageIndex = 1;
        totalPages = -1;
        downloadEventPages(new ArrayList<EventBase>());
    }

    /**
     * Success continues through action only after clearUploadFlag returns true for exactly the
     * events sent here.
     */
    private void sendDeletes(List<EventBase> events, final NextAction action) {
        EventApi.delEvent(
                accountUuid,
                virtualUuid,
                token,
                events,//本地数据库获取到的需要上传的删除的事件
                new RequestCallback.IdCallback() {
                    @Override
                    public void onSuccessResponse(long syncTime) {
                        // The upload syncTime is only logged; the value later stored with
                        // setSyncTime comes from the download response.
                        EventLogger.d(LOG_PREFIX + "onSuccessResponse: syncTime = " + syncTime);
                        EventLogger.d(LOG_PREFIX + "=======删除事件上传完毕===========");
                        // Local flags are cleared for the sent events only. The next phase runs
                        // only if that clear succeeds.
                        if (EventSyncer.this.clearUploadFlag(virtualUuid, events)) {
                            //如果这里上传的数据成功的话，那么就执行下一步函数
                            action.next();
                            Log.d(LOG_PREFIX, "onSuccessResponse: 事件库改为已经上传成功");

                        } else {
                            EventLogger.e(accountUuid +" ===> "+ LOG_PREFIX + " 更新本地数据库中的的事件上传标志失败 ");
                            if (callback != null) {
                                callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                            }
                        }

                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        // A server error in this phase is reported with ERROR_FLAG_UPDATE, the
                        // same code used when clearing the flags fails, and no later phase runs.
                        EventLogger.e(accountUuid +" ===> "+ LOG_PREFIX + "删除事件出错" + errorCode);
                        if (callback != null) {
                            callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                        }
                    }


                });
    }

    /**
     * Sends locally created events with the same success and failure handling as sendDeletes.
     */
    private void sendCreates(List<EventBase> events, final NextAction action) {
        EventApi.uploadEvent(accountUuid, virtualUuid,token, events, new RequestCallback.IdCallback() {
            @Override
            public void onSuccessResponse(long syncTime) {
                Log.d(LOG_PREFIX, "onSuccessResponse: syncTime =" + syncTime);
                EventLogger.d(LOG_PREFIX + "=======创建事件上传完毕===========");
                if (EventSyncer.this.clearUploadFlag(virtualUuid, events)) {
                    //如果这里上传的数据成功的话，那么就执行下一步函数
                    action.next();
                    EventLogger.d(LOG_PREFIX + "onSuccessResponse: 事件库改为已经上传成功");
                } else {
                    EventLogger.e(accountUuid +" ===> "+ LOG_PREFIX + " 更新本地数据库中的的事件上传标志失败 ");
                    if (callback != null) {
                        callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                    }
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                EventLogger.e(accountUuid +" ===> " + LOG_PREFIX + " 上传新建的事件出错" + errorCode);
                if (callback != null) {
                    callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                }
            }
        });
    }

    /**
     * Sends modified events; its continuation is the one that starts the download.
     */
    private void sendUpdates(List<EventBase> events, final NextAction action) {
        EventApi.updateEvent(accountUuid, virtualUuid, token, events, new RequestCallback.IdCallback() {
            @Override
            public void onSuccessResponse(long syncTime) {
                Log.d(LOG_PREFIX, "onSuccessResponse: syncTime =" + syncTime);
                if (EventSyncer.this.clearUploadFlag(virtualUuid, events)) {
                    EventLogger.d(LOG_PREFIX + "=======更新创建上传完毕===========");
                    //如果这里上传的数据成功的话，那么就执行下一步函数
                    action.next();
                } else {
                    EventLogger.e(accountUuid +" ===> "+ LOG_PREFIX + " 更新本地数据库中的的事件上传标志失败 ");
                    if (callback != null) {
                        callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                    }
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                EventLogger.e(accountUuid +" ===> " + LOG_PREFIX + " 更新事件出错" + errorCode);
                if (callback != null) {
                    callback.onCompleteFailed(SyncCallback.ERROR_FLAG_UPDATE);
                }
            }
        });
    }

    /**
     * Requests one page per call and calls itself for the next page, appending each page to the
     * same list, so nothing is saved until the last page has arrived.
     */
    private void downloadEventPages(final List<EventBase> events) {
        // The window is recomputed for every page: startTime is read again from the database and
        // endTime is the current Unix time in seconds, so a later page can use a later endTime.
        final int startTime = dbManager.queryLastSyncCycleTime();
        final int endTime = (int) (System.currentTimeMillis() / 1000);

        EventLogger.d(LOG_PREFIX + this.virtualUuid + " startTime："+startTime+", 格式化："+ com.meldarix.utils.localetime.DateUtils.getTime(startTime)+", endTime："+endTime+", 格式化："+com.meldarix.utils.localetime.DateUtils.getTime(endTime));
        // A stored start later than now ends the run with ERROR_INVALID_PARAM before any request
        // is sent.
        if (startTime > endTime){
            EventLogger.e(LOG_PREFIX + "======时间段异常-->>downloadEventPData开始时间大于结束时间");
            if (callback != null) {
                callback.onCompleteFailed(SyncCallback.ERROR_INVALID_PARAM);
            }
            return;
        }

        EventApi.downloadEvent(accountUuid, virtualUuid, token, startTime, endTime, PAGE_SIZE, pageIndex, new RequestCallback.EventListCallback() {
            @Override
            public void onSuccessResponse(final long syncTime, int totalCount, List<EventBase> eventBaseList) {
                // A null page counts as empty, and paging goes on as usual.
                if (eventBaseList != null) {
                    events.addAll(eventBaseList);
                }
                // Ceiling division, done once per run: totalCount 45 gives 45/20 = 2 with
                // remainder 5, so 3 pages; 40 gives exactly 2; 0 gives 0.
                if (totalPages == -1) {
                    totalPages = totalCount / PAGE_SIZE;
                    if (totalCount % PAGE_SIZE > 0) {
                        totalPages++;
                    }
                }
                EventLogger.d(LOG_PREFIX + virtualUuid + "：当前页数->" + pageIndex + " 总页数->" + totalPages);
                // With totalPages 0, page 1 already satisfies this test, so the empty result is
                // passed to the save step and the sync time is still stored.
                if (pageIndex >= totalPages) {
                    EventLogger.d(LOG_PREFIX + virtualUuid + " 完成全部下载，尝试插入数据库，下载到的事件个数："+events.size());
                    // When events were downloaded, this callback runs on the thread started by
                    // saveDownloadedEvents, so setSyncTime and the final
                    // callback.onCompleteSuccess then happen off the calling thread.
                    saveDownloadedEvents(events, new SyncCallback() {
                        @Override
                        public void onCompleteSuccess() {
                            if (pageIndex >= totalPages) {
                                // pageIndex and totalPages are reset here after a full save, and
                                // again by downloadEvents before each download starts.
                                pageIndex = 1;
                                totalPages = -1;// reset total pages.
                                EventLogger.d(LOG_PREFIX + virtualUuid + ":将下载到的事件插入数据库完成,更新同步时间为-->>" + syncTime);
                                // syncTime is taken from the last page's response and is narrowed
                                // from long to int when stored.
                                if (dbManager != null) {
                                    //同步数据结束之后，将最近成功同步的云端时间插入到数据库，作为这次同步结束的时间
                                    dbManager.setSyncTime((int) syncTime);
                                }
                                if (callback != null) {
                                    callback.onCompleteSuccess();
                                }
                            } else {
                                pageIndex++;
                                downloadEventPages(events);
                            }
                        }

                        @Override
                        public void onCompleteFailed(int errorCode) {
                            EventLogger.e(accountUuid +" ===> " + LOG_PREFIX + " 保存从服务端下载的事件数据失败");
                            if (callback != null) {
                                callback.onCompleteFailed(errorCode);
                            }
                        }
                    });
                } else {
                    // Not the last page yet: the counter advances and the next request is sent
                    // from inside this callback.
                    pageIndex++;
                    downloadEventPages(events);
                }
            }

            // A failed page ends the run with ERROR_UNKNOWN; none of the pages fetched so far are
            // saved, and the sync time is left unchanged.
            @Override
            public void onErrorResponse(int errorCode) {
                EventLogger.e(accountUuid + " ===> " + LOG_PREFIX + " 下载事件失败 " + errorCode);
                if (callback != null) {
                    callback.onCompleteFailed(SyncCallback.ERROR_UNKNOWN);
                }
            }
        });
    }

     /**
      * A null or empty list completes at once on the caller's thread; otherwise the insert runs on
      * a new thread, and the result is delivered from that thread.
      */
     private void saveDownloadedEvents(final List<EventBase> events, final SyncCallback onComplete) {
        if (CollectionUtils.isEmpty(events)) {
            EventLogger.d("需要保存到数据的事件为null");
            onComplete.onCompleteSuccess();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One insertOrUpdate call covers all pages; false becomes ERROR_SAVE_DB, which the
                // download callback forwards unchanged.
                if(dbManager.insertOrUpdateUserEventList(events)){
                    onComplete.onCompleteSuccess();
                }else{
                    onComplete.onCompleteFailed(SyncCallback.ERROR_SAVE_DB);
                    EventLogger.e("下载的事件保存到数据库失败");
                }
            }
        }).start();
    }

    /**
     * Returns null for empty input but an empty list when events exist and none match; the phase
     * methods treat both as nothing to send.
     */
    private List<EventBase> filterEventsByType(final int type, final
    List<EventBase> needUploadEventList) {
        if (needUploadEventList == null || needUploadEventList.isEmpty()) {
            EventLogger.e(LOG_PREFIX + "=======数据库中没有需要上传的事件数据=======" + getStringFromEventType(type));
            return null;
        }
        List<EventBase> needUploadEventTypeList = new ArrayList<>();
        switch (type) {
            case EventSyncer.SyncType.ALL:
                needUploadEventTypeList.addAll(needUploadEventList);
                break;
            case EventSyncer.SyncType.CREATE:
                for (int i = 0; i < needUploadEventList.size(); i++) {
                    EventBase store = needUploadEventList.get(i);
                    // is_new 1 with state 1 marks a create, is_new 0 with state 1 an update, and
                    // is_new 0 with state 2 a delete; an event with is_new 1 and state 2 matches
                    // none of the filters and is sent in no phase.
                    if (store.getIs_new() == 1 && store.getState() == 1) {
                        needUploadEventTypeList.add(store);
                    }
                }
                break;
            case EventSyncer.SyncType.UPDATE:
                for (int i = 0; i < needUploadEventList.size(); i++) {
                    EventBase store = needUploadEventList.get(i);
                    if (store.getIs_new() == 0 && store.getState() == 1) {
                        needUploadEventTypeList.add(store);
                    }
                }
                break;
            case EventSyncer.SyncType.DELETE:
                for (int i = 0; i < needUploadEventList.size(); i++) {
                    EventBase store = needUploadEventList.get(i);
                    if (store.getIs_new() == 0 && store.getState() == 2) {
                        needUploadEventTypeList.add(store);
                    }
                }
                break;
            // An unknown type is logged, and an empty list is returned.
            default:
                EventLogger.e(LOG_PREFIX + "没有这种需要上传的类型数据："+type);
                break;
        }
        return needUploadEventTypeList;
    }


    /**
     * 将同步事件的过程过程拆分开来上传数据库
     * 分为创建 修改 删除
     * 上传完成后 清楚数据库相应的上传状态
     * @param events 已上传的事件
     */
    private boolean clearUploadFlag(String uuid, List<EventBase> events){
        // Gets a database manager from the factory for the given uuid instead of using the
        // dbManager field.
        EventDbManager eventDbManager;
        // An empty uuid returns false, which callers report as ERROR_FLAG_UPDATE. Callers pass
        // virtualUuid, the database that dbManager was opened with.
        if (TextUtils.isEmpty(uuid)) {
            EventLogger.e(LOG_PREFIX+"用户的UUID为空");
            return false;
        }else{
            eventDbManager = DbManagerFactory
                    .getDataDBManager(uuid);
        }
        return eventDbManager.clearUserEventUploadFlag(events);
    }

    /**
     * Replaces any earlier callback; each later success or failure point uses whichever callback
     * is set when it runs.
     */
    @Override
    public void setSyncEventCallBack(SyncCallback callback) {
        this.callback=callback;
    }




    /**
     * Continuation handed to each upload phase; it runs only after the server accepted the batch
     * and the local flags were cleared.
     */
    interface NextAction {
        void next();
    }

    /**
     * Maps a SyncType value to a label for log messages; any other value gets the default text.
     */
    public static String getStringFromEventType(int type) {
        String eventTypeString = "需要上传的事件类型,不被识别,请检查代码!!!";
        switch (type) {
            case SyncType.ALL:
                eventTypeString = "所有需要上传的事件";
                break;
            case SyncType.CREATE:
                eventTypeString = "需要上传的创建事件";
                break;
            case SyncType.UPDATE:
                eventTypeString = "需要上传的更新事件";
                break;
            case SyncType.DELETE:
                eventTypeString = ">需要上传的删除事件";
                break;
            default:
                eventTypeString = "需要上传的事件类型,不被识别,请检查代码!!!";
                break;
        }
        return eventTypeString;
    }
}

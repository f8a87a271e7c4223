/*
 * Keeps one event syncer per user UUID in a static map and drives all of them from one shared
 * timer. setEventSync registers a syncer whose success callback posts a notification on the
 * default EventBus. startSync schedules a task that runs at once and then every five minutes,
 * calling startSync on a snapshot of every registered syncer. clean empties the map and cancels
 * the timer and task, so startSync must run again to resume syncing.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;

import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.sync.EventSyncer;
import com.wellatec.eventlibrary.sync.SyncCallback;
import com.wellatec.eventlibrary.sync.SyncController;
import com.wellatec.pudding.notify2.CommonEventNotify;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventSyncManager {

    /**
     * Keyed by user UUID, not by database name; entries stay until clean() clears the whole map.
     */
    private static Map<String, SyncController> eventSyncs = new HashMap<>();
    private static Timer syncTimer;
    private static TimerTask syncTask;

    /**
     * 5 × 60 × 1000 = 300000 ms, the delay between the starts of two sync rounds.
     */
    private static final int syncIntervalMillis = 5 * 60 * 1000;

    /**
     * Throws IllegalArgumentException on an empty database name or token. If the UUID is already
     * registered, the existing syncer is kept, and the database name and token passed in this call
     * are not used.
     */
    public static void setEventSync(String dataBaseName, final String userUUID, String token) {
        if (TextUtils.isEmpty(dataBaseName)) {
            throw new IllegalArgumentException("数据库的名称不能为空，目前为用户的UUID");
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("用户的token不能为空");
        }

        SyncController eventSync;
        synchronized (EventSyncManager.class) {
            eventSync = eventSyncs.get(userUUID);
        }
        if (eventSync == null) {
            synchronized (EventSyncManager.class) {

                // Reading again under the lock stops two threads that both saw null from creating
                // two syncers for the same UUID.
                eventSync = eventSyncs.get(userUUID);
                if (eventSync == null) {
                    eventSync = new EventSyncer(dataBaseName, userUUID, token);
                    eventSync.setSyncEventCallBack(new SyncCallback() {

                        @Override
                        public void onCompleteSuccess() {
                            // The notification carries the user UUID and the fixed code 3.
                            CommonEventNotify mEventNotify = new CommonEventNotify(
                                    userUUID, 3);
                            EventBus.getDefault().post(mEventNotify);
                        }

                        @Override
                        public void onCompleteFailed(int code) {
                            RaiingLog.d("userUUID: " + userUUID + " event sync failed， code: " + code);
                        }
                    });
                    eventSyncs.put(userUUID, eventSync);
                }
            }
        }
    }

    public static void clean() {
        if (eventSyncs == null) {
            EventLogger.d("事件库同步的集合为空");
            return;
        }

        synchronized (EventSyncManager.class) {
            eventSyncs.clear();
        }

        // A cancelled java.util.Timer cannot schedule again, so both fields are nulled and the
        // next startSync builds a fresh timer and task.
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
        if (syncTask != null) {
            syncTask.cancel();
            syncTask = null;
        }
    }

    public static void startSync() {

        // Existing timer and task are reused. Scheduling the same TimerTask twice makes Timer
        // throw IllegalStateException, so call clean() before calling this method again.
        if (syncTimer == null) {
            syncTimer = new Timer();
        }
        if (syncTask == null) {
            syncTask = new TimerTask() {
                @Override
                public void run() {
                    EventLogger.d("事件库开始同步");
                    if (eventSyncs.size() > 0) {
                        Iterator iter;
                        synchronized (EventSyncManager.class) {
                            // Copying under the lock lets each syncer run without the lock held.
                            // setEventSync or clean may then change the map during the loop
                            // without disturbing it.
                            iter = new HashMap<>(eventSyncs).entrySet().iterator();
                        }
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            SyncController potential = (SyncController) entry.getValue();
                            potential.startSync();
                        }
                    } else {
                        EventLogger.d("事件库同步没有添加用户");
                    }
                }
            };
        }

        // First run at delay 0, then repeated with a fixed delay of syncIntervalMillis.
        syncTimer.schedule(syncTask, 0, syncIntervalMillis);
    }
}

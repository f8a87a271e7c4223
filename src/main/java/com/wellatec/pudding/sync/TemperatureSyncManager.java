/*
 * Caches one Syncable per database name in a concurrent map and creates it on first request.
 * clean() discards all of them, so later calls build new TemperatureSyncTask instances.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class TemperatureSyncManager {

    private static Map<String, Syncable> temperatureSyncs = new ConcurrentHashMap<>();

    /**
     * Throws IllegalArgumentException on an empty name; otherwise it always returns the cached or
     * newly created task.
     */
    public static Syncable getTemperatureSync(String dataBaseName) {

        if (TextUtils.isEmpty(dataBaseName)) {
            throw new IllegalArgumentException("数据库的名称不能为空，目前为用户的UUID");
        }

        Syncable syncable = temperatureSyncs.get(dataBaseName);

        if (syncable == null) {

            synchronized (TemperatureSyncManager.class) {
                // Reading again under the lock stops two threads from creating separate tasks for
                // the same name.
                syncable = temperatureSyncs.get(dataBaseName);
                if (syncable == null) {
                    syncable = new TemperatureSyncTask(dataBaseName);
                    temperatureSyncs.put(dataBaseName, syncable);
                }
            }
        }

        return syncable;
    }

    public static void clean() {
        if (temperatureSyncs == null) {
            RaiingLog.d("同步的集合为空");
            return;
        }

        temperatureSyncs.clear();
    }
}

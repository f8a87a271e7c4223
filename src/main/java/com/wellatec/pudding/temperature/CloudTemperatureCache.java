/*
 * Keeps one RealtimeTemperatureSync per user UUID in a static map shared by all callers, so
 * repeated lookups for the same user reuse one syncer. getCloudTemperatureSync creates entries
 * lazily under a double-checked lock. clean() drops all of them, after which the next lookup
 * builds a fresh instance.
 */
package com.wellatec.pudding.temperature;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class CloudTemperatureCache {

    private static Map<String, RealtimeTemperatureSync> temperatureCache = new ConcurrentHashMap<String, RealtimeTemperatureSync>();

    /**
     * 根据数据库的名称获取同步器
     *
     * @param userUUID 用户的UUID
     * @return 返回同步器
     */
    public static RealtimeTemperatureSync getCloudTemperatureSync(String userUUID) {
        if (TextUtils.isEmpty(userUUID)) {
            throw new IllegalArgumentException("数据库的名称不能为空，目前为用户的UUID");
        }
        // 第一次尝试
        RealtimeTemperatureSync sync = temperatureCache.get(userUUID);
        // The lock is taken only on a miss. The second get inside it stops two threads that both
        // missed from each creating and storing a separate instance.
        if (sync == null) {
            synchronized (CloudTemperatureCache.class) {
                // 双检查处理
                sync = temperatureCache.get(userUUID);
                if (sync == null) {
                    sync = new RealtimeTemperatureSync(userUUID);
                    temperatureCache.put(userUUID, sync);
                }
            }
        }
        return sync;
    }

    /**
     * 清空同步的集合对象
     */
    public static void clean() {
        // 集合为空，不需要清空
        if (temperatureCache == null) {
            RaiingLog.d("同步的集合为空");
            return;
        }
        temperatureCache.clear();
    }
}

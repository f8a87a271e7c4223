/*
 * Hands out one EventDbManager per database name. It creates each manager on first request and
 * caches it in a static map that all callers share.
 */
package com.wellatec.eventlibrary.db;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbManagerFactory {

    /**
     * Maps a database name to its manager. Because the map is concurrent, the unlocked first
     * lookup in getDataDBManager is allowed.
     */
    private static Map<String, EventDbManager> instances = new ConcurrentHashMap<>();

    /**
     * 根据数据库的名称获取数据库操作对象
     * @param dbName:一般为userUuid
     * @return EventDbManager:操作数据库的类
     */
    public static EventDbManager getDataDBManager(String dbName) {

        // 自带数据库一定不能为空
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("数据库的名称不能为空，目前为用户的UUID");
        }

        EventDbManager instance = instances.get(dbName);

        // 双重判断，减少锁的占用时间
        if (instance == null) {
            synchronized (DbManagerFactory.class) {
                // Reads the map again under the class lock. Two threads that both missed the first
                // lookup then cannot each build a manager, because the second one finds the first
                // one's entry.
                instance = instances.get(dbName);
                // 不存在实例才新建数据库实例
                if (instance == null) {
                    instance = new EventDbManager(dbName);
                    instances.put(dbName, instance);
                }
            }
        }

        return instance;
    }

}

package com.wellatec.pudding.database2;

import android.content.Context;

import com.wellatec.pudding.prefs.AccountPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the local store of one user (temperatures, events, reminders, location records),
 * one DataDBManager per user uuid, made on first use. initialize must be called with the
 * application context first.
 */
public class AlarmDataManager {

    private static Context sContext;

    private static final Map<String, LocalDataStore> sManagers = new ConcurrentHashMap<>();

    private AlarmDataManager() {
    }

    public static void initialize(Context context) {
        sContext = context;
        sManagers.clear();
    }

    /**
     * The store of the user with this uuid. Its location records are open only when the user is
     * the logged-in account itself.
     */
    public static synchronized LocalDataStore getDataDBManager(String userUuid) {
        if (sContext == null) {
            throw new IllegalArgumentException("必须在Application中先调用initialize方法初始化为全局的Context对象");
        }
        LocalDataStore manager = sManagers.get(userUuid);
        if (manager == null) {
            manager = new DataDBManager(sContext, userUuid, AccountPreferences.getAccountUUID());
            sManagers.put(userUuid, manager);
        }
        return manager;
    }
}

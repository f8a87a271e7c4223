/*
 * Keeps device records in app-private SharedPreferences files and in two in-memory maps. Recently
 * scanned devices are kept as a string set of "sn_seconds" entries under one key in the ble file.
 * setBleDevices(List) refreshes the time stamps, clearBleDevices prunes entries older than two
 * days, and getBleDevices strips the stamps off. User/device bindings are stored in both
 * directions as plain string keys in bind_ble, and each sn's connection type is an int in
 * connect_device_type. The static maps hold separate sn/user pairings that their setters keep
 * one-to-one, and they start empty in each process; all other state goes through
 * WellatecApplication.appContext.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldarix.utils.StringUtil;
import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户绑定的设备配置文档
 */
public class DevicePrefs {
    /**
     * The ble file holds a single string-set key, latestScanDevices, whose entries have the form
     * sn_seconds.
     */
    private static final String connectPrefsName = "ble";
    private static final String deviceTypePrefsName = "connect_device_type";
    /**
     * Holds bindings in both directions under plain keys: a user UUID key whose value is an sn,
     * and an sn key whose value is that user UUID.
     */
    private static final String bindDevicePrefsName = "bind_ble";

    /**
     * Device存储是依据sn_unix进行存储
     *
     * @param deviceList 最近搜索到的设备(sn)
     */
    public static void setBleDevices(List<String> deviceList) {
        // Merges the scan list into the stored set: every stored entry whose sn prefix appears in
        // deviceList is dropped, and each sn in deviceList is re-added with the current time in
        // seconds, so each listed sn ends up with its newest stamp. Example: stored {A_100, B_200}
        // and deviceList [A] at 300 s gives {A_300, B_200}. A null list changes nothing.
        if (deviceList == null) {
            RaiingLog.d("保存时,最近列表为空");
            return;
        }

        Context c = WellatecApplication.appContext;
        SharedPreferences connect = c.getSharedPreferences(connectPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = connect.edit();
        // 获取目前已经有的ble设备
        Set<String> oldSet = getBleDevices2();
        // Works on a copy because the set returned by getStringSet must not be modified in place.
        Set<String> syncSet = new HashSet<>(oldSet);
        Set<String> newDevices = new HashSet<>();
        for (String device : oldSet) {
            // Entries without an underscore have no sn prefix to compare; continue skips only the
            // removal, so they stay in syncSet and are written back.
            if (!device.contains("_")) {
                RaiingLog.d("异常-->>Device存储异常");
                continue;
            }
            String sn = device.substring(0, device.indexOf("_"));
            if (deviceList.contains(sn)) {
                // 移除旧的device
                syncSet.remove(device);
            }
        }
        for (int i = 0; i < deviceList.size(); i++) {
            // The stamp is whole seconds since the epoch, the same unit clearBleDevices compares
            // against.
            String s = deviceList.get(i) + "_" + System.currentTimeMillis() / 1000L;
            newDevices.add(s);
        }
        // Stale entries for the listed sns were already removed from syncSet, so adding the rest
        // here gives no listed sn a second entry from this call.
        newDevices.addAll(syncSet);
        edit.putStringSet("latestScanDevices", newDevices);
        edit.apply();
    }

    /**
     * 获取最近列表
     *
     * @return 目前最近搜索列表
     */
    public static Set<String> getBleDevices() {
        // Returns only the sn part of each stored entry and relies on every entry containing an
        // underscore, as setBleDevices(List) writes them; two entries for one sn with different
        // stamps yield a single sn.
        Set<String> ds = WellatecApplication.appContext.getSharedPreferences(connectPrefsName, Context.MODE_PRIVATE)
                .getStringSet("latestScanDevices", new HashSet<String>());
        Set<String> result = new HashSet<>();
        for (String device : ds) {
            String sn = device.substring(0, device.indexOf("_"));
            result.add(sn);
        }
        return result;
    }

    /**
     * @param deviceSet 同步Device存储列表
     */
    public static void setBleDevices(Set<String> deviceSet) {
        if (deviceSet == null) {
            RaiingLog.d("传入的参数为空");
            return;
        }

        SharedPreferences connect = WellatecApplication.appContext.getSharedPreferences(connectPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = connect.edit();

        // Replaces the whole stored set, so callers that want to keep existing entries, like
        // clearBleDevices, must pass the full set.
        edit.putStringSet("latestScanDevices", deviceSet);

        // 保存结果
        edit.apply();
        RaiingLog.d("最近发现列表,保存后的集合为2-->>" + deviceSet);
    }


    /**
     * Returns the stored entries with their stamps; the result must not be modified, so callers
     * copy it first.
     */
    public static Set<String> getBleDevices2() {
        return WellatecApplication.appContext.getSharedPreferences(connectPrefsName, Context.MODE_PRIVATE)
                .getStringSet("latestScanDevices", new HashSet<String>());
    }

    /**
     * 移除两天前的Device记录
     */
    @Deprecated
    public static void clearBleDevices() {
        // 过滤历史数据
        Set<String> latestConnDevices2 = new HashSet<>(DevicePrefs.getBleDevices2());
        // Keeps an entry unless its stamp is older than two calendar days before now; entries
        // whose stamp cannot be parsed are logged and kept. Example: at 1,000,000 s the cutoff is
        // 827,200 s, so A_800000 is removed and B_900000 stays.
        Iterator<String> iterator = latestConnDevices2.iterator();
        while (iterator.hasNext()) {
            String record = iterator.next();
            int unix = -1;
            try {
                unix = Integer.valueOf(record.substring(record.indexOf("_") + 1));
            } catch (Exception e) {
                e.printStackTrace();
                RaiingLog.d("异常-->>sn_unix 截取或转换异常-->>" + record);
                continue;
            }
            // The cutoff is recomputed for each entry from the current clock, in seconds to match
            // the stored stamp.
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE, -2);
            int compareDate = (int) (instance.getTimeInMillis() / 1000L);
            if (unix < compareDate) {
                iterator.remove();
                RaiingLog.d("移除两天前连接的device-->>" + record);
            }
        }
        RaiingLog.d("shared中的最近连接的设备有-->>" + latestConnDevices2);
        // Writes the pruned copy back, replacing the stored set.
        DevicePrefs.setBleDevices(latestConnDevices2);
    }

    // 内存中缓存一个sn->user的map
    public static Map<String, String> snToUserUuidMap = new HashMap<>();
    /**
     * userUuidToSnMap is keyed by user UUID and holds sn values; like snToUserUuidMap it is never
     * written to preferences.
     */
    public static Map<String, String> userUuidToSnMap = new HashMap<>();

    public synchronized static void setSnUserUpdateBind(String sn, String uuid) {
        if (StringUtil.isEmpty(uuid) || StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中setSnUserUpdateBind参数为空,userUUID-->>" + uuid + ", sn-->>" + sn);
            return;
        }

        // Drops every user UUID already paired with this sn before adding the new pair, so each sn
        // is the value of at most one entry; the put also replaces any earlier sn for the same
        // uuid.
        Iterator<Map.Entry<String, String>> iterator = userUuidToSnMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();

            String value = next.getValue();
            if (value.equals(sn)) {
                iterator.remove();
            }
        }
        userUuidToSnMap.put(uuid, sn);
    }

    public synchronized static String getSnUpdateByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("shared中getSnUpdateByUuid参数为空,uuid-->>" + uuid);
            return null;
        }

        // Null when this uuid has no pairing.
        String sn = userUuidToSnMap.get(uuid);
        return sn;
    }


    public synchronized static void unSnUserUpdateBind(String sn) {
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("shared中unSnUserUpdateBind参数为空,sn-->>" + sn);
            return;
        }

        userUuidToSnMap.remove(sn);
    }


    public synchronized static void setSnUserUUIDBind(String sn, String userUuid) {
        if (StringUtil.isEmpty(userUuid) || StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中setSnUserUUIDBind参数为空,userUUID-->>" + userUuid + ", sn-->>" + sn);
            return;
        }

        // 移除该用户已有的绑定
        Iterator<Map.Entry<String, String>> iterator = snToUserUuidMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();

            String value = next.getValue();
            if (value.equals(userUuid)) {
                iterator.remove();
            }
        }
        // After the loop no key maps to userUuid, so the put leaves one sn per user; an existing
        // entry for sn is replaced, which drops its former user.
        snToUserUuidMap.put(sn, userUuid);
    }

    public synchronized static void unSnUserUUIDBind(String sn) {
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("shared中unSnUserUUIDBind参数为空,sn-->>" + sn);
            return;
        }

        snToUserUuidMap.remove(sn);
    }

    public synchronized static String getUserUuidBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("shared中getUserUuidBySn参数为空,sn-->>" + sn);
            return null;
        }

        String userUuid = snToUserUuidMap.get(sn);
        return userUuid;
    }

    public synchronized static String getSnByUserUuid(String userUuid) {
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("shared中getSnByUserUuid参数为空,uuid-->>" + userUuid);
            return null;
        }

        // An unmatched uuid yields an empty string, while an empty argument yields null, so
        // callers must check for both; with the one-sn-per-user rule kept by setSnUserUUIDBind, at
        // most one key matches the scan.
        String sn = "";
        for (String key : snToUserUuidMap.keySet()) {
            String value = snToUserUuidMap.get(key);
            if (value.equals(userUuid)) {
                sn = key;
            }
        }

        return sn;
    }

    /**
     * Stores the pair both ways and first clears any older pairing on either side. Example: with
     * u1=s1 and s1=u1 stored, binding u1 to s2 removes s1 and u1, then writes u1=s2 and s2=u1, so
     * s1 no longer points back to u1.
     */
    public static void setBindDevice(String userUUID, String sn) {
        if (StringUtil.isEmpty(userUUID) || StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中参数为空,userUUID-->>" + userUUID + ", sn-->>" + sn);
            return;
        }
        SharedPreferences bindDevicePrefs = WellatecApplication.appContext.getSharedPreferences(bindDevicePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bindDevicePrefs.edit();
        if (bindDevicePrefs.contains(userUUID)) {
            // 移除已存在的user记录
            RaiingLog.e("容错,bind前存在该user-->>setBindDevice-->>" + userUUID + ", sn-->>" + bindDevicePrefs.getString(userUUID, null));
            edit.remove(bindDevicePrefs.getString(userUUID, null));
            edit.remove(userUUID);
        }
        if (bindDevicePrefs.contains(sn)) {
            // 移除已存在的sn记录
            RaiingLog.e("容错,bind前存在该sn-->>setBindDevice-->>" + sn + ", userUUID-->>" + bindDevicePrefs.getString(sn, null));
            edit.remove(bindDevicePrefs.getString(sn, null));
            edit.remove(sn);
        }
        // The puts come after the removes in the same editor, so a key that was both removed and
        // put ends up with the new value; apply then writes all the changes together.
        edit.putString(userUUID, sn);
        edit.putString(sn, userUUID);
        edit.apply();
    }

    /**
     * Removes every binding in both directions at once.
     */
    public static void clearBinderInfo() {
        SharedPreferences bindUserPrefs = WellatecApplication.appContext.getSharedPreferences(bindDevicePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bindUserPrefs.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * 根据用户id获取sn
     *
     * @param userUUID
     * @return
     */
    public static String getBindDeviceFromUserUUID(String userUUID) {
        if (StringUtil.isEmpty(userUUID)) {
            RaiingLog.d("shared中参数为空,userUUID-->>" + userUUID);
            return null;
        }
        SharedPreferences bindDevicePrefs = WellatecApplication.appContext.getSharedPreferences(bindDevicePrefsName, Context.MODE_PRIVATE);
        // Both directions share one file, so this lookup and getBindDeviceFromSn are the same
        // getString on different keys; null when unbound.
        String rs = bindDevicePrefs.getString(userUUID, null);
        return rs;
    }

    /**
     * 根据sn获取bind的用户id
     *
     * @param sn
     * @return
     */
    public static String getBindDeviceFromSn(String sn) {
        if (StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中参数为空,sn-->>" + sn);
            return null;
        }
        SharedPreferences bindDevicePrefs = WellatecApplication.appContext.getSharedPreferences(bindDevicePrefsName, Context.MODE_PRIVATE);
        String rs = bindDevicePrefs.getString(sn, null);
        return rs;
    }

    public static void setUnBindDevice(String userUUID) {
        if (StringUtil.isEmpty(userUUID)) {
            RaiingLog.d("shared中参数为空,userUUID为空");
            return;
        }
        SharedPreferences bindDevicePrefs = WellatecApplication.appContext.getSharedPreferences(bindDevicePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bindDevicePrefs.edit();
        // 通过userUUID找到sn
        String snStr = bindDevicePrefs.getString(userUUID, null);
        // Without a stored sn there is no partner key to remove, so the file is left unchanged.
        if (StringUtil.isEmpty(snStr)) {
            RaiingLog.d("setUnBindDevice-->>该用户没有bind关系,无需解绑,userUUID-->>" + userUUID);
            return;
        }

        // 移除对应bind信息，包括sn和userUUID
        edit.remove(userUUID);
        edit.remove(snStr);
        edit.apply();
    }

    /**
     * 保存最新的连接设备类型
     *
     * @param sn
     * @param type
     */
    public static void saveDeviceType(String sn, int type) {
        if (StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中参数为空,sn-->>" + sn + ", type-->>" + type);
            return;
        }

        // The literal equals deviceTypePrefsName, so getDeviceType and clearDeviceTypes reach the
        // same file.
        SharedPreferences bleType = WellatecApplication.appContext.getSharedPreferences("connect_device_type", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bleType.edit();
        edit.putInt(sn, type);
        edit.apply();
    }

    /**
     * 获取设备的连接类型
     *
     * @param sn
     * @return
     */
    public static int getDeviceType(String sn) {
        if (StringUtil.isEmpty(sn)) {
            RaiingLog.d("shared中sn为空");
            return -1;
        }

        // -1 means no type has been saved for this sn, the same value returned for an empty sn.
        return WellatecApplication.appContext.getSharedPreferences(deviceTypePrefsName, Context.MODE_PRIVATE)
                .getInt(sn, -1);
    }

    public static void clearDeviceTypes() {
        SharedPreferences bleType = WellatecApplication.appContext.getSharedPreferences(deviceTypePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bleType.edit();
        edit.clear();
        edit.apply();
    }
}

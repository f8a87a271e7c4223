/*
 * Keeps the app's users in memory with one UserManager per user UUID, plus a per-user record of
 * the registered temperature sensor that is persisted as JSON in account preferences. A single
 * instance is built from the first user list passed to getInstance. updateAllUser reconciles it
 * with a fresh list: it copies profile fields into matching users, drops users that are gone along
 * with their managers, and adds new users with their fever periods computed. It then disconnects
 * devices still bound to removed users. Sensor records load lazily from the stored JSON;
 * updateUserRegisterSensorInfo marks them dirty and userRegisterSensorInfoSyncSuccess clears that
 * mark.
 */
package com.wellatec.pudding.user;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.RegisterSensorEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.fever.FeverPeriodAnalysis;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.UserRegisterPrefs;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户状态修改管理类
 */
public class MultiUserManager {
    /**
     * Used only for the Log.d call in updateUserRegisterSensorInfo; every other message goes
     * through RaiingLog.
     */
    private static final String TAG = "MultiUserManager->";
    public static final int MAX_USERS = 7;

    /**
     * Set on the first getInstance call and set back to null by clean, so the next getInstance
     * builds a new instance from its argument.
     */
    private static MultiUserManager instance = null;
    /**
     * The constructor replaces this list with the caller's own list, so additions and removals
     * made here also change the list passed to getInstance.
     */
    private List<UserInfoEntity> userInfos = new CopyOnWriteArrayList<UserInfoEntity>();
    private List<CommonEventEntity> listEventDB;
    private List<CommonEventEntity> listCommonEventEntityAll;
    /**
     * Keyed by user UUID; reloadUserManagers and updateAllUser keep its keys in step with the
     * UUIDs in userInfos.
     */
    private Map<String, UserManager> userManagers;
    /**
     * 当前选中的用户信息
     */
    private UserInfoEntity currentUserInfoEntity = null;
    // 选中的事件标签
    private int selectedEventTag = -1;

    /**
     * Maps a user UUID to that user's registered sensor; null until loadRegisterSensorInfo runs,
     * and replaced as a whole map in updateUserRegisterSensorInfo.
     */
    public Map<String, RegisterSensorEntity> userRegisterSensors;
    /**
     * Mirrors the stored "is_update" flag: true while local sensor registration changes have not
     * yet been reported as synced.
     */
    public boolean needSyncRegister;

    /**
     * Creates the instance with double-checked locking. Only the first call's list is used; any
     * call after that logs an error and returns the existing instance without looking at its
     * argument.
     */
    public static MultiUserManager getInstance(List<UserInfoEntity> usersInfos) {
        if (instance == null) {
            synchronized (MultiUserManager.class) {
                if (instance == null) {
                    instance = new MultiUserManager(usersInfos);
                }
            }
        } else {
            RaiingLog.e("MultiUserManager-->>getInstance正常情况下只会初始化一次，走到这里可能就是系统异常了");
        }
        return instance;
    }

    /**
     * 程序退出时一定一定要清理
     */
    public static void clean() {
        // Only drops the reference; the UserManagers of the old instance get no clean call here.
        instance = null;
        RaiingLog.e("MultiUserManager-->>clean退出清理");
    }

    private MultiUserManager(List<UserInfoEntity> usersInfos) {
        userInfos = usersInfos;
        init();
    }

    private MultiUserManager() {
        // do nothing
    }

    /**
     * 初始化
     */
    private void init() {
        userManagers = new HashMap<String, UserManager>();
        reloadUserManagers();
    }

    /**
     * 重新初始化所有的用户管理对象，此方法外部不直接调用
     */
    private void reloadUserManagers() {
        // Old managers are cleaned before the map is cleared, because once the map is cleared they
        // can no longer be reached to release them.
        cleanAllUserManagers();
        userManagers.clear();
        if (null != userInfos) {
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfoEntity userInfoEntity = userInfos.get(i);
                // If two entries share a UUID, the later manager replaces the earlier one in the
                // map and the earlier one is never cleaned.
                UserManager userManager = new UserManager(
                        userInfoEntity.getUuid(), userInfoEntity);
                userManagers.put(userInfoEntity.getUuid(), userManager);
            }
            // Runs only when a user list exists; otherwise userRegisterSensors stays null until
            // fetch or update loads it lazily.
            loadRegisterSensorInfo();
        } else {
            RaiingLog.d("mUserInfos为空");
        }
    }

    /**
     * 根据UUID获取用户管理类
     */
    public synchronized UserManager getUserManager(String userUUID) {
        if (null == userManagers) {
            return null;
        }
        return userManagers.get(userUUID);
    }

    /**
     * 清空内存中的所有用户数据
     */
    public void clearAllData() {
        // Managers are cleaned before the collections are emptied. userInfos is the caller's list,
        // so it is emptied too, while userRegisterSensors is left as it is.
        cleanAllUserManagers();
        userInfos.clear();
        userManagers.clear();
        currentUserInfoEntity = null;
        RaiingLog.d("清空内存中的用户数据");
    }

    /**
     * 清空所有的UserManager
     */
    private void cleanAllUserManagers() {
        if (null != userManagers) {
            for (UserManager manager : userManagers.values()) {
                manager.clean();
            }
        }
    }

    /**
     * 用新的用户集合更新内部用户信息
     */

    public synchronized void updateAllUser(List<UserInfoEntity> updatedInfos) {
        if (null == updatedInfos) {
            RaiingLog.d("更新的用户集合为空");
            return;
        }
        // 遍历历史用户信息
        List<UserInfoEntity> localInfos = new ArrayList<UserInfoEntity>(userInfos);
        for (UserInfoEntity info : localInfos) {
            String oldUserUUID = info.getUuid();
            boolean isMatchUser = false;
            // 根据历史用户找到最新的用户信息 若为空 则删除用户
            for (int j = 0; j < updatedInfos.size(); j++) {
                UserInfoEntity updateInfo = updatedInfos.get(j);
                if (oldUserUUID.equals(updateInfo.getUuid())) {
                    // Copies fields into the existing entity instead of swapping objects, so
                    // references to it held elsewhere, such as currentUserInfoEntity, stay valid.
                    updateUserInfo(info.getUuid(), updateInfo);
                    isMatchUser = true;
                }
            }
            if (!isMatchUser) {
                // 移除指定uuid的用户
                userManagers.get(oldUserUUID).clean();
                userManagers.remove(oldUserUUID);
                // 移除内部维护的用户列表
                userInfos.remove(info);
            }
        }
        // 遍历最新的用户信息
        List<UserInfoEntity> newInfos = new ArrayList<UserInfoEntity>(userInfos);
        for (UserInfoEntity newInfo : updatedInfos) {
            String newUserUUID = newInfo.getUuid();
            boolean isAllInfosHasUUID = false;
            for (int j = 0; j < newInfos.size(); j++) {
                UserInfoEntity tempUser = newInfos.get(j);
                if (newUserUUID.equals(tempUser.getUuid())) {
                    // 本地用户集合中已存在这个用户
                    isAllInfosHasUUID = true;
                }
            }
            if (!isAllInfosHasUUID) {
                // 有新的用户添加时，请求当前用户的fever数据
                List<FeverPeriod> list = FeverPeriodAnalysis.feverDataAnalysis(newInfo.getUuid());
                if(null != list){
                    newInfo.setFeverPeriodList(list);
                    FeverPeriod nowFeverPeriod = FeverPeriodAnalysis.getNowFeverPeriod(list);
                    newInfo.setNowFeverPeriod(nowFeverPeriod);
                    newInfo.setCurrentSelectedFeverPeriod(nowFeverPeriod);//当前选择的
                }
                // 添加到总用户列表
                userInfos.add(newInfo);
                UserManager userManager = new UserManager(newInfo.getUuid(),
                        newInfo);
                userManagers.put(newInfo.getUuid(), userManager);
            }
        }
        //如果有用户删除，需要遍历所有的绑定关系，将该用户对应的sn剔除
        removeUnboundDevices();
    }

    /**
     * 移除没有用户的绑定的设备
     */
    private void removeUnboundDevices() {
        List<BindInfo> listBindInfoRaw = BleDeviceManager.getInstance().getListBindInfo();
        for (BindInfo bindRaw : listBindInfoRaw) {
            String userUUID = bindRaw.getUserUUID();
            // Bindings with no user UUID are kept and are not disconnected.
            if (TextUtils.isEmpty(userUUID)) {
                RaiingLog.d("绑定信息中关联的用户的UUID为空");
                continue;
            }
            UserManager userManager = userManagers.get(userUUID);
            if (null != userManager) {
                RaiingLog.d("返回的用户管理对象不对空,继续下次循环");
                continue;
            }
            RaiingLog.d("有用户删除, 从bind列表中移除");
            //如果有用户删除，则把和BindInfo相关联的设备断开
            listBindInfoRaw.remove(bindRaw);
            String deviceSN = bindRaw.getSn();

            // Disconnects without automatic reconnection, so the removed user's sensor stays
            // disconnected.
            BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(deviceSN);
            RaiingLog.d("MultiUserManager->BLEServiceImpl-->DISCONNECT_N_6用户被删除,应取消用户和设备的关联关系 sn: "
                    + deviceSN);
        }
    }

    /**
     * 如果用户存在，则更新用户信息
     */
    private void updateUserInfo(String userUUID, UserInfoEntity newInfo) {
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.d("旧用户的UUID为空");
            return;
        }
        if (null == newInfo) {
            RaiingLog.d("新的用户的基本信息为空");
            return;
        }
        if (null == userInfos) {
            RaiingLog.d("当前的用户集合为空");
            return;
        }
        // Every entry with this UUID receives the copied fields, not only the first match.
        for (UserInfoEntity userInfo : userInfos) {
            if (userInfo.getUuid().equals(userUUID)) {
                copyUserInfo(userInfo, newInfo);
            }
        }
    }

    /**
     * 将信息复制到用户实体中
     *
     * @param oldInfo 旧用户信息
     * @param newInfo 新用户信息
     */
    private void copyUserInfo(UserInfoEntity oldInfo, UserInfoEntity newInfo) {
        if (null == oldInfo) {
            RaiingLog.d("旧用户信息为空，直接返回");
            return;
        }
        if (null == newInfo) {
            RaiingLog.d("新用户信息为空，直接返回");
            return;
        }
        // Copies only profile fields; the UUID and the fever period fields of oldInfo keep their
        // current values.
        oldInfo.setBirthday(newInfo.getBirthday());
        oldInfo.setNickName(newInfo.getNickName());
        oldInfo.setSex(newInfo.getSex());
        oldInfo.setPhotoPath(newInfo.getPhotoPath());
        oldInfo.setCondition(newInfo.getCondition());
        oldInfo.setVaccine(newInfo.getVaccine());
        oldInfo.setRelation(newInfo.getRelation());
        oldInfo.setPermissionID(newInfo.getPermissionID());
        oldInfo.setStatus(newInfo.getStatus());
    }

    /**
     * 获取用户关联的体温贴sn信息
     */
    public RegisterSensorEntity fetchUserRegisterSensorInfoWithUserUUID(String userUUID) {
        //账户或用户的UUID为空时认为当前的请求非法
        String accountUUID = AccountPreferences.getAccountUUID();
        // Returns null only for a missing account or user UUID. A known account with an
        // unregistered user gets an empty entity instead, at the end of the method.
        if (TextUtils.isEmpty(accountUUID) || TextUtils.isEmpty(userUUID)) {
            RaiingLog.d("MultiUserManager->,获取当前账户下该用户下sensor绑定信息,账号或者用户的UUID为空");
            return null;
        }
        if (null == userRegisterSensors) {
            loadRegisterSensorInfo();
        }
        if (null != userRegisterSensors && userRegisterSensors.containsKey(userUUID)) {
            return userRegisterSensors.get(userUUID);
        }
        return new RegisterSensorEntity();
    }

    /**
     * 一个用户对应一个体温贴 更新用户注册过的温感贴信息
     *
     * @param newUserRegisterSensor 新的用户注册的温感贴信息
     */
    public void updateUserRegisterSensorInfo(RegisterSensorEntity newUserRegisterSensor, String oldSensorSN) {
        String accountUUID = AccountPreferences.getAccountUUID();
        if (null == newUserRegisterSensor
                || TextUtils.isEmpty(accountUUID)
                || TextUtils.isEmpty(newUserRegisterSensor.tempSN)
                || TextUtils.isEmpty(newUserRegisterSensor.userUUID)) {
            RaiingLog.d("MultiUserManager->,updateUserRegisterSensorInfo:参数失败");
            return;
        }

        if (null == userRegisterSensors) {
            loadRegisterSensorInfo();
        }
        // Starts as true and becomes false only when the user already has a record and oldSensorSN
        // equals the new SN. For example, old "A" with new "A" keeps it false, while an empty
        // oldSensorSN or a different SN leaves it true.
        boolean needReset = true;
        List<String> needRemoveUUID = new ArrayList<>();
        if (null != userRegisterSensors) {
            RegisterSensorEntity oldRegisterSensor = userRegisterSensors.get(newUserRegisterSensor.userUUID);
            if (null != oldRegisterSensor && !TextUtils.isEmpty(oldSensorSN)) {
                if (oldSensorSN.equals(newUserRegisterSensor.tempSN)) {
                    // 说明没有更换sn
                    needReset = false;
                }
            }
            //校验 如果之前的注册过的用户已经被删除 那么此用户实体也清空 找到删除的用户 拿出来remove掉
            Set<String> keys = userRegisterSensors.keySet();
            for (String key : keys) {
                if (!userManagers.containsKey(key)) {
                    needRemoveUUID.add(key);
                }
            }
        }
        //json结构 {"user_list":{"userUUID":{...}},"is_update":true}
        JSONObject jsonObject = UserRegisterPrefs.fetchCurrentAccountUserRegisterInfo(accountUUID);
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        JSONObject jsonObjectUserRegister = null;
        try {
            if (jsonObject.has("user_list")) {
                jsonObjectUserRegister = jsonObject.getJSONObject("user_list");
            }
            // This only ever raises the sync flag; lowering it is left to
            // userRegisterSensorInfoSyncSuccess.
            if (needReset) {
                needSyncRegister = true;
                jsonObject.put("is_update", true);
            }
            if (null == jsonObjectUserRegister) {
                jsonObjectUserRegister = new JSONObject();
            }
            JSONObject userJson = new JSONObject();
            userJson.put("user_uuid", newUserRegisterSensor.userUUID);
            userJson.put("temp_sn", newUserRegisterSensor.tempSN);
            //有温度时间时才写入温度相关的字段
            if (newUserRegisterSensor.lastTempTime != 0) {
                userJson.put("temp_battery", newUserRegisterSensor.tempBattery);
                userJson.put("temp_value", newUserRegisterSensor.lastTempValue);
                userJson.put("temp_time", newUserRegisterSensor.lastTempTime);
                userJson.put("WEAR_GRADE", newUserRegisterSensor.wearGrade);
            }
            if (newUserRegisterSensor.tempLastConnectTime != 0)
                userJson.put("last_connect_time", newUserRegisterSensor.tempLastConnectTime);
            if (newUserRegisterSensor.tempUpdateTime != 0)
                userJson.put("TEMP_UPDATE_TIME", newUserRegisterSensor.tempUpdateTime);
            if(!TextUtils.isEmpty(newUserRegisterSensor.tempFirmwaveVer)){
                Log.d(TAG,"updateUserRegisterSensorInfo: 更新固件：" + newUserRegisterSensor.tempFirmwaveVer);
                userJson.put("firmwave_ver",newUserRegisterSensor.tempFirmwaveVer);
            }
            jsonObjectUserRegister.put(newUserRegisterSensor.userUUID, userJson);
            // Builds a new map and assigns it at the end, so callers holding the previous map
            // never see a half-applied update. The earlier lazy load guarantees
            // userRegisterSensors is non-null here.
            Map<String, RegisterSensorEntity> newUserRegisterSensors = new HashMap<>(userRegisterSensors);
            newUserRegisterSensors.put(newUserRegisterSensor.userUUID, newUserRegisterSensor);

            if (!needRemoveUUID.isEmpty()) {
                for (String uuid : needRemoveUUID) {
                    if (jsonObjectUserRegister.has(uuid))
                        jsonObjectUserRegister.remove(uuid);//移除本地绑定数据
                    newUserRegisterSensors.remove(uuid);//从集合中移除此实体
                }
            }
            userRegisterSensors = newUserRegisterSensors;
            jsonObject.put("user_list", jsonObjectUserRegister);
            // Writes the merged document back under the current account UUID, replacing the stored
            // value.
            UserRegisterPrefs.saveCurrentAccountUserRegisterInfo(accountUUID, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("MultiUserManager->,updateUserRegisterSensorInfo取出userList失败");
        }
    }

    /**
     * Called after the registration data has been uploaded; clears the sync flag in memory and in
     * the stored JSON.
     */
    public void userRegisterSensorInfoSyncSuccess(String currentAccUUID) {
        if (TextUtils.isEmpty(currentAccUUID)) {//账户信息有误 认为不需要向下进行
            return;
        }
        if (!needSyncRegister) {//没有待同步的数据 不需要向下进行
            return;
        }
        // The in-memory flag is cleared before the write. If the JSON update fails, the stored
        // "is_update" stays true and is read back as true on the next loadRegisterSensorInfo.
        needSyncRegister = false;

        //同步成功,本地更新此标志位
        JSONObject jsonObject = UserRegisterPrefs.fetchCurrentAccountUserRegisterInfo(AccountPreferences.getAccountUUID());
        if (null != jsonObject) {
            try {
                jsonObject.put("is_update", false);
                UserRegisterPrefs.saveCurrentAccountUserRegisterInfo(currentAccUUID, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                RaiingLog.e("MultiUserManager->,修改用户注册下位机信息上传成功的标记位失败");
            }
        }
    }

    /**
     * Rebuilds userRegisterSensors from the stored JSON of the current account and also refreshes
     * needSyncRegister from it.
     */
    private void loadRegisterSensorInfo() {
        //查看当前账户下有没有和sensor绑定过
        JSONObject jsonObject = UserRegisterPrefs.fetchCurrentAccountUserRegisterInfo(AccountPreferences.getAccountUUID());
        Map<String, RegisterSensorEntity> newMap = new HashMap<>();
        if (null != jsonObject) {
            try {
                // getJSONObject and getBoolean throw when "user_list" or "is_update" is missing,
                // so the catch below leaves an empty map. A bad user entry in the middle of the
                // loop keeps the entries parsed before it and drops the rest.
                JSONObject jsonObjectUserRegister = jsonObject.getJSONObject("user_list");
                if (null != jsonObjectUserRegister) {
                    needSyncRegister = jsonObject.getBoolean("is_update");
                    Iterator it = jsonObjectUserRegister.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        JSONObject jsonObjectUser = jsonObjectUserRegister.getJSONObject(key);
                        if (null != jsonObjectUser) {
                            String userUUID = jsonObjectUser.getString("user_uuid");
                            String sn = jsonObjectUser.getString("temp_sn");
                            //校验userUUID 和sensorSN的值防止出现默认值
                            if (!TextUtils.isEmpty(userUUID) && !TextUtils.isEmpty(sn)) {
                                RegisterSensorEntity entity = new RegisterSensorEntity(userUUID, sn);
                                if (jsonObjectUser.has("firmwave_ver"))
                                    entity.tempFirmwaveVer = jsonObjectUser.getString("firmwave_ver");
                                if (jsonObjectUser.has("temp_battery"))
                                    entity.tempBattery = jsonObjectUser.getInt("temp_battery");
                                if (jsonObjectUser.has("last_connect_time"))
                                    entity.tempLastConnectTime = jsonObjectUser.getLong("last_connect_time");
                                if (jsonObjectUser.has("temp_value"))
                                    entity.lastTempValue = jsonObjectUser.getInt("temp_value");
                                if (jsonObjectUser.has("temp_time"))
                                    entity.lastTempTime = jsonObjectUser.getLong("temp_time");
                                if (jsonObjectUser.has("WEAR_GRADE"))
                                    entity.wearGrade = jsonObjectUser.getInt("WEAR_GRADE");
                                if (jsonObjectUser.has("TEMP_UPDATE_TIME"))
                                    entity.tempUpdateTime = jsonObjectUser.getLong("TEMP_UPDATE_TIME");
                                // Keyed by the stored "user_uuid" value rather than by the JSON
                                // key under which the entry was found.
                                newMap.put(entity.userUUID, entity);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                RaiingLog.e("MultiUserManager->,准备用户注册sensor的信息失败");
            }
        }
        // Assigned even when nothing was loaded, so after this call userRegisterSensors is never
        // null.
        userRegisterSensors = newMap;
    }

    /**
     * 返回用户信息
     *
     * @return 用户信息
     */
    public List<UserInfoEntity> getUserInfos() {
        // Returns the live list that this class updates, not a copy.
        return userInfos;
    }

    /**
     * 获取当前选择的用户信息
     */
    public UserInfoEntity getCurrentUserInfoEntity() {
        return currentUserInfoEntity;
    }

    /**
     * 设置当前选择的用户信息
     */
    public void setCurrentUserInfoEntity(UserInfoEntity currentUserInfoEntity) {
        // A non-null user's UUID is also saved as the account's current user. Setting null clears
        // only the in-memory selection and leaves the stored UUID unchanged.
        this.currentUserInfoEntity = currentUserInfoEntity;
        if (null != currentUserInfoEntity) {
            AccountPreferences.setAccountCurrentUUID(currentUserInfoEntity.getUuid());
        }
    }

    /**
     * These event lists and the selected tag are plain state stored for other screens to share;
     * this class only stores them and never reads them.
     */
    public List<CommonEventEntity> getListEventDB() {
        return listEventDB;
    }

    public void setListEventDB(List<CommonEventEntity> listEventDB) {
        this.listEventDB = listEventDB;
    }

    public int getSelectedEventTag() {
        return selectedEventTag;
    }

    public void setSelectedEventTag(int selectedEventTag) {
        this.selectedEventTag = selectedEventTag;
    }

    public List<CommonEventEntity> getListCommonEventEntityAll() {
        return listCommonEventEntityAll;
    }

    public void setListCommonEventEntityAll(List<CommonEventEntity> listCommonEventEntityAll) {
        this.listCommonEventEntityAll = listCommonEventEntityAll;
    }
}

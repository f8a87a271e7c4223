/*
 * Keeps one user's live state and reacts to what that user's band reports over Bluetooth or
 * through the cloud. The constructor runs init, which starts a timer that every three minutes
 * checks how old the cached real-time temperature is. Depending on the data-source state held in
 * userInfo, stale data either forces a Bluetooth disconnect or moves the user to the idle state.
 * updateUserDataSourceStatus guards the allowed state changes, clears cached data on idle, drives
 * the unstable-band timer and posts EventBus notifications. Other entry points merge fever
 * periods, publish display values and build wear-quality prompts and per-minute averages. clean()
 * must be called to stop both timers.
 */
package com.wellatec.pudding.user;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.pudding.alarm.TemperatureAlarmAnalysis;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.temperature.CloudTemperatureUploader;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.fever.FeverPeriodAnalysis;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.notify2.FeverRangeMergeNotify;
import com.wellatec.pudding.notify2.TemperatureAnalysisResultShowNotify;
import com.wellatec.pudding.notify2.TemperatureShowNotify;
import com.wellatec.pudding.notify2.UuidHolder;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.prefs.UserAlarmPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alert.BleUnstableTimer;
import com.wellatec.pudding.ui.tempalert.TempAlertManager;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps one user's entity plus two sample buffers that are filled from incoming temperatures and
 * read back by the wear checks.
 */
public class UserManager {

    /**
     * Shared by every method here; most public updaters return early when it is null instead of
     * throwing.
     */
    private UserInfoEntity userInfo;

    /**
     * Built in init for this user's uuid and fed only through handleRealTemperatureForAlarm.
     */
    private TemperatureAlarmAnalysis alarmDispatcher;
    private String userUuid;

    /**
     * 维护该用户实时温度检查的Timer定时器，3分钟检查一次
     */
    public Timer refreshTimer;
    /**
     * 手环异常状态下的定时监控
     */
    private BleUnstableTimer unstableChecker = new BleUnstableTimer();

    /**
     * Both fields are assigned before init because the alarm dispatcher and the timer task read
     * them.
     */
    public UserManager(String userUuid, UserInfoEntity userInfo) {
        this.userUuid = userUuid;
        this.userInfo = userInfo;
        init();
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    /**
     * 初始化报警等组件
     */
    private void init() {
        // 初始化体温预警的报警管理器
        alarmDispatcher = new TemperatureAlarmAnalysis(userUuid);

        // 初始化实时温度刷新值的检查定时器
        refreshTimer = new Timer();
        // Runs on the Timer's own background thread, so the check and any state change it triggers
        // happen off the UI thread.
        TimerTask temperatureCheckTask = new TimerTask() {

            @Override
            public void run() {
                checkRealTemperature(userInfo);
            }
        };
        // The first check fires after 180000 ms and then repeats every 180000 ms; nothing is
        // checked right after construction.
        refreshTimer.schedule(temperatureCheckTask, TIMER_PERIOD_MILLIS, TIMER_PERIOD_MILLIS);

        // Both buffers exist only after init, and the wear methods rely on them being non-null.
        minuteSamples = new ArrayList<>();
        wearCache = new LinkedList<>();
    }

    /**
     * 判断是否超过3分钟没有更新温度了
     *
     * @param userInfoEntity 检查的用户的体温实体类
     */
    private void checkRealTemperature(UserInfoEntity userInfoEntity) {
        // Only the BLE and cloud states are checked; unstable, idle and unknown states fall
        // through without action.
        if (userInfoEntity == null) {
            RaiingLog.e("checkRealTemperature传入的参数为null");
            return;
        }
        //获取此用户的状态以及温度值
        int status = userInfoEntity.getUserState();
        TemperatureEntity temperatureEntity = userInfoEntity.getTemperature();
        // 判断体温缓存的更新时间是否过期
        switch (status) {
            case UserManager.STATE_UNSTABLE: {
                break;
            }
            case UserManager.STATE_BLE:
                // A stale Bluetooth reading does not change the state here; it disconnects the
                // bound device, and the state change is left to the disconnect path.
                if (!isBleTemperatureValid(temperatureEntity)) {
                    //该用户只有蓝牙连接
                    RaiingLog.e("ble采集到的实时温度已经超过了3min没有更新，故请求断开设备连接" + temperatureEntity);
                    // Passes the entity's own uuid, which is the user this manager was created
                    // for.
                    cancelRelationUserAndDevice(userInfoEntity.getUuid());
                }
                break;
            case UserManager.STATE_CLOUD:
                // Stale cloud data sends the user to idle, which also clears cached device data
                // and stops any running temperature alert.
                if (!isCloudTemperatureValid(temperatureEntity)) {
                    updateUserDataSourceStatus(UserManager.STATE_IDLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 强制切断用户与设备之间的连接
     *
     * @param uuid 当前判断的用户uuid
     */
    private void cancelRelationUserAndDevice(String uuid) {
        // Returns without disconnecting anything when the global activity reference is not set.
        if (WellatecApplication.mainActivity == null) {
            RaiingLog.d("当前的全局引用的MainActivity为null");
            return;
        }
        List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();
        // Every bind record for this uuid is dropped from the manager's list, and its serial is
        // disconnected with no automatic reconnect.
        for (BindInfo bindInfo : listBindInfo) {
            String userUUID = bindInfo.getUserUUID();
            // Records with no user uuid are skipped, so the equals call below never compares
            // against an empty value.
            if (TextUtils.isEmpty(userUUID)) {
                RaiingLog.d("绑定信息中关联的用户的UUID为空");
                continue;
            }
            if (uuid.equals(userUUID)) {
                listBindInfo.remove(bindInfo);
                String disconnectSn = bindInfo.getSn();
                RaiingLog.d("手动断开-->>cancelRelationUserAndDevice-->>");
                BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(disconnectSn);
                RaiingLog.d("UserManagerBLEServiceImpl-->DISCONNECT_N_7cancelRelationUserAndDevice sn: " + disconnectSn);
                RaiingLog.e("程序中设备BLE处于连接状态，但是实时温度数据不再更新，故主动断开设备连接");
            }
        }
    }

    /**
     * 判断检查的体温数据是否是3分钟内更新的
     *
     * @param temperatureEntity 当前判断的用户uuid体温实体类
     * @return 是否3分钟内有新的从云端更新过来的温度
     */
    private boolean isCloudTemperatureValid(TemperatureEntity temperatureEntity) {
        boolean isEffective = true;
        // Unlike the BLE check, a missing cloud temperature counts as expired, so the timer moves
        // a cloud user with no reading to idle.
        if (temperatureEntity == null) {
            RaiingLog.e("判断云温度是否有效时，传入的温度为null");
            return false;
        }
        // 取现在的时间戳，判断实时温度数据时间是否是三分钟内更新的
        int now = (int) (System.currentTimeMillis() / 1000);
        // 缓存中的实时温度值是否已经过期
        int validTime = Math.abs(temperatureEntity.getTime() - now);

        // Example: reading time 1000 and now 1181 give 181 > 180, so it is stale; at now 1180 it
        // is still valid.
        if (validTime > MAX_TEMP_AGE_SECONDS) {
            return false;
        }
        return isEffective;
    }

    /**
     * 判断检查的体温数据是否是3分钟内更新的
     *
     * @param temperatureEntity 当前判断的用户uuid体温实体类
     * @return 是否3分钟内有新的从蓝牙采集到的温度，传入null时视为有效
     */
    private boolean isBleTemperatureValid(TemperatureEntity temperatureEntity) {
        boolean isEffective = true;
        // A missing BLE temperature counts as valid, so the periodic check never disconnects a
        // device that has not reported yet.
        if (temperatureEntity == null) {
            RaiingLog.e("判断BLE实时温度是否有效时，传入的温度为null");
            return true;
        }
        // 取现在的时间戳，判断实时温度数据时间是否是三分钟内更新的
        int now = (int) (System.currentTimeMillis() / 1000);
        // 缓存中的实时温度值是否已经过期
        int validTime = Math.abs(temperatureEntity.getTime() - now);

        // Uses the same 180-second limit as the cloud check, so a reading exactly 180 s old is
        // still accepted.
        if (validTime > MAX_TEMP_AGE_SECONDS) {
            return false;
        }
        return isEffective;
    }

    /**
     * 根据接受到的体温预警报警的情形，交给报警管理器处理
     *
     * @param temperatureValue    温度值
     * @param timestamp           时间戳
     * @param tempAlarmLevelValue 告警等级
     */
    public void handleRealTemperatureForAlarm(int temperatureValue, int timestamp, int tempAlarmLevelValue) {
        // Levels 2 and above become flag 1, lower levels become 0; for example level 3 passes 1
        // and level 1 passes 0.
        boolean isLowAlarm = tempAlarmLevelValue >= 2;
        RaiingLog.e("低温警报-->UserManager-->" + tempAlarmLevelValue);
        alarmDispatcher.handleTemperature(temperatureValue, timestamp, isLowAlarm ? 1 : 0);
    }

    /**
     * 根据数据不同的来源，分发到特定的方法中进行合并
     *
     * @param type               计算发烧数据范围的类型
     * @param newFeverPeriodList 更新换成中的发烧区域集合
     */
    public void handleFeverDataRange(int type, List<Integer> newFeverPeriodList) {

        if (userInfo == null) {
            RaiingLog.d("Time_Range -->-->>handleFeverDataRange-->>处理温度数据的范围时，用户的信息实体类为null");
            return;
        }
        // TYPE_DEVICE re-analyses every period for the user, while TYPE_SYNC merges new periods
        // into the cached list and runs the full analysis only when the cache is empty.
        List<FeverPeriod> wholePeriodList;
        switch (type) {
            case TYPE_DEVICE:
                wholePeriodList = FeverPeriodAnalysis.feverDataAnalysis(userUuid);
                // A null result is stored too; the later re-read from userInfo then returns early.
                userInfo.setFeverPeriodList(wholePeriodList);
                break;
            case TYPE_SYNC:
                // 批量体温合并
                if (newFeverPeriodList == null) {
                    RaiingLog.d("Time_Range -->-->>handleFeverDataRange-->>传入的新的区间列表为null");
                    // A sync with no new periods changes nothing and posts no notification.
                    return;
                }
                wholePeriodList = userInfo.getFeverPeriodList();
                if (wholePeriodList == null || wholePeriodList.size() == 0) {
                    // 没有缓存的区间时直接分析
                    wholePeriodList = FeverPeriodAnalysis.feverDataAnalysis(userUuid);
                    if (wholePeriodList == null) {
                        RaiingLog.d("Time_Range -->-->>handleFeverDataRange-->>分析后的发烧区间集合为null,直接返回");
                        return;
                    }
                    userInfo.setFeverPeriodList(wholePeriodList);
                }
                // wholePeriodList is the same list object that userInfo holds, either fetched from
                // it or just set on it, so any in-place merge is visible through userInfo.
                FeverPeriodAnalysis.updateSinglePeriodToAllRange(wholePeriodList, newFeverPeriodList);
                break;

            default:
                RaiingLog.d("Time_Range -->-->>handleFeverDataRange-->>计算发烧数据范围时，传入类型不存在,直接返回");
                return;
        }

        // Re-read from userInfo so that both branches continue with whatever list is now stored.
        wholePeriodList = userInfo.getFeverPeriodList();
        if (wholePeriodList == null) {
            RaiingLog.d("Time_Range -->-->>handleFeverDataRange-->>当前用户中保存的发烧区间集合为null");
            return;
        }
        FeverPeriod newFeverPeriod = FeverPeriodAnalysis.getNowFeverPeriod(wholePeriodList);
        if (newFeverPeriod == null) {
            RaiingLog.d("Time_Range -->handleFeverDataRange->当前发烧区间为null");
        }
        // Stored even when null, which clears the current fever period shown for the user.
        userInfo.setNowFeverPeriod(newFeverPeriod);

        FeverPeriod right = userInfo.getCurrentSelectedFeverPeriod();
        // The first time, the selection simply takes the current period, which may itself be null.
        if (right == null) {
            RaiingLog.d("Time_Range -->handleFeverDataRange->" +
                    "当前选中的发烧区间为null,初始化为当前发烧区间");
            userInfo.setCurrentSelectedFeverPeriod(newFeverPeriod);
        } else {
            // An existing selection is moved to the matching period in the updated list, so it
            // does not point at an outdated object.
            selectCurrentFeverPeriod(right);
        }

        // 通知界面刷新
        postUserEvent(userUuid);
    }

    /**
     * 在所有发烧区间中找到第一个起始时间与选中区间相差不到两天的区间，设为当前选中的区间
     *
     * @param newFeverPeriod 更新的发烧区间值
     */
    private void selectCurrentFeverPeriod(FeverPeriod newFeverPeriod) {
        if (newFeverPeriod == null) {
            RaiingLog.d("Time_Range -->选中的范围为null,直接返回");
            return;
        }

        // The start and end seconds are used only to validate the selection; matching uses the
        // start time alone.
        int currentSelectedPeriodStartTime = newFeverPeriod.getStartTime();
        int temperatureEndTime = newFeverPeriod.getEndTime();
        // 区间时间异常时直接返回
        if (currentSelectedPeriodStartTime > temperatureEndTime || currentSelectedPeriodStartTime < 0) {
            RaiingLog.d("Time_Range -->handleFeverDataRange->当前选中的发烧区间异常: " + newFeverPeriod);
            return;
        }
        List<FeverPeriod> allRangeList = userInfo.getFeverPeriodList();
        if (allRangeList == null) {
            RaiingLog.e("Time_Range -->handleFeverDataRange->发烧区间范围集合为null");
            return;
        }
        for (FeverPeriod period : allRangeList) {
            // 2 * 24 * 3600 = 172800 s. Example: a selected start of 1000000 matches a period
            // starting at 1100000 (difference 100000). The first match in list order wins, and
            // with no match the selection stays unchanged.
            if (Math.abs(period.getStartTime() - currentSelectedPeriodStartTime) < 2 * 24 * 3600) {
                userInfo.setCurrentSelectedFeverPeriod(period);
                break;
            }
        }
    }

    /**
     * 更新当前用户下即时显示的温度值
     *
     * @param temperatureEntity 实时温度实体对象
     * @param sn                当前上报的设备的sn号
     */
    public void updateTemperatureForShow(TemperatureEntity temperatureEntity, String sn) {
        if (userInfo == null) {
            RaiingLog.d("ble-->> 更新该用户下即时显示的温度值时，用户的信息实体类为null,sn-->>" +
                    sn);
            return;
        }
        // The entity is dereferenced on the next line, so callers must pass a non-null
        // temperature.
        userInfo.setTemperature(temperatureEntity);
        // The value is stored before validation, so a negative temperature is cached even though
        // no display event is posted for it.
        postTemperatureShowEvent(userUuid, temperatureEntity.getTemperature(), sn);
    }

    /**
     * 当用户信息中的状态发生变化时，判断是否需要进行手环体温不稳定的提示计时
     *
     * @param newUserState 改变的用户的数据来源的状态
     */
    public void updateUserDataSourceStatus(int newUserState) {
        RaiingLog.d("云端报警：蓝牙状态改变--》" + newUserState);
        if (userInfo == null) {
            RaiingLog.d(" updateUserDataSourceStatus-->>更新该用户下即时显示的温度值时，用户的信息实体类为null");
            return;
        }
        RaiingLog.d("updateUserDataSourceStatus-->>测试连接文本-->>UserManager.updateUserDataSourceStatus-->>" +
                userInfo.getNickName() + " ,更新用户的状态为: " + newUserState);
        int currentUserState = userInfo.getUserState();
        // An unchanged state skips the transition rules and the idle cleanup, but still reaches
        // handleUserStatusChanged and the UI event.
        if (currentUserState != newUserState) {
            // ===>禁止从蓝牙状态切换到云状态<===
            if (currentUserState == UserManager.STATE_BLE && newUserState == UserManager.STATE_CLOUD) {
                RaiingLog.d("updateUserDataSourceStatus-->>禁止从蓝牙状态切换到云状态。");
                return;
            }
            // ===>禁止从云状态切换到蓝牙状态<===
            else if (currentUserState == UserManager.STATE_CLOUD && newUserState == UserManager.STATE_BLE) {
                RaiingLog.d("updateUserDataSourceStatus-->>禁止从云状态切换到蓝牙状态。");
                // A cloud user can reach BLE only through another state, such as idle, first.
                return;
            }
            //禁止从云状态切换到体温不稳定状态
            else if (currentUserState == UserManager.STATE_CLOUD && newUserState == UserManager.STATE_UNSTABLE) {
                RaiingLog.d("updateUserDataSourceStatus-->>禁止从云状态切换到不稳定状态。");
                // A rejected transition returns before the status handling and before the UI
                // event, so nothing else is notified.
                return;
            }
            // The old state is recorded before the new one is set, so the previous state always
            // describes the last accepted transition.
            userInfo.setPreviousUserState(currentUserState);
            userInfo.setUserState(newUserState);

            if (newUserState == UserManager.STATE_IDLE) {
                // 清空所有的数据源数据
                resetUserData(userInfo);
                RaiingLog.d("updateUserDataSourceStatus-->>用户状态变为空闲");
                //当用户状态回归空闲状态的时候，就关闭此用户正在进行的体温报警
                TempAlertManager.stopTempAlert(this);
                UuidHolder uuidHolder = new UuidHolder();
                uuidHolder.setUuid(userInfo.getUuid());
                // Posts the user's uuid so subscribers can react to this user becoming idle.
                EventBus.getDefault().post(uuidHolder);
            }
        } else {
            RaiingLog.d("updateUserDataSourceStatus-->>前一个状态和当前状态相同，直接返回,依然启动用户状态的更新");
        }
        // currentUserState still holds the value read before the update, so the handler sees the
        // real old→new pair.
        handleUserStatusChanged(newUserState, currentUserState);
        // 状态改变，通知UI更新
        EventBus.getDefault().post(EventCodes.USER_STATE_CHANGED);
    }

    /**
     * 处理用户状态变化时的处理逻辑
     *
     * @param newUserState      用户当前的最新状态
     * @param currentUserState 用户当前的前一个状态
     */
    private void handleUserStatusChanged(int newUserState, int currentUserState) {
        MainActivity mainActivity = WellatecApplication.mainActivity;
        if (mainActivity == null) {
            RaiingLog.d("当前的全局引用的MainActivity为null");
            return;
        }
        BleDeviceManager bleDeviceManager = BleDeviceManager.getInstance();
        // The bound serial comes from saved preferences, not from the in-memory bind list.
        String hasRelationSN = DevicePrefs.getSnByUserUuid(userUuid);
        //用户进来若还没有建立关系，则什么都不做
        RaiingLog.d("云端报警：不稳定关系建立没" + hasRelationSN);
        String isHandleDisSN = bleDeviceManager.getIsHandleDisSN();
        // A user with no bound device stops the unstable timer, and it also clears the
        // manual-disconnect marker if one is set.
        if (TextUtils.isEmpty(hasRelationSN)) {
            RaiingLog.d("userStatusChangedAction-->>如果用户没有连接过设备就什么都不管了");
            if (isHandleDisSN != null) {
                bleDeviceManager.setIsHandleDisSN(null);
                unstableChecker.cleanTimer();
                RaiingLog.d("云端报警：手动断开清空一次");
            }
            return;
        }
        RaiingLog.d("云端报警：手动断开过没" + isHandleDisSN);
        // The marker is used once: if it matches this user's serial, it is cleared and no
        // disconnect time is uploaded.
        if (isHandleDisSN != null && isHandleDisSN.equals(hasRelationSN)) {
            //若用户是手动断开的手环，发生不稳定和断开就不要触发报警,表示的就是手动断开的
            RaiingLog.d("userStatusChangedAction-->>手动断开不执行报警,isHandleDisSN-->>" + isHandleDisSN);
            bleDeviceManager.setIsHandleDisSN(null);
        } else {
            //从不稳定状态变为空闲状态时，通知云端设备断开的时间
            if (currentUserState == UserManager.STATE_UNSTABLE && newUserState == UserManager.STATE_IDLE) {
                RaiingLog.d("userStatusChangedAction-->>通知云端报警");
                CloudTemperatureUploader.getInstance().updateDeviceDisconnectTime(userUuid,
                        hasRelationSN, (int) (System.currentTimeMillis() / 1000));
            }
        }
        // Reached for every user with a bound serial, whatever the transition, so the unstable
        // timer is restarted on each status update.
        unstableChecker.initBleUnstableTimer(mainActivity, this);
    }

    /**
     * 发送发烧区间合并的通知
     *
     * @param boID 通知界面更新的用户的BO的ID
     */
    private void postUserEvent(String boID) {
        FeverRangeMergeNotify notify = new FeverRangeMergeNotify(boID);
        EventBus.getDefault().post(notify);
    }

    /**
     * 发送给界面显示的温度的通知
     *
     * @param boID        通知界面更新的用户的BO的ID
     * @param temperature 更新的即时显示的温度值
     * @param sn          即时温度显示的来源的sn号
     */
    private void postTemperatureShowEvent(String boID, int temperature, String sn) {
        // An empty uuid or a negative temperature suppresses the display event but leaves the
        // stored value unchanged.
        if (TextUtils.isEmpty(boID)) {
            RaiingLog.d("用户的UUID传入的参数为空,sn-->>" + sn);
            return;
        }
        if (temperature < 0) {
            RaiingLog.d("传入的温度参数不合规则: " + temperature + ", sn-->>" + sn);
            return;
        }
        TemperatureShowNotify notify = new TemperatureShowNotify(boID, temperature, sn);
        EventBus.getDefault().post(notify);
    }

    /**
     * 取消该用户下的定时器
     */
    public void clean() {
        // The timer is set to null after cancel, so repeated clean calls are harmless; a cancelled
        // Timer cannot run again, and init is private.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            RaiingLog.d("清空用户操作的定时器");
        }
        // The unstable checker is always created with the manager, so this branch always runs.
        if (unstableChecker != null) {
            unstableChecker.cleanTimer();
            RaiingLog.d("清空不稳定状态下温度状态判断的定时器");
        }
    }

    private static final String LOG_TAG = "UserManager";

    // ===>和userState数据对应到一起<===
    public static final int STATE_IDLE = 0;
    public static final int STATE_BLE = 1;
    public static final int STATE_CLOUD = 2;
    public static final int STATE_UNSTABLE = 3;

    public static final String SOURCE_CLOUD = "cloud";

    // handleFeverDataRange: 重新分析该用户全部的发烧区间
    public static final int TYPE_DEVICE = 1;
    // handleFeverDataRange: 将新的区间合并到已有的发烧区间中
    public static final int TYPE_SYNC = 2;

    public static final int TYPE_RESERVED_4 = 4;
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_RESERVED_6 = 6;
    public static final int TYPE_RESERVED_7 = 7;
    public static final int TYPE_RESERVED_8 = 8;

    // ===>Timer-related definitions<===
    private static final int TIMER_PERIOD_MILLIS = 3 * 60 * 1000;

    // ===>Temperature validity definitions<===
    private static final int ONE_MINUTE_SECONDS = 60;
    /**
     * 3 * 60 = 180 s, compared against epoch-second timestamps.
     */
    private static final int MAX_TEMP_AGE_SECONDS = 3 * ONE_MINUTE_SECONDS;

    private static final int ALERT_DELAY_MILLIS = 20 * 1000;

    // ===>wear quality-related definitions<===
    private static final int WEAR_CACHE_SIZE = 5;

    /**
     * Holds the most recent samples spaced exactly 60 s apart, in arrival order; reset on idle.
     */
    private LinkedList<TemperatureEntity2> wearCache;
    /**
     * Raw samples of the minute being collected, plus the sample that opens the next minute.
     */
    private List<TemperatureEntity2> minuteSamples;

    /**
     * 判断是否需要提示佩戴不好
     *
     * @param wearTemperature 接收到的实时温度数据
     * @return 是否是在连续的某一时间段内，佩戴质量都很低
     */
    public boolean checkShowWearPrompt(TemperatureEntity2 wearTemperature) {
        if (wearTemperature == null) {
            RaiingLog.d("isShowWearingBad-->>接收的实时温度数据为null");
            return false;
        }

        if (wearCache == null) {
            Log.e(LOG_TAG, "checkShowWearPrompt: wearTemperatureCache is null");
            return false;
        }

        // The first sample only seeds the window.
        if (wearCache.size() == 0) {
            wearCache.add(wearTemperature);
            return false;
        } else {
            // 与上一条数据不是间隔一分钟时，清空缓存重新计数
            try {
                TemperatureEntity2 lastWearTemperature = wearCache.getLast();
                if (lastWearTemperature != null) {
                    long lastTime = lastWearTemperature.getTime();
                    long currentTime = wearTemperature.getTime();
                    // Any spacing other than exactly 60 s, including a repeat or an out-of-order
                    // time, starts a new window with only this sample.
                    if ((currentTime - lastTime) != ONE_MINUTE_SECONDS) {
                        wearCache.clear();
                    }

                    wearCache.add(wearTemperature);
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        }

        // 佩戴质量情况不够的时候，不执行连续性的判断
        int cacheSize = wearCache.size();
        RaiingLog.d("佩戴质量的缓存尺寸1：" + cacheSize);
        // Each call adds one sample, so at most one entry has to be removed to keep the window at
        // 5.
        if (cacheSize > WEAR_CACHE_SIZE) {
            wearCache.removeFirst();
        }

        cacheSize = wearCache.size();
        // Example: samples at 0, 60, 120 and 180 s give size 4 and return false; a fifth sample at
        // 240 s lets the grade test run.
        if (cacheSize != WEAR_CACHE_SIZE) {
            RaiingLog.d("checkShowWearPrompt: 集合中缓存的佩戴质量的数据没有达到或者超过最大值， "
                    + "大小为: " + cacheSize);
            return false;
        }

        // 满足连续佩戴异常标识
        boolean continuousBadWearCondition = true;
        for (int i = 0; i < wearCache.size(); i++) {
            long grade = wearCache.get(i).getWearGrade();
            RaiingLog.d("佩戴质量的缓存尺寸：" + cacheSize);
            // Only grades 3 and 4 count toward the prompt; one sample with another grade in the
            // window returns false.
            if (grade != 4 && grade != 3) {
                continuousBadWearCondition = false;
                break;
            }
        }
        if (!continuousBadWearCondition) {
            return false;
        }
        RaiingLog.d("isShowWearingBad-->>满足不良佩戴时间：" + wearTemperature.getTime()
                + "佩戴等级：" + wearTemperature.getWearGrade());
        // 连续的佩戴质量情况低
        RaiingLog.d("佩戴质量低等级次数-->时间：" + wearTemperature.getTime());
        return true;
    }

    /**
     * 返回计算得到的一分钟的体温数据的平均值
     *
     * @param temperature 接收到的实时温度数据
     * @return 缓存的数据跨过一分钟时返回前一分钟的平均数据对象，否则返回null
     */
    public synchronized TemperatureEntity2 calcOneAverageMinWearTemperature(
            TemperatureEntity2 temperature) {
        if (temperature == null) {
            RaiingLog.d("calcOneAverageMinWearTemperature-->>接收的实时温度数据为null");
            return null;
        }

        if (!minuteSamples.add(temperature)) {
            RaiingLog.d("calcOneAverageMinWearTemperature-->>实时温度数据添加缓存集合失败");
        }

        TemperatureEntity2 tempWearGrade = null;
        int size = minuteSamples.size();
        if (size < 1) {
            RaiingLog.d("calcOneAverageMinWearTemperature-->>集合中还没有数据，直接返回");
            return null;
        }

        int startSecond = (int) minuteSamples.get(0).getTime();
        int endSecond = (int) minuteSamples.get(size - 1).getTime();
        // Minute buckets come from integer division. Example: first sample at 120 s and last at
        // 185 s give buckets 2 and 3, so the earlier minute is closed.
        if ((startSecond / ONE_MINUTE_SECONDS) != (endSecond / ONE_MINUTE_SECONDS)) {
            int tempSum = 0;
            long scoreTempSum = 0; // 用来接收佩戴质量的累加数值
            int finalWearGrade = -1;
            long gradeCache = -1;
            // The last sample is left out because it already belongs to the new minute.
            for (int i = 0; i < size - 1; i++) {
                TemperatureEntity2 sample = minuteSamples.get(i);
                int temperatureValue = sample.getTemperature();
                tempSum += temperatureValue;
                int wearScore = sample.getWearScore();
                scoreTempSum += wearScore;
                long wearGrade = sample.getWearGrade();
                if (wearGrade != gradeCache) {
                    RaiingLog.d("calcOneAverageMinWearTemperature-->>佩戴质量当前等级--" + wearGrade
                    );
                }
                // The grade is updated only when a sample's grade rises above the previous
                // sample's. Example: grades 4, 1, 3 give 3, while grades 1, 4, 3 give 4.
                if (wearGrade > gradeCache) {
                    finalWearGrade = (int) wearGrade;
                }
                gradeCache = wearGrade;
            }

            // Integer averages. Example: temperatures 3700, 3710 and 3720 give 3710, and the
            // timestamp is rounded down to the minute start, 120.
            int realTemp = tempSum / (size - 1);
            int startMSecond = (startSecond / ONE_MINUTE_SECONDS) * ONE_MINUTE_SECONDS;
            scoreTempSum = scoreTempSum / (size - 1);
            RaiingLog.d("calcOneAverageMinWearTemperature-->>佩戴质量计算结果"+
                    scoreTempSum+"尺寸"+(size - 1));
            tempWearGrade = new TemperatureEntity2(
                    startMSecond,
                    realTemp,
                    (int)scoreTempSum,
                    finalWearGrade,
                    0
            );

            //清除之前的集合
            minuteSamples.clear();
            // The sample that closed the minute seeds the next minute, so no reading is lost.
            minuteSamples.add(temperature);
        }

        return tempWearGrade;
    }

    /**
     * 根据佩戴质量的分数，分配对应的等级
     *
     * @param score 佩戴质量的分数
     * @return 佩戴质量的等级，分数无效时返回-1
     */
    private long wearGradeFromScore(int score) {
        RaiingLog.d("佩戴质量温度转等级：" + score);
        // A negative score returns -1; otherwise a score below 30000 gives 4 and any other score
        // gives 1. For example 25000 gives 4 and 30000 gives 1.
        if (score < 0) {
            RaiingLog.d("佩戴质量测试逻辑 未获取有效温度值");
            // 未获取有效温度值
            return -1;
        }

        long wearGrade = 1;

        if (score < 30000) {
            wearGrade = 4;
        }

        return wearGrade;
    }

    /**
     * 重置有关新绑定或者切换用户需要重置的对象
     *
     * @param user 取消绑定的用户
     */
    private void resetUserData(UserInfoEntity user) {

        if (user == null) {
            RaiingLog.d("resetUserData->传入的用户参数为空");
            return;
        }

        // 清空即时测温显示
        user.setTemperature(null);

        // 清空有关设备基本信息相关缓存
        user.setRelatedDeviceBatteryVolume(-1);
        // -1 and null mark these device fields as unknown; the update methods below skip negative
        // values, so they never write -1 back.
        user.setStorageStatus(-1);
        user.setRelatedDeviceDeviceSerial(null);
        user.setRelatedDeviceFirmwareVersion(null);
        user.setStorageProgress(-1);
        user.setStorageSize(-1);

        // 清除体温报警中的标识
        UserAlarmPrefs.setTempAlerting(user.getUuid(), false);

        // 清空即时发烧显示
        user.setHighTemperature(null);
        // 清空每日的发烧时间
        user.setFeverTemperatureTimeLen(0);
        //清除佩戴质量不良
        user.setShowWearPrompt(false);
        // Clearing the window means a later poor-wear prompt needs five new one-minute samples.
        wearCache.clear();
    }

    //-----------------------------------发烧区间处理帮助实体类的取值函数------------------------------
    public void updateAnalysisTemperature(int maxTemperature, int maxTemperatureTime, int
            temperatureTimeLen) {
        if (userInfo == null) {
            RaiingLog.d(" 更新该用户最近的发烧区间范围时，用户的信息实体类为null");
            return;
        }
        // Replaces the displayed peak with a new entity, then posts the same three values for the
        // UI.
        userInfo.setHighTemperature(new TemperatureEntity(maxTemperature, maxTemperatureTime));
        userInfo.setFeverTemperatureTimeLen(temperatureTimeLen);

        TemperatureAnalysisResultShowNotify notify = new TemperatureAnalysisResultShowNotify(userUuid, maxTemperature,
                maxTemperatureTime, temperatureTimeLen);
        EventBus.getDefault().post(notify);
    }

    //-----------------------------------设备基本信息取值函数------------------------------------------
    public void updateUserRelatedDeviceInfo(String firmwareVersion, String deviceSerial, int
            batteryVolume) {
        if (userInfo == null) {
            RaiingLog.d(" 固件版本号测试-->>更新该用户下关联的设备信息时，用户的信息实体类为null");
            return;
        }
        RaiingLog.d(" 固件版本号测试-->>firmware-->>" + firmwareVersion + ", serial-->>"
                + deviceSerial + ", batteryVolume-->>" + batteryVolume);
        // Empty strings and negative battery values are ignored, so partial reports keep the
        // earlier values.
        if (!TextUtils.isEmpty(firmwareVersion)) {
            userInfo.setRelatedDeviceFirmwareVersion(firmwareVersion);
        }
        if (!TextUtils.isEmpty(deviceSerial)) {
            userInfo.setRelatedDeviceDeviceSerial(deviceSerial);
        }
        if (batteryVolume >= 0) {
            userInfo.setRelatedDeviceBatteryVolume(batteryVolume);
        }
    }

    //-----------------------------------设备存储信息更新函数------------------------------------------
    public void updateUserRelatedDeviceStorageUpdateInfo(int size, int progress, int status) {
        if (userInfo == null) {
            RaiingLog.d(" 更新该用户下关联的设备信息时，用户的信息实体类为null");
            return;
        }

        // Each negative argument is ignored on its own, so callers can update one field and pass
        // -1 for the others.
        if (size >= 0) {
            userInfo.setStorageSize(size);
        }
        if (progress >= 0) {
            userInfo.setStorageProgress(progress);
            // Any non-negative progress update also stamps the last temperature time in epoch
            // seconds.
            long now = System.currentTimeMillis() / 1000;
            userInfo.setLastTempTime(now);
        }
        if (status >= 0) {
            userInfo.setStorageStatus(status);
        }
    }

    /**
     * Sets the flag directly; resetUserData clears it again on the idle transition.
     */
    public void updateUserInfoWearFlag(boolean showWearPrompt) {
        userInfo.setShowWearPrompt(showWearPrompt);
    }

}

/*
 * Background service that runs periodic data sync on one Timer from the moment it is created. User
 * sync every 5 minutes, registered-sensor sync every minute and an event sync once after 2 seconds
 * all run directly on the timer thread. Temperature tasks (every minute) and cloud temperature
 * tasks (every 20 seconds) post one Message per user UUID to a WeakHandler with a random delay
 * under 500 ms, and handleMessage starts that user's sync. Local info cleanup and sync every
 * minute is added only when LocalInfoSyncer.isCarecleverAccount() holds. On destroy it cancels the
 * timer, drops pending messages, clears the sync managers and may ask the application to restart
 * the service.
 */
package com.wellatec.pudding.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.sync.EventSyncManager;
import com.wellatec.pudding.sync.LocalInfoSyncer;
import com.wellatec.pudding.sync.TemperatureSyncManager;
import com.wellatec.pudding.sync.UserRegisterSensorSync;
import com.wellatec.pudding.sync.UserSync;
import com.wellatec.pudding.temperature.CloudTemperatureCache;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.pudding.util.WeakHandler;

import darks.log.raiing.RaiingLog;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description:同步服务</p>
 */
public class SyncService extends Service implements WeakHandler.MessageCallback {

    private static final String TAG = "SyncService--> ";
    /**
     * Created in initComponents with this service as its callback, so every message it delivers
     * reaches handleMessage.
     */
    private Handler handler;
    /**
     * 调试开关
     */
    private static final boolean ENABLE_DEBUG = false;

    /**
     * 同步温度数据
     */
    private static final int MSG_TEMPERATURE_SYNC = 0X02;
    /**
     * 同步云端数据
     */
    private static final int MSG_CLOUD_TEMPERATURE_SYNC = 0X03;
    /**
     * 预留
     */
    private static final int MSG_RESERVED = 0X04;

    /***
     * 同步用户信息间隔
     */
    private static final int USER_SYNC_PERIOD_MS = 1000 * 60 * 5;
    /**
     * 60 000 ms; the retry and cleanup periods reuse it.
     */
    private static final int ONE_MINUTE_PERIOD_MS = 1000 * 60 * 1;
    /***
     * 同步设备信息间隔
     */
    private static final int DEVICE_SYNC_PERIOD_MS = 1000 * 60 * 5;
    /***
     * 短间隔同步
     */
    private static final int SHORT_SYNC_PERIOD_MS = ENABLE_DEBUG ? 1000 * 20 : 1000 * 20;
    /***
     * 一分钟重试
     */
    private static final int ONE_MINUTE_RETRY_PERIOD_MS = ONE_MINUTE_PERIOD_MS;
    /***
     * 一分钟删除一次过期的数据
     */
    private static final int ONE_MINUTE_CLEANUP_PERIOD_MS = ONE_MINUTE_PERIOD_MS;

    /**
     * 初始同步的延迟
     */
    private static final int INITIAL_DELAY_MS = 1000 * 2;
    /**
     * Exclusive upper bound for the random delay in sendSyncMessage: nextInt(500) yields 0 to 499
     * ms, so messages for many users arrive at different moments.
     */
    private static final int MAX_RANDOM_DELAY_MS = 500;

    /**
     * java.util.Timer runs all scheduled tasks one after another on a single background thread, so
     * a slow task delays the others.
     */
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first because every schedule method below uses timer and the temperature tasks
        // use handler.
        initComponents();
        // 开始用户数据的同步（每隔5分钟同步一次）
        scheduleSyncTask();
        // 温度的的同步（每隔一分钟同步一次）
        scheduleTemperatureSyncForUsers();
        // 事件数据同步
        scheduleEventSync();
        // 所有用户的云端温度数据同步
        scheduleCloudSyncForUsers();
        // 注册传感器的数据同步（每隔一分钟同步一次）
        scheduleDataSync();
        // Local cleanup is scheduled only for accounts for which isCarecleverAccount() returns
        // true.
        if (LocalInfoSyncer.isCarecleverAccount()) {
            // 删除过期的本地信息并定时同步
            scheduleLocalCleanup();
        }
    }

    /**
     * 初始化组建
     */
    private void initComponents() {
        handler = new WeakHandler(this, this);
        timer = new Timer();
    }

    /**
     * 每5分钟进行本地的用户数据的同步
     */
    private void scheduleSyncTask() {
        TimerTask userSyncTask = new TimerTask() {
            @Override
            public void run() {
                // A new UserSync is created on each run, first at once and then every 5 minutes.
                UserSync userSync = new UserSync();
                userSync.startSync();
            }
        };
        // 每隔5分钟同步一次当前的用户的数据
        timer.schedule(userSyncTask, 0, USER_SYNC_PERIOD_MS);
    }

    /**
     * 同步账户下所有用户的事件数据
     */
    private void scheduleEventSync() {
        TimerTask eventSyncTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the users stored under the current account UUID; a null result ends this
                // run, and since the task runs only once it is not retried.
                List<UserInfoEntity> usersInfo = UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID());
                if (usersInfo == null) {
                    RaiingLog.e("SyncService--> 开启事件数据的周期性同步,查询到的用户为空");
                    return;
                }
                String accountAccessToken = AccountPreferences.getAccountAccessToken();
                for (int index = 0; index < usersInfo.size(); index++) {
                    UserInfoEntity userInfoEntity = usersInfo.get(index);
                    // Each user's createUUID and uuid are registered together with the account
                    // access token, and then startSync runs once for all of them.
                    String userAccessToken = userInfoEntity.getCreateUUID();
                    String userEmeaAccessToken = userInfoEntity.getUuid();
                    EventSyncManager.setEventSync(userAccessToken, userEmeaAccessToken, accountAccessToken);
                }
                EventSyncManager.startSync();
            }
        };
        // No period is given, so event sync runs a single time, 2 seconds after creation.
        timer.schedule(eventSyncTask, INITIAL_DELAY_MS);
    }

    /**
     * 每一分钟进行一次所有用户的温度数据的同步
     */
    private void scheduleTemperatureSyncForUsers() {
        TimerTask temperatureSyncTask = new TimerTask() {
            @Override
            public void run() {
                List<String> userList = AccountPreferences.getAllUserUUID();
                // Empty UUIDs in the list are dropped by sendSyncMessage rather than here.
                for (int index = 0; index < userList.size(); index++) {
                    sendSyncMessage(userList.get(index), MSG_TEMPERATURE_SYNC);
                }
            }
        };
        // First run after 2 seconds, then repeated with a 60-second fixed delay.
        timer.schedule(temperatureSyncTask, INITIAL_DELAY_MS, ONE_MINUTE_PERIOD_MS);
    }

    /**
     * 温度缓存的云端数据的同步，每20秒同步一次
     */
    private void scheduleCloudSyncForUsers() {
        TimerTask cloudSyncTask = new TimerTask() {
            @Override
            public void run() {
                List<String> userList = AccountPreferences.getAllUserUUID();
                for (int index = 0; index < userList.size(); index++) {
                    sendSyncMessage(userList.get(index), MSG_CLOUD_TEMPERATURE_SYNC);
                }
            }
        };
        timer.schedule(cloudSyncTask, INITIAL_DELAY_MS, SHORT_SYNC_PERIOD_MS);  // 每20秒同步一次云端数据
    }

    /**
     * 每隔一分钟进行一次注册传感器的同步
     */
    private void scheduleDataSync() {
        TimerTask dataSyncTask = new TimerTask() {
            @Override
            public void run() {
                UserRegisterSensorSync userRegisterSensorSync = new UserRegisterSensorSync();
                userRegisterSensorSync.startSync();
            }
        };
        // 1000 * 60 equals ONE_MINUTE_PERIOD_MS; the first run is immediate.
        timer.schedule(dataSyncTask, 0, 1000 * 60);
    }

    /**
     * 删除过期的本地信息，并每隔一分钟进行一次本地信息的同步
     */
    private void scheduleLocalCleanup() {
        //删除过期的本地数据
        LocalInfoSyncer.deletePastDueLocalInfo();
        // deletePastDueLocalInfo above runs once, synchronously in onCreate, before this task is
        // scheduled to start at once and repeat every minute.
        TimerTask demoTask = new TimerTask() {
            @Override
            public void run() {
                LocalInfoSyncer localInfoSyncer = new LocalInfoSyncer();
                localInfoSyncer.startSync();
            }
        };
        timer.schedule(demoTask, 0, ONE_MINUTE_CLEANUP_PERIOD_MS);
    }

    /**
     * 发送同步消息
     *
     * @param userUuid 用户的UUID
     * @param type     类型
     */
    private void sendSyncMessage(String userUuid, int type) {
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.e(TAG + "用户的UUID为空");
            return;
        }
        // Message.obtain takes a message from Android's pool; msg.what carries the sync type and
        // msg.obj the UUID that handleMessage reads back.
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = userUuid;
        Random random = new Random();
        int delay = random.nextInt(MAX_RANDOM_DELAY_MS);
        handler.sendMessageDelayed(msg, delay);
    }

    private void sendSyncMessage(UserInfoEntity userInfo, int type) {
        if (userInfo == null) {
            RaiingLog.e(TAG + "用户的UUID为空");
            return;
        }
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = userInfo;
        Random random = new Random();
        int delay = random.nextInt(MAX_RANDOM_DELAY_MS);
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void handleMessage(Message msg) {
        String userUuid = null;
        UserInfoEntity userInfo = null;
        if (msg == null) {
            RaiingLog.e(TAG + "接收到的消息为空，直接返回");
            return;
        }
        int type = msg.what;
        // A String payload must be non-empty to reach the switch; an empty one returns here.
        if (msg.obj instanceof String) {
            userUuid = (String) msg.obj;
            if (TextUtils.isEmpty(userUuid)) {
                RaiingLog.e(TAG + "用户的UUID为空");
                return;
            }
        } else if (msg.obj instanceof UserInfoEntity) {
            userInfo = (UserInfoEntity) msg.obj;
        }

        // MSG_RESERVED and any other value fall to the default branch and are only logged.
        switch (type) {
            case MSG_CLOUD_TEMPERATURE_SYNC:
                // 云端数据同步
                CloudTemperatureCache.getCloudTemperatureSync(userUuid).startSync();
                break;
            case MSG_TEMPERATURE_SYNC:
                // 温度数据同步
                TemperatureSyncManager.getTemperatureSync(userUuid).startSync();
                break;
            default:
                RaiingLog.e(TAG + "没有定义的类型分支");
                break;
        }
    }

    /**
     * 服务开始时的回调
     *
     * @param intent  所携带的消息的对象
     * @param flags   当前服务被启动时的flag信息
     * @param startId 服务启动时的ID
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates to Service, which chooses the restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Order matters: cancelling the timer first stops new messages being posted, removing
        // queued ones keeps them from running afterwards, and only then is the managers' shared
        // data cleared.
        cancelTimer();
        removeHandlerMessages();
        cleanSyncResources();

        WellatecApplication app = (WellatecApplication) getApplication();
        // When the app is in the background, the application's needRestartSever is called before
        // the service finishes destroying.
        if (AppInfo.isBackground(getApplicationContext())) {
            Log.d(TAG, "张三测试，在后台需要重启");
            app.needRestartSever();
        }

        super.onDestroy();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field makes a second call do nothing; a cancelled Timer cannot be
            // scheduled again.
            timer = null;
        }
    }

    private void removeHandlerMessages() {
        if (handler == null) {
            RaiingLog.e(TAG + "handler为null");
            return;
        }
        // Only the two message types that sendSyncMessage posts are removed.
        if (handler.hasMessages(SyncService.MSG_TEMPERATURE_SYNC)) {
            handler.removeMessages(SyncService.MSG_TEMPERATURE_SYNC);
        }
        if (handler.hasMessages(SyncService.MSG_CLOUD_TEMPERATURE_SYNC)) {
            handler.removeMessages(SyncService.MSG_CLOUD_TEMPERATURE_SYNC);
        }
    }

    /**
     * Clears the static state of the event, temperature and cloud temperature sync managers that
     * the timer tasks and handleMessage fill.
     */
    private void cleanSyncResources() {
        // 清除事件同步的Manager资源
        EventSyncManager.clean();
        // 清除温度同步需要的数据
        TemperatureSyncManager.clean();
        // 清除缓存的云端数据的温度
        CloudTemperatureCache.clean();
    }


    private void reserved() {
    }
}

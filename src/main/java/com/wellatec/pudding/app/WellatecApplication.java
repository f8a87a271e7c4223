/*
 * Sets up the app's libraries and services when the process starts. onCreate stores the
 * application context in a static field and checks the external-storage write permission. Only
 * when that permission is granted does prepareData run, initialising push and analytics, share
 * platforms, files, log upload, networking, JSON config overrides, update checks, event logging,
 * databases, alarms, image loading, BLE and firmware in a fixed order. Order matters where one
 * step reads statics set by another; for example, AppConfigLoader.initConfig runs before
 * initAppUpdate and initEventLog. The instance also listens on the default EventBus to set up
 * alarms again.
 */
package com.wellatec.pudding.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.android.volley.wellatec.WellatecRequestQueue;
import com.meldarix.utils.FileUtils;
import com.meldarix.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.wellatec.appupdate.AppUpdateLog;
import com.wellatec.appupdate.UpdateConfig;
import com.wellatec.appupdate.UpdatePrefHelper;
import com.wellatec.ctm.CTMAlarmFlowProcess;
import com.wellatec.ctm.CTMAlarmRTProcess;
import com.wellatec.eventlibrary.BbtSharedPrefHelper;
import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.notice_library.NoticeLog;
import com.wellatec.pudding.api.callback.DomainManager;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.files.AppFileInitializer;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.AppPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.logupload.LogUploader;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.firmware.FirmwareUpdater;
import com.wellatec.pudding.dfu.nordic.FirmwareFileManager;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.ui.alarmremind.alarm.AlarmManagerHelper;
import com.wellatec.thermometer.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.x;

public class WellatecApplication extends Application {

    private static final String TAG = "WellatecApplication";
    public static MainActivity mainActivity;
    public static boolean serverRestarted ;
    /**
     * Set first in onCreate, so code running after start-up can reach a Context without holding an
     * Activity.
     */
    public static Context appContext;
    /**
     * False when write permission was missing at start, in which case none of prepareData's set-up
     * has been done.
     */
    public static boolean permissionGranted ;

    @Override
    public void onCreate() {
        super.onCreate();
        // 保存全局Application的context
        appContext = this;
        // prepareData is public, so it can be run later once the permission is present; until then
        // none of the services below are initialised.
        permissionGranted = hasStoragePermission();
        if (permissionGranted) {
            prepareData();
        }else{
            Log.d(TAG, "onCreate: 检测权限：读写sd卡权限被拒绝");
        }
    }

    public void prepareData() {
        Log.d(TAG, "onCreate: 检测权限：读写sd卡权限被授权");
        //通过控制应用自动统计时长的方法。
        MobclickAgent.openActivityDurationTrack(false);
        final PushAgent mPushAgent = PushAgent.getInstance(appContext);
        //注册推送服务
        PushAgent.DEBUG = false;
        // Registration completes through the callback, which only logs the device token or the
        // failure; nothing here stores the token.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                RaiingLog.e("WellatecApplication--友盟推送--注册成功--deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s2) {
                RaiingLog.e("WellatecApplication--友盟推送--注册失败");
            }
        });


        configPlatforms();
        UMShareAPI.get(this);
        //第一次启动时清理旧目录
        migrateFirstLaunch();

        //初始化文件
        AppFileInitializer.initFile();
        //初始化日志上传

        final String accountUUID = AccountPreferences.getAccountUUID();
        // With no stored account, logs go under a fixed UUID path and no upload is scheduled. With
        // an account, a one-day log upload is posted on a Handler created on the main thread that
        // runs onCreate.
        if (StringUtils.isEmpty(accountUUID)) {
            Log.d(TAG, "启动程序时shared中没有账号");
            LogUploader.intLogPath("AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA", this, true);
        } else {
            LogUploader.intLogPath(accountUUID, this, true);
            //启动程序3s后尝试上传日志。
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUploader.uploadLogOneDay(accountUUID, WellatecApplication.this, true);
                }
            }, 3000);
        }
        // The served Volley has no print hook (VolleyLog.setPrintLog of the maker's build, which
        // handed each log line to DomainManager.covertURL); its lines go to logcat as they are.
        WellatecRequestQueue.initialize(this);
        // Runs before initAppUpdate and initDevices because those copy ApiEndpoints.APP_UPDATE_URL
        // and CLOUDX_API_URL into library configs; moved later, the config.json overrides would
        // not reach them.
        AppConfigLoader.initConfig();
        initSdks();
        RaiingLog.d(AppUtils.collectionDeviceInfo());
        // Saved binding and device-type data are cleared on each start rather than carried across
        // launches.
        DevicePrefs.clearBinderInfo();//启动app的时候清除保存的绑定设备信息
        DevicePrefs.clearDeviceTypes();
        initAppUpdate();
        initDevices();

        // The instance stays registered for the life of the process; nothing here unregisters it.
        registerEventBus();
        initAlarms();
        initImageLoader();
        initNotice();
        BleDeviceManager.initialize(this);
        // 下面是固件相关的操作
        // 1.获取固件文件信息
        FirmwareUpdater.handleFirmwareInfo();
        // 2.检测本机的固件文件更新情况
        new FirmwareFileManager().checkForUpdateFirmwareFile();
        BLEServiceImpl.initialize(this);

        // 初始化xutils框架
        x.Ext.init(this);
    }


    /**
     * Only sets a static flag on MainActivity; no restart happens here.
     */
    public void needRestartSever() {

        MainActivity.needSyncRestart = true;
    }

    private void initSdks() {
        BbtSharedPrefHelper.initialize(this);

        UpdatePrefHelper.initialize(this);
    }

    /**
     * 是否有读写sd卡权限
     * @return false 代表没有读写sd卡权限
     */
    private boolean hasStoragePermission() {
        int perm = ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private void initDevices() {
        initEventLog();


        // 初始化数据库
        UserInfoDao.initialize(getApplicationContext());
        AlarmDataManager.initialize(getApplicationContext());
    }

    private void initAppUpdate() {
        // 初始化应用更新
        AppUpdateLog.setPrintLog(new AppUpdateLog.LogPrinter() {
            @Override
            public void print(Object o) {
                RaiingLog.d("appUpdate-->>" + o);
            }
        });
        UpdateConfig.initUpdateConfig(getApplicationContext(),
                ApiEndpoints.APP_UPDATE_URL, AppPaths.APP_UPDATE_DIR, R.drawable.icon);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers Integer events to this method on the main thread, matched by its name and
     * parameter type. Only EventCodes.INIT_ALARM is acted on, and only when an account UUID is
     * stored.
     */
    public void onEventMainThread(Integer eventCode){
        if (eventCode.equals(EventCodes.INIT_ALARM)) {
            String accountUUID = AccountPreferences.getAccountUUID();
            if (TextUtils.isEmpty(accountUUID)) {
                RaiingLog.d("还没有登录过,或者没有用户");
            } else {
                initAlarms();
            }
        }else {
            RaiingLog.d("发给其他的");
        }
    }

    /**
     * The account check repeats here because prepareData also calls this directly; without a
     * stored account no alarm is set up.
     */
    private void initAlarms() {
        RaiingLog.d("初始化闹钟");
        String accountUUID = AccountPreferences.getAccountUUID();
        if (TextUtils.isEmpty(accountUUID)) {
            RaiingLog.d("还没有过登录，没有用户");
        } else {
            new AlarmManagerHelper().initAlarm();
        }
    }

    private void initNotice() {
        NoticeLog.setmPrintLog(new NoticeLog.LogPrinter() {
            @Override
            public void print(Object o) {
                RaiingLog.d("noticeModule-->>" + o);
            }
        });
    }



    private void initImageLoader() {

        File cacheDir = new File(getExternalCacheDir(), "image");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            RaiingLog.d("创建image loader缓存路径失败");
            cacheDir = getExternalCacheDir();
        }
        // The loader uses three threads at priority NORM_PRIORITY - 2 (3) and a 4 MB LRU memory
        // cache keeping one size per image. Disk file names are MD5-hashed, the newest requests
        // are served first (LIFO), and downloads use 5000 ms connect and 30000 ms read timeouts.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5000, 30000))
                .build();
        ImageLoader.getInstance().init(config);
        // Initialize ImageLoader with configuration.

    }

    private void logModuleVersions() {
        //算法模块版本信息
        RaiingLog.d("实时温度分析模块版本: " + CTMAlarmRTProcess.getVersionString());
        RaiingLog.d("流数据分析模块版本: " + CTMAlarmFlowProcess.getVersionString());
    }

    private void initEventLog() {
        // EventConfig is filled from ApiEndpoints at this point, so it sees any base_url override
        // from initConfig; logger output is routed into RaiingLog with an EventLog prefix.
        EventConfig.storagePath = AppPaths.EVENT_LOG_DIR;
        EventConfig.appContext = this;
        EventConfig.sdkKey = ApiEndpoints.CLOUDX_API_URL;
        EventConfig.debugSecret = ApiEndpoints.SECRET_VALUE_TWO;
        EventConfig.debugKey = ApiEndpoints.SECRET_VALUE_ONE;
        EventConfig.apiVersion = "v2";
        EventLogger.setLogPrint(new EventLogger.LogPrinter() {
            @Override
            public void printD(String message) {
                RaiingLog.d("EventLog-->>" + message);
            }

            @Override
            public void printE(String message) {
                RaiingLog.e("EventLog-->>" + message);
            }
        });
    }

    private void migrateFirstLaunch() {
        // Runs only while the first-launch flag is set, and the flag is saved whatever the outcome
        // of the rename and delete below.
        if (AppPreferences.getFirstLaunch()) {
            File oldAppPath = new File(AppPaths.OLD_APP_DIR);
            if (oldAppPath.exists()) {
                // 重命名旧文件
                File fileCopy = new File(oldAppPath.getAbsolutePath() + System.currentTimeMillis());
                boolean renameSuccess = oldAppPath.renameTo(fileCopy);
                Log.d(TAG, "重命名旧文件是否成功-->>" + renameSuccess);
                if (renameSuccess) {
                    // 删除旧目录
                    final boolean deleteSuccess = FileUtils.deleteFile(fileCopy.getAbsolutePath());
                    if (!deleteSuccess) {
                        Log.d(TAG, "删除旧目录失败");
                    }
                }
            }
            // 更新第一次启动app的记录
            AppPreferences.saveFirstLaunch();
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so the initialisation in onCreate can load
        // classes from secondary dex files.
        MultiDex.install(this);
    }

    private void configPlatforms() {
        // Turns on the share library's debug output, then registers keys for the three share
        // platforms.
        Config.DEBUG = true;
        {
            // 配置微信
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        }
        {
            // 配置新浪微博
            PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET","http://sns.whalecloud.com/sina2/callback");
        }
        {
            // 配置QQ平台
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
    }
}

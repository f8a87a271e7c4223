/*
 * Hosts the app's main screen and acts as the central EventBus subscriber for device, cloud and
 * alarm events. onCreate builds the user list, the home page and two sliding side menus, then
 * starts location, push binding, alarms, the sync service and Bluetooth scanning. Most device
 * events carry a serial number, which is mapped to a user UUID through DevicePrefs and then to
 * that user's UserManager inside the shared MultiUserManager; most handlers stop early with a log
 * line when any link of that chain is empty or null. Readings pass through alarm handling,
 * display, wear calculation, storage, cloud upload and fever-range rebuilding, and that last step
 * posts events this class also receives. Chart refreshes run on worker threads and hand their
 * results back through runOnUiThread.
 */
package com.wellatec.pudding.ui;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.ConfirmDialog.ConfirmDialogCallback;
import com.wellatec.appupdate.R;
import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.pudding.alarm.FeverEventListBuilder;
import com.wellatec.pudding.alarm.FlowAnalysis;
import com.wellatec.pudding.alarm.notify.TemperatureAlarmNotify;
import com.wellatec.pudding.alarm.notify.TemperatureAlarmState;
import com.wellatec.pudding.alarm.notify.TemperatureAnalysisResultNotify;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.BindHandler;
import com.wellatec.pudding.ble.ChartDataBuilder;
import com.wellatec.pudding.ble.ChartDataBuilder.OnFinishListener;
import com.wellatec.pudding.ble.DeviceOperations;
import com.wellatec.pudding.notify.DeviceInfoUpdateNotify;
import com.wellatec.pudding.notify.DfuStageNotify;
import com.wellatec.pudding.notify.OriginalTemperatureDataNotify;
import com.wellatec.pudding.notify.RealtimeTemperatureFromBC;
import com.wellatec.pudding.notify.RealtimeTemperatureNotify;
import com.wellatec.pudding.notify.StorageTemperatureUpdateNotify;
import com.wellatec.pudding.notify.StorageTemperatureWearNotify;
import com.wellatec.pudding.notify.UpdateProgressNotify;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.chart.ChartHelper;
import com.wellatec.pudding.sync.LocalInfoSyncer;
import com.wellatec.pudding.notify3.CloudDeviceDisconnectNotify;
import com.wellatec.pudding.notify3.CloudTemperatureUpdateNotify;
import com.wellatec.pudding.temperature.CloudTemperatureUploader;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.PuddingChartData;
import com.wellatec.pudding.data.ScanInfo;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.event2.BluetoothStateEvent;
import com.wellatec.pudding.event2.OpenStateEvent;
import com.wellatec.pudding.fever.FeverPeriodAnalysis;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.location.GpsLocator;
import com.wellatec.pudding.location.IpLocator;
import com.wellatec.pudding.location.IpLocator.IpInfoCallback;
import com.wellatec.pudding.logupload.LogUploader;
import com.wellatec.pudding.notify2.BluetoothConnectStateNotify;
import com.wellatec.pudding.notify2.CommonEventNotify;
import com.wellatec.pudding.notify2.FeverRangeMergeNotify;
import com.wellatec.pudding.notify2.RemindNotify;
import com.wellatec.pudding.notify2.TemperatureDataUpdateNotify;
import com.wellatec.pudding.notify2.UserManagerHolder;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.prefs.UserAlarmPrefs;
import com.wellatec.pudding.push.UmengPushManager;
import com.wellatec.pudding.push.UmengPushManager.BindCallback;
import com.wellatec.pudding.service.SyncService;
import com.wellatec.pudding.slidingmenu.base.BaseSlidingActivity;
import com.wellatec.pudding.slidingmenu.lib.SlidingMenu;
import com.wellatec.pudding.temperature.TemperatureDataSaver;
import com.wellatec.pudding.temperature2.TemperatureUploader;
import com.wellatec.pudding.ui.alarmremind.alarm.AlarmManagerHelper;
import com.wellatec.pudding.ui.alert.BleDisconnectAlert;
import com.wellatec.pudding.ui.base.BaseActivity.PermissionCallback;
import com.wellatec.pudding.ui.base.BaseFragment.ViewCreatedListener;
import com.wellatec.pudding.ui.base.BaseFragment2;
import com.wellatec.pudding.ui.base.BaseFragment3;
import com.wellatec.pudding.ui.feverchart.FeverChartFragment;
import com.wellatec.pudding.ui.firmware.FirmwareFragmentDismissNotify;
import com.wellatec.pudding.ui.firmware.FirmwareSn;
import com.wellatec.pudding.ui.firmware.FirmwareUpdateFragment;
import com.wellatec.pudding.ui.leftmenu.LeftMenuFragment;
import com.wellatec.pudding.ui.leftmenu.UserListFragment;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.ui.scan.ScanDialogCancelEvent;
import com.wellatec.pudding.ui.scan.ScanDialogConfirmEvent;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.ui.tempalert.TempAlertManager;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.info.WebFragment;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 主类
 */
public class MainActivity extends BaseSlidingActivity implements SlidingMenu.b_2, SlidingMenu.c_2,
        SlidingMenu.d, MainCallback {
    /**
     * Dialog from showBleConnectDialog, kept as a field so that a cloud temperature for the user
     * in dialogUserUuid can cancel it and clear the reference.
     */
    public ConfirmDialog bleConnectDialog = null;
    /**
     * Set from outside this class; onResume reads it, resets it to false and restarts SyncService,
     * so each time it is set the next resume restarts the service once.
     */
    public static boolean needSyncRestart = false;
    /**
     * Dialog from showBleConnectDialog2; cancelled and cleared the same way as bleConnectDialog
     * when cloud data arrives for dialogUserUuid.
     */
    private ConfirmDialog bindDialog;
    /**
     * Kept so that showOpenGpsDialog can refuse to stack a second copy while one is showing, and
     * so that the location-on event can cancel it; it is set back to null after that cancel.
     */
    private ConfirmDialog gpsOpenDialog;


    private static final String TAG = "MainActivity";
    /**
     * 页面状态KEY
     */
    private static final String FRAGMENTS_STATE_KEY = "Android:support:fragments";
    /**
     * GPS开启页面
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    /**
     * slidingMenu
     */
    public LeftMenuFragment menuFragment;
    /**
     * Right-hand menu listing the users; its root view becomes the behind view when the home pager
     * sits on item 1, and it is refreshed through runOnUiThread whenever a displayed temperature
     * changes.
     */
    public UserListFragment secondaryMenuFragment;
    /**
     * 多用户管理类
     */
    public MultiUserManager userManager;
    /**
     * 当前显示dialog的用户UUID
     */
    public String dialogUserUuid;
    /**
     * 主页面
     */
    public MainFragment homeFragment;
    /**
     * 固件更新弹框提示
     */
    public ConfirmDialog firmwareDialog;
    /**
     * 主页面的助手类
     */
    private MainActivityPresenter mainHelper;

    /**
     * Process-wide singleton holding the Bluetooth state, scan results, connecting and bound
     * device lists, firmware update fields and the chart thread list; this activity reads and
     * writes several of these, so other components see the same values.
     */
    private BleDeviceManager bleDeviceManager = BleDeviceManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the activity; instead of restoring it,
        // the app's launch intent is started with CLEAR_TOP and this instance finishes, so the
        // setup below only runs on a fresh start.
        if (savedInstanceState != null) {
            // The fragment state entry is dropped from the bundle; the early return below skips
            // all setup, so nothing in this instance reads it.
            savedInstanceState.remove(FRAGMENTS_STATE_KEY);
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        //初始化MainActivity的助手类,将监听器抛到外面
        mainHelper = new MainActivityPresenter(this, this);
        // Static reference for other components; onDestroy sets it back to null, so it is only
        // valid between these two calls.
        WellatecApplication.mainActivity = this;
        // Must run before the rest of setup: it creates userManager, which
        // refreshChartForCurrentUser and almost every event handler below dereference without a
        // null check.
        initUserData();
        // Push binding runs here once per launch; runResumeTasks binds again on every resume after
        // an IP lookup.
        bindPushDeviceToken();
        this.setContentView(R.layout.activity_main);
        // With (true, false) only the left menu gets a view-created callback, so it becomes the
        // behind view as soon as its view exists; the right menu is attached later, from onClosed,
        // when the pager is on item 1.
        setupMenuFragments(true, false);
        // 空白补充
        setBehindContentView(new View(this));
        // setSelectedFragment marks the home page as the fragment that onClose and onClosed
        // inspect.
        addHomeFragment();
        // This activity implements all of these listener interfaces; onOpen, onClose and onClosed
        // below switch touch modes and pager scrolling as the menu moves.
        getSlidingMenu().setOnOpenListener(this);
        getSlidingMenu().setSecondaryOnOpenListner(this);
        getSlidingMenu().setOnCloseListener(this);
        getSlidingMenu().setOnClosedListener(this);
        // The permission request answers through callbacks; location fetching starts there, not
        // here.
        requestLocationPermission();
        initAlarm2();
        startSyncService();
        // Runs on its own thread and touches views only through runOnUiThread, so it can start
        // before the home page has drawn; both chart paths check for a null chart before drawing.
        refreshChartForCurrentUser();
        // Scanning is started from here only when location is on or the API level is below M;
        // otherwise the OpenStateEvent handler starts it later.
        initBluetooth();
        // Ties the share API to this activity; onActivityResult forwards every result to it.
        UMShareAPI.get(this);
    }

    public ConfirmDialog getGpsOpenDialog() {
        return gpsOpenDialog;
    }

    /**
     * 初始化蓝牙检查
     */
    private void initBluetooth() {
        // Records the adapter state in bleDeviceManager and may open the system enable prompt; the
        // branch below does not wait for the user's answer.
        checkBluetoothState();
        // From Android M on, BLE scan results need location to be on, so with location off the GPS
        // dialog is shown and no scan starts. For example, API 23 with location off shows the
        // dialog, while API 21 scans at once.
        if (!AppInfo.isOPen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showOpenGpsDialog();
        } else {
            BLEServiceImpl.getInstance().startScanPeriod();
        }
    }

    private void openLocationSettings() {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns with REQUEST_CODE_LOCATION_SETTINGS, which onActivityResult only
        // logs; scanning resumes from the OpenStateEvent handler when location turns on.
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS); // 设置完成后返回到原来的界面
    }


    /**
     * 刷新当前用户的图表显示
     */
    private void refreshChartForCurrentUser() {
        // Worker thread, because fever ranges are rebuilt for every user and chart data is read
        // from the database; view updates go through runOnUiThread inside the called methods.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //生成所有用户的发烧列表
                generateFeverListForAllUser();
                // With no current user, for example a single user who still has a default nickname
                // (see selectCurrentUser), nothing is drawn at all.
                if (userManager.getCurrentUserInfoEntity() != null) {
                    FeverPeriod nowFeverPeriodForChartShow = userManager.getCurrentUserInfoEntity().getNowFeverPeriod();
                    // With no ongoing fever period, the empty chart is drawn together with the "no
                    // events" hint.
                    if (nowFeverPeriodForChartShow == null) { //空数据图表显示
                        refreshNullDataChart();
                    } else {//展示实时温度的图表
                        // With an ongoing period, that period's readings and events are loaded and
                        // drawn.
                        refreshChart(nowFeverPeriodForChartShow);
                    }
                }
            }
        }).start();
    }

    /**
     * 启动同步服务
     */
    private void startSyncService() {
        RaiingLog.e("==========> 开始数据的同步服务");
        // SyncService is stopped by clean() from onDestroy, and it is restarted from onResume when
        // needSyncRestart is set.
        startService(new Intent(this, SyncService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        RaiingLog.d("onPause   " + this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        RaiingLog.d("onStop   " + this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("MainActivity-> onDestroy   " + getClass().getName());
        // userManager is still null when onCreate took the early return for a saved state, and
        // onDestroy runs in that case too.
        if (userManager != null) {
            userManager.clearAllData();
        }
        // Runs even after the early return in onCreate; stopService returns false when the service
        // is not running.
        clean();
        // All pending HTTP requests are cancelled before the shared user manager is released.
        RequestHelper.cancelAllHttpRequest();
        // Static cleanup of the MultiUserManager singleton, done after this instance's
        // clearAllData call above.
        MultiUserManager.clean();
        // Cleared last, after the user data is gone.
        WellatecApplication.mainActivity = null;
    }


    /**
     * 清理
     */
    public void clean() {
        RaiingLog.d("MainActivity销毁时->取消service的关联");
        // Any exception from stopService is printed and swallowed, so the rest of onDestroy still
        // runs.
        try {
            stopService(new Intent(this, SyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化闹钟
     */
    private void initAlarm2() {
        // A new helper is created for each call; initAlarm is called once per onCreate.
        AlarmManagerHelper alarmManagerHelper = new AlarmManagerHelper();
        alarmManagerHelper.initAlarm();
    }

    /**
     * 设置用户
     */
    private void initUserData() {
        // The order matters: loadUserInfos creates userManager, which selectCurrentUser reads.
        loadUserInfos();
        selectCurrentUser();
    }

    /**
     * 请求账户定位信息
     */
    private void requestLocationPermission() {
        // Fine and coarse location are requested together in one runtime request.
        List<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // 位置权限
        requestRuntimePermissions(perms.toArray(new String[0]), new PermissionCallback() {

            // Both granted callbacks start the same location request, so the result is the same
            // whether the permissions were already held or were just granted.
            @Override
            public void onCheckGranted() {
                startRequestLocation2();
            }

            @Override
            public void onGranted() {
                startRequestLocation2();
            }

            @Override
            public void onDenied(List<String> permissions) {
                // A denial is not retried; the dialog only offers a path to the app's settings
                // page.
                Log.d(TAG, "onRequestPermissionsResult: 定位权限被拒绝");
                showLocationPermissionDeniedDialog();
            }
        });
    }

    /**
     * 开始请求定位信息
     */
    private void startRequestLocation2() {
        // A new locator is created on each call, using the application context rather than the
        // activity.
        GpsLocator locator = new GpsLocator(getApplication());
        locator.startRequestLocation();
    }

    /**
     * 加载用户采集的信息
     */
    private void loadUserInfos() {
        // Users are loaded from the local database for the signed-in account UUID.
        List<UserInfoEntity> list = UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID());
        // A null list is fatal: the exception message carries the stored email and account UUID,
        // and the activity crashes rather than run without userManager.
        if (list == null) {
            throw new RuntimeException("得到的用户的集合为null，直接返回。本地保存的邮箱为: " + AccountPreferences.getAccountEmail()
                    + " ,本地保存的账号UUID为: " + AccountPreferences.getAccountUUID());
        }
        // The UUIDs are written to preferences first; uploadTemperatureData reads this list back
        // on each resume.
        saveAllUserUuids(list);
        // getInstance receives the list, and updateAllUser is then applied with the same list;
        // refreshUserList later calls updateAllUser alone.
        userManager = MultiUserManager.getInstance(list);
        RaiingLog.d("Main-->>用户数量" + list.size());
        userManager.updateAllUser(list);

    }


    /**
     * 选中当前用户
     */
    private void selectCurrentUser() {
        List<UserInfoEntity> mListUserInfoEntity = userManager.getUserInfos();
        if (mListUserInfoEntity == null) {
            throw new RuntimeException("得到的用户的集合为null");
        }
        //如果当前没有用户,直接返回
        if (mListUserInfoEntity.size() <= 0) {
            // An empty list leaves no current user, so getCurrentUserInfoEntity returns null for
            // code that runs later.
            return;
        }
        // Selection order: the stored current UUID if it still matches a user; otherwise, for a
        // single user, that user unless the nickname is a default one; otherwise, for two or more
        // users, index 0, or index 1 when index 0 is the account's master UUID.
        String currentUUID = AccountPreferences.getAccountCurrentUUID();
        String master = AccountPreferences.getAccountUUID();
        if (!TextUtils.isEmpty(currentUUID)) {
            for (int i = 0; i < mListUserInfoEntity.size(); i++) {
                UserInfoEntity userInfoEntity = mListUserInfoEntity.get(i);
                if (currentUUID.equals(userInfoEntity.getUuid())) {
                    userManager.setCurrentUserInfoEntity(userInfoEntity);
                    return;
                }
            }
        }
        // Single user with a default nickname: no current user is set and nothing is stored, so
        // the chart thread draws nothing and refreshComplete ends pull-to-refresh.
        if (mListUserInfoEntity.size() == 1) {
            UserInfoEntity userInfoEntity = mListUserInfoEntity.get(0);
            boolean result = AppUtils.isDefaultNickName(userInfoEntity.getNickName());
            if (!result) { //昵称不是默认的
                userManager.setCurrentUserInfoEntity(userInfoEntity);
                AccountPreferences.setAccountCurrentUUID(userInfoEntity.getUuid());
            }
        } else {
            // Example: [master, childA, childB] with no stored match gives childA; [childA,
            // master] also gives childA.
            UserInfoEntity userInfoEntity = mListUserInfoEntity.get(0);
            if (master.equals(userInfoEntity.getUuid())) {
                userInfoEntity = mListUserInfoEntity.get(1);
            }
            userManager.setCurrentUserInfoEntity(userInfoEntity);
            // The choice is saved as the current UUID, so later launches take the first branch.
            AccountPreferences.setAccountCurrentUUID(userInfoEntity.getUuid());
        }
    }

    /**
     * 添加主页面的fragment
     */
    private void addHomeFragment() {
        homeFragment = MainFragment.newInstance();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        // Placed in activity_main_root and tagged MAIN_FRAGMENT_TAG, so onClose can have the left
        // menu bring it back by tag.
        transaction.add(com.wellatec.thermometer.R.id.activity_main_root, homeFragment, FragmentTags.MAIN_FRAGMENT_TAG);
        // Marked as selected before the commit runs, so selectedFragment points at it before its
        // view exists.
        setSelectedFragment(homeFragment);
        // Allows the commit even after state was saved; state restoration is refused in onCreate
        // anyway.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化slidingMenu
     */
    private void setupMenuFragments(boolean flag1, boolean flag2) {
        Bundle argument1 = new Bundle();
        menuFragment = LeftMenuFragment.newInstance(argument1);
        FragmentTransaction transaction1 = this.getFragmentManager().beginTransaction();
        // Added without a container, so the fragment manager does not place its view; its rootView
        // is handed to the sliding menu later in initBehindContentView.
        transaction1.add(menuFragment, FragmentTags.SLIDING_MENU_LEFT_FRAGMENT_TAG);
        transaction1.commitAllowingStateLoss();

        if (flag1) {
            menuFragment.setCallbackFragment(new ViewCreatedListener() {

                @Override
                public void onCreateView(View view) {
                    // The same arguments as onClosed uses for pager item 0: mode 0 with the left
                    // menu.
                    initBehindContentView(0, 1001);
                }
            });
        }

        FragmentTransaction transaction2 = this.getFragmentManager().beginTransaction();
        Bundle argument2 = new Bundle();
        secondaryMenuFragment = UserListFragment.newInstance(argument2);
        transaction2.add(secondaryMenuFragment, FragmentTags.SLIDING_MENU_RIGHT_FRAGMENT_TAG);
        transaction2.commitAllowingStateLoss();
        if (flag2) {
            secondaryMenuFragment.setCallbackFragment(new ViewCreatedListener() {

                @Override
                public void onCreateView(View view) {
                    // Not reached from onCreate, which passes flag2 false; the right menu is
                    // attached from onClosed instead.
                    initBehindContentView(1, 1101);
                }
            });
        }
    }


    /**
     * 初始化behindContentView
     *
     * @param menu       菜单模式
     * @param FragmentId 菜单fragment的ID
     */
    public void initBehindContentView(int menu, int FragmentId) {
        // 1001 selects the left menu and 1101 the right one; any other id changes nothing. The
        // chosen id is also stored in the matching base fragment class's static currentMenuId.
        switch (FragmentId) {
            case 1001:
                // Reads rootView directly; if the menu's view has not been created yet, null is
                // passed, and setBehindView logs that case.
                setBehindView(menuFragment.rootView, menu, true);
                BaseFragment2.currentMenuId = 1001;
                break;
            case 1101:
                setBehindView(secondaryMenuFragment.rootView, menu, true);
                BaseFragment3.currentMenuId = 1101;
                break;
            default:
                break;
        }
    }

    /**
     * 设置behindView
     *
     * @param rootView          fragment的RootView
     * @param menu              菜单模式
     * @param hasShadowDrawable 是否作为behindContentView
     */
    private void setBehindView(View rootView, int menu, boolean hasShadowDrawable) {
        if (hasShadowDrawable) {
            RaiingLog.d("是否为空-->>" + (rootView == null));
            // The secondary slot gets an empty View and the menu root becomes the behind content,
            // so only one menu view sits behind the page; onClosed swaps which root that is.
            getSlidingMenu().setSecondaryMenu(new View(this));
            setBehindContentView(rootView);
        } else {
            getSlidingMenu().removeView(rootView);
            getSlidingMenu().setSecondaryMenu(rootView);// 重新加载自定义的View
        }
        // The behind width is 80% of the screen width, truncated: a width of 1080 px gives 864,
        // and 1081 px gives 864.8, truncated to 864.
        DisplayMetrics displayMetrics = WellatecApplication.appContext
                .getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int shadowAddon = (int) (screenWidth * 0.8f);
        getSlidingMenu().setBehindWidth(shadowAddon);
        getSlidingMenu().setMode(menu);
        // Touch mode 1 is also what onClosed restores; onOpen switches to 2 while a menu is open.
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setFadeEnabled(false);
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only delegates; a saved state later makes onCreate restart the app instead of restoring
        // it.
        super.onSaveInstanceState(bundle);
    }


    @Override
    /**
     * 滑动菜单关闭时的回调
     */
    public void onClose() {
        RaiingLog.d("slidingMenu-->>onClose: " + menuOpenState + " isPlanOpen: " + menuFragment.userClicked);
        // Reacts only when menuOpenState is 2 and the close did not come from a tap on a menu
        // item; then, if a page other than home is selected, the left menu switches back to home
        // and refreshes its items with 1.
        if (menuOpenState == 2 && !menuFragment.userClicked) {
            if (!(selectedFragment instanceof MainFragment)) {
                menuFragment.showFragment(FragmentTags.MAIN_FRAGMENT_TAG);
                menuFragment.refreshItemAll(1);
                RaiingLog.d("slidingMenu-->>onClose到主界面");
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: location-based push rebinding, a temperature upload for every
        // user, and a log upload.
        runResumeTasks();
        // Outdated local info is deleted only for accounts that LocalInfoSyncer's account check
        // accepts.
        if (LocalInfoSyncer.isCarecleverAccount()) {
            LocalInfoSyncer.deletePastDueLocalInfo();
        }
        // The flag is cleared before the restart, so one setting causes one restart.
        if (needSyncRestart) {
            needSyncRestart = false;
            Log.d(TAG, "onDestroy: 张三测试，在前台了重启中");
            startSyncService();
        }
    }

    /**
     * 回到前台时执行的任务
     */
    private void runResumeTasks() {
        //定位并重新绑定推送
        startLocationBinding();
        //同步温度
        uploadTemperatureData();
        //同步日志
        uploadDailyLog();
    }

    /**
     * 同步日志数据
     */
    private void uploadDailyLog() {
        // Passes the application context cast to WellatecApplication, with the boolean argument
        // fixed to true.
        LogUploader.uploadLogOneDay(AccountPreferences.getAccountUUID(),
                (WellatecApplication) WellatecApplication.appContext, true);
    }
    /**
     * 开启定位绑定设备所对应的账号
     */
    private void startLocationBinding() {
        // The IP lookup runs first; only its callback rebinds push, using the token stored in
        // AccountPreferences rather than the live id that bindPushDeviceToken reads.
        IpLocator.startLocation(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(),

                new IpInfoCallback() {

                    @Override
                    public void getIpInfo() {
                        // 带IP地址的绑定
                        RaiingLog.d("umeng_log-->获取定位信息后执行重新绑定");
                        // The bind result is only logged; a false result is not retried here.
                        UmengPushManager.bindingDeviceWithAccountUUID(AccountPreferences.getAccountDeviceToken(), new BindCallback() {

                            @Override
                            public void bindResult(boolean result) {
                                RaiingLog.d("umeng_log-->定位后重新绑定推送号结果：" + result);
                            }
                        });
                    }
                });
    }

    /**
     * 重新绑定设备推送号
     */
    private void bindPushDeviceToken() {
        RaiingLog.d("umeng_log-->保险起见再次绑定推送");
        // Reads the push agent's current registration id; an empty id means registration has not
        // finished, so a new token is requested instead of binding.
        String token = PushAgent.getInstance(this).getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            RaiingLog.d("umeng_log-->已经注册获取到设备的deviceToken" + token);
            UmengPushManager.bindingDeviceWithAccountUUID(token, new BindCallback() {

                @Override
                public void bindResult(boolean result) {
                    RaiingLog.d("umeng_log-->保险起见再次绑定推送结果->" + result);
                }
            });
        } else {
            RaiingLog.d("umeng_log-->注册友盟没有成功");
            // No binding happens in this branch; the requested token is handled by
            // UmengPushManager.
            UmengPushManager.requestDeviceToken();
        }
    }

    /**
     * 上传各个用户的温度数据
     */
    private void uploadTemperatureData() {
        // A new thread on each resume uploads data kinds 0 and 1 for every stored user UUID, one
        // user at a time; 3 users give 6 upload calls.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses the list saved by saveAllUserUuids, so a user added since the last save is
                // not uploaded until the list is saved again.
                List<String> listAllUserUUID = AccountPreferences.getAllUserUUID();
                for (int i = 0; i < listAllUserUUID.size(); i++) {
                    TemperatureUploader.temperatureDataUpload(0, listAllUserUUID.get(i));
                    TemperatureUploader.temperatureDataUpload(1, listAllUserUUID.get(i));
                }
            }
        }).start();

    }

    @Override
    /**
     * 滑动菜单打开时的回调
     */
    public void onOpen() {
        RaiingLog.d("slidingMenu-->>onOpen");
        // The home pager stops scrolling sideways while a menu is open; onClosed turns scrolling
        // back on.
        homeFragment.viewPager.setScrollble(false);
        // Touch mode 2 and edge state 2 hold only while the menu is open; onClosed restores touch
        // mode 1 and the pager's own edge state.
        getSlidingMenu().setTouchModeAbove(2);

        getSlidingMenu().setEdgeState(2);
    }

    @Override
    /**
     * 滑动菜单关闭动画执行结束时的回调
     */
    public void onClosed() {
        // The edge state is copied back from the pager, so the sliding menu follows the edge the
        // pager currently reports.
        getSlidingMenu().setEdgeState(homeFragment.viewPager.getEdgeState());
        Fragment currentFragment = selectedFragment;
        RaiingLog.d("slidingMenu-->>onClosed,currentFragmentName-->>" + (currentFragment != null ? currentFragment.getClass().getName() : null));
        // On the home page the behind view depends on the pager position: item 0 attaches the left
        // menu in mode 0, item 1 the user list in mode 1, and any other item keeps the current
        // menu.
        if (currentFragment != null && currentFragment instanceof MainFragment) {
            int currentItem = ((MainFragment) currentFragment).viewPager.getCurrentItem();
            RaiingLog.d("slidingMenu-->>关闭,当前位于主界面,currentItem-->>" + currentItem);
            if (currentItem == 0) {
                initBehindContentView(0, 1001);
            } else if (currentItem == 1) {
                initBehindContentView(1, 1101);
            }
        } else if (currentFragment != null && currentFragment instanceof FeverChartFragment) {
            // An active fever chart page asks once for a redraw through REFRESH_FEVER_CHART; the
            // flag is then cleared, so the next close does not post again.
            boolean active = ((FeverChartFragment) currentFragment).active;
            if (active) {
                RaiingLog.d("slidingMenu-->>onClosed,刷新发烧体温单");
                EventBus.getDefault().post(EventCodes.REFRESH_FEVER_CHART);
                ((FeverChartFragment) currentFragment).active = false;
            }
        }
        getSlidingMenu().setTouchModeAbove(1);
        homeFragment.viewPager.setScrollble(true);
        // Both are reset on every close, so the next onClose reacts only to state set during the
        // next open.
        menuFragment.userClicked = false;
        menuOpenState = 0;
    }

    /**
     * 接收用户的事件的通知
     *
     * @param type 事件的类型
     */

    public void onEventAsync(Integer type) {
        // EventBus runs onEventAsync methods on a background thread, so refreshUserList does its
        // database query off the UI thread; Integer events with other codes are ignored.
        RaiingLog.d("onEventAsync-->>type-->>" + type);
        if (type.equals(EventCodes.REFRESH_USER_LIST)) {
            refreshUserList();
        }

    }

    /**
     * 刷新当前的列表
     */
    private void refreshUserList() {
        List<UserInfoEntity> userList = UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID());
        if (userList == null) {
            RaiingLog.e("userList为空");
            return;
        }
        // Saved before the userManager check, so the UUID list in preferences stays current even
        // when the manager is missing.
        saveAllUserUuids(userList);
        if (userManager == null) {
            RaiingLog.e("处理用户的列表通知时，用户的操作集合为null");
            return;
        }
        userManager.updateAllUser(userList);
        //重新设置当前的用户
        List<UserInfoEntity> allUsers = userManager.getUserInfos();
        UserInfoEntity currentUserInfo = userManager.getCurrentUserInfoEntity();
        // Without a current user the method stops here, and neither UI event is posted.
        if (currentUserInfo == null) {
            RaiingLog.d("当前的用户的为null");
            return;
        }
        String currentUserUuid = currentUserInfo.getUuid();
        boolean existFlag = false;
        // The loop checks every entry without stopping at the first match; only whether some entry
        // matched is used.
        for (int i = 0; i < allUsers.size(); i++) {
            UserInfoEntity userInfoEntity = allUsers.get(i);
            if (userInfoEntity.getUuid().equals(currentUserUuid)) {
                existFlag = true;
            }
        }
        //当前用户不在用户的列表中，重新设置用户的第一个用户
        if (!existFlag) {
            // Falls back to the first user in the new list; unlike selectCurrentUser, the choice
            // is not written to AccountPreferences.
            userManager.setCurrentUserInfoEntity(allUsers.get(0));
        }
        // Both events are posted even when the current user did not change.
        EventBus.getDefault().post(EventCodes.REFRESH_USER_UI_EVENT);
        EventBus.getDefault().post(EventCodes.USER_LIST_UPDATED);
    }

    private void saveAllUserUuids(List<UserInfoEntity> list) {
        // Keeps the list order; duplicate UUIDs are kept as they are.
        List<String> userUuids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            userUuids.add(list.get(i).getUuid());
        }
        AccountPreferences.saveAllUserUUID(userUuids);
    }

    /**
     * 接收到蓝牙的状态通知
     */
    @Override
    public void onEventMainThread(BluetoothStateEvent event) {
        if (event != null) {
            RaiingLog.d("ble-->>蓝牙状态eventBus-->>" + event.getBluetoothState());
            bleDeviceManager.setBluetoothState(event.getBluetoothState());
            // 12 is the value checkBluetoothState records for an enabled adapter and 10 for a
            // disabled one. 12 starts periodic scanning; 10 stops it and resets the scan state to
            // 0. Other values are stored but change no scan.
            if (event.getBluetoothState() == 12) {
                //开启
                BLEServiceImpl.getInstance().startScanPeriod();
            } else if (event.getBluetoothState() == 10) {
                BLEServiceImpl.getInstance().stopScanPeriod();
                bleDeviceManager.setScanState(0);
            }
        } else {
            RaiingLog.d("ble-->>异常-->>代码级别的");
            // A null event is logged and a dismiss request is posted for the firmware page, with a
            // null serial.
            hideFirmwareFragment(null);
        }

    }

    /**
     * 监听GPS打开或者关闭的时候
     */


    public void onEventMainThread(OpenStateEvent event) {
        if (event != null) {
            if (event.isOpen()) {
                // Both branches act only on API M and above; on lower versions scanning never
                // depended on location, so these events change nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BLEServiceImpl.getInstance().startScanPeriod();
                    if (gpsOpenDialog != null && gpsOpenDialog.isShow()) {
                        gpsOpenDialog.cancel();
                        gpsOpenDialog = null;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A visible scan page is closed before the GPS dialog is shown;
                    // showOpenGpsDialog itself refuses duplicates.
                    ScanFragment scanFragment = (ScanFragment) getFragmentManager().findFragmentByTag("ScanFragment");
                    if (scanFragment != null && scanFragment.isVisible()) {
                        scanFragment.onBackPressed2();
                    }
                    showOpenGpsDialog();
                }

            }

        }
    }

    private void showOpenGpsDialog() {
        // Only one GPS dialog at a time; a dialog that was dismissed but is still referenced does
        // not block a new one, because isShow is checked.
        if (gpsOpenDialog != null && gpsOpenDialog.isShow()) {
            Log.d(TAG, "showOpenGPSDialog: 已经弹出了对话框,不再重复弹出");
            return;
        }
        gpsOpenDialog = new ConfirmDialog(this, getString(com.wellatec.thermometer.R.string.notice_account_title), getString(com.wellatec.thermometer.R.string.monitor_hint_gps), getString(com.wellatec.thermometer.R.string.button_confirm),
                getString(com.wellatec.thermometer.R.string.button_cancel), new ConfirmDialogCallback() {

            @Override
            public void onPositive() {
                // Cancelling the dialog does nothing; scanning then waits for a later
                // OpenStateEvent.
                openLocationSettings();
            }

            @Override
            public void onNegative() {

            }
        });
        gpsOpenDialog.show();
    }

    /**
     * 隐藏固件更新页面
     *
     * @param deviceSN
     */
    public void hideFirmwareFragment(String deviceSN) {
        // Only posts the event with the serial, which may be null; the firmware page reacts to it.
        EventBus.getDefault().post(new FirmwareFragmentDismissNotify(deviceSN));
    }

    /**
     * 检查蓝牙状态
     */
    private void checkBluetoothState() {
        // Check if BLE is supported on the device.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE a long toast is shown, and bleDeviceManager's Bluetooth state is left
            // unchanged.
            Toast.makeText(getApplication(), this.getString(com.wellatec.thermometer.R.string.no_bluetooth), Toast.LENGTH_LONG).show();
            return;
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter  mBluetoothAdapter = bluetoothManager.getAdapter();
        // With the adapter disabled, the system enable prompt is started with request code 15, for
        // which onActivityResult has no branch, and state 10 is recorded at once without waiting
        // for the answer.
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 15);
            bleDeviceManager.setBluetoothState(10);
        } else {
            bleDeviceManager.setBluetoothState(12);
        }
    }

    /**
     * 提示绑定扫描到的设备
     *
     * @param tips
     */
    public void showBleConnectDialog(final String tips, final String sn, final String pwd) {
        // dialogUserUuid is the current user when the dialog opens, not the user of the scanned
        // device; a current user must exist here.
        dialogUserUuid = userManager.getCurrentUserInfoEntity().getUuid();
        bleConnectDialog = new ConfirmDialog(this, null, tips, getString(com.wellatec.thermometer.R.string.button_confirm),
                getString(com.wellatec.thermometer.R.string.addUser_alert_portrait_cancel), new ConfirmDialogCallback() {

            @Override
            public void onPositive() {
                // Each check below returns without binding and without posting an event: the
                // device is gone, there is no scan info, the serial is already bound, or the
                // scanned user already has a binding.
                if (BLEServiceImpl.getInstance().getDevice(sn) == null) {
                    Log.d(TAG, "onPositive: 在点击确认的时候,发现该设备已经端就能开了");
                    return;
                }
                ScanInfo scanInfo = bleDeviceManager.getMapScanInfo().get(sn);
                if (scanInfo == null) {
                    RaiingLog.d("ble-->>showBleConnectDialog-->>,ScanInfo列表中找不到该用户");
                    return;
                }
                List<BindInfo> listBindInfo = bleDeviceManager.getListBindInfo();
                // Example: bound [{sn A, user U1}]; confirming sn B for U1 stops at the user
                // check, and sn A for U2 stops at the serial check.
                for (int i = 0; i < listBindInfo.size(); i++) {
                    BindInfo bindInfo = listBindInfo.get(i);
                    if (bindInfo.getSn().equals(sn)) {
                        RaiingLog.d("ble-->>ScanFragmentonItemClick-->>已bind列表中已存在该sensor了");
                        return;
                    }
                    if (bindInfo.getUserUUID().equals(scanInfo.getUserUUID())) {
                        RaiingLog.d("ble-->>ScanFragmentonItemClick-->>已bind列表中已存在该用户了");
                        return;
                    }
                }
                // The binding goes to the user named in the scan info, who can differ from the
                // current user shown in the app.
                UserInfoEntity userInfoEntity = userManager.getUserManager(scanInfo.getUserUUID()).getUserInfo();
                RaiingLog.d("ble-->>用户选择了确定-->>" + tips);
                //设置对应的关系
                BindInfo bindInfo = new BindInfo(sn);
                bindInfo.setUserUUID(userInfoEntity.getUuid());
                // BindHandler performs the bind with the password passed into this dialog.
                BindHandler.bindSensor(MainActivity.this, bindInfo, pwd);
                // Posted only after a bind call, so the scan page learns that a binding was
                // started.
                EventBus.getDefault().post(new ScanDialogConfirmEvent());
            }

            @Override
            public void onNegative() {
                RaiingLog.d("ble-->>用户选择了取消-->>" + tips + ",sn-->>" + sn);
                Map<String, ScanInfo> mapScanInfo = bleDeviceManager.getMapScanInfo();
                List<String> listConnectingInfo = bleDeviceManager.getListConnectingInfo();
                // The serial leaves both the scan map and the connecting list before the device is
                // disconnected through disconnectDeviceNoReconnect.
                mapScanInfo.remove(sn);
                listConnectingInfo.remove(sn);
                // Disconnects this serial only; other connected devices are untouched.
                BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(sn);
                RaiingLog.d("MainActivityBLEServiceImpl-->DISCONNECT_N_2showBleConnectDialog-->>onNegative-->>从已连接列表中移除 sn: " + sn);
                if (bleDeviceManager.getMapScanInfo().containsKey(sn)) {
                    bleDeviceManager.getMapScanInfo().remove(sn);
                }
                // The cancel event is posted after the serial has been cleared from the shared
                // lists.
                EventBus.getDefault().post(new ScanDialogCancelEvent());
            }
        });
        bleConnectDialog.show();
    }


    /**
     * 提示连接蓝牙设备
     *
     * @param tips
     */
    public void showBleConnectDialog2(String tips, final String newUserUuid, final BindInfo bindInfo) {
        dialogUserUuid = userManager.getCurrentUserInfoEntity().getUuid();
        bindDialog = new ConfirmDialog(this, null, tips, getString(com.wellatec.thermometer.R.string.button_confirm),
                getString(com.wellatec.thermometer.R.string.addUser_alert_portrait_cancel), new ConfirmDialogCallback() {

            @Override
            public void onPositive() {
                if (BLEServiceImpl.getInstance().getDevice(bindInfo.getSn()) == null) {
                    Log.d(TAG, "onPositive: 在点击确认的时候,发现该设备已经端就能开了");
                    return;
                }
                // A fresh BindInfo with the same serial, the new user and the old show-battery
                // flag; the old object is passed to changeBind alongside it.
                BindInfo bindInfoNew = new BindInfo(bindInfo.getSn());
                RaiingLog.d("ble-->>用户选择了确定-->>free-->>" + tips);
                bindInfoNew.setUserUUID(newUserUuid);
                bindInfoNew.setShowBattery(bindInfo.isShowBattery());
                // changeBind gets the new binding, its serial and the previous binding.
                BindHandler.changeBind(MainActivity.this, bindInfoNew, bindInfoNew.getSn(), bindInfo);
                //处理数据迁移
                String oldUserUuid = bindInfo.getUserUUID();
                // Data is migrated only when the device was bound to someone before;
                // migrateUserData checks both UUIDs again.
                if (TextUtils.isEmpty(oldUserUuid)) {
                    RaiingLog.d("之前设备绑定的用户的UUID为空");
                } else {
                    migrateUserData(newUserUuid, oldUserUuid);
                }


                EventBus.getDefault().post(new ScanDialogConfirmEvent());
            }


            @Override
            public void onNegative() {
                RaiingLog.d("ble-->>用户选择了取消-->>" + tips);
            }
        });
        bindDialog.show();
    }


    /**
     * 迁移需要解绑用户的数据给新的待绑定的用户
     *
     * @param newBindUUID
     * @param oldBindUUID
     */
    private void migrateUserData(String newBindUUID, String oldBindUUID) {
        // Each lookup below returns with a log line on an empty UUID or a missing manager or info,
        // so nothing moves unless both users resolve fully.
        if (TextUtils.isEmpty(newBindUUID)) {
            RaiingLog.d("待绑定的用户的UUID的为空");
            return;
        }
        if (TextUtils.isEmpty(oldBindUUID)) {
            RaiingLog.d("需要解绑的用户的UUID的为空");
            return;
        }
        //待绑定用户的管理类
        UserManager newBindUserManager = userManager.getUserManager(newBindUUID);
        // The new user is checked first, so a missing old user leaves both users unchanged.
        if (newBindUserManager == null) {
            RaiingLog.d("待绑定用户的管理类为空");
            return;
        }
        UserInfoEntity newBindUserInfo = newBindUserManager.getUserInfo();
        if (newBindUserInfo == null) {
            RaiingLog.d("待绑定用户信息为空");
            return;
        }
        //需要解绑用户的管理类
        UserManager oldBindUserManager = userManager.getUserManager(oldBindUUID);
        if (oldBindUserManager == null) {
            RaiingLog.d("需要解绑用户的管理类为空");
            return;
        }
        UserInfoEntity oldBindUserInfo = oldBindUserManager.getUserInfo();
        if (oldBindUserInfo == null) {
            RaiingLog.d("需要解绑用户信息为空");
            return;
        }
        //设置需要解绑的用户的专属数据
        newBindUserInfo.setStorageStatus(oldBindUserInfo.getStorageStatus());
        // Every pair below copies a value to the new user, then resets the old user's value:
        // numbers to -1, and serial, firmware version and temperature to null.
        oldBindUserInfo.setStorageStatus(-1);
        newBindUserInfo.setStorageProgress(oldBindUserInfo.getStorageProgress());
        oldBindUserInfo.setStorageProgress(-1);
        newBindUserInfo.setStorageSize(oldBindUserInfo.getStorageSize());
        oldBindUserInfo.setStorageSize(-1);
        newBindUserInfo.setRelatedDeviceDeviceSerial(oldBindUserInfo
                .getRelatedDeviceDeviceSerial());
        // The old user loses its device serial, so serial-based lookups no longer reach that user
        // through it.
        oldBindUserInfo.setRelatedDeviceDeviceSerial(null);
        newBindUserInfo.setRelatedDeviceFirmwareVersion(oldBindUserInfo.getRelatedDeviceFirmwareVersion());
        oldBindUserInfo.setRelatedDeviceFirmwareVersion(null);
        newBindUserInfo.setRelatedDeviceBatteryVolume(oldBindUserInfo.getRelatedDeviceBatteryVolume());
        oldBindUserInfo.setRelatedDeviceBatteryVolume(-1);
        //用户的温度数据的迁移
        newBindUserInfo.setTemperature(oldBindUserInfo.getTemperature());
        // The displayed temperature moves with the device, so the new user shows the last reading
        // at once.
        oldBindUserInfo.setTemperature(null);
        // The old user's state is read before the next line sets it to 0; swapping the two lines
        // would give the new user state 0. Example: old state 1 makes the new user 1 and the old
        // user 0.
        newBindUserManager.updateUserDataSourceStatus(oldBindUserInfo.getUserState());
        oldBindUserManager.updateUserDataSourceStatus(0);
    }


    /**
     * 保存一次获取广播的温度+更新状态
     * 获取该该温度属于哪个用户的
     */

    public void onEventAsync(RealtimeTemperatureFromBC temperatureFromBC) {
        if (temperatureFromBC == null) {
            RaiingLog.d("ble-->>RealtimeTemperatureFromBC-->>从广播获取到的实时温度为null");
            return;
        }

        String serialNumber = temperatureFromBC.getSerialNumber();
        List<com.wellatec.blelib.advert.TemperatureEntity2> temperatures = temperatureFromBC.getTemperatures();
        // The serial is resolved with getUserUuidBySn, the same lookup the realtime handler uses
        // as its fallback, not the bind map that getBindDeviceUuid reads.
        String userUuid = DevicePrefs.getUserUuidBySn(serialNumber);
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("ble-->>onUpdateTemperaturesFromAdv-->>uuid为空该设备没被绑定过, sn-->>" + serialNumber);
            return;
        }
        DevicePrefs.unSnUserUpdateBind(userUuid);
        List<UserInfoEntity> listUserInfoEntity = userManager.getUserInfos();
        if (listUserInfoEntity == null || listUserInfoEntity.size() == 0) {
            return;
        }
        for (UserInfoEntity userInfo : listUserInfoEntity) {
            if (userUuid.equals(userInfo.getUuid())) {
                UserManager manager = userManager.getUserManager(userUuid);
                long lastAlertTime = manager.getUserInfo().getLastAlertTime();
                long currentTime = System.currentTimeMillis() / 1000;
                // lastAlertTime is compared in seconds, and -1 skips the test. Example:
                // lastAlertTime 1000 and now 1400 give 400 > 360, so the broadcast is dropped; now
                // 1300 gives 300, so it is kept.
                if (lastAlertTime != -1 && ((currentTime - lastAlertTime) > 6 * 60)) {
                    RaiingLog.d("断开时间超过9分钟不再接受广播温度");
                    continue;
                }
                // State 0 becomes 3 as soon as a broadcast reading arrives for the user.
                if (manager.getUserInfo().getUserState() == 0) {//当前为不稳定的状态的
                    //刷新页面
                    manager.updateUserDataSourceStatus(3);
                }
                // Only the last entry of the broadcast list is used, so the list must not be
                // empty.
                com.wellatec.blelib.advert.TemperatureEntity2 temperatureEntity = temperatures.get(temperatures.size() - 1);
                int time = temperatureEntity.getTime();
                int mainTemperature = temperatureEntity.getMainTemperature();
                // Display path: last reading time, the shown temperature and a refresh of the
                // right-hand list.
                handleTemperature(userUuid, serialNumber, time, mainTemperature);
                TemperatureEntity entity = new TemperatureEntity(time, mainTemperature);
                // Alarm path, with status 0 for broadcast readings.
                handleBleTemperature(userUuid, entity, 0);
            }
        }

    }

    /**
     * Like handleTemperature below, but the entity also carries the device status, which reaches
     * updateTemperatureForShow.
     */
    private void handleTemperatureWithState(String userUuid, final String serialNumber, int time, int mainTemperature, int status) {
        UserManager manager = userManager.getUserManager(userUuid);
        // The last reading time is stored before the display update.
        manager.getUserInfo().setLastTempTime(time); //记录最后的时间
        TemperatureEntity temperatureEntity = new TemperatureEntity(time, mainTemperature, status);
        manager.updateTemperatureForShow(temperatureEntity, serialNumber);
        RaiingLog.d("handleTemperature4S-->>刷新entity-->>" + temperatureEntity);
        // Called from onEventAsync handlers on a background thread, so the list refresh is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (secondaryMenuFragment != null) {
                    RaiingLog.d("handleTemperature4S-->>刷新右侧数据");
                    secondaryMenuFragment.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 处理从广播获取到的温度,
     * 处理实时温度的显示
     *
     * @param userUuid
     * @param serialNumber
     * @param time            单位为秒
     * @param mainTemperature
     */
    private void handleTemperature(String userUuid, final String serialNumber, int time, int mainTemperature) {
        // Broadcast variant: the entity has no status.
        UserManager manager = userManager.getUserManager(userUuid);
        manager.getUserInfo().setLastTempTime(time); //记录最后的时间
        TemperatureEntity temperatureEntity = new TemperatureEntity(time, mainTemperature);
        manager.updateTemperatureForShow(temperatureEntity, serialNumber);
        RaiingLog.d("handleTemperature4S-->>刷新entity-->>" + temperatureEntity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (secondaryMenuFragment != null) {
                    RaiingLog.d("handleTemperature4S-->>刷新右侧数据");
                    secondaryMenuFragment.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 处理实时温度
     *
     * @param uuid
     * @param temperatureEntity2
     */
    private void handleRealtimeTemperature(String uuid, TemperatureEntity2 temperatureEntity2) {
        // A null reading is only logged; nothing is saved, uploaded or ranged.
        if (temperatureEntity2 != null) {
            //保存原始的温度
            saveTemperature(uuid, temperatureEntity2);
            //通知服务器这个的实时的温度值
            updateRealtimeTemperature2(uuid, temperatureEntity2);
            // Wrapped in a one-element list because notifyFeverDataRange takes a list, like the
            // batch path.
            List<TemperatureEntity2> oneMinAverages2 = new ArrayList<TemperatureEntity2>();
            oneMinAverages2.add(temperatureEntity2);
            //通知计算发烧的时间区间范围
            notifyFeverDataRange(uuid, oneMinAverages2);
        } else {
            RaiingLog.e("趋势图实时更新调试-->>RealtimeTemperatureFromBLENotify-->>oneMinAverageTemperature为空");
        }
    }

    /**
     * 佩戴质量计算的类
     *
     * @param event
     */

    public void onEventMainThread(StorageTemperatureWearNotify event) {
        if (event == null) {
            RaiingLog.d("从ble获取到的佩戴质量存储温度集合为null");
            return;
        }
        String serial = event.getSerial();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("获取到设备的佩戴质量SN号为空");
            return;
        }
        // Only bound devices count here; unlike the realtime handler, there is no fallback to
        // getUserUuidBySn.
        String uuid = getBindDeviceUuid(serial);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("获取到关联的用户的佩戴质量UUID为空");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("获取到的用户的佩戴质量管理对象为null，直接返回");
            return;
        }
        List<TemperatureEntity2> temperatureListOri = event.getTemperatures();
        if (temperatureListOri == null || temperatureListOri.size() == 0) {
            RaiingLog.e("获取佩戴质量存储数据的集合不存在");
            return;
        }

        List<TemperatureEntity2> temperaturesUseList = new ArrayList<>();
        // Each stored reading goes through the same wear calculation as live readings, in list
        // order, and null results are dropped. Example: 5 stored readings with 2 nulls give 3
        // readings saved and ranged.
        for (int i = 0; i < temperatureListOri.size(); i++) {
            TemperatureEntity2 originalTemperature = temperatureListOri.get(i);
            //处理佩戴质量的逻辑
            TemperatureEntity2 wearEntity = manager.calcOneAverageMinWearTemperature(originalTemperature);
            if (wearEntity != null) {
                temperaturesUseList.add(wearEntity);
            }
        }

        // With an empty result nothing is saved and no fever event is posted.
        if (!temperaturesUseList.isEmpty()) {
            saveTemperatureBatch(uuid, temperaturesUseList);
            notifyFeverDataRange(uuid, temperaturesUseList);
        }

    }

    /**
     * 处理实时温度的通知
     *
     * @param event
     */

    public void onEventAsync(RealtimeTemperatureNotify event) {
        if (event == null) {
            RaiingLog.d("ble-->>Adv-->>RealtimeTemperatureFromBLENotify-->>从ble获取到的实时温度为null");
            return;
        }

        String serial = event.getSerialNumber();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("ble-->>Adv-->>获取到设备的SN号为空");
            return;
        }
        // The bound user comes first; if there is none, the last serial-to-user pairing in
        // DevicePrefs is used, so readings are still attributed when no binding is recorded.
        String uuid = getBindDeviceUuid(serial);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("ble-->>Adv-->>RealtimeTemperatureFromBLENotify-->>内存里面查找不稳定状态的用户uuid");
            //从连上一次的SN和UUID的中获取UUUID
            uuid = DevicePrefs.getUserUuidBySn(serial);
        }
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("ble-->>Adv-->>RealtimeTemperatureFromBLENotify-->>获取到关联的用户的UUID为空, sn-->>" + serial);
            return;
        }

        final UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("ble-->>Adv-->>RealtimeTemperatureFromBLENotify-->>获取到的用户的管理对象为null，直接返回, sn-->>" + serial);
            return;
        }

        TemperatureEntity2 oneMinAverageTemperature = event.getData();

        int temperature = oneMinAverageTemperature.getTemperature();
        int time = (int) oneMinAverageTemperature.getTime();
        int status = oneMinAverageTemperature.getState();
        //保存最新获取到的温度
        mainHelper.sendHighTempFeedback(serial, time, temperature);
        // Order: the raw reading first goes to the high-temperature feedback check, then to alarm
        // handling and the display with the device status. Only after that is the wear-processed value derived and
        // used for storage, cloud upload and fever ranges.
        TemperatureEntity entity = new TemperatureEntity(time, temperature);
        // The device status reaches the alarm logic here; broadcast and cloud readings pass 0
        // instead.
        handleBleTemperature(uuid, entity, status);
        //更新当前的实时的温度
        handleTemperatureWithState(uuid, serial, time, temperature, status);
        //处理实时的佩戴的质量
        handleWearTemperature(uuid, serial, manager, oneMinAverageTemperature);

    }

    /**
     * 处理佩戴质量的温度
     *
     * @param uuid
     * @param serial
     * @param manager
     * @param originalTemperature
     */
    private void handleWearTemperature(String uuid, String serial, UserManager manager,
                                       TemperatureEntity2 originalTemperature) {
        // These guards repeat the caller's checks, so the method is also safe to call with values
        // that were not checked.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("传入的参数userUUID为空， 直接返回");
            return;
        }
        if (manager == null) {
            RaiingLog.e("传入的参数manager为空， 直接返回");
            return;
        }
        if (originalTemperature == null) {
            RaiingLog.e("传入的参数entity为空， 直接返回");
            return;
        }
        //处理佩戴质量的逻辑
        TemperatureEntity2 wearEntity = manager.calcOneAverageMinWearTemperature(originalTemperature);
        // A null wear result stops everything for this reading: no save, no upload, no fever range
        // and no prompt.
        if (wearEntity != null) {
            RaiingLog.d("佩戴质量结果wearEntity-->>" + wearEntity);
            //通知更新实时温度
            handleRealtimeTemperature(uuid, wearEntity);
            //处理佩戴质量
            boolean shouldShowWearPrompt = manager.checkShowWearPrompt(wearEntity);
            // The prompt decision is made on the wear-processed reading, not the raw one.
            RaiingLog.d("佩戴质量结果显示：" + shouldShowWearPrompt);
            //通知主页面
            RemindNotify remindNotify = new RemindNotify(shouldShowWearPrompt, uuid);
            // Posted for every wear result, with true or false, so the home page can both show and
            // hide the prompt.
            EventBus.getDefault().post(remindNotify);
            //保存佩戴质量
            saveWearTemperature(uuid, serial, wearEntity, shouldShowWearPrompt);
        }
    }

    /**
     * 保存佩戴质量
     *
     * @param uuid
     * @param serialNumber
     * @param temperatureEntity2
     * @param isWear
     */
    private void saveWearTemperature(String uuid, String serialNumber, TemperatureEntity2 temperatureEntity2, boolean isWear) {

        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("输入的参数UUID为空");
            return;
        }
        if (temperatureEntity2 == null) {
            RaiingLog.d("传入的温度数据为null");
            return;
        }
        if (TextUtils.isEmpty(serialNumber)) {
            RaiingLog.d("获取到的设备的serial为null，直接返回");
            return;
        }

        int temperature = temperatureEntity2.getTemperature();
        // Readings above 49000 are not uploaded; 49000 itself still is.
        if (temperature > 49000) {
            RaiingLog.d("超过50度不再给云端同步佩戴质量");
            return;
        }
        // Uploads the serial passed in, unlike updateRealtimeTemperature2, which looks up the
        // user's bound serial.
        CloudTemperatureUploader.getInstance().updateWearTemperature(uuid, serialNumber, (int) (temperatureEntity2.getTime()), temperatureEntity2.getTemperature(), isWear);
    }

    /**
     * 保存批量的温度的数据
     *
     * @param uuid
     * @param originalTemperatures
     */
    private void saveTemperatureBatch(String uuid, List<TemperatureEntity2> originalTemperatures) {
        //输入的用户的UUID为空，直接返回
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("输入的参数的用户的UUID为空");
            return;
        }
        //保存温度的实体的集合为空，直接返回
        if (originalTemperatures == null) {
            RaiingLog.d("温度数据的集合为null");
            return;
        }
        //保存温度的实体的集合没有元素，直接返回
        if (originalTemperatures.isEmpty()) {
            RaiingLog.d("温度数据的集合中没有元素");
            return;
        }
        // Converted with the user's info and saved in one batch; a false result is only logged, so
        // the readings are not retried.
        if (!AlarmDataManager.getDataDBManager(uuid)
                .saveBatchTemperatureAction(AppUtils.tempConvertDb(originalTemperatures, userManager.getUserManager(uuid).getUserInfo()))) {
            RaiingLog.d("批量保存用户的数据失败");
        }
    }


    /**
     * 通知重建发烧区间的更新区间的范围
     *
     * @param uuid
     * @param oneMinAverages2
     */
    private void notifyFeverDataRange(String uuid, List<TemperatureEntity2> oneMinAverages2) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("趋势图实时更新调试-->>notifyRebuildFeverDataRange-->>传入的用户的UUID为空");
            return;
        }

        if (oneMinAverages2 == null) {
            RaiingLog.d("趋势图实时更新调试-->>notifyRebuildFeverDataRange-->>传入的发烧数据的区间列表为null");
            return;
        }

        if (oneMinAverages2.isEmpty()) {
            RaiingLog.d("趋势图实时更新调试-->>notifyRebuildFeverDataRange-->>传入的发烧数据的区间列表没有元素");
            return;
        }

        // Null stops here, but an empty result is still posted.
        List feverPeriods = FeverPeriodAnalysis.calcFeverPeriodRangeByTemperatureWearDataList(oneMinAverages2);
        if (feverPeriods == null) {
            RaiingLog.d("趋势图实时更新调试-->>notifyRebuildFeverDataRange-->>整理成发烧数据时间集合返回为null");
            return;
        }

        RaiingLog.d("趋势图实时更新调试-->>notifyRebuildFeverDataRange-->>通知重建发烧区间范围: " + feverPeriods);
        // Picked up by onEventAsync(TemperatureDataUpdateNotify) in this class, which rebuilds
        // that user's fever data on a background thread.
        EventBus.getDefault().post(new TemperatureDataUpdateNotify(uuid, feverPeriods));

    }

    /**
     * 实时更新温度
     *
     * @param uuid
     * @param originalTemperature
     */
    private void updateRealtimeTemperature2(String uuid, TemperatureEntity2 originalTemperature) {
        //输入的参数的用户的UUID为空，直接返回
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("输入的参数UUID为空");
            return;
        }
        //传入的温度数据为空，直接返回
        if (originalTemperature == null) {
            RaiingLog.d("传入的温度数据为null");
            return;
        }
        //获取设备的SN
        String serial = getBindDeviceSerial(uuid);
        // Only null stops here; an empty serial would pass this check.
        if (serial == null) {
            RaiingLog.d("获取到的设备的serial为null，直接返回");
            return;
        }
        int temperature = originalTemperature.getTemperature();
        if (temperature > 49000) {
            RaiingLog.d("超过50度不再给云端同步温度");
            return;
        }
        // The time is narrowed to int, and the reading's wear grade is sent along with it.
        CloudTemperatureUploader.getInstance().updateRealtimeTemperature(uuid, serial, (int) (originalTemperature.getTime()), originalTemperature.getTemperature(), originalTemperature.getWearGrade());
    }

    /**
     * 获取当前的设备的SN
     *
     * @param uuid
     */
    private String getBindDeviceSerial(String uuid) {
        return DevicePrefs.getBindDeviceFromUserUUID(uuid);
    }

    /**
     * 观察流算法的温度
     *
     * @param event
     */
    public void onEventAsync(FeverRangeMergeNotify event) {
        if (event == null) {
            RaiingLog.d("流算法事件-->>FeverDataRangeMergeFinishedNotify-->>接收到的范围合并完成之后的通知为null");
            return;
        }

        // After the analysis the chart is redrawn for the current user, not necessarily for the
        // user named in the event.
        String uuid = event.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("流算法事件-->>FeverDataRangeMergeFinishedNotify-->>通知中携带的用户的信息为空");
            return;
        }
        //分析发烧的温度
        analyzeTemperatureFlow(uuid);
        //刷新曲线
        homeFragment.updateTemperatureChart2(userManager.getCurrentUserInfoEntity());
    }

    /**
     * 分析体温
     *
     * @param uuid
     */
    private void analyzeTemperatureFlow(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>传入的用户的UUID为空");
            return;
        }
        //获取到用户的数据操作对象
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>用户的数据操作对象为null");
            return;
        }
        //获取到当前用户的本地信息
        UserInfoEntity info = manager.getUserInfo();
        if (info == null) {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>获取到的用户的信息为空");
            return;
        }
        // A period the user selected takes priority over the ongoing one, and with neither no
        // analysis runs. Example: selected 100–500 and ongoing 400–900 give an analysis over
        // 100–500.
        FeverPeriod selectedFeverPeriod = info.getCurrentSelectedFeverPeriod();
        FeverPeriod feverPeriod = info.getNowFeverPeriod();
        if (selectedFeverPeriod != null) {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>获取到的选中的发烧区间-->>" + selectedFeverPeriod);
            int start = selectedFeverPeriod.getStartTime();
            int end = selectedFeverPeriod.getEndTime();
            FlowAnalysis.flowDataAnalysis(uuid, start, end);
        } else if (feverPeriod != null) {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>获取到正在发烧的发烧区间-->>" + feverPeriod);
            int start = feverPeriod.getStartTime();
            int end = feverPeriod.getEndTime();
            FlowAnalysis.flowDataAnalysis(uuid, start, end);
        } else {
            RaiingLog.d("流算法事件-->>temperatureAnalysis-->>获取到的发烧区间范围为空");
        }

    }

    /**
     * 保存温度数据到数据库
     *
     * @param originalTemperature 温度数据
     */
    private void saveTemperature(String uuid, TemperatureEntity2 originalTemperature) {
        if (originalTemperature == null) {
            RaiingLog.d("传入的温度数据为null");
            return;
        }
        //保存温度到数据库
        AlarmDataManager.getDataDBManager(uuid)
                .saveTemperatureAction(AppUtils.tempConvertDb(originalTemperature, userManager.getUserManager(uuid).getUserInfo()));
    }

    /**
     * Entry into the alarm logic for one reading: time, value and device status go to the user's
     * handleRealTemperatureForAlarm.
     */
    private void handleBleTemperature(String uuid, TemperatureEntity tempEntity, int status) {
        if (tempEntity == null) {
            RaiingLog.d("获取到的温度数据为null");
            return;
        }
        RaiingLog.e("对从BLE获取到的实时温度进行处理: " + tempEntity);
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.d("用户的数据操作对象为null");
            return;
        }
        Log.d(TAG, "temperatureAlarmHandle: userUUID: " + uuid + ",status: " + status);
        // Its result may come back as a TemperatureAlarmNotify, which the handler below turns into
        // an alarm state.
        manager.handleRealTemperatureForAlarm(tempEntity.getTime(), tempEntity.getTemperature(), status);

    }


    /**
     * 找出与设备所绑定的用户的UUID
     *
     * @param serial 设备的SN
     * @return 不存在返回null
     */
    private String getBindDeviceUuid(String serial) {

        return DevicePrefs.getBindDeviceFromSn(serial);
    }


    /**
     * 接收到状态改变的通知的地方
     *
     * @param alarmState
     */

    public void onEventMainThread(TemperatureAlarmNotify alarmState) {
        if (alarmState == null) {
            RaiingLog.d("接收到的温度报警信息为null");
            return;
        }
        String uuid = alarmState.getmUserUUID();
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("没有关联的用户");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("获取到的用户的管理对象为null，直接返回");
            return;
        }
        UserInfoEntity userInfo = manager.getUserInfo();
        if (userInfo == null) {
            RaiingLog.d("获取的用户对象为空");
            return;
        }
        // The alarm uses the user's currently displayed temperature, not a value carried in the
        // notification.
        TemperatureEntity entity = userInfo.getTemperature();
        if (entity == null) {
            RaiingLog.d("当前用户下的的温度数据为null");
            return;
        }
        int temperature = entity.getTemperature();
        boolean isHighTemperature = alarmState.isHighTemperature();
        boolean isHighTempratureRising = alarmState.isHighTempratureRising();
        boolean isHighTemperatureDeclining = alarmState.isHighTemperatureDeclining();
        boolean isLowTemperature = alarmState.isLowTemperature();
        int temp_alert_state = 0;
        // Current time in whole seconds, the same unit as the stored confirm time.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        RaiingLog.d("TemperatureAlarmNotify-->>温度用户：" + userInfo.getNickName() + ", 上次点击报警确定时间："
                + UserAlarmPrefs.getLastConfirmTime(uuid) + "温度:" + userInfo.getTemperature().getTemperature());
        // Whole minutes since the last confirm. With no confirm stored (0) this is the current
        // epoch in minutes, far above any revert time, so a fresh alarm state is chosen. Example:
        // confirmed 600 s ago with a revert time of 30 gives 10, which is not above 30, so the
        // state is a waiting one.
        int temp_minus = (currentTime - UserAlarmPrefs.getLastConfirmTime(uuid)) / 60;
        // Above 42000 the flags are ignored: state 8, the UI alarm turns on and the confirm time
        // is cleared, and the method returns before the state assignment and dispatch at the end.
        if (temperature > 42000) {//温度过高,直接告警
            userInfo.setTempState(8);
            setTempAlarmStatus(uuid, true);
            //清空上一次确认时间
            UserAlarmPrefs.setLastConfirmTime(uuid, 0);
            RaiingLog.d("TemperatureAlarmNotify-->>温度用户：" + userInfo.getNickName() + ", 异常高温，不管报警了：" + temperature);
            return;
        }

        // High branch: the state depends on the rising flag, then on the revert time and on
        // whether a confirm is stored.
        if (isHighTemperature) {
            //超过高温,上升
            if (isHighTempratureRising) {
                // A rising high always alarms with state 2 and clears the confirm time, so a later
                // non-rising high starts as a fresh alarm.
                UserAlarmPrefs.setLastConfirmTime(uuid, 0);
                RaiingLog.d("TemperatureAlarmNotify-->>温度用户：" + userInfo.getNickName() + ", 00上次点击报警确定时间："
                        + UserAlarmPrefs.getLastConfirmTime(uuid));
                RaiingLog.d("TemperatureAlarmNotify-->>持续升高");
                temp_alert_state = 2;
            } else {
                //不是持续升高的
                //点击确认告警完成过后不再告警
                if (temp_minus > SettingsPrefs.getAlertRevertTime()) {
                    // Past the revert time the state is 3 if the user confirmed before and 1 if
                    // not; within the revert time it is 6.
                    if (UserAlarmPrefs.getLastConfirmTime(uuid) != 0) {
                        RaiingLog.d("TemperatureAlarmNotify-->>持续高温");
                        temp_alert_state = 3;
                    } else {
                        RaiingLog.d("TemperatureAlarmNotify-->>高温");
                        temp_alert_state = 1;// 高温
                    }
                } else {
                    RaiingLog.d("TemperatureAlarmNotify-->>高温,已经确认过了高温报警，等待报警间隔时间再进行");
                    temp_alert_state = 6;
                }
            }
            // For any high temperature, the user's manager is posted wrapped in a
            // UserManagerHolder.
            UserManagerHolder managerHolder = new UserManagerHolder();
            managerHolder.setUserManager(manager);
            EventBus.getDefault().post(managerHolder);
        } else {
            //不在高温
            if (isHighTemperatureDeclining) {
                //下降，当前不在高温的
                RaiingLog.d("TemperatureAlarmNotify-->>超过高温，下降");
                // Falling out of the high range clears the confirm time, even when the reading is
                // also low.
                UserAlarmPrefs.setLastConfirmTime(uuid, 0);//高温下降最后确认时间置空
            }
            if (isLowTemperature) {
                //点击确认告警完成过后低温不再告警
                if (temp_minus > SettingsPrefs.getAlertRevertTime()) {
                    // Same rule as for high: past the revert time 5 if confirmed before and 4
                    // otherwise; within it 7.
                    if (UserAlarmPrefs.getLastConfirmTime(uuid) != 0) {
                        RaiingLog.d("TemperatureAlarmNotify-->>持续低温");
                        temp_alert_state = 5;
                    } else {
                        RaiingLog.d("TemperatureAlarmNotify-->>低温报警");
                        temp_alert_state = 4;
                    }
                } else {
                    RaiingLog.d("TemperatureAlarmNotify-->>低温,已经确认过了低温报警，等待报警间隔时间再进行");
                    temp_alert_state = 7;
                }
                UserManagerHolder managerHolder = new UserManagerHolder();
                managerHolder.setUserManager(manager);
                EventBus.getDefault().post(managerHolder);
            }
            //不是低温
            else {
                RaiingLog.d("TemperatureAlarmNotify-->>不是低温也不是高温");
                // A normal reading clears the confirm time and leaves state 0.
                UserAlarmPrefs.setLastConfirmTime(uuid, 0);//正常体温情况下的最后确认时间置0
            }
        }
        //存储所有的体温状态
        userInfo.setTempState(temp_alert_state);
        //触发提醒
        if (UserAlarmPrefs.getTempAlerting(uuid) && temp_alert_state != 0) {
            // While an alarm is already running for this user, any non-zero state keeps the UI
            // alarm on instead of starting TempAlertManager again.
            setTempAlarmStatus(uuid, true);
            RaiingLog.d("TemperatureAlarmNotify-->>TempAlert-->>温度报警正在进行中:" + manager.getUserInfo().getNickName());
        }
        //未到点击之后恢复的时间
        else if (temp_alert_state == 6 || temp_alert_state == 7) {
            // Waiting states 6 and 7 keep the UI alarm on without a new alert.
            setTempAlarmStatus(uuid, true);
            RaiingLog.d("TemperatureAlarmNotify-->>TempAlert-->>未到恢复报警时间:" + manager.getUserInfo().getNickName());
        } else {
            //启动定时器
            RaiingLog.d("TemperatureAlarmNotify-->>TempAlert-->>初始化温度报警:" + manager.getUserInfo().getNickName() + ", 状态：" + temp_alert_state);
            // Every other case, state 0 included, goes to TempAlertManager with the state and the
            // manager.
            TempAlertManager.initTempAlert(temp_alert_state, manager);
        }

        RaiingLog.d("接收到的温度报警信息为: " + alarmState);
    }

    /**
     * 设置设备的报警状态
     * 体温报警显示中
     *
     * @param uuid
     */
    private void setTempAlarmStatus(String uuid, boolean isAlarm) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的参数uuid为空");
            return;
        }
        RaiingLog.d("TemperatureAlarmNotify-->>TempAlert-->>高温报警uuid：" + uuid + ", 界面isAlarm："
                + isAlarm);
        // Called only with true in this class; the flag and UUID are posted for whatever shows the
        // alarm.
        TemperatureAlarmState temperatureAlarmState = new TemperatureAlarmState();
        temperatureAlarmState.setHighTempAlarm(isAlarm);
        temperatureAlarmState.setUuid(uuid);
        EventBus.getDefault().post(temperatureAlarmState);
    }


    /**
     * 流量算法的分析
     *
     * @param flowData
     */
    public void onEventMainThread(TemperatureAnalysisResultNotify flowData) {
        if (flowData == null) {
            RaiingLog.d("TemperatureAnalysisResultNotify->接收到的数据流分析结果为null");
            return;
        }
        RaiingLog.d("TemperatureAnalysisResultNotify-> 算法分析的结果通知: " + flowData);
        String uuid = flowData.getmUserUUID();
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("TemperatureAnalysisResultNotify->没有关联的用户");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("TemperatureAnalysisResultNotify->获取到的用户的管理对象为null，直接返回");
            return;
        }
        // Results are applied only while the user has an ongoing fever period.
        FeverPeriod feverPeriod = manager.getUserInfo().getNowFeverPeriod();
        if (feverPeriod != null) {
            int endTime = feverPeriod.getEndTime();
            long currentTime = System.currentTimeMillis();
            int currentSecond = (int) (currentTime / 1000);
            // The difference is absolute, so a period ending up to 180 s in the future also
            // counts. Example: end 1000 and now 1100 give 100 ≤ 180, so the result is applied; now
            // 1200 gives 200, so it is ignored.
            int interval = Math.abs(endTime - currentSecond);
            //当前时间和发烧时间的时间间隔小于这个阈值的时候才触发
            if (interval <= 3 * 60) {
                //更新流算法的分析结果
                manager.updateAnalysisTemperature(flowData.getTime(),
                        flowData.getHighTemperature(),
                        flowData.getAboveFeverTemperatureTime());
            }

        } else {
            RaiingLog.d("TemperatureAnalysisResultNotify->info.getNowFeverPeriod()==null");
        }


    }

    /**
     * 实时存储到云端的温度
     *
     * @param temperature
     */

    public void onEventMainThread(final CloudTemperatureUpdateNotify temperature) {
        if (temperature == null) {
            RaiingLog.d("接收到的云温度为null");
            return;
        }
        String userUuid = temperature.getUserUUID();
        UserManager manager = userManager.getUserManager(userUuid);
        if (manager == null) {
            RaiingLog.e("获取到的用户的管理对象为null，直接返回");
            return;
        }
        UserInfoEntity userInfo = manager.getUserInfo();
        RaiingLog.d("free-->>接收到的云温度为: " + temperature + ", 用户-->>"
                + userInfo.getNickName() + ", userState-->>" + userInfo.getUserState());

        // In user state 1 the cloud reading is dropped entirely.
        if (userInfo.getUserState() == 1) {
            RaiingLog.e("现在的状态为蓝牙连接, 云状态靠边站吧，直接返回");
            return;
        }
        // Without the manager's refreshTimer the user is set to state 0 and the reading is
        // dropped.
        if (manager.refreshTimer == null) {
            RaiingLog.e("居然没有计时器了，直接返回");
            manager.updateUserDataSourceStatus(0);
            return;
        }
        // Bind dialogs tied to this user through dialogUserUuid are cancelled and released.
        if (bleConnectDialog != null && userUuid.equals(dialogUserUuid)) {
            bleConnectDialog.cancel();
            bleConnectDialog = null;
        }
        if (bindDialog != null && userUuid.equals(dialogUserUuid)) {
            bindDialog.cancel();
            bindDialog = null;
        }

        // For the current user, an open scan page is closed and pull-to-refresh is ended.
        if (userManager.getCurrentUserInfoEntity() != null
                && userUuid.equals(userManager.getCurrentUserInfoEntity().getUuid())) {
            ScanFragment scanFragment = (ScanFragment) getFragmentManager().findFragmentByTag("ScanFragment");
            if (scanFragment != null) {
                scanFragment.onBackPressed2();

            }
            homeFragment.refreshLayout.refreshComplete();
        }
        int time = temperature.getTime();
        int temperatureValue = temperature.getTemperature();
        // A cloud reading has no device serial, so null is passed for it.
        manager.updateTemperatureForShow(new TemperatureEntity(time, temperatureValue), null);
        //状态设为上次断联
        manager.updateUserDataSourceStatus(2);
        //检查是否需要弹框
        manager.handleRealTemperatureForAlarm(time, temperatureValue, 0);
        // The disconnect alert is set up with false here; the disconnect event below passes true.
        BleDisconnectAlert bleDisconnectAlert = new BleDisconnectAlert();
        bleDisconnectAlert.initAlert(MainActivity.this, manager, false);
    }


    /**
     * 处理云设备断开的通知
     *
     * @param event
     */

    public void onEventMainThread(CloudDeviceDisconnectNotify event) {

        if (event == null) {
            RaiingLog.d("接收到的云设备的连接状态为null");
            return;
        }
        String userUuid = event.getUserUUID();

        UserManager manager = userManager.getUserManager(userUuid);
        if (manager == null) {
            RaiingLog.e("获取到的用户的管理对象为null，直接返回");
            return;
        }
        // Only the alert is set up; the user's displayed data and state are left as they are.
        BleDisconnectAlert bleDisconnectAlert = new BleDisconnectAlert();
        bleDisconnectAlert.initAlert(MainActivity.this, manager, true);
    }

    /**
     * 通过异步的方式更新发烧数据的区间
     *
     * @param event1
     */
    public void onEventAsync(CommonEventNotify event1) {
        if (event1 == null) {
            RaiingLog.d("接收到普通事件的操作通知为null");
            return;
        }

        String uuid = event1.getUuid();
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("获取到的用户的管理对象为null，直接返回");
            return;
        }
        int type = event1.getType();

        // Type 1 rebuilds with mode 2 and a one-element time list holding the event time; types 2
        // and 3 use mode 1 with no list, the same call generateFeverListForAllUser makes for each
        // user.
        switch (type) {
            case 1:
                int time = event1.getTime();
                List<Integer> timeList = new ArrayList<>();
                timeList.add(time);
                manager.handleFeverDataRange(2, timeList);
                break;
            case 2:
            case 3:
                manager.handleFeverDataRange(1, null);
                break;
            default:
                RaiingLog.d("事件的通知的类型未定义");
                break;
        }
    }


    /**
     * 趋势图实时更新调试
     *
     * @param temperatureFlag
     */
    public void onEventAsync(TemperatureDataUpdateNotify temperatureFlag) {
        if (temperatureFlag == null) {
            RaiingLog.d("趋势图实时更新调试-->>TemperatureDataUpdateNotify-->>接收到温度数据的通知为null");
            return;
        }
        // No empty check on the UUID; an unknown one simply yields no manager.
        String uuid = temperatureFlag.getUuid();
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.e("趋势图实时更新调试-->>TemperatureDataUpdateNotify-->>获取到的用户的管理对象为null，直接返回");
            return;
        }
        //处理发烧数据的区间的更新，发烧区间的重建
        manager.handleFeverDataRange(2, temperatureFlag.getTimeList());
    }


    /**
     * 发送温度原始的温度数据
     *
     * @param event
     */

    public void onEventAsync(OriginalTemperatureDataNotify event) {
        if (event == null) {
            RaiingLog.d("接收到原始温度数据的通知为null");
            return;
        }
        String serial = event.getSerial();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("获取到设备的序列号为空");
            return;
        }
        int type = event.getType();
        // Type 0 resolves through the bind map and type 1 through getUnstableUserUuid; any other
        // type leaves uuid null and still reaches the save call.
        String uuid = null;
        if (type == 0) {

            uuid = getBindDeviceUuid(serial);

            if (TextUtils.isEmpty(uuid)) {
                RaiingLog.d("获取到的用户的绑定关系UUID为空");
                return;
            }

        }

        if (type == 1) {
            uuid = getUnstableUserUuid(serial);
            if (TextUtils.isEmpty(uuid)) {
                RaiingLog.d("获取到的用户的不稳定关系UUID为空");
                return;
            }
        }
        // The event's type is passed on, so the saver can tell the two lookups apart.
        TemperatureDataSaver.saveTemperatureData(uuid, event.getTime(), event.getData(), type);
    }

    /**
     * 获取到不稳定的用户UUID
     *
     * @param serial
     * @return
     */
    private String getUnstableUserUuid(String serial) {
        return DevicePrefs.getUserUuidBySn(serial);
    }


    /**
     * 接收测试蓝牙连接的通知
     *
     * @param event
     */

    public void onEventMainThread(BluetoothConnectStateNotify event) {
        if (event == null) {
            RaiingLog.d("测试连接文本-->>接收到蓝牙的状态通知为null");
            return;
        }
        String serial = event.getSerial();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("测试连接文本-->>获取到的设备的SN号为空");
            return;
        }
        // Only bound devices are followed; connection changes for serials with no binding are
        // logged and dropped.
        String uuid = getBindDeviceUuid(serial);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("测试连接文本-->>没有关联的用户");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.d("测试连接文本-->>没有找到用户的管理对象");
            return;
        }
        int bluetoothConnectState = event.getBluetoothConnectState();
        // Code 2 (posted once the device is bound) is handled as connected and 3 (posted on a
        // disconnect) as disconnected. Codes 1 and 4 put the user in state 3, and any other code
        // is only logged.
        switch (bluetoothConnectState) {
            case 2:
                // Connect and disconnect handling lives in MainActivityPresenter, which gets the
                // shared device manager, this user's manager, the serial and the UUID.
                mainHelper.onDeviceConnected(bleDeviceManager, manager, serial, uuid);
                break;
            case 3:
                mainHelper.onDeviceDisconnected(bleDeviceManager, manager, serial, uuid);
                break;
            case 1:
            case 4:
                RaiingLog.d("测试连接文本-->>蓝牙出错断开设置状态为不稳定");
                manager.updateUserDataSourceStatus(3);
                break;
            default:
                RaiingLog.d("测试连接文本-->>" + manager.getUserInfo().getNickName() + "出现了未知的蓝牙状态");
                break;
        }
    }


    /**
     * 获取到设备的基本的信息
     *
     * @param event
     */
    public void onEventMainThread(DeviceInfoUpdateNotify event) {
        if (event == null) {
            RaiingLog.d("固件版本号测试-->>接收到的设备信息通知为空");
            return;
        }
        String serial = event.getDeviceSerial();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("固件版本号测试-->>接收到的通知中设备的SN号为空");
            return;
        }
        String uuid = getBindDeviceUuid(serial);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("固件版本号测试-->>没有用户关联此设备");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.d("固件版本号测试-->>没有找到用户的管理对象");
            return;
        }

        // Firmware version, serial and battery level are passed together in one update.
        manager.updateUserRelatedDeviceInfo(event.getFirmwareVersion(), serial, event.getBatteryVolume());
    }


    /**
     * 实时更新存储总量
     *
     * @param event
     */

    public void onEventMainThread(StorageTemperatureUpdateNotify event) {
        if (event == null) {
            RaiingLog.d("接收到的需要界面显示的温度值通知为null");
            return;
        }
        String serial = event.getDeviceSerial();
        if (TextUtils.isEmpty(serial)) {
            RaiingLog.d("获取的设备的序列号为空");
            return;
        }
        String uuid = getBindDeviceUuid(serial);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("得到设备的SN号为空");
            return;
        }
        UserManager manager = userManager.getUserManager(uuid);
        if (manager == null) {
            RaiingLog.d("没有找到用户的管理对象,用户的UUID为: " + uuid + " ,所有的用户为: " + userManager.getUserInfos());
            return;
        }

        // Storage size, update progress and update status are passed together in one update.
        manager.updateUserRelatedDeviceStorageUpdateInfo(event.getStorageDataSize(), event.getUpdateProgress(), event.getUpdateStatus());
    }


    /**
     * 系统固件升级的监听事件
     *
     * @param event
     */

    public void onEventMainThread(DfuStageNotify event) {
        if (event == null) {
            RaiingLog.d("接收到的固件升级状态变化通知为null");
            return;
        }
        String deviceSN = event.getDeviceSN();
        if (TextUtils.isEmpty(deviceSN)) {
            RaiingLog.d("获取的设备的SN为空");
            return;
        }
        // Resolved through the bind map, while the progress handler below uses getUserUuidBySn.
        String userUuid = getBindDeviceUuid(deviceSN);
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("得到绑定用户的UUID为空");
            return;
        }
        UserManager manager = userManager.getUserManager(userUuid);
        if (manager == null || manager.getUserInfo() == null) {
            RaiingLog.d("没有找到用户的管理对象和用户信息,用户的UUID为: " + userUuid + " ,所有的用户为: " + userManager.getUserInfos());
            return;
        }
        // The last temperature time is stamped with the current second, as if a reading had just
        // arrived; the value is compared in seconds.
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime / 1000;
        RaiingLog.d("更新用户的最后一个温度的时间." + currentTime);
        manager.getUserInfo().setLastTempTime(currentTime);//这个时间以秒的形式对比
    }


    public void onEventMainThread(UpdateProgressNotify event) {
        if (event == null) {
            RaiingLog.d("接收到的固件升级进度通知为null");
            return;
        }
        String deviceSN = event.getDeviceSN();
        if (TextUtils.isEmpty(deviceSN)) {
            RaiingLog.d("获取的设备的SN为空");
            return;
        }
        // Uses getUserUuidBySn, so progress events also reach a user whose device has no recorded
        // binding.
        String userUuid = DevicePrefs.getUserUuidBySn(deviceSN);
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("得到绑定设备的用户为空" + deviceSN);
            return;
        }
        UserManager manager = userManager.getUserManager(userUuid);
        if (manager == null || manager.getUserInfo() == null) {
            RaiingLog.d("没有找到用户的管理对象和用户信息,用户的UUID为: " + userUuid + " ,所有的用户为: " + userManager.getUserInfos());
            return;
        }
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime / 1000;
        RaiingLog.d("更新用户的最后一个温度的时间." + currentTime);
        // Same stamp as for DFU stage changes: the current epoch second.
        manager.getUserInfo().setLastTempTime(currentTime);
    }

    /**
     * 重新刷新发烧趋势图
     */
    public void refreshChart(final FeverPeriod feverPeriod) {
        // Convenience overload with no finish listener.
        refreshChart(feverPeriod, null);
    }

    /**
     * 重新刷新发烧趋势图
     */
    public void refreshChart(final FeverPeriod feverPeriod, final OnFinishListener listener) {
        // For a null period the time text is cleared (getFeverRangeText returns an empty string
        // for null) and the listener is told it finished; this path touches homeFragment's view
        // directly on the caller's thread.
        if (feverPeriod == null) {
            RaiingLog.d("趋势图实时更新调试-->>趋势图刷新-->>发烧区间为空,不能刷趋势图了");
            homeFragment.chartTimeText.setText(getFeverRangeText(feverPeriod));
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        //开始子线程加载当前绑定设备或者未绑定设备下的数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every exit path below calls listener.onFinish when a listener was given.
                UserInfoEntity currentUserInfoEntity = userManager.getCurrentUserInfoEntity();
                if (currentUserInfoEntity == null) {
                    RaiingLog.d("当前的用户信息为空");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                String uuid = currentUserInfoEntity.getUuid();
                if (TextUtils.isEmpty(uuid)) {
                    RaiingLog.d("当前用户的UUID为空");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                final int startTime = feverPeriod.getStartTime();
                final int endTime = feverPeriod.getEndTime();
                // A reversed range or a negative start is rejected: start 500 with end 400 stops,
                // start -1 stops, and start equal to end is allowed.
                if (startTime > endTime) {
                    RaiingLog.d("当前发烧范围不合规则");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                if (startTime < 0) {
                    RaiingLog.d("当前发烧范围不合规则");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }

                //设置某一些参数保证最新的线程去更新数据
                List<Long> listThread = bleDeviceManager.getListThread();
                // The list is shared through bleDeviceManager, so refreshes running at the same
                // time see each other's ids.
                if (listThread == null) {
                    RaiingLog.d("当前线程的ID集合为空");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                // The last refresh started wins: each one clears the list and adds its own thread
                // id. Example: thread A starts, then B clears the list and adds B; when A finishes
                // building, it finds B and exits without drawing, while B draws.
                listThread.clear();
                long id = Thread.currentThread().getId();
                listThread.add(id);
                LocalDataStore localDataStore = AlarmDataManager.getDataDBManager(uuid);
                // Both queries use the same start and end seconds.
                final List<TemperatureEntity> listTemperatureEntity = localDataStore.queryAllTemperatureByTimeRange(startTime, endTime);
                if (listTemperatureEntity == null) {
                    RaiingLog.d("趋势图刷新-->>查询到的温度数据集合为null");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    // Each exit after registration removes this thread's id again.
                    listThread.remove(id);
                    return;
                }
                final List<CommonEventEntity> listCommonEventEntity = localDataStore.queryAllCommonEventByRange(startTime, endTime);
                if (listCommonEventEntity == null) {
                    RaiingLog.d("趋势图刷新-->>查询到的事件数据结合为null");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    listThread.remove(id);
                    return;
                }

                // A copy sorted by event time goes to userManager.setListEventDB on the UI thread;
                // the chart data is built from the query list as returned.
                final List<CommonEventEntity> sorted = new ArrayList<>(listCommonEventEntity);

                Collections.sort(sorted, new Comparator<CommonEventEntity>() {
                    @Override
                    public int compare(CommonEventEntity lhs, CommonEventEntity rhs) {
                        // Ascending by event time.
                        return lhs.getTime() - rhs.getTime();
                    }
                });

                PuddingChartData puddingChartData = new PuddingChartData();
                puddingChartData.setListCommonEventEntity(listCommonEventEntity);
                puddingChartData.setListTemperatureEntity(listTemperatureEntity);
                // The chart data is built on this worker thread, before the staleness check.
                final com.github.mikephil.charting.data.custom.ChartData lineData = ChartDataBuilder.SQLite2ChartData4(puddingChartData);
                //在加载图表的过程中,检查当前的线程是否为最新的线程,如果不是就停止
                //如果在刷新UI的时候,又有新的数据刷新,就停止将要刷新的UI
                if (listThread.size() == 0) {
                    // An empty list means a newer refresh cleared this id and has since removed
                    // its own, so this result is stale as well.
                    RaiingLog.d("趋势图刷新1-->>不需刷新数据2");
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                // Any other id in the list means a newer refresh is running.
                for (Long key : listThread) {
                    if (id != key.longValue()) {
                        RaiingLog.d("趋势图刷新1-->>不需刷新数据");
                        listThread.remove(id);
                        if (listener != null) {
                            listener.onFinish();
                        }
                        return;
                    }
                }

                // This id is removed before the UI work, so a refresh started after this point
                // does not find it.
                listThread.remove(id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The chart may be null if the home page has no view; the listener is
                        // still called.
                        if (homeFragment.chart == null) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return;
                        }
                        ChartHelper.setLineChartData(homeFragment.chart,
                                lineData);
                        homeFragment.chart.invalidate();
                        // The time text is set only when drawing succeeds.
                        homeFragment.chartTimeText.setText(getFeverRangeText(feverPeriod));
                        RaiingLog.d("发烧区间-->>显示的日期：" + AppUtils.getChartDate(endTime));
                        // The sorted events are stored before FeverEventListBuilder reads this
                        // activity's state.
                        userManager.setListEventDB(sorted);
                        // 处理获得的列表数据
                        FeverEventListBuilder.handleFeverDataList(MainActivity.this);
                        // 通知数据源变化
                        homeFragment.eventAdapter.notifyDataSetChanged2();
                        // With no events after the rebuild, the "no events" hint is shown.
                        if (homeFragment.eventAdapter.getCount() == 0) {
                            homeFragment.emptyEventText.setVisibility(View.VISIBLE);
                        } else {
                            homeFragment.emptyEventText.setVisibility(View.GONE);
                        }

                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });

            }
        }).start();
    }

    private String getFeverRangeText(FeverPeriod feverPeriod) {
        if (feverPeriod == null) {
            RaiingLog.d("getFeverRange-->>feverPeriod为空");
            return "";
        }
        long startTime = feverPeriod.getStartTime();
        long endTime = feverPeriod.getEndTime();
        boolean sameDay = false;
        long curTime = System.currentTimeMillis();
        // Both sides are compared as calendar days in the local time zone, the same days printed
        // below.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(curTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime * 1000);
        // Same day means the same year and day-of-year as now in the default time zone; in that
        // case the end is the "to today" string instead of a date.
        if (todayCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                && todayCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR)) {
            sameDay = true;
        }
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(startTime * 1000);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(endTime * 1000);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Minimum of two digits: month 3 prints as 03, and a four-digit year prints in full. The
        // text is YYYY/MM/DD~ followed by either the end's MM/DD or the "to today" text.
        DecimalFormat format = new DecimalFormat("00");


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(format.format(startYear));
        stringBuilder.append("/");
        stringBuilder.append(format.format(startMonth));
        stringBuilder.append("/");
        stringBuilder.append(format.format(startDay));
        stringBuilder.append("~");

        if (sameDay) {
            stringBuilder.append(getString(com.wellatec.thermometer.R.string.feverFile_cell_toToday));
        } else {
            // The end year is not printed, even when it differs from the start year.
            stringBuilder.append(format.format(endMonth));
            stringBuilder.append("/");
            stringBuilder.append(format.format(endDay));
        }


        return stringBuilder.toString();
    }

    /**
     * 刷新空数据状态下的趋势图
     */
    public void refreshNullDataChart() {
        // Convenience overload that shows the "no events" hint.
        refreshNullDataChart(true);
    }

    /**
     * 刷新空数据状态下的趋势图
     *
     * @param showHintText 是否显示暂无事件记录
     */
    public void refreshNullDataChart(final boolean showHintText) {
        // The empty chart data is built on the caller's thread; only the view changes run on the
        // UI thread.
        final com.github.mikephil.charting.data.custom.ChartData lineData = ChartDataBuilder.generateNullData();
        RaiingLog.d("趋势图刷新1-->>空数据,显示暂无事件记录?-->>" + showHintText);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeFragment.chart == null) {
                    RaiingLog.d("趋势图刷新1-->>空数据,fragmentMainPager2Chart==null-->>");
                    return;
                }
                ChartHelper.setLineChartData(homeFragment.chart, lineData);
                homeFragment.chart.invalidate();
                // The text is reset only when it is not already empty.
                if (!"".equals(homeFragment.chartTimeText.getText().toString())) {
                    homeFragment.chartTimeText.setText("");
                }
                // Both event lists in userManager are cleared, so the adapter shows nothing.
                userManager.setListEventDB(null);
                userManager.setListCommonEventEntityAll(null);
                // 通知数据源变化
                homeFragment.eventAdapter.notifyDataSetChanged2();
                // The hint is shown or hidden as the caller asks.
                homeFragment.emptyEventText.setVisibility(showHintText ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 计算发烧时间范围
     */
    private void generateFeverListForAllUser() {
        MultiUserManager multiUserManager = userManager;
        if (multiUserManager == null) {
            RaiingLog.d("generateFeverListForAllUser1-> 多用户管理对象为空");
            return;
        }
        List<UserInfoEntity> listUserInfo = multiUserManager.getUserInfos();
        if (listUserInfo == null) {
            RaiingLog.d("generateFeverListForAllUser1->用户的集合为空");
            return;
        }
        for (int i = 0; i < listUserInfo.size(); i++) {
            UserInfoEntity userInfo = listUserInfo.get(i);
            String uuid = userInfo.getUuid();
            UserManager manager = userManager.getUserManager(uuid);
            // Mode 1 with no list, for each user in list order; the manager is used without a null
            // check.
            manager.handleFeverDataRange(1, null);
            String nickName = userInfo.getNickName();

        }
    }


    /**
     * Posted to the UI thread, so this can be called from worker threads. Confirm opens
     * ApiEndpoints.SHOP_GOODS_URL in a WebFragment whatever the url argument holds.
     */
    public void showLowBatteryDialogTemp(final String title, final String datil, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(MainActivity.this, null, title, datil, url, new ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        showLowBatteryFragment(ApiEndpoints.SHOP_GOODS_URL);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }
        });
    }

    /**
     * An information dialog with no callback, posted to the UI thread.
     */
    public void showLowBatteryDialogSerial(final String title, final String datil) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(MainActivity.this, null, title, datil, null, null).show();
            }
        });
    }

    private void showLowBatteryFragment(String url) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        WebFragment webFragment = WebFragment.newInstance(url, null, FragmentTags.MAIN_FRAGMENT_TAG);
        transaction.add(com.wellatec.thermometer.R.id.activity_main_root, webFragment, FragmentTags.WEB_FRAGMENT_TAG);
        // Put on the back stack, so Back removes the web page and returns to the page below.
        transaction.addToBackStack(FragmentTags.WEB_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        // Set after the commit; commitAllowingStateLoss only schedules the transaction, so the
        // view does not exist yet when the listener is attached.
        webFragment.setCallbackFragment(new ViewCreatedListener() {
            @Override
            public void onCreateView(View view) {
                AppUtils.animatorRightIn(MainActivity.this, view);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 1003 triggers a user list reload through the Integer event handled by
        // onEventAsync(Integer); the location settings result is only logged.
        if (requestCode == 1003) {
            EventBus.getDefault().post(EventCodes.REFRESH_USER_LIST);
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            Log.d(TAG, "onActivityResult: 获取到打开GPS返回的信息 ");
        }
    }

    /**
     * 展示固件升级的对话框
     *
     * @param deviceSN 设备的SN号
     * @param show     是否需要展示
     * @param dataByte 固件升级的数据
     */
    public void isShowAlgWaitDialog7(final String deviceSN, final boolean show, final byte[] dataByte) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With show false, any existing firmware dialog is cancelled and forgotten, and
                // nothing new is shown.
                if (!show) {
                    if (firmwareDialog != null) {
                        firmwareDialog.cancel();
                        firmwareDialog = null;
                    }
                    return;
                }
                String title = getString(com.wellatec.thermometer.R.string.notice_firmware_title);
                String message = getString(com.wellatec.thermometer.R.string.notice_firmware_body);
                String yes = getString(com.wellatec.thermometer.R.string.notice_firmware_button_yes);
                String no = getString(com.wellatec.thermometer.R.string.notice_firmware_button_no);
                firmwareDialog = new ConfirmDialog(MainActivity.this, title, message, yes, no, new ConfirmDialogCallback() {

                    @Override
                    public void onPositive() {
                        // The device is looked up at click time. If it is gone, the firmware
                        // fields are not set and no update starts, but the update page below is
                        // still added.
                        DeviceOperations device = BLEServiceImpl.getInstance().getDevice(deviceSN);
                        RaiingLog.d("固件更新-->>device-->>用户点击了确定 固件更新->>device为空?-->>" + (device == null));
                        if (device != null) {
                            // The firmware fields are set before startTiDfu, so readers of
                            // bleDeviceManager see the reset progress and the target serial from
                            // the start.
                            bleDeviceManager.setFirmwareProgress(0);
                            bleDeviceManager.setFirmwareSn(deviceSN);
                            bleDeviceManager.setFirmwareUpdate(1);
                            //开始升级
                            device.startTiDfu(dataByte);
                        }
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(com.wellatec.thermometer.R.id.activity_main_root, FirmwareUpdateFragment.newInstance(), FragmentTags.FIRMWARE_UPDATE_FRAGMENT_TAG);
                        transaction.commitAllowingStateLoss();
                        // The menu is closed with animation and sliding is disabled while the
                        // update page is shown.
                        if (getSlidingMenu().isMenuShowing()) {
                            getSlidingMenu().toggle(true);
                        }
                        getSlidingMenu().setSlidingEnabled(false);

                    }

                    @Override
                    public void onNegative() {
                        RaiingLog.d("固件更新-->>device-->>用户点击了取消固件更新->>");
                        // Declining deletes the device's stored data when the device is still
                        // present.
                        DeviceOperations device = BLEServiceImpl.getInstance().getDevice(deviceSN);
                        if (device != null) {
                            device.deleteStorageData();
                        }
                    }
                });
                firmwareDialog.show();
            }
        });
    }

    /**
     * 提示用户位置权限被拒绝
     */
    private void showLocationPermissionDeniedDialog() {
        // Confirm leads to this app's settings page; cancel does nothing.
        new ConfirmDialog(
                this,
                getString(com.wellatec.thermometer.R.string.permission_tips),
                getString(com.wellatec.thermometer.R.string.location_permission_tips),
                getString(com.wellatec.thermometer.R.string.btn_setting),
                getString(com.wellatec.thermometer.R.string.button_cancel),
                new ConfirmDialogCallback() {

                    @Override
                    public void onPositive() {
                        openAppSettings();
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name opens its own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void refreshComplete() {
        // In state 0, pull-to-refresh is left running. In any other state, or with no current
        // member, it is ended.
        if (userManager.getCurrentUserInfoEntity() != null
                && userManager.getCurrentUserInfoEntity().getUserState() == 0) {//当前的状态时断开的直接结束
            return;
        }
        // Guarded against a missing home page or refresh layout.
        if (homeFragment != null && homeFragment.refreshLayout != null) {
            RaiingLog.d("测试连接文本-->>连接上关闭下拉刷新");
            homeFragment.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void firmwareUpgradeSuccess(String sn) {
        // Posted as FirmwareSn, so listeners learn which serial finished.
        EventBus.getDefault().post(new FirmwareSn(sn));
    }
}

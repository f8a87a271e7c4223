/*
 * Launch entry point. It first asks for storage read and write permission; once granted, it either
 * shows the welcome page at once when started with the logout extra, or shows a cover page. In the
 * second case a one-shot timer, after SPLASH_DELAY_MS, removes the cover and auto-logs-in when the
 * saved account has local user data. Otherwise it falls back to the welcome page, then fetches
 * notices and checks for an app update. A denial shows a dialog that either exits the process or
 * opens the app settings. On return from settings, onResume reruns the permission flow, and the
 * two flags carry that state.
 */
package com.wellatec.pudding.ui;

import android.Manifest;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.appupdate.UpdateChecker;
import com.wellatec.notice_library.NoticeDialogController;
import com.wellatec.notice_library.NoticeHandler;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.LocalUserStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.push.UmengPushManager;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.welcome.CoverFragment;
import com.wellatec.pudding.ui.welcome.WelcomeFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.thermometer.R;

import com.meldarix.dialoglibrary.ConfirmDialog;

import darks.log.raiing.RaiingLog;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 启动入口
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Kept so onDestroy can cancel a launch that has not yet run.
     */
    private Timer timer;
    private static final String TAG6 = "LauncherActivity";
    private static final int SPLASH_DELAY_MS = 2000; //2s
    public static final String EXTRA_LOGOUT = "logout"; // Extra 登出标识（存在时直接展示欢迎页面）
    /**
     * Set only by showWelcomeFragment; the timer task hides it before switching to MainActivity.
     */
    private WelcomeFragment welcomeFragment;
    // Set when the settings page is opened from the permission dialog.
    private boolean returningFromSettings;
    // Set when data setup still has to run once the permission is granted.
    private boolean prepareDataPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Runs after setContentView because the cover and welcome fragments go into containers
        // from this layout.
        killApp();

    }

    /**
     * 检查存储权限后进入启动流程
     */
    private void killApp() {
        // 检查存储权限
        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onCheckGranted() {
                // Data setup runs here only when the denied dialog's settings button set the flag;
                // the flag is cleared first so it runs once.
                if (prepareDataPending) {
                    prepareDataPending = false;
                    ((WellatecApplication) getApplication()).prepareData();
                }
                Intent intent = getIntent();


                // 检测登出标志，若存在，则忽略自动登录
                boolean isLogout = intent.getBooleanExtra(EXTRA_LOGOUT, false);
                // Without the logout extra, the cover and timed auto-login path runs; with it, the
                // welcome page shows at once.
                if (!isLogout) {
                    // 自动登录欢迎时间计时器
                    scheduleLaunch(SPLASH_DELAY_MS);
                } else {
                    // 展示启动页面（非自动登录）
                    showWelcomeFragment();
                }
            }

            @Override
            public void onGranted() {
                // This path always runs prepareData before choosing the launch path.
                WellatecApplication app = (WellatecApplication) getApplication();
                app.prepareData();
                Intent intent = getIntent();


                // 检测登出标志，若存在，则忽略自动登录
                boolean isLogout = intent.getBooleanExtra(EXTRA_LOGOUT, false);
                if (!isLogout) {
                    // 自动登录欢迎时间计时器
                    scheduleLaunch(SPLASH_DELAY_MS);
                } else {
                    // 展示启动页面（非自动登录）
                    showWelcomeFragment();
                }

            }

            // Any denied permission leads to the dialog, whose choices are opening settings or
            // exiting.
            @Override
            public void onDenied(List<String> permissions) {
                Log.d(TAG6, "checkStoragePermission: onDenied:没有存储权限 ");
                // 没有权限(提醒并退出)
                showPermissionDeniedDialog();
            }
        });
    }


    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings intent at this app's own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 显示启动页面
     */
    private void showWelcomeFragment() {
        // Each call adds a new instance to the inner content container. The back-stack entry lets
        // back remove it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // 添加引导页面
        welcomeFragment = WelcomeFragment.newInstance();
        fragmentTransaction.add(R.id.activity_launcher_root_content, welcomeFragment, "WelcomeFragment");
        fragmentTransaction.addToBackStack("WelcomeFragment");
        // commitAllowingStateLoss lets this commit go through even after the activity has saved
        // its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /***
     * 计时器
     */
    private void scheduleLaunch(long delay) {
        // 1 显示引导页面
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The cover goes into the outer root container under COVER_FRAGMENT_TAG, so the timer task
        // can find it again by tag.
        fragmentTransaction.add(R.id.activity_launcher_root, CoverFragment.newInstance(), FragmentTags.COVER_FRAGMENT_TAG);
        fragmentTransaction.commitAllowingStateLoss();

        // 2 启动计时器
        timer = new Timer();
        // The task runs once, delay ms later, on the Timer's own thread, not on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 获取 Manager 对象

                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) {
                    RaiingLog.d("FragmentManager对象为空,直接返回");
                    return;
                }
                FragmentTransaction ft;

                // 3 隐藏引导页面
                CoverFragment coverFragment = (CoverFragment) fragmentManager.findFragmentByTag(FragmentTags.COVER_FRAGMENT_TAG);

                // The cover may already be gone, so it is removed only when still found.
                if (coverFragment != null) {
                    ft = fragmentManager.beginTransaction();
                    ft.remove(coverFragment);
                    ft.commitAllowingStateLoss();
                }


                // 4 切换欢迎提示页面,是否自动登录
                String oldAccount = AccountPreferences.getAccountEmail();
                String oldphone = AccountPreferences.getAccountPhone();
                String oldAccountUUID = AccountPreferences.getAccountUUID();
                // Auto-login needs a UUID and at least one of email or phone. For example, email
                // set but UUID empty leads to the welcome page.
                if ((TextUtils.isEmpty(oldphone) && TextUtils.isEmpty(oldAccount)) ||
                        TextUtils.isEmpty(oldAccountUUID)) {
                    showWelcomeFragment();
                } else {
                    // 请求设备Token
                    UmengPushManager.requestDeviceToken();

                    // 自动登录
                    LocalUserStore managerUser = UserInfoDao.getInstance();
                    // Local data counts if the list query returns any entry, or if the single
                    // entry's nickname is not the default one.
                    List<UserInfoEntity> listUser = managerUser.queryUserInfos(oldAccountUUID);
                    UserInfoEntity entity = managerUser.queryUserInfo(oldAccountUUID);
                    if ((listUser != null && listUser.size() > 0) ||
                            (entity != null && !AppUtils.isDefaultNickName(entity.getNickName()))) {
                        // 若有用户信息则直接进入MainActivity
                        Intent intent;
                        // Usually null on this path; it is set only if the welcome page was shown
                        // earlier in this activity's life.
                        if (null != welcomeFragment) {
                            ft = fragmentManager.beginTransaction();
                            ft.hide(welcomeFragment);
                            ft.commitAllowingStateLoss();
                        }
                        intent = new Intent(LauncherActivity.this, MainActivity.class);
                        startActivity(intent);
                        // This activity is finished and the transition animation turned off, so
                        // MainActivity appears directly after the cover.
                        LauncherActivity.this.finish();
                        overridePendingTransition(0, 0);
                        // 手动置空
                        WellatecApplication.serverRestarted = false;
                        RaiingLog.d("自动登录-->>" + oldAccount);
                    } else {
                        showWelcomeFragment();
                        RaiingLog.d("得到的用户的集合为null且实体账号并没有进行编辑，直接返回。本地保存的邮箱为: " +
                                oldAccount + " ,本地保存的账号UUID为: " + oldAccountUUID);
                    }

                }

                // 5 发布公告
                showNotice();

                // 6 检查应用版本
                checkAppUpdate();
            }
        }, delay);
    }


    /**
     * The notice is fetched from MAINTENANCE_DOCUMENT_URL; its list of key-value maps is handed to
     * a dialog controller, which is built with the application context.
     */
    private void showNotice() {
        NoticeHandler noticeHandler = new NoticeHandler();

        noticeHandler.handleNoticeMessage((Application) WellatecApplication.appContext, ApiEndpoints.MAINTENANCE_DOCUMENT_URL, new NoticeHandler.NoticeCallback() {
            @Override
            public void finshHandleNotice(List<Map<String, String>> listMaps) {
                NoticeDialogController dialogController = new NoticeDialogController((Application) WellatecApplication.appContext);
                dialogController.showNoticeDialog(listMaps);
            }
        });

    }

    /**
     * Both notices and the update check run after either branch of the launch, with the
     * application context.
     */
    private void checkAppUpdate() {
        UpdateChecker updateChecker = new UpdateChecker((Application) WellatecApplication.appContext);
        updateChecker.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only by the dialog's settings button; clearing it first means later
        // resumes do not repeat the check.
        if (returningFromSettings) {
            returningFromSettings = false;
            killApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel drops the pending launch task, so it cannot start MainActivity after this
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * 没有权限提示
     */
    private void showPermissionDeniedDialog() {
        // Positive opens app settings; prepareData runs once the permission is granted on return.
        // Negative ends the process.
        ConfirmDialog customDialog = new ConfirmDialog(this, getString(R.string.permission_tips), getString(R.string.sd_permission_tips),
                getString(R.string.btn_setting), getString(R.string.button_cancel),
                new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        // Both flags are set before leaving, so onResume reruns the check and data
                        // setup runs once the permission is granted.
                        returningFromSettings = true;
                        prepareDataPending = true;
                        openAppSettings();
                    }

                    @Override
                    public void onNegative() {
                        // Ends the whole process, since the app does not run without storage
                        // access.
                        System.exit(0);
                    }
                });

        customDialog.show();
    }

    /**
     * 重启APP
     */
    private void restartApp() {
        Log.d(TAG6, "restartAPP: 重启应用");
        System.exit(0);
        Intent mStartActivity = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        finish();
    }

}

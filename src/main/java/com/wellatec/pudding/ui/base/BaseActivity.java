/*
 * Base activity for the app's screens. On creation it keeps the screen on, registers receivers for
 * Bluetooth adapter state and location provider changes, and subscribes to EventBus; onDestroy
 * undoes all three. Fragments report themselves through setSelectedFragment, and onBackPressed
 * uses that fragment to choose between letting it consume the key, opening the side menu, popping
 * the back stack, or a two-press exit that kills the process. It also requests only the runtime
 * permissions not yet granted, under one request code, and reports the outcome to the stored
 * PermissionCallback.
 */
package com.wellatec.pudding.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.event2.BluetoothStateEvent;
import com.wellatec.pudding.receiver.BluetoothStateReceiver;
import com.wellatec.pudding.receiver.LocationProvidersReceiver;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;
import com.umeng.analytics.MobclickAgent;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing FragmentHost is what lets BaseFragment.onCreate accept this activity; a host that
 * lacks it makes the fragment throw.
 */
public class BaseActivity extends Activity implements BaseFragment.FragmentHost {
    private static final String TAG = "BaseActivity";

    // 权限请求码
    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final String ACTION_PROVIDERS_CHANGED = LocationManager.PROVIDERS_CHANGED_ACTION;

    // 左侧菜单状态，1为打开
    public static int menuOpenState;

    // 蓝牙状态监听广播
    public BluetoothStateReceiver bluetoothReceiver;

    // 定位监听广播
    private LocationProvidersReceiver locationReceiver;

    /**
     * Set by BaseFragment.onStart, so it holds the fragment that started most recently. It stays
     * null until one starts, and then back presses fall through to the home-screen branch.
     */
    public BaseFragment selectedFragment;

    // 是否允许返回键
    public boolean backPressEnabled = true;

    // 上次点击退出的时间
    private long lastExitClickTime;

    /**
     * The receivers and the EventBus registration are made on every creation and paired with the
     * unregister calls in onDestroy, so they live exactly as long as this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleIOS7);
        int sdkInt = Build.VERSION.SDK_INT;
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The lifecycle log is written only when the application-wide permissionGranted flag is
        // set.
        if (WellatecApplication.permissionGranted) {
            RaiingLog
                    .d(TAG + "-->>onCreate-->>" + this.getClass().getSimpleName() + ", savedInstanceState==null?-->>" +
                            (savedInstanceState == null) + ", mypid-->>" + Process.myPid() + ", taskId-->>" + getTaskId
                            ());

        }
        // 注册蓝牙状态监听广播
        bluetoothReceiver = new BluetoothStateReceiver();
        // Listens for the platform Bluetooth adapter state-change broadcast.
        registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));


        // 注册定位状态监听广播
        locationReceiver = new LocationProvidersReceiver();
        // Listens for location providers being enabled or disabled.
        registerReceiver(locationReceiver, new IntentFilter(ACTION_PROVIDERS_CHANGED));

        // 开启EventBus监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so each subclass is counted as its
        // own page; it must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are swallowed so that the EventBus unregister below still
        // runs. If the first call throws, the second receiver is not unregistered.
        try {
            RaiingLog.d("ble-->>==========注销蓝牙状态监听广播==========");
            unregisterReceiver(bluetoothReceiver);
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
        }
        // 关闭EventBus监听
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setSelectedFragment(BaseFragment baseFragment) {
        // Called from BaseFragment.onStart each time a fragment starts.
        selectedFragment = baseFragment;
    }

    @Override
    public void onBackPressed() {
        // While a subclass holds this false, the back key is ignored completely.
        if (!backPressEnabled) {
            RaiingLog.d("test-->>禁掉返回键");
            return;
        }

        if (getFragmentManager().getBackStackEntryCount() != 0) {
            // The rapid-press guard applies only while fragments sit on the back stack, so
            // repeated presses that ClickUtils flags within 400 ms cannot pop several entries.
            if (ClickUtils.isFastDoubleClick(400)) {
                RaiingLog.d("test-->>快速点击返回键了");
                return;
            }
        }
        // 各个Fragment自行处理返回键，因此不再调用父类
        // 首先判断是不是处于某个界面
        if (selectedFragment != null && selectedFragment.handleBackPress()) {
            // 处理返回键
            RaiingLog.d("test-->>返回键,啥都不执行");
        } else if (null != selectedFragment && !(selectedFragment instanceof MainFragment)) {
            // 不是主页情况
            RaiingLog.d("test-->>其他子界面点击返回打开左侧导航栏");
            // Records the menu as open before toggling the main activity's sliding menu. Unlike
            // exitAPP, this assumes WellatecApplication.mainActivity is set.
            menuOpenState = 1;
            WellatecApplication.mainActivity.getSlidingMenu().toggle(false);
        } else {
            // 已在主页
            if (0 == getFragmentManager().getBackStackEntryCount()) {
                RaiingLog.d("test-->>系统处理返回键");
                // Reached on the main fragment, or with no selected fragment, when nothing is left
                // to pop; the first press only shows a toast.
                exitAPP();
            } else {
                RaiingLog.d("test-->>fragment弹栈");
                // On the home branch with entries still on the back stack, the top entry is popped
                // instead of exiting.
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 点击空白区域关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked, and the keyboard is hidden using the focused
        // view's window token. Both paths still pass the event to super so views keep receiving
        // touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ClickUtils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    // 退出app，两次点击间隔不超过2秒才退出
    public void exitAPP() {
        // lastExitClickTime starts at 0, so the first press always shows the toast. For example, a
        // press at 10000 ms stores that time; a second press at 11500 ms differs by 1500, which is
        // not above 2000, so the app exits. A second press at 12500 ms would show the toast again
        // and restart the window.
        if ((System.currentTimeMillis() - lastExitClickTime) > 2000) {
            AppUtils.showToast(getString(R.string.exit_app));
            lastExitClickTime = System.currentTimeMillis();
        } else {
            if (null != WellatecApplication.mainActivity) {
                // Lets the main activity clean up before the process is killed, since no further
                // lifecycle callbacks run after killApp.
                WellatecApplication.mainActivity.clean();
            }
            killApp();
        }
    }

    /*===============================
    接收事件
    ===============================*/
    // 接收事件，暂不处理
    public void onEventMainThread(BluetoothStateEvent event) {
    }

    // 杀掉APP
    private void killApp() {
        RaiingLog.d("程序退出");
        // Lets the analytics library finish its session before the process ends.
        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());
    }

    /**
     * 权限请求的回调接口
     */
    private PermissionCallback permissionCallback;

    /**
     * 权限请求的回调接口
     */
    public interface PermissionCallback {

        /**
         * Called when every requested permission was already granted, so no dialog was shown.
         */
        void onCheckGranted();

        /**
         * Called after the system dialog when every requested permission was granted.
         */
        void onGranted();

        /**
         * Called with only the permissions the user refused in the dialog.
         */
        void onDenied(List<String> deniedPermissionsList);

    }

    /**
     * 主动检查权限,全部已授权则直接回调,否则请求未授权的权限
     * @param permissions
     */
    public void requestRuntimePermissions(String[] permissions,PermissionCallback callback){
        // A null array returns without storing the callback and without notifying anyone. An empty
        // array passes through and ends in onCheckGranted.
        if (permissions == null){
            Log.e(TAG,"requestRuntimePermissions 传入的权限参数为空");
            return ;
        }

        // Only one callback is kept. A second request made before the first result arrives
        // replaces it, so only the latest caller is notified.
        permissionCallback = callback;

        Log.d(TAG, "requestRuntimePermissions: 请求权限申请");
        List<String> permissionsList = new ArrayList<>();
        // 循环遍历权限数组,筛选未授权的权限
        for (String permission : permissions) {
            // Filters out permissions already held. For example, asking for camera and location
            // with camera already granted sends only location to the system dialog.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }



        // 权限集合中有权限未被授权则申请权限
        if(!permissionsList.isEmpty()){
            // Only the missing permissions are logged and requested.
            Log.d(TAG, "requestRuntimePermissions: 请求的权限: " + permissionsList);
            // 发起权限请求
            ActivityCompat.requestPermissions(this,permissionsList.toArray(new String[permissionsList.size()]),PERMISSION_REQUEST_CODE);
        }else{
            // 没有权限需要请求,则直接回调
            Log.d(TAG, "requestRuntimePermissions: 全部权限都已经授权了");
            // The callback passed in is notified directly here; the stored field is used only by
            // onRequestPermissionsResult.
            if (callback != null){
                callback.onCheckGranted();
            }

        }

    }

    /**
     * 在主动请求权限后的回调
     * @param requestCode 用来判断是否需要继续操作
     * @param permissions 请求的权限参数
     * @param grantResults 返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults 就是请求得到的各个权限的结果
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under any other request code are left alone here, for example ones a subclass
        // forwards to its own handler.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // 定义一个列表,用来记录被拒绝的权限
            List<String> deniedPermissionsList = new ArrayList<>();

            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its outcome.
            for (int i = 0; i < permissions.length; i++) {
                int grant = grantResults[i];
                String permission = permissions[i];
                // 判断权限是否被授予,不是则加入被拒绝的权限表
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionsList.add(permission);
                    // 不再需要提示说明时,表示权限被用户手动禁止
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permission)){
                        Log.e(TAG, "onRequestPermissionsResult: 权限被用户手动禁止了: " + permission);
                    }
                }
            }

            // 判断是否有权限被拒绝
            if (deniedPermissionsList.isEmpty()){
                // The stored callback is not cleared after it is notified, so it stays in place
                // until the next request replaces it.
                if (permissionCallback != null){
                    permissionCallback.onGranted();
                }
            }else{
                if (permissionCallback != null){
                    Log.d(TAG, "onRequestPermissionsResult: 拒绝的权限: " + deniedPermissionsList);
                    permissionCallback.onDenied(deniedPermissionsList);
                }
            }

        }
    }

}

/*
 * Shows the firmware version, serial number and battery level of the device linked to the user
 * passed in the launching intent under "userinfo", and lets that device be disconnected by hand.
 * onCreate wires the views and then fills them from the intent; DeviceInfoUpdateNotify events
 * later refresh the same views, but only when the notified serial maps to the user on screen. The
 * disconnect click marks the serial as manually disconnected, stops reconnection, drops it from
 * the bound list, refreshes the main activity's menus and resets the user's data source status
 * before closing. The userInfo field, set once at creation, is what the click and event handlers
 * all read; a UuidHolder event for this user, or any EmptyNotify, closes the screen.
 */
package com.wellatec.pudding.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.notify.DeviceInfoUpdateNotify;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.notify2.UuidHolder;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.List;

public class UserDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserDeviceActivity";
    /**
     * Set once in loadUserInfo and null when the extra is missing; in that case the disconnect
     * click only logs and the update handler returns early.
     */
    private UserInfoEntity userInfo;
    /**
     * These keep their previous text when an empty version or serial arrives, because
     * showDeviceInfo only logs in that case.
     */
    private TextView versionText, snText;
    private ImageView powerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_device);
        initViews();
        loadUserInfo();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        UserDeviceActivity.this.finish();
    }

    private void initViews() {
        ((PressImageView) findViewById(R.id.user_device_back_piv)).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.device_cell_version_tv);
        snText = (TextView) findViewById(R.id.device_cell_sn_tv);
        TextView disconnect = (TextView) findViewById(R.id.user_device_disconnect_tv);
        powerImage = (ImageView) findViewById(R.id.device_cell_power_tv);
        disconnect.setOnClickListener(this);
    }

    private void loadUserInfo() {
        Intent i = this.getIntent();
        Bundle bundle = i.getExtras();
        // The extras bundle may be absent, so it is checked first; a value stored under "userinfo"
        // that is not a UserInfoEntity would make this cast throw ClassCastException.
        userInfo = bundle != null ? (UserInfoEntity) bundle.get("userinfo") : null;
        if (userInfo != null) {
            String firmwareVersion = userInfo.getRelatedDeviceFirmwareVersion();
            String deviceSerial = userInfo.getRelatedDeviceDeviceSerial();
            int batteryVolume = userInfo.getRelatedDeviceBatteryVolume();
            RaiingLog.d("测试注入sensor数据,UserDeviceActivity-->>firmware-->>" + firmwareVersion + ", serial-->>" + deviceSerial + ", batteryVolume-->>" + batteryVolume + ", nickName-->>" + userInfo.getNickName());
            showDeviceInfo(firmwareVersion, deviceSerial, batteryVolume);
        } else {
            RaiingLog.d("传入的用户的信息为空");
        }
    }

    private void showDeviceInfo(String version, String serial, int power) {
        if (!TextUtils.isEmpty(version)) {
            versionText.setText(version);
        } else {
            RaiingLog.d("设备的固件版本为空");
        }
        if (!TextUtils.isEmpty(serial)) {
            snText.setText(serial);
        } else {
            RaiingLog.d("设备的序列号为空");
        }
        // Battery volume is bucketed with exclusive upper bounds: 24 shows 1/4, 25 shows 2/4, 74
        // shows 3/4, and 75 or more shows full; negative values fall into the lowest icon.
        if (power < 25) {
            powerImage.setImageResource(R.drawable.hardware_1_4);
        } else if (power < 50) {
            powerImage.setImageResource(R.drawable.hardware_2_4);
        } else if (power < 75) {
            powerImage.setImageResource(R.drawable.hardware_3_4);
        } else {
            powerImage.setImageResource(R.drawable.hardware_4_4);
        }
    }

    @Override
    public void onClick(View v) {
        // A second click inside the 400 window given to isFastDoubleClick is dropped, so a double
        // tap cannot run the disconnect twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.user_device_back_piv) {
            RaiingLog.d("ble-->>点击返回键");
            finish();
        } else if (id == R.id.user_device_disconnect_tv) {
            if (userInfo == null) {
                RaiingLog.d("ble-->>断开连接-->>用户为空");
                return;
            }
            // Disconnecting works through the main activity's fragments and user managers; without
            // it the screen just closes.
            MainActivity sMainActivity = WellatecApplication.mainActivity;
            if (sMainActivity == null) {
                RaiingLog.d("ble-->>断开连接-->>WellatecApplication.sMainActivity==null");
                finish();
                return;
            }
            /**
             * 断开当前连接的设备
             */
            String userUUID = userInfo.getUuid();
            String sn = null;
            // State 3 and state 1 read the serial from different DevicePrefs lookups; any other
            // state leaves sn null, and then no bound entry matches in the loop below.
            int isBind = userInfo.getUserState();
            if (isBind == 3) {
                sn = DevicePrefs.getSnByUserUuid(userUUID);
            } else if (isBind == 1) {
                sn = DevicePrefs.getBindDeviceFromUserUUID(userUUID);
            }
            RaiingLog.d("ble-->>断开连接-->>sn-->>" + sn);
            /**
             * 记录手动断开的设备
             */
            BleDeviceManager.getInstance().setIsHandleDisSN(sn);
            RaiingLog.d("云端报警：手动断开保存一次"+sn);
            /**
             * 手动断开的设备不再自动重连
             */
            List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();
            int size = listBindInfo.size();
            for (int j = 0; j < size; j++) {
                BindInfo bindInfo = listBindInfo.get(j);
                String bindSn = bindInfo.getSn();
                RaiingLog.d("云端报警：绑定过的设备："+bindSn);
                RaiingLog.d("ble-->>手动断开-->>断开连接-->>循环UserName-->>free-->>" + userInfo.getNickName() + ", sn-->>" + bindSn);
                if(sn != null && sn.equals(bindSn)) {
                    RaiingLog.d("云端报警：不再自动重连："+bindSn);
                    BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(sn);
                    // The entry is removed from the shared list itself; the break just below ends
                    // the loop, so the size captured before the loop and the index are not used
                    // again.
                    listBindInfo.remove(bindInfo);
                    sMainActivity.homeFragment.updateDeviceSelectShow();
                    // The firmware prompt for the device is held by the activity, not the home
                    // page; it is closed with the device's link.
                    if (sMainActivity.firmwareDialog != null) {
                        sMainActivity.firmwareDialog.dismiss();
                    }
                    // Status 0 is the same value the state 3 branch below sets for this user.
                    UserManager uManager = sMainActivity.userManager.getUserManager(userUUID);
                    uManager.updateUserDataSourceStatus(0);
                    sMainActivity.secondaryMenuFragment.notifyDataSetChanged();
                    break;
                }
            }
            // The user state is read again from the main activity's manager rather than the intent
            // copy; for state 3 (called unstable in the log) the serial-to-user link is cleared
            // and a no-reconnect disconnect is issued, even if the loop already issued one.
            UserManager uManager = sMainActivity.userManager.getUserManager(userUUID);
            UserInfoEntity userInfo1 = uManager.getUserInfo();
            int isBind1 = userInfo1.getUserState();
            if(isBind1 == 3) {
                DevicePrefs.unSnUserUUIDBind(sn);
                RaiingLog.d("云端报警：清空不稳定关系");
                BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(sn);
                RaiingLog.d("UserDeviceActivityBLEServiceImpl-->DISCONNECT_N_5不稳定状态下，手动点击断开连接 sn: " + sn);
                uManager.updateUserDataSourceStatus(0);
            }



            // The screen closes after every disconnect attempt that got this far, matched or not.
            finish();
        }
    }

    /**
     * Example: a notification whose serial is bound in DevicePrefs to another user's UUID is
     * ignored, and one with an empty serial never reaches the lookup.
     */
    public void onEventMainThread(DeviceInfoUpdateNotify notify) {
        if (notify == null) {
            RaiingLog.d("接收到的设备信息通知为空");
            return;
        }
        String sn = notify.getDeviceSerial();
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("接收到的通知中设备的SN号为空");
            return;
        }
        // The value returned is the UUID bound to this serial, which is compared with the current
        // user's UUID below.
        String uuid = findBoundDeviceSn(sn);
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("没有用户关联此设备");
            return;
        }
        String nowUUID = userInfo != null ? userInfo.getUuid() : null;
        if (TextUtils.isEmpty(nowUUID)) {
            RaiingLog.d("当前用户的UUID为空");
            return;
        }
        if (TextUtils.isEmpty(nowUUID)) {
            RaiingLog.d("传入的用户的UUID为空");
            return;
        }
        if (nowUUID.equals(uuid)) {
            showDeviceInfo(notify.getFirmwareVersion(), notify.getDeviceSerial(),
                    notify.getBatteryVolume());
        }
    }

    /**
     * Returns whatever DevicePrefs.getBindDeviceFromSn yields for the serial; an empty result
     * means no user is bound to it.
     */
    private String findBoundDeviceSn(String sn) {
        String uuid = DevicePrefs.getBindDeviceFromSn(sn);
        return uuid;
    }

    /**
     * Closes the screen when the holder's UUID equals the shown user's, which the log ties to the
     * device disconnecting; a null UUID is ignored.
     */
    public void onEventMainThread(UuidHolder holder) {
        String uuid = holder.getUuid();
        if (uuid == null) {
            return;
        }
        if (userInfo != null && uuid.equals(userInfo.getUuid())) {
            RaiingLog.d("设备断开连接，关闭设备信息界面");
            finish();
        }
    }

    /**
     * Any non-null EmptyNotify finishes this screen whatever user is shown; the log ties it to
     * logging out.
     */
    public void onEventMainThread(EmptyNotify notify) {
        if (notify == null) {
            RaiingLog.d("接收到的注销的通知为空");
            return;
        }
        RaiingLog.d("注销了销毁" + getClass().getName());
        finish();
    }
}

/*
 * Shows a dialog-style alert for one user whose Bluetooth link dropped. onCreate sizes the window
 * and binds the views, then initData plays the disconnect sound if the setting allows it and fills
 * the message with the nickname of the user named by the "userUuid" extra. The sound is stopped by
 * the confirm button, by back and by destruction. A UuidCarrier event for this user also stops it
 * and closes the dialog.
 */
package com.wellatec.pudding.ui.alert;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.alarm2.AlarmSoundPlayer;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.UuidCarrier;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 开启弹出报警框
 */
public class BleConnectionAlertActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, messageView;
    TextView confirmButton;//取消/确认按钮

    private UserInfoEntity userInfo;
    private AlarmSoundPlayer disconnectWarning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dialog);
        // Must run before initData, because initData writes into messageView, which is bound here.
        killApp();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectWarning.stopDisconnectWarning();
    }

    private void killApp() {
        // The window is 70% of the display width, so a 1080-pixel display gives a 756-pixel
        // dialog.
        double width = ((double) getWindowManager().getDefaultDisplay().getWidth());
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        lps.width = (int) (width * 0.7);
        getWindow().setAttributes(lps);
        titleView= (TextView) findViewById(R.id.alert_dialog_title);
        messageView= (TextView) findViewById(R.id.alert_dialog_message);
        confirmButton= (TextView) findViewById(R.id.alert_dialog_confirm);
        confirmButton.setOnClickListener(this);
    }

    private void initData() {
        RaiingLog.d("弹出断开报警框");
        // The player is created before the uuid checks, so onDestroy and onBackPressed have a
        // player to stop even when the activity finishes early.
        disconnectWarning=new AlarmSoundPlayer(this);
        if (SettingsPrefs.getDisconnectWarning()) {
            disconnectWarning.playDisconnectWarning();
            }else {
                RaiingLog.d("断开连接提示为关闭状态,不响声音");
            }

        String userUuid = getIntent().getStringExtra("userUuid");

        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("断开报警，用户uuid为空");
            finish();
        } else {
            // The user is looked up through the main activity's user manager. If the user record
            // is missing, the dialog closes without setting the message.
            userInfo = WellatecApplication.mainActivity.userManager.getUserManager(userUuid).getUserInfo();
            if (userInfo == null) {
                RaiingLog.d("传过来的报警用户为空");
                finish();
                return;
            }

            RaiingLog.d("断开报警，用户信息：" + userInfo);

            String nickName = userInfo.getNickName();

            messageView.setText(String.format(getString(R.string.notice_disconnect_body), nickName));
        }
    }

    @Override
    public void onBackPressed() {
        // Only stops the sound. Super is not called, so back does not close the dialog.
        disconnectWarning.stopDisconnectWarning();
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils reports a repeated tap within a 400 ms window.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.alert_dialog_confirm:
                RaiingLog.d("ble-->>点击了我知道:"+(int)(System.currentTimeMillis()/1000));
                disconnectWarning.stopDisconnectWarning();
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 关闭该用户的断开连接报警
     */
    public void onEventMainThread(UuidCarrier carrier) {
        // Closes only when the event names the user this dialog was opened for. Events for other
        // users leave it showing.
        if(carrier.getUuid().equals(userInfo.getUuid())){
            disconnectWarning.stopDisconnectWarning();
            finish();
            RaiingLog.d("关闭断开报警："+ userInfo.getNickName());
        }
    }
}

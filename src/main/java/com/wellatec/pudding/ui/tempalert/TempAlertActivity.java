/*
 * Shows a full-screen temperature alarm for one user, started with the user entity and an integer
 * status in its Intent. onCreate binds the views, then showTempAlert starts the alarm sound if the
 * limit-warning setting is on and fills in the name and temperature. applyStatus then picks the
 * title and message, or for statuses 3 and 5 starts a once-a-minute task that shows the minutes
 * since the last confirmation. The confirm button and Back both stop the sound and go through
 * killApp, which stores the confirm time and clears the per-user alerting flag before finishing.
 * Two EventBus-style main-thread handlers, matched by uuid, either close the screen or refresh the
 * shown temperature.
 */
package com.wellatec.pudding.ui.tempalert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.alarm2.AlarmSoundPlayer;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.UserManagerHolder;
import com.wellatec.pudding.notify2.DeviceUuidNotify;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.prefs.UserAlarmPrefs;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/****
 * 温度报警界面
 */
public class TempAlertActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameTextView;
    private TextView tempTextView;
    private TextView messageTextView;
    private TextView titleTextView;
    private LinearLayout persistLayout;
    private TextView timeTextView;
    Button confirmButton;
    /**
     * Read from the Intent in showTempAlert. When the extra is missing it stays null, so both
     * event handlers ignore every event and killApp only finishes.
     */
    private UserInfoEntity userInfo;
    private TempAlertConfirmCallBack callBack;
    /**
     * Created in showTempAlert during onCreate, which onDestroy, onBackPressed and the close
     * handler rely on when they stop the sound.
     */
    private AlarmSoundPlayer alarmPlayer;
    
    /**
     * Created only by startTimeRefresh (statuses 3 and 5). onDestroy removes the pending task and
     * resets the handler to null.
     */
    private Handler handler = null;
    private Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            //当前时间减去上次确认时的时间，得到距离上次确认的秒数
            if (userInfo == null) {
                return;
            }
            // killApp stores confirm times in whole seconds, so both sides of the subtraction are
            // seconds. For example, a confirm 150 s ago gives between = 150 and, by integer
            // division, minutes = 2.
            int between = (int) (System.currentTimeMillis() / 1000) - UserAlarmPrefs.getLastConfirmTime(userInfo.getUuid());
            //将秒转换为分钟，换算
            int minutes = between / 60;
            String resumeTime = String.format(getString(R.string.setting_cell_resume_time), minutes);
            timeTextView.setText(resumeTime);
            // Reschedules itself every 60 seconds until onDestroy removes the callback.
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_temp_alert);
        initViews();
        showTempAlert();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭声音
        alarmPlayer.stopTemperatureWarning();
        // 修改状态值
        if (userInfo != null) {
            // Clearing the flag here as well covers screens closed by the DeviceUuidNotify
            // handler, which calls finish without going through killApp.
            UserAlarmPrefs.setTempAlerting(userInfo.getUuid(), false);
        }
        
        if (handler != null) {
             // Without this removal the refresh task would keep reposting itself every minute
             // after the screen is gone.
             handler.removeCallbacks(refreshTimeTask);
             handler = null;
        }
        RaiingLog.d("TemperatureAlarmNotify-->>TempAlertActivity-->>onDestroy");
    }
    
    @Override
    public void onBackPressed() {
        RaiingLog.d("关掉声音onBackPressed");
        // Back behaves like the confirm button: it stops the sound, then records the confirmation
        // and finishes.
        alarmPlayer.stopTemperatureWarning();
        killApp();
    }
    
    /**
     *	记录用户确认的时间，清除报警状态，并且关闭当前的提示界面.
     */
    private void killApp() {
        if (userInfo == null) {
            finish();
            return;
        }
        // The seconds value saved below is what refreshTimeTask subtracts from the current time
        // the next time a persistent alarm is shown for this uuid.
        String currentUUID = userInfo.getUuid();
        // 保存当前时间
        UserAlarmPrefs.setLastConfirmTime(currentUUID, (int) (System.currentTimeMillis() / 1000));
        // 设置报警状态为false
        UserAlarmPrefs.setTempAlerting(currentUUID, false);
        finish();
        RaiingLog.d("TemperatureAlarmNotify-->>tempAlert-->>TempAlertActivity uuid：" + currentUUID);
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.temp_alert_name_tv);
        tempTextView = (TextView) findViewById(R.id.temp_alert_temp_tv);
        messageTextView = (TextView) findViewById(R.id.temp_alert_message_tv);
        persistLayout = (LinearLayout) findViewById(R.id.temp_alert_persist_ll);
        timeTextView = (TextView) findViewById(R.id.temp_alert_time_tv);
        titleTextView = (TextView) findViewById(R.id.temp_alert_title_tv);
        confirmButton = (Button) findViewById(R.id.temp_alert_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 弹出报警框
     */
    private void showTempAlert() {
        RaiingLog.d("弹出温度报警框");
        // The sound starts before the Intent is read, so it plays even when no user info was
        // passed.
        alarmPlayer = new AlarmSoundPlayer(this);
        // 判断是否开启声音
        boolean warn = SettingsPrefs.getTemperatureLimitWarning();
        if(warn) {
            alarmPlayer.playTemperatureWarning();
        } else {
            RaiingLog.d("体温超限报警为关闭状态,不响声音");
        }
        
        // Extras are "userinfo" as a Serializable entity, "callback" as a Parcelable
        // TempAlertConfirmCallBack, and "status", which falls back to 1 (the high-temperature
        // message) when absent.
        Intent intent = this.getIntent();
        // 用户信息
        this.userInfo = (UserInfoEntity)intent.getSerializableExtra("userinfo");
        // 确认回调
        this.callBack = intent.getParcelableExtra("callback");
        // 状态值
        int status = intent.getIntExtra("status", 1);

        if (this.userInfo != null) {
            RaiingLog.d("温度报警，用户信息："+ this.userInfo);
            nameTextView.setText(this.userInfo.getNickName());
            TemperatureEntity temperatureEntity = userInfo.getTemperature();
            if (temperatureEntity != null) {
                // 温度
                String temp2 = AppUtils.getTemperature2(temperatureEntity.getTemperature());
                // 摄氏度显示,温度大小带上单位
                String temp = "";
                // A true result selects the Celsius suffix and false the Fahrenheit one. Either
                // suffix is appended to whatever text AppUtils.getTemperature2 returns.
                boolean is_c = SettingsPrefs.getTemperatureUnitShow();
                if (is_c) {
                    temp = temp2 +getString(R.string.temperature_c);
                } else{
                    temp = temp2 +getString(R.string.temperature_f);
                }
                tempTextView.setText(temp);
                
            } else {
                RaiingLog.d("当前用户的温度值为null");
            }
        } else {
            RaiingLog.d("传过来的报警用户为空");
        }
        // Runs even when userInfo or its temperature is null, so the title and message are still
        // set.
        applyStatus(status);
    }

    /**
     * 弹框给用户展示的信息
     *
     * @param status
     */
    private void applyStatus(int status) {
        // The revert-time setting fills the format string that every case uses. For statuses 3 and
        // 5 it is shown only until the first run of the refresh task replaces it with elapsed
        // minutes.
        String resumeTime = String.format(getString(R.string.setting_cell_resume_time), SettingsPrefs.getAlertRevertTime());
        // Statuses 1 and 2 both show the high-temperature title and message, 4 shows the
        // low-temperature ones, and 3 and 5 show the persist layout without changing the title.
        // Any other value leaves the views as inflated.
        switch (status) {
            case 1:
                titleTextView.setText(getString(R.string.tempAlert_title_high));
                persistLayout.setVisibility(View.GONE);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(String.format(getString(R.string.tempAlert_text_high), resumeTime));
                break;
            case 3:
                persistLayout.setVisibility(View.VISIBLE);
                messageTextView.setVisibility(View.GONE);
                timeTextView.setText(resumeTime);
                startTimeRefresh();
                break;
            case 2:
                titleTextView.setText(getString(R.string.tempAlert_title_high));
                persistLayout.setVisibility(View.GONE);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(String.format(getString(R.string.tempAlert_text_high), resumeTime));
                break;
            case 4:
                titleTextView.setText(getString(R.string.tempAlert_title_low));
                persistLayout.setVisibility(View.GONE);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(String.format(getString(R.string.tempAlert_text_low), resumeTime));
                break;
            case 5:
                persistLayout.setVisibility(View.VISIBLE);
                messageTextView.setVisibility(View.GONE);
                timeTextView.setText(resumeTime);
                startTimeRefresh();
                break;
        }
    }

    /**
     * 启动定时任务，每分钟刷新时间
     */
    private void startTimeRefresh() {
        // A new Handler is made on each call and uses the calling thread's looper, here the main
        // thread. post runs the task right after the current message rather than waiting a minute.
        handler = new Handler();
        handler.post(refreshTimeTask);
    }

    @Override
    public void onClick(View v) {
        // Taps repeated within the ClickUtils window are dropped, so killApp runs once per burst
        // of taps.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.temp_alert_confirm_btn) {
            RaiingLog.d("ble-->>点击了我知道:"+(int) (System.currentTimeMillis() / 1000));
            alarmPlayer.stopTemperatureWarning();
            killApp();
            RaiingLog.d("关掉声音onBackPressed");
        }
    }
    
    /**
     * 关闭温度报警的通知，uuid与当前报警用户一致时关闭界面
     *  @param notify
     */
    public void onEventMainThread(DeviceUuidNotify notify) {
        if(notify == null) {
            RaiingLog.d("TempAlertCloseNotify->通知为null");
            return;
        }
        
        // 取出通知体中的uuid.取出当前界面的用户uuid，比较相同，则关闭当前界面。
        if(userInfo != null && notify.getUuid().equals(userInfo.getUuid())) {
            alarmPlayer.stopTemperatureWarning();
            RaiingLog.d("关闭温度报警：" + userInfo.getNickName());
            finish();
        } else {
            RaiingLog.d("需要关闭的用户uuid跟报警的uuid不一样：");
        }
    }
    
    /**
     * 高温报警期间，更新当前用户的温度显示
     * @param notify
     */
    public void onEventMainThread(UserManagerHolder notify) {
        if(notify == null) {
            RaiingLog.d("HighTempAlertNotify->高温报警的通知为null");
            return;
        }
        UserManager userManager = notify.getUserManager();

        if(userManager == null) {
            RaiingLog.d("HighTempAlertNotify->高温报警中携带的用户管理对象为空");
            return;
        }
        // 取出userinfo
        UserInfoEntity userInfo = userManager.getUserInfo();
        if (userInfo == null) {
            RaiingLog.d("HighTempAlertNotify->用户的实体对象为空");
            return;
        }
        // Updates for any other user are ignored without logging.
        if(this.userInfo != null && userInfo.getUuid().equals(this.userInfo.getUuid())) {
            // 取出温度对象
            TemperatureEntity temperature = userInfo.getTemperature();
            if (temperature != null) {
                RaiingLog.d("温度报警温度变化：" + this.userInfo.getNickName() + ", temp:" + temperature);
                // 温度
                String temp2 = AppUtils.getTemperature2(temperature.getTemperature());
                // 摄氏度显示,温度大小带上单位
                String temp = "";
                boolean is_c = SettingsPrefs.getTemperatureUnitShow();
                if (is_c) {
                    temp = temp2 + getString(R.string.temperature_c);
                } else {
                    temp = temp2 + getString(R.string.temperature_f);
                }
                tempTextView.setText(temp);

            } else {
                RaiingLog.d("HighTempAlertNotify->当前的用户下的温度数据为null");
            }
        }
    }
    
    /**
     * 用户确认报警之后的回调，可通过Intent传递
     */
    public interface TempAlertConfirmCallBack extends Parcelable {

        void setConfirm(String uuid, int status);
    }


}

/*
 * Edits a saved reminder: its time, its repeat count from 0 to 7, and its label, and can also
 * delete it. The reminder arrives as a serialized AlarmEventEntity argument. onCreateView first
 * builds views and a default time five minutes ahead, then fillViews overwrites the defaults with
 * the entity's values. The time picker and repeat wheel update calendar and repeatView in place.
 * Picking a label opens AlarmAddLabelFragment with the current labelTag and takes the result from
 * an EDIT_REMIND_LABEL event. saveEvent writes time, labelTag and repeat count to the current
 * user's store, and performDelete removes the record and disables its alarm, each posting change
 * events before returning to the source fragment.
 */
package com.wellatec.pudding.ui.alarmremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alarmremind.alarm.AlarmManagerHelper;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 编辑提醒事件
 */
public class RemindEditFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "RemindEditFragment-->>";
    private static final String EVENT_ENTITY_KEY = "event_entity";


    /**
     * Static and shared by all instances. It is set by newInstance, used as the target when going
     * back, and cleared in onDestroy.
     */
    private static BaseFragment sourceFragment;
    private AlarmEventEntity alarmEventEntity; //待修改的提醒事件
    private TextView timeView;
    private TextView repeatView;
    private TextView labelView;

    /**
     * Holds the strings "0" to "7", so each option's index equals the number it shows.
     */
    private List<String> dayOptions = new ArrayList<>();
    /**
     * Minutes added to the current time for the first default, before fillViews replaces it with
     * the entity's time.
     */
    private final static int MINUTE_OFFSET = 5; //初始时间偏移值，5分钟后
    private Calendar calendar; //保存提醒的时间
    /**
     * The stored label value, either a preset key or custom label text. It keeps "medicine" only
     * when the entity's info is empty.
     */
    private String labelTag = "medicine"; //标签暂存的数值


    public static RemindEditFragment newInstance(BaseFragment parent, AlarmEventEntity alarmEventEntity) {
        // Both values are needed: the parent is the back target and the entity supplies the event
        // ID that update and delete use.
        if (parent == null || alarmEventEntity == null) {
            throw new ParamException("参数不能为空");
        }
        sourceFragment = parent;
        RemindEditFragment remindEditFragment = new RemindEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EVENT_ENTITY_KEY, alarmEventEntity);
        remindEditFragment.setArguments(bundle);
        return remindEditFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so a label chosen on the label screen
        // arrives while this screen is covered.
        EventBus.getDefault().register(this); //订阅标签传递结果
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_remind_edit, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        // fillViews must follow initData, because it reads alarmEventEntity and overwrites
        // calendar and the default time and repeat text set there.
        fillViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        RaiingLog.d("onPause   " + getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        RaiingLog.d("onStop   " + getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("onDestroy   " + getClass().getName());
        EventBus.getDefault().unregister(this);
        if (sourceFragment != null) {
            sourceFragment = null;
        }
    }

    private void initViews() {
        ((ImageView) rootView.findViewById(R.id.reminder_edit_back_piv)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.reminder_edit_confirm_tv)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.reminder_edit_delete_tv)).setOnClickListener(this);
        timeView = (TextView) rootView.findViewById(R.id.reminder_edit_time_tv);
        timeView.setOnClickListener(this);
        repeatView = (TextView) rootView.findViewById(R.id.reminder_edit_repeat_days_tv);
        ((LayoutItemView) rootView.findViewById(R.id.reminder_edit_repeat_days_liv)).setOnClickListener(this);
        labelView = (TextView) rootView.findViewById(R.id.reminder_edit_label_tv);
        ((LayoutItemView) rootView.findViewById(R.id.reminder_edit_label_liv)).setOnClickListener(this);
    }


    private void initData() {
        alarmEventEntity = (AlarmEventEntity) getArguments().getSerializable(EVENT_ENTITY_KEY);
        Log.d(TAG, "initData: 待修改的提醒事件为: " + alarmEventEntity);
        initDayOptions();

        //初始化calendar
        Calendar gc = Calendar.getInstance(Locale.getDefault());
        calendar = Calendar.getInstance(); //保存提醒时间用的
        // Calendar is lenient by default, so a minute past 59 rolls into the next hour: 14:58 plus
        // 5 becomes minute 63, which is 15:03. Seconds are not reset and keep the current value.
        calendar.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), gc.get(Calendar.HOUR_OF_DAY),
                gc.get(Calendar.MINUTE) + MINUTE_OFFSET); //5分钟后的时间

        //设置时间
        long alarmTime = calendar.getTimeInMillis() / 1000;
        String defaultTime = DateUtils.getTime((int) alarmTime, DateUtils.SHORT_SLASH_DATE_TIME_FORMAT);
        RaiingLog.d("默认时间为" + defaultTime);
        timeView.setText(defaultTime);
    }

    private void fillViews() {
        //设置重复天数
        repeatView.setText(alarmEventEntity.getTimes() + "");
        //设置时间
        int seconds = alarmEventEntity.getTime();
        // The multiply uses a long (1000L) because epoch seconds near 1.7e9 times 1000 would
        // overflow int arithmetic.
        calendar.setTimeInMillis(seconds * 1000L);
        long timeSeconds = seconds;
        // Chinese locales use the slash format and all others the US format. Times chosen later in
        // the picker are shown through getTimeBy24 instead.
        String time = AppUtils.isChinese() ? DateUtils.getTime(timeSeconds, DateUtils.SHORT_SLASH_DATE_TIME_FORMAT) : DateUtils.getTime(timeSeconds, DateUtils.US_DATE_TIME_FORMAT);
        timeView.setText(time);

        //设置标签
        String info = alarmEventEntity.getInfo();
        RaiingLog.d("RemindEditFragment-->>解析info-->>"+info);
        // With no stored info the label view keeps its layout text and labelTag stays "medicine".
        if (TextUtils.isEmpty(info)) {
            RaiingLog.d("不应该为空，为空就显示默认");
        } else {
            // The raw stored value is kept for saving and for preselecting a row on the label
            // screen, while the display text comes from AppUtils.getLabelByInfo.
            labelTag = info; // 若数据库有存，则用数据库的值
            String labelShow = AppUtils.getLabelByInfo(info);
            labelView.setText(labelShow);
        }

    }


    private void initDayOptions() {
        // Eight options, 0 through 7 inclusive.
        for (int i = 0; i <= 7; i++) {
            dayOptions.add(i+"");
        }
        // A placeholder of "0" until fillViews writes the entity's repeat count.
        repeatView.setText(dayOptions.get(0)); //设置重复天数
    }



    @Override
    protected boolean handleBackPress() {
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), sourceFragment, null);
        RaiingLog.d("AlarmRemindEditFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(400)){
            return;
        }
        switch (v.getId()) {
            case R.id.reminder_edit_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.reminder_edit_confirm_tv:
                RaiingLog.d("ble-->>点击了确定");
                saveEvent();
                break;
            case R.id.reminder_edit_delete_tv:
                RaiingLog.d("ble-->>点击了删除");
                confirmDelete();
                break;
            case R.id.reminder_edit_time_tv:
                RaiingLog.d("ble-->>点击了选择时间");
                showTimePicker();
                break;
            case  R.id.reminder_edit_repeat_days_liv:
                RaiingLog.d("ble-->>点击了选择重复天数");
                showRepeatPicker();
                break;
            case  R.id.reminder_edit_label_liv:
                RaiingLog.d("ble-->>点击了选择标签");
                // Passes the stored value, not the display text, so AlarmAddLabelFragment can
                // select the matching preset row or append the custom label.
                switchFragment(AlarmAddLabelFragment.newInstance(this, labelTag), "AlarmAddLabelFragment");
                break;
        }
    }

    private void switchFragment(BaseFragment newFragment, String name) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), newFragment, name);
    }

    private void showTimePicker(){
        final Calendar currentTime = Calendar.getInstance();
        //若提醒的时间小于当前时间，则将选择器的初始时间设为当前时间的下一分钟
        if (calendar.getTimeInMillis() < currentTime.getTimeInMillis() ) {
            calendar.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH),
                    currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE)+1);
        }

        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), calendar, currentTime, null, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void dismiss() {

            }

            @Override
            public void done(Calendar startCalendar) {
                long currentTimeSeconds = System.currentTimeMillis() / 1000; //精确到s
                RaiingLog.d("选择的时间："+ (int) (startCalendar.getTimeInMillis() / 1000));
                // The picker's Calendar replaces the stored one. Seconds are zeroed so the saved
                // time falls on a whole minute.
                calendar = startCalendar; //更新保存的日期Calendar
                calendar.set(Calendar.SECOND, 0); //秒置位0
                timeView.setText(AppUtils.getTimeBy24(calendar));
            }
        });
        dialog.show();
    }


    private void showRepeatPicker(){
        // Because option i is the string of i, the parsed count (for example "3") is also that
        // option's index in dayOptions.
        WheelPickerDialog dialog = new WheelPickerDialog(getActivity(), Integer.valueOf(repeatView.getText().toString()), dayOptions, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void dismiss() {

            }

            @Override
            public void done(String text, int position) {
                RaiingLog.d("选择的重复天数：" + text);
                repeatView.setText(text);
            }
        });
        dialog.show();
    }

    private void saveEvent(){
        // repeatView only ever holds a value from dayOptions or the entity's count, so it parses
        // as an integer.
        int times = Integer.valueOf(repeatView.getText().toString());
        int time = (int) (calendar.getTimeInMillis() / 1000);

        //若保存的提醒时间小于当前时间，则认为时间不合法，弹出提示
        if (time < (int) (System.currentTimeMillis() / 1000)) {
            AppUtils.showToast(R.string.addReminder_hint_time);
        } else {
            //存入数据库
            String userId = ((MainActivity)getActivity()).userManager.getCurrentUserInfoEntity().getUuid();
            // The data store is chosen by the current user's UUID, so each user's reminders are
            // kept apart.
            LocalDataStore localDataStore = AlarmDataManager.getDataDBManager(userId);
            boolean updateIsSuccess = localDataStore.updateAlarmEvent(alarmEventEntity.getEventID(), time, labelTag, times);
            RaiingLog.d("更新数据库是否成功："+updateIsSuccess +", eventId："+alarmEventEntity.getEventID() + " time:" +time + ", tag:"+labelTag+", times:"+times);
            if (updateIsSuccess) { //如果已经保存成功了
                AppUtils.showToast(R.string.hint_successSave);
                // Two separate events are posted, ALARM_EVENT_CHANGED and ALARM_EVENT_UPDATED, and
                // only after the database update succeeds.
                EventBus.getDefault().post(EventCodes.ALARM_EVENT_CHANGED);
                EventBus.getDefault().post(EventCodes.ALARM_EVENT_UPDATED);
                handleBackPress();
            } else {
                AppUtils.showToast(R.string.hint_failSave);
            }
        }
    }

    private void confirmDelete(){
        // Nothing is deleted until the user confirms. Cancel only logs.
        new ConfirmDialog(getActivity(), getString(R.string.button_delete), getString(R.string.addReminder_error_body), getString(R.string.button_yes), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                RaiingLog.d("ble-->>确定删除");
                performDelete();
            }

            @Override
            public void onNegative() {
                RaiingLog.d("ble-->>取消删除");
            }
        }).show();
    }

    private void performDelete() {
        String userId = ((MainActivity)getActivity()).userManager.getCurrentUserInfoEntity().getUuid();
        LocalDataStore localDataStore = AlarmDataManager.getDataDBManager(userId);
        RaiingLog.d("删除"+alarmEventEntity.toString());
        boolean isDeleteSuccess = localDataStore.deleteAlarmEvent(alarmEventEntity.getEventID());
        RaiingLog.d("删除是否成功："+isDeleteSuccess );
        if (isDeleteSuccess) {
            // The alarm is disabled only after the database delete succeeds. On failure the record
            // and alarm are left unchanged and the screen stays open.
            new AlarmManagerHelper().disableAlarm(getActivity(), userId, alarmEventEntity.getEventID()); //禁用闹钟
            // Posts only ALARM_EVENT_CHANGED. An edit also posts ALARM_EVENT_UPDATED.
            EventBus.getDefault().post(EventCodes.ALARM_EVENT_CHANGED);
            handleBackPress();
        } else {
            RaiingLog.d("删除失败不管了");
        }
    }

    //*************************************订阅标签传递过来的数值****************************************
    public void onEventMainThread(Map<Integer, AlarmAddLabelFragment.LabelSelection> events){
        RaiingLog.d("RemindEditFragment-->>eventbus-->>接收到选择的标签");
        // Any Map posted on the bus can arrive here, including custom-label maps. Only a value
        // under EDIT_REMIND_LABEL changes labelTag and the shown label.
        AlarmAddLabelFragment.LabelSelection labelSelection = events.get(EventCodes.EDIT_REMIND_LABEL);
        if (labelSelection == null) {
            RaiingLog.d("RemindEditFragment-->>eventbus-->>接收到选择的标签为空，可能是其他发送的");
        } else {
            RaiingLog.d("RemindEditFragment-->>eventbus-->>接收到选择的标签有值,显示：" +labelSelection.getShowTv() +", 保存：" +labelSelection.getSaveDb());
            labelTag = labelSelection.getSaveDb();
            labelView.setText(labelSelection.getShowTv());
        }
    }
}

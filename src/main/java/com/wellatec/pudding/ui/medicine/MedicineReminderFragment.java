/*
 * Builds a reminder from a time, a repeat count from 0 to 7 and a label tag, then saves it as an
 * alarm row for the current user. newInstance stores the opening fragment in a static field. Its
 * type picks the default label: CoolingFragment gives "cooling", and any other caller keeps
 * "medicine". It also decides whether the label row opens AlarmAddLabelFragment, which happens
 * only for AlarmRemindFragment. The chosen label comes back over EventBus: the fragment registers
 * in onCreate, unregisters in onDestroy, and reads the choice in onEventMainThread. saveReminder
 * refuses times less than 60 seconds ahead, writes through AlarmDataManager, posts two event codes
 * and exits, after which the exiting flag blocks every click.
 */
package com.wellatec.pudding.ui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alarmremind.AlarmAddLabelFragment;
import com.wellatec.pudding.ui.alarmremind.AlarmRemindFragment;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooling.CoolingFragment;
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
 * 其他-药品提醒
 */

public class MedicineReminderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Minutes added to the current time to get the default reminder time.
     */
    private static final int MINUTES_AHEAD = 5;

    private ImageView backButton;
    private TextView confirmButton;
    private TextView timeView;
    private TextView labelView;
    private LayoutItemView labelItem;
    private TextView repeatDaysView;
    private LayoutItemView repeatDaysItem;
    private Calendar selectedTime;
    /**
     * Refreshed each time the time picker opens, and passed to the dialog together with
     * selectedTime.
     */
    private Calendar now;
    // 提醒次数可选项
    private List<String> repeatDayOptions = new ArrayList<>();

    private Calendar tempTime;

    // 默认标签
    private String labelTag = "medicine";

    // 是否正在退出中
    private boolean exiting = false;

    /**
     * Static, so it is shared by all instances; a newer newInstance call or any instance's
     * onDestroy changes it for every live instance.
     */
    private static BaseFragment parentFragment;

    public static MedicineReminderFragment newInstance(BaseFragment fragment) {
        parentFragment = fragment;
        return new MedicineReminderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with unregister in onDestroy, keeps this fragment on the bus
        // while AlarmAddLabelFragment is in front, so the label choice can reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_medicine_reminder, container, false);
        // Requires MainActivity as host; the same cast appears in handleBackPress and
        // saveReminder.
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run after initViews, because it writes into timeView, repeatDaysView and labelView.
        initDefaults();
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
        if (parentFragment != null) {
            parentFragment = null;
        }
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.medicine_reminder_back_piv);
        backButton.setOnClickListener(this);
        confirmButton = (TextView) rootView.findViewById(R.id.medicine_reminder_confirm_tv);
        confirmButton.setOnClickListener(this);

        timeView = (TextView) rootView.findViewById(R.id.medicine_reminder_time_tv);
        timeView.setOnClickListener(this);

        repeatDaysView = (TextView) rootView.findViewById(R.id.medicine_reminder_repeat_days_tv);
        repeatDaysItem = (LayoutItemView) rootView.findViewById(R.id.medicine_reminder_repeat_days_liv);
        repeatDaysItem.setOnClickListener(this);

        labelView = (TextView) rootView.findViewById(R.id.medicine_reminder_label_tv);
        labelItem = (LayoutItemView) rootView.findViewById(R.id.medicine_reminder_label_liv);
        labelItem.setOnClickListener(this);
    }

    private void initDefaults() {
        // Fills repeatDayOptions first, because repeatDaysView shows options[0] and the picker
        // reads that list later.
        initRepeatDays();
        // 时间为当前时间延后5分钟
        Calendar now = Calendar.getInstance(Locale.getDefault());
        selectedTime = Calendar.getInstance();
        // Calendar is lenient by default, so minute + 5 rolls over: 23:57 becomes 00:02 on the
        // next day. Seconds are set to 0, but milliseconds keep the value from getInstance.
        selectedTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + MINUTES_AHEAD, 0);
        RaiingLog.d("默认时间为" + selectedTime.getTimeInMillis() / 1000);
        timeView.setText(AppUtils.getTimeBy24(selectedTime));

        // instanceof is false for a null parentFragment, so the "medicine" default stays in that
        // case.
        if (parentFragment instanceof CoolingFragment) {
            // 从"冷却时间"进入
            labelView.setText(getString(R.string.remindLabel_cell_cooling));
            labelTag = "cooling";
        }
    }

    private void initRepeatDays() {
        // 可选0~7
        for (int i = 0; i <= 7; i++) {
            // Options are "0" to "7", so each option's value equals its index;
            // showRepeatDaysPicker relies on this when it uses the shown number as a position.
            repeatDayOptions.add("" + i);
        }
        repeatDaysView.setText(repeatDayOptions.get(0));
    }

    @Override
    protected boolean handleBackPress() {
        // Set before the exit animation starts and never reset, so every later click is ignored
        // and each instance exits only once.
        exiting = true;
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), parentFragment, null);
        RaiingLog.d("MedicineReminderFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Checked before the exiting test, so even double taps during exit are only logged.
        if (ClickUtils.isFastDoubleClick(400)) {
            RaiingLog.d("MedicineReminderFragment-->>不能快速点击");
            return;
        }

        if (exiting) {
            RaiingLog.d("MedicineReminderFragment-->>退出中，不能再点击");
            return;
        }

        switch (v.getId()) {
            // 返回
            case R.id.medicine_reminder_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            // 确认
            case R.id.medicine_reminder_confirm_tv:
                RaiingLog.d("ble-->>点击了确定");
                saveReminder();
                break;
            // 选择时间
            case R.id.medicine_reminder_time_tv:
                RaiingLog.d("ble-->>点击了选择时间");
                showTimePicker();
                break;
            // 选择重复天数
            case R.id.medicine_reminder_repeat_days_liv:
                RaiingLog.d("ble-->>点击了选择重复天数");
                showRepeatDaysPicker();
                break;
            // 选择标签
            case R.id.medicine_reminder_label_liv:
                // The label row responds only when the caller is AlarmRemindFragment; from
                // CoolingFragment or any other caller, a tap does nothing.
                if (parentFragment instanceof AlarmRemindFragment) {
                    RaiingLog.d("ble-->>点击了选择标签");
                    switchFragment(AlarmAddLabelFragment.newInstance(this), "AlarmAddLabelFragment");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(BaseFragment f, String name) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), f, name);
    }

    // 显示时间选择器
    private void showTimePicker() {
        now = Calendar.getInstance();
        // 如果之前设置的时间比现在时间早，重置为当前时间的一分钟之后
        if (selectedTime.getTimeInMillis() < now.getTimeInMillis()) {
            // A stale time is pulled forward to one minute after now, and minute + 1 rolls over
            // the same way. This five-argument set leaves seconds and milliseconds as they were;
            // for example, a stored 10:05:00 with now at 10:30:40 becomes 10:31:00.
            selectedTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 1);
        }

        new DateTimePickerDialog(getActivity(), selectedTime, now, null,
                new DateTimePickerDialog.DateTimeListener() {
                    @Override
                    public void done(Calendar selectedCalendar) {
                        long nowTime = System.currentTimeMillis() / 1000;
                        // This local int hides the field of the same name, which is why the lines
                        // below qualify it with MedicineReminderFragment.this.
                        int selectedTime = (int) (selectedCalendar.getTimeInMillis() / 1000);
                        RaiingLog.d("选择的时间：" + selectedTime);
                        // Keeps the dialog's own Calendar object and zeroes only its seconds, not
                        // its milliseconds.
                        MedicineReminderFragment.this.selectedTime = selectedCalendar;
                        // 秒为0
                        MedicineReminderFragment.this.selectedTime.set(Calendar.SECOND, 0);
                        timeView.setText(AppUtils.getTimeBy24(MedicineReminderFragment.this.selectedTime));
                    }

                    @Override
                    public void dismiss() {

                    }
                }).show();
    }

    // 显示重复天数选择器
    private void showRepeatDaysPicker() {
        // The wheel starts at the position equal to the shown count, which works only because
        // option values match their indexes.
        new WheelPickerDialog(getActivity(),
                Integer.valueOf(repeatDaysView.getText().toString()).intValue(),
                repeatDayOptions, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void done(String result, int position) {
                RaiingLog.d("选择的重复天数：" + result);
                repeatDaysView.setText(result);
            }

            @Override
            public void dismiss() {

            }
        }).show();
    }

    // 保存提醒时间
    private void saveReminder() {
        // The repeat count is read back from the displayed text rather than stored separately.
        int countTimes = Integer.valueOf(repeatDaysView.getText().toString());
        int saveTime = (int) (selectedTime.getTimeInMillis() / 1000);
        // The time must be at least 60 seconds ahead. For example, a 10:05:00 reminder saved at
        // 10:04:30 gives 30 and is refused. The 5-minute default passes unless the user waits more
        // than four minutes.
        if (saveTime - (int) (System.currentTimeMillis() / 1000) < 60) {
            AppUtils.showToast(R.string.addReminder_hint_time);
            return;
        }
        // Rows are kept per user: the manager is picked by the current user's uuid.
        boolean isSuccess = AlarmDataManager.getDataDBManager(((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity().getUuid())
                .createAlarmEventAction(saveTime, labelTag, countTimes);
        RaiingLog.d("保存数据库是否成功：" + isSuccess + " time:" + saveTime + ", tag:" + labelTag + ", times:" + countTimes);
        if (isSuccess) {
            AppUtils.showToast(R.string.hint_successSave);
            // Two separate codes are posted so that listeners for either alarms or reminders are
            // told.
            EventBus.getDefault().post(EventCodes.EVENT_ALARM_ADDED);
            EventBus.getDefault().post(EventCodes.EVENT_REMINDER_ADDED);
            // The screen exits only on success; after a failed save it stays open so the user can
            // retry.
            handleBackPress();
        } else {
            AppUtils.showToast(R.string.hint_failSave);
        }
    }

    /**
     * 选择标签后回调的方法
     */
    public void onEventMainThread(Map<Integer, AlarmAddLabelFragment.LabelSelection> object) {
        RaiingLog.d("eventbus-->>接收到选择的标签");
        // Generic types are erased, so any Map posted on the bus is delivered here; a map without
        // KEY_SELECTED_LABEL yields null and is ignored below.
        AlarmAddLabelFragment.LabelSelection event = object.get(EventCodes.KEY_SELECTED_LABEL);
        if (event == null) {
            RaiingLog.d("eventbus-->>接收到选择的标签为空，可能是其他发送的");
            return;
        }
        RaiingLog.d("eventbus-->>接收到选择的标签有值,显示：" + event.getShowTv() + ", 保存：" + event.getSaveDb());
        // The saveDb value becomes the tag written by saveReminder, while the showTv text is only
        // displayed.
        labelTag = event.getSaveDb();
        labelView.setText(event.getShowTv());
    }
}

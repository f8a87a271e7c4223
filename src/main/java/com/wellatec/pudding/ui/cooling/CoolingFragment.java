/*
 * Records a cooling event for the current user. onCreateView inflates and animates the screen in,
 * wires the click handlers, and then sets eventTime and its label to now. The time picker replaces
 * eventTime, and saving hands it with the user's uuid to MedicineEventHelper. Back and a
 * successful save both slide the screen out towards the main fragment.
 */
package com.wellatec.pudding.ui.cooling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.ui.medicine.MedicineReminderFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Calendar;

/**
 * 降温fragment: records a cooling event at the chosen time for the current user, and opens the
 * reminder screen, which labels its reminder "cooling" when opened from here.
 */
public class CoolingFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backImageView;
    private TextView timeText;
    private TextView reminderText;
    private Button saveButton;

    /**
     * Seconds since the epoch; set to now on open and replaced by the time picker.
     */
    private int eventTime;

    public static CoolingFragment newInstance() {
        return new CoolingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_cooling, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        // initViews must come before initData, because initData writes into timeText.
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        return rootView;
    }

    private void initViews() {
        backImageView = (ImageView) rootView.findViewById(R.id.cooling_back_piv);
        backImageView.setOnClickListener(this);
        timeText = (TextView) rootView.findViewById(R.id.cooling_time_tv);
        timeText.setOnClickListener(this);
        reminderText = (TextView) rootView.findViewById(R.id.cooling_reminder_tv);
        reminderText.setOnClickListener(this);
        saveButton = (Button) rootView.findViewById(R.id.cooling_save_btn);
        saveButton.setOnClickListener(this);
    }

    private void initData() {
        Calendar now = Calendar.getInstance();
        // Milliseconds become whole seconds, so 1700000000123 ms gives 1700000000. The done
        // callback uses the same unit.
        eventTime = (int) (now.getTimeInMillis() / 1000);
        timeText.setText(AppUtils.getTimeBy24(now));
    }

    @Override
    protected boolean handleBackPress() {
        // The main fragment is found by its tag and handed to animatorRightOut. The method returns
        // true to mark the back press as handled.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        RaiingLog.d("CoolingFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // A second tap within 400 ms is dropped, so a double tap cannot save two events or open
        // two pickers.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cooling_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.cooling_time_tv:
                RaiingLog.d("ble-->>点击了时间");
                showTimePicker();
                break;
            case R.id.cooling_reminder_tv:
                RaiingLog.d("ble-->>点击了设置提醒");
                // This fragment is passed to the reminder screen, which is shown in
                // activity_main_root under its class name as the tag.
                AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), MedicineReminderFragment.newInstance(this), "MedicineReminderFragment");
                break;
            case R.id.cooling_save_btn:
                RaiingLog.d("ble-->>点击了保存");
                saveCooling();
                break;
            default:
                break;
        }
    }

    private void saveCooling() {
        String uuid = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity().getUuid();
        // The screen closes only when the event was created. On false it stays open with the
        // chosen time.
        if (MedicineEventHelper.createCoolEvent(uuid, eventTime)) {
            handleBackPress();
        }
    }

    private void showTimePicker() {
        // Both bounds are taken at the moment the picker opens.
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        new DateTimePickerDialog(getActivity(), minCalendar, null, maxCalendar,
                new DateTimePickerDialog.DateTimeListener() {
                    @Override
                    public void done(Calendar calendar) {
                        eventTime = (int) (calendar.getTimeInMillis() / 1000);
                        RaiingLog.d("选择的时间：" + eventTime);
                        timeText.setText(AppUtils.getTimeBy24(calendar));
                    }

                    @Override
                    public void dismiss() {

                    }
                }).show();
    }
}

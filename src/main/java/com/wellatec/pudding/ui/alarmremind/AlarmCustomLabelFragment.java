/*
 * Collects one line of free text to use as a custom label and sends it back through the default
 * EventBus. confirmInput posts a map keyed by CUSTOM_LABEL, which AlarmAddLabelFragment receives
 * while it sits underneath this screen. It then animates back to the opening fragment. The title
 * and hint are relabeled only when this screen is opened from AlarmAddLabelFragment.
 */
package com.wellatec.pudding.ui.alarmremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义提醒标签
 */
public class AlarmCustomLabelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static and shared by all instances. It is set by newInstance, used to choose the title and
     * hint and as the back target, and cleared in onDestroy.
     */
    private static BaseFragment sourceFragment;

    private ImageView backButton;
    private TextView titleView;
    private EditText contentEdit;
    private TextView confirmButton;

    public static AlarmCustomLabelFragment newInstance(BaseFragment parent) {
        sourceFragment = parent;
        return new AlarmCustomLabelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_medicine_other, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after initViews, because it writes to titleView and contentEdit.
        initHint();
        return  rootView;
    }

    private void initViews(){
        backButton = (ImageView) rootView.findViewById(R.id.medicine_other_back_piv);
        backButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.medicine_other_title_tv);
        confirmButton = (TextView) rootView.findViewById(R.id.medicine_other_confirm_tv);
        confirmButton.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.medicine_other_content_et);
    }

    private void initHint(){
        // Other openers keep the title and hint defined in the fragment_medicine_other layout.
        if (sourceFragment instanceof AlarmAddLabelFragment) {
            titleView.setText(getString(R.string.customedLabel_title));
            contentEdit.setHint(getString(R.string.customedLabel_hint));
        }
    }


    @Override
    protected boolean handleBackPress() {
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), sourceFragment, null);
        RaiingLog.d("AlarmCustomLableFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Drops taps within 400 ms of the previous one, so a double tap on confirm cannot post the
        // same label twice.
        if (ClickUtils.isFastDoubleClick(400)){
            return;
        }
        switch (v.getId()) {
            case R.id.medicine_other_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.medicine_other_confirm_tv:
                RaiingLog.d("ble-->>点击了确定");
                confirmInput();
                break;
        }
    }

    private void switchFragment(BaseFragment newFragment, String name) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), newFragment, name);
    }

    private void confirmInput() {
        String input = contentEdit.getText().toString();
        // Only a zero-length string is rejected, and the toast reuses the hint text. Input made
        // only of spaces is not empty and is posted as is.
        if (TextUtils.isEmpty(input)) {
            AppUtils.showToast(R.string.customedLabel_hint);
        } else {
            RaiingLog.d("自定义标签："+input);
            Map<Integer, String> events = new HashMap<>();
            events.put(EventCodes.CUSTOM_LABEL, input);
            // Posted before going back, so the listening label screen has already appended and
            // selected the new label when it reappears.
            EventBus.getDefault().post(events);
            handleBackPress();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference shared by all instances. A later screen must be opened through
        // newInstance to set it again.
        if (sourceFragment != null) {
            sourceFragment = null;
        }
    }


}

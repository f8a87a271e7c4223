/*
 * Lets the user record a free-text event with a time for the current user. The time starts at the
 * moment the view is created and can be replaced through a date-time picker. Confirming stores the
 * text and the time in whole seconds via MedicineEventHelper, then closes the screen the same way
 * the back button does. Leaving slides the view out to the right and reveals the fragment
 * registered under the main fragment tag.
 */
package com.wellatec.pudding.ui.customevent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Calendar;

public class CustomEventFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backView;
    private EditText contentEdit;
    private TextView timeView;
    private TextView confirmView;

    /**
     * Set in initTime during onCreateView, so it is non-null by the time any click handler reads
     * it.
     */
    private Calendar eventTime;

    public static CustomEventFragment newInstance() {
        CustomEventFragment mCustomEventFragment = new CustomEventFragment();
        return mCustomEventFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("\u6dfb\u52a0\u5f53\u524dFragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_custom_event, container, false);
        AppUtils.animatorRightIn(((MainActivity) getActivity()), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        initTime();
        return rootView;
    }

    private void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.custom_event_back_piv);
        backView.setOnClickListener(this);
        confirmView = (TextView) rootView.findViewById(R.id.custom_event_confirm_tv);
        confirmView.setOnClickListener(this);
        timeView = (TextView) rootView.findViewById(R.id.custom_event_time_tv);
        timeView.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.custom_event_content_et);
    }

    private void initTime(){
        eventTime = Calendar.getInstance();
        timeView.setText(AppUtils.getTimeBy24(eventTime));
    }

    @Override
    protected boolean handleBackPress() {
        // Looks up the main screen by tag rather than holding a reference, so the slide-out has a
        // target even though newInstance takes no parent.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut(((MainActivity) getActivity()), rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        RaiingLog.d("CustomEventFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // 快速点击判断
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.custom_event_back_piv:
                RaiingLog.d("ble-->>\u70b9\u51fb\u4e86\u8fd4\u56de");
                handleBackPress();
                break;
            case R.id.custom_event_confirm_tv:
                RaiingLog.d("ble-->>\u70b9\u51fb\u4e86\u786e\u5b9a");
                submitEvent();
                break;
            case R.id.custom_event_time_tv:
                RaiingLog.d("ble-->>\u70b9\u51fb\u4e86\u9009\u62e9\u65f6\u95f4");
                showTimePicker();
                break;

        }
    }

    private void showTimePicker(){
        // Both bounds are taken at the current moment, and DateTimePickerDialog decides what range
        // it offers from them.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        DateTimePickerDialog mCalendarDialog = new DateTimePickerDialog(getActivity(), start, null, end, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void dismiss() {

            }

            @Override
            public void done(Calendar c) {
                long nowLongTime = System.currentTimeMillis() / 1000;
                long endLongTime = c.getTimeInMillis() / 1000;
                int timeInterval =(int) endLongTime;
                RaiingLog.d("\u9009\u62e9\u7684\u65f6\u95f4\uff1a" + timeInterval);
                // The picked Calendar replaces the field wholesale, and the label is refreshed so
                // what is shown matches what submitEvent will store.
                eventTime = c;
                timeView.setText(AppUtils.getTimeBy24(eventTime));
            }

        });
        mCalendarDialog.show();
    }

    private void submitEvent(){
        String content = contentEdit.getText().toString();
        // Empty text only shows a toast and keeps the screen open, while whitespace-only text is
        // not empty under TextUtils.isEmpty and passes on to be saved.
        if (TextUtils.isEmpty(content)){
            AppUtils.showToast(R.string.event_hint_noEvent);
        } else if (MedicineEventHelper.createCustomEvent(((MainActivity)getActivity()).userManager.getCurrentUserInfoEntity().getUuid(), content, (int)(eventTime.getTimeInMillis() / 1000))) {
            handleBackPress();
        }
    }
}

/*
 * Lets the user change the time of an existing event or delete it. onCreate takes the event and
 * the user id from the arguments, or from the saved state after recreation. It keeps the edited
 * time in epoch seconds in time, and the event's own time in originTime. Tapping the time label
 * opens a picker; its result, capped at the current moment, replaces time and redraws the label.
 * Save and delete pass the event uuid to MedicineEventHelper, and the screen closes through
 * handleBackPress only when the helper returns true.
 */
package com.wellatec.pudding.ui.eventedit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Calendar;

/**
 *降温
 */
public class EventEditColdFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "EventEditColdFragment";
    private TextView timeTv;
    private CommonEventEntity eventEntity;
    private String userUuid;
    /**
     * Time as loaded from the entity; onSaveClick compares against it to skip the update call when
     * nothing changed.
     */
    private int originTime;
    /**
     * Edited event time in seconds since the epoch; of the edited state, only this value is
     * written to the saved state.
     */
    private int time;

    public static EventEditColdFragment newInstance(Bundle data){
        EventEditColdFragment eventEditColdFragment = new EventEditColdFragment();
        eventEditColdFragment.setArguments(data);
        return eventEditColdFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Looks up the main fragment by its tag so the exit animation can hand the screen back to
        // it; returning true marks the back press as handled.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut((MainActivity) getActivity(),
                EventEditColdFragment.this.rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(1,1001);
        RaiingLog.d("EventEditColdFragment onBackPressed");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance reads the bundle given to newInstance, and a recreated one reads what
        // onSaveInstanceState wrote; both must carry commonEventEntity, or the getTime calls below
        // fail.
        if (savedInstanceState == null) {
            eventEntity = (CommonEventEntity) getArguments().getSerializable("commonEventEntity");
            userUuid = getArguments().getString("userUuid");
        } else {
            eventEntity = (CommonEventEntity) savedInstanceState.getSerializable("commonEventEntity");
            userUuid = savedInstanceState.getString("userUuid");
        }
        // After recreation the edited time survives; if the key is absent, the event's own time is
        // the fallback.
        time = savedInstanceState == null ? eventEntity.getTime() : savedInstanceState.getInt("time", eventEntity.getTime());
        // originTime always comes from the entity, so an edit made before recreation still counts
        // as a change on save.
        originTime = eventEntity.getTime();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("commonEventEntity", eventEntity);
        outState.putString("userUuid", userUuid);
        outState.putInt("time", time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_edit_cool, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        // Views are bound first because updateTimeText writes into timeTv.
        bindViews();
        super.onCreateView(inflater, container, savedInstanceState);
        updateTimeText();
        return rootView;
    }

    private void bindViews() {
        timeTv = (TextView) rootView.findViewById(R.id.fragment_edit_cool_time_tv);
        timeTv.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_cool_back_piv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_cool_delete_btn).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_cool_save_btn).setOnClickListener(this);
    }

    private void updateTimeText() {
        Calendar calendar = Calendar.getInstance();
        // The multiplication is done as long: for time = 1,800,000,000 an int product would
        // overflow, while 1000L gives 1,800,000,000,000 ms.
        calendar.setTimeInMillis(time * 1000L);
        timeTv.setText(AppUtils.getTimeBy24(calendar));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_edit_cool_back_piv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击返回键");
                handleBackPress();
                break;
            case R.id.fragment_edit_cool_delete_btn:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击删除");
                onDeleteClick();
                break;
            case R.id.fragment_edit_cool_save_btn:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击保存");
                onSaveClick();
                break;
            case R.id.fragment_edit_cool_time_tv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击选择时间");
                showTimePicker();
                break;
        }
    }

    private void showTimePicker(){

        // The dialog opens at the current edited time, and endCalendar is the moment the picker is
        // opened.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(time * 1000L);

        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), startCalendar, null, endCalendar, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void done(Calendar calendar) {
                int seconds = (int) (calendar.getTimeInMillis() / 1000);
                RaiingLog.d("事件编辑页面-->>选择的时间：" + seconds);
                int temp = (int) (System.currentTimeMillis()/1000);
                Log.d(TAG, "showTimeDialog: 选择的时间和当前时间比较. 选择时间: " + seconds + " ,当前系统时间: " + temp);
                // Future picks are capped at now: with now = 5000 and a pick of 5600, time becomes
                // 5000, while a pick of 4000 is kept as is.
                if(seconds > temp) {
                    time = temp;
                } else {
                    time = seconds;
                }
                updateTimeText();
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();
    }

    private void onDeleteClick(){
        // If the helper returns false, the screen stays open and the event is left as it was.
        if (MedicineEventHelper.deleteEvent(eventEntity.getUuid(),userUuid)) {
            handleBackPress();
        }

    }

    private void onSaveClick(){

        // An unchanged time needs no write, so the user still gets the success toast and leaves
        // the screen.
        if (time == originTime) {  //没有做任何修改
            RaiingLog.d("事件编辑页面-->>没有做任何修改");
            AppUtils.showToast(R.string.hint_successSave);
            handleBackPress();
        } else {

            boolean isSuccess = MedicineEventHelper.updateCoolEvent(userUuid, time, eventEntity.getUuid());
            if (isSuccess) {
                handleBackPress();
            }
        }


    }

}

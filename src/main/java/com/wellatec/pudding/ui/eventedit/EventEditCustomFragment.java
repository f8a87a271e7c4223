/*
 * Edits a user-written event: its time and its text. onCreate restores the event and the user id
 * from the arguments or the saved state, and reads the original text from the event's JSON info
 * into detail. The time picker caps the chosen time at now and redraws only the time label. Saving
 * rejects empty text and skips the write when both the time and the text match what was loaded.
 * Otherwise it passes the text, time and uuids to MedicineEventHelper.updateCustomEvent. Delete
 * and save close the screen only when the helper returns true.
 */
package com.wellatec.pudding.ui.eventedit;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *自定义事件
 */
public class EventEditCustomFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "EventEditCustomFragment";
    private TextView timeTv;
    private EditText contentEt;
    private CommonEventEntity eventEntity;
    private String userUuid;
    private int originTime;
    /**
     * Edited time in epoch seconds; it is saved across recreation, but the typed text is not.
     */
    private int time;
    /**
     * Text read from the event's info JSON, or null if parsing failed; it fills the editor and is
     * the baseline for detecting a change.
     */
    private String detail;

    public static EventEditCustomFragment newInstance(Bundle data){
        EventEditCustomFragment eventEditCustomFragment = new EventEditCustomFragment();
        eventEditCustomFragment.setArguments(data);
        return eventEditCustomFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Finds the main fragment by tag so the exit animation can return to it; returns true so
        // the back press is treated as handled.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut((MainActivity) getActivity(),
                EventEditCustomFragment.this.rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(1,1001);
        RaiingLog.d("EventEditCustomFragment onBackPressed");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches need commonEventEntity present, since getTime and parseDetail below use it
        // right away.
        if (savedInstanceState == null) {
            eventEntity = (CommonEventEntity) getArguments().getSerializable("commonEventEntity");
            userUuid = getArguments().getString("userUuid");
        } else {
            eventEntity = (CommonEventEntity) savedInstanceState.getSerializable("commonEventEntity");
            userUuid = savedInstanceState.getString("userUuid");
        }
        // On recreation the edited time is restored, falling back to the event's time if the key
        // is missing.
        time = savedInstanceState == null ? eventEntity.getTime() : savedInstanceState.getInt("time", eventEntity.getTime());
        // originTime always comes from the entity, so a time changed before recreation still
        // triggers an update on save.
        originTime = eventEntity.getTime();
        // Parsed from the entity every time onCreate runs, so after recreation the editor starts
        // again from the stored text.
        detail = parseDetail(eventEntity);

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
        rootView = inflater.inflate(R.layout.fragment_event_edit_custom, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        // Views must be bound before updateTimeText, because it writes both timeTv and contentEt.
        bindViews();
        super.onCreateView(inflater, container, savedInstanceState);
        updateTimeText();
        return rootView;
    }

    private void bindViews() {
        contentEt = (EditText) rootView.findViewById(R.id.fragment_event_custom_content_et);
        timeTv = (TextView) rootView.findViewById(R.id.fragment_event_custom_time_tv);
        timeTv.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_event_custom_back_piv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_event_custom_delete_tv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_event_custom_confirm_tv).setOnClickListener(this);
    }

    private void updateTimeText() {
        Calendar calendar = Calendar.getInstance();
        // The long factor keeps large second counts from overflowing: 1,800,000,000 × 1000L stays
        // exact as milliseconds.
        calendar.setTimeInMillis(time * 1000L);
        timeTv.setText(AppUtils.getTimeBy24(calendar));
        // This puts detail back into the editor whenever the view is built.
        contentEt.setText(detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_event_custom_back_piv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击返回键");
                handleBackPress();
                break;
            case R.id.fragment_event_custom_delete_tv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击删除");
                onDeleteClick();
                break;
            case R.id.fragment_event_custom_confirm_tv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击保存");
                onSaveClick();
                break;
            case R.id.fragment_event_custom_time_tv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击选择时间");
                showTimePicker();
                break;
        }
    }


    private void showTimePicker(){

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The picker opens at the edited time; endCalendar is the moment the dialog is created.
        startCalendar.setTimeInMillis(time * 1000L);

        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), startCalendar, null, endCalendar, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void done(Calendar calendar) {
                int seconds = (int) (calendar.getTimeInMillis() / 1000);
                RaiingLog.d("事件编辑页面-->>选择的时间：" + seconds);
                int temp = (int) (System.currentTimeMillis()/1000);
                Log.d(TAG, "showTimeDialog: 选择的时间和当前时间比较. 选择时间: " + seconds + " ,当前系统时间: " + temp);
                // A time later than now is replaced by now: with now = 5000 and a pick of 5600,
                // time becomes 5000.
                if(seconds > temp) {
                    time = temp;
                } else {
                    time = seconds;
                }
                // Only the label is redrawn here, because updateTimeText would also overwrite what
                // the user typed with detail.
                calendar.setTimeInMillis(time * 1000L);
                timeTv.setText(AppUtils.getTimeBy24(calendar));
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();
    }

    private void onDeleteClick(){
        // If deletion fails, the screen stays open.
        if (MedicineEventHelper.deleteEvent(eventEntity.getUuid(),userUuid)) {
            handleBackPress();
        }

    }

    private void onSaveClick(){
        String content = contentEt.getText().toString();
        // Empty text is refused with a hint, and nothing is written.
        if (TextUtils.isEmpty(content)) {
            RaiingLog.d("事件编辑页面-->>内容为null");
            AppUtils.showToast(R.string.event_hint_noEvent);
        } else if (time == originTime && content.equals(detail)) {  //没有做任何修改
            RaiingLog.d("事件编辑页面-->>没有做任何修改");
            AppUtils.showToast(R.string.hint_successSave);
            handleBackPress();
        } else {
            String uuid = eventEntity.getUuid();
            // The screen closes only when the helper returns true; otherwise the user can retry.
            boolean isSuccess = MedicineEventHelper.updateCustomEvent(userUuid, content,time,uuid);
            if (isSuccess) {
                handleBackPress();
            }
        }


    }

    /**
     * 解析json中的detail字段
     */
    private String parseDetail(CommonEventEntity commonEventEntity) {
        // Returns null when info cannot be parsed or has no detail key, because getString throws
        // JSONException for a missing key.
        String detail = null;
        try {
            JSONObject jsonObject = new JSONObject(commonEventEntity.getInfo());
            detail = jsonObject.getString("detail");
            RaiingLog.d("事件编辑页面-->>默认显示-->>" + detail);
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("事件编辑页面-->>JSONException-->>" + e.getMessage());
        }
        return detail;
    }

}

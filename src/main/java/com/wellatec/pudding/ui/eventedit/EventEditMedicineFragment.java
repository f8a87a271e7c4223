/*
 * Edits a medication event: its time and which medicines were taken. onCreate restores the event
 * and the user id and registers with EventBus. It then builds selectedMedicines, an ordered map
 * from medicine name to checked state, from two fixed names, the user's stored extra medicines and
 * the names in the event's JSON info. A copy in originalMedicines is the baseline for detecting
 * changes. A MedicineAdapter shows the map in the list view. The add entry opens another screen,
 * whose AddMedicineEvent arrives in onEventMainThread. Saving sends the map and the time to
 * MedicineEventHelper.updateMedicineEvent. The EventBus registration lasts until onDestroy.
 */
package com.wellatec.pudding.ui.eventedit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.wellatec.pudding.adapter.MedicineAdapter;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.event2.AddMedicineEvent;
import com.wellatec.pudding.prefs.OtherMedicinePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.ui.medicine.MedicineOtherFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.widget.DiagnosisListView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *用药
 */
public class EventEditMedicineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "EventEditMedicineFragme";
    private TextView timeTv;
    private DiagnosisListView medicineListView;

    private CommonEventEntity eventEntity;
    private String userUuid;
    private int originTime;
    /**
     * Edited time in epoch seconds; it is the only edited value kept across recreation, while the
     * map is rebuilt from the entity.
     */
    private int time;
    /**
     * Replaced by a new map in loadMedicineMap during onCreate; the adapter, the event handler and
     * onSaveClick all work on that replacement.
     */
    private LinkedHashMap<String, Boolean> selectedMedicines = new LinkedHashMap<>();  //所有药品及其选中状态
    /**
     * Copy of the loaded map taken in onCreate; putAll copies the entries, so later edits to
     * selectedMedicines do not change it.
     */
    private LinkedHashMap<String, Boolean> originalMedicines = new LinkedHashMap<>();  //原始的药品信息
    private MedicineAdapter medicineAdapter;

    public static EventEditMedicineFragment newInstance(Bundle data){
        EventEditMedicineFragment eventEditMedicineFragment = new EventEditMedicineFragment();
        eventEditMedicineFragment.setArguments(data);
        return eventEditMedicineFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Locates the main fragment by tag for the exit animation; returns true so the back press
        // counts as handled.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut((MainActivity) getActivity(),
                EventEditMedicineFragment.this.rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(1,1001);
        RaiingLog.d("EventEditMedicineFragment onBackPressed");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches must supply commonEventEntity, since getTime and loadMedicineMap read it
        // right below.
        if (savedInstanceState == null) {
            eventEntity = (CommonEventEntity) getArguments().getSerializable("commonEventEntity");
            userUuid = getArguments().getString("userUuid");
        } else {
            eventEntity = (CommonEventEntity) savedInstanceState.getSerializable("commonEventEntity");
            userUuid = savedInstanceState.getString("userUuid");
        }

        // Paired with unregister in onDestroy, so AddMedicineEvent posts are delivered for the
        // whole life of the fragment instance.
        EventBus.getDefault().register(this);

        time = savedInstanceState == null ? eventEntity.getTime() : savedInstanceState.getInt("time", eventEntity.getTime());
        // Must run before the putAll below, so the snapshot holds the loaded state and not an
        // empty map.
        loadMedicineMap();
        originTime = eventEntity.getTime();
        // originTime and this snapshot both come from the entity, so edits lost on recreation are
        // not treated as unsaved changes.
        originalMedicines.putAll(selectedMedicines);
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
        rootView = inflater.inflate(R.layout.fragment_event_edit_medicine, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        // bindViews2 finds timeTv and medicineListView; bindViews uses both, so it must run after
        // it.
        bindViews2();
        super.onCreateView(inflater, container, savedInstanceState);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        //更新时间
        Calendar calendar = Calendar.getInstance();
        // The long factor keeps the millisecond value from overflowing an int for realistic second
        // counts.
        calendar.setTimeInMillis(time * 1000L);
        timeTv.setText(AppUtils.getTimeBy24(calendar));

        // The adapter is given the same map object that onEventMainThread and onSaveClick later
        // read.
        medicineAdapter = new MedicineAdapter(selectedMedicines);
        MedicineEventHelper.initMedicine(selectedMedicines, getActivity(), userUuid, medicineAdapter, medicineListView);
    }


    /**
     * 把用户吃过的药和没吃过的药放到一个大Map里面.
     */
    private void loadMedicineMap(){
        selectedMedicines = new LinkedHashMap<>();
        List<String> listSelected = new ArrayList<>();
        // Runs first, so its setOtherMedicine calls happen before getOtherMedicine is read below.
        loadMedicines(listSelected);

        List<String> listOtherMedicine = OtherMedicinePrefs.getOtherMedicine(userUuid);
        // Every name is first added as unchecked, and the loop below marks the taken ones.
        // LinkedHashMap keeps a key's first position when its value is replaced: for info
        // {"medicines":["Ibuprofen","X"]}, Ibuprofen stays first but becomes checked. If X is
        // absent from the stored list, it is added last as checked.
        selectedMedicines.put("Ibuprofen",false);
        selectedMedicines.put("Acetaminophen",false);
        for (String medicine:listOtherMedicine) {
            selectedMedicines.put(medicine,false);
        }

        for (String medicineSelected: listSelected) {
            selectedMedicines.put(medicineSelected,true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("添加当前Fragment-->>onDestroy   " + this.getClass().getName());
        // Matches the register call in onCreate, so later posts no longer reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取用户吃过的药.
     */
    private void loadMedicines(List<String> listSelected) {
        try {
            // On malformed JSON or a missing medicines array, the exception is caught and only the
            // names read before the failure are kept.
            JSONObject jsonObject = new JSONObject(eventEntity.getInfo());
            JSONArray medicines = jsonObject.getJSONArray("medicines");
            for (int i = 0; i < medicines.length(); i++) {
                String medicine = medicines.getString(i);
                listSelected.add(medicine);
                OtherMedicinePrefs.setOtherMedicine(userUuid, medicine);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RaiingLog.d("listSelected-->>" + listSelected);
    }

    private void bindViews2() {
        medicineListView = (DiagnosisListView) rootView.findViewById(R.id.fragment_edit_medicine_lv);
        timeTv = (TextView) rootView.findViewById(R.id.fragment_edit_medicine_time_tv);
        timeTv.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_medicine_liv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_medicine_back_piv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_medicine_delete_btn).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_edit_medicine_save_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_edit_medicine_back_piv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击返回键");
                handleBackPress();
                break;
            case R.id.fragment_edit_medicine_delete_btn:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击删除");
                onDeleteClick();
                break;
            case R.id.fragment_edit_medicine_liv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击添加药品");
                // Opens the screen that posts AddMedicineEvent back here; it receives this
                // fragment.
                MedicineOtherFragment medicineOtherFragment = MedicineOtherFragment.newInstance(this);
                AppUtils.switchFragment(R.id.activity_main_root,getFragmentManager(),medicineOtherFragment,"MedicineOtherFragment");
                break;
            case R.id.fragment_edit_medicine_save_btn:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击保存");
                onSaveClick();
                break;
            case R.id.fragment_edit_medicine_time_tv:
                RaiingLog.d("ble-->> 事件编辑页面-->>单击选择时间");
                showTimePicker();
                break;
        }
    }


    /*
    * 接收其他用药页面发送过来
    * */
    public void onEventMainThread(AddMedicineEvent eventBusAddMedicine) {
        RaiingLog.d("接收到添加其他药品");
        // A null event or a null medicine name is ignored, and the map is left unchanged.
        if (eventBusAddMedicine == null) {
            RaiingLog.d("eventBusAddMedicine==null");
            return;
        }

        String medName = eventBusAddMedicine.getMedName();
        if (medName == null) {
            RaiingLog.d("medName==null");
            return;
        }
        // The map goes through setMedicineMapFalse before medName is stored as checked; a name
        // already in the map keeps its place, and a new one goes last. The adapter is then
        // refreshed with the map.
        MedicineEventHelper.setMedicineMapFalse(selectedMedicines);
        selectedMedicines.put(medName, true);
        medicineAdapter.refreshList(selectedMedicines);
    }

    private void showTimePicker(){

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The picker starts at the edited time; endCalendar is the time the dialog is created.
        startCalendar.setTimeInMillis(time * 1000L);

        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), startCalendar, null, endCalendar, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void done(Calendar calendar) {
                int seconds = (int) (calendar.getTimeInMillis() / 1000);
                RaiingLog.d("事件编辑页面-->>选择的时间：" + seconds);
                int temp = (int) (System.currentTimeMillis()/1000);
                Log.d(TAG, "showTimeDialog: 选择的时间和当前时间比较. 选择时间: " + seconds + " ,当前系统时间: " + temp);
                // Picks after now are capped at now: now = 5000 and a pick of 5600 give time =
                // 5000.
                if(seconds > temp) {
                    time = temp;
                } else {
                    time = seconds;
                }
                // The calendar passed to the callback is reused to show the possibly capped time.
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
        // If the delete fails, the screen stays open.
        if (MedicineEventHelper.deleteEvent(eventEntity.getUuid(),userUuid)) {
            handleBackPress();
        }

    }

    private void onSaveClick(){

        // Map equality compares keys and values and ignores order, so unchecking and then
        // rechecking the same medicine counts as no change.
        if (originalMedicines.equals(selectedMedicines) && time == originTime) {  //没有做任何修改
            RaiingLog.d("事件编辑页面-->>没有做任何修改");
            AppUtils.showToast(R.string.hint_successSave);
            handleBackPress();
        } else {

            // The whole map, checked and unchecked names alike, goes to the helper; the screen
            // closes only when it returns true.
            boolean isSuccess = MedicineEventHelper.updateMedicineEvent(selectedMedicines, userUuid, time, eventEntity.getUuid());
            if (isSuccess) {
                handleBackPress();
            }
        }


    }

}

/*
 * Lets the user pick a reminder label from a list that holds three preset labels plus any custom
 * labels, then sends the choice back to the screen that opened it. setupList fills the list and
 * preselects a row from the optional label argument. A row tap stores the selection in the
 * adapter. onEventMainThread appends a custom label typed on AlarmCustomLabelFragment and selects
 * it. confirmSelection turns the selected row into a LabelSelection, posts it on the default
 * EventBus under a key that depends on the opening fragment's type, and then animates back to that
 * fragment.
 */
package com.wellatec.pudding.ui.alarmremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.adapter.RemindLabelAdapter;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineReminderFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.pudding.widget.DiagnosisListView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒标签选择（预设标签+自定义标签）
 */
public class AlarmAddLabelFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "AlarmAddLabelFragment";

    /**
     * Static, so every instance shares it and each newInstance call overwrites it. handleBackPress
     * returns to it, and confirmSelection uses its type to choose the event key.
     */
    private static BaseFragment sourceFragment;
    private final static String LABEL_KEY = "label";


    private ImageView backButton;
    private TextView confirmButton;
    private DiagnosisListView listView;
    private LayoutItemView customLabelView;
    private RemindLabelAdapter adapter;
    /**
     * Indexes 0 to 2 always hold the preset labels in the order added by setupList, and custom
     * labels follow them. confirmSelection relies on this order to map a row to its stored value.
     */
    private List<String> labels = new ArrayList<>();

    public static AlarmAddLabelFragment newInstance(BaseFragment parent ) {
        sourceFragment = parent;
        return new AlarmAddLabelFragment();
    }

    /**
     * The label is a stored value, either a preset key such as "medicine" or the text of a custom
     * label. setupList uses it to preselect a row.
     */
    public static AlarmAddLabelFragment newInstance(BaseFragment parent, String label) {
        sourceFragment = parent;
        AlarmAddLabelFragment f = new AlarmAddLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LABEL_KEY, label);
        f.setArguments(bundle);
        return f;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so custom labels are received even
        // while AlarmCustomLabelFragment covers this screen.
        EventBus.getDefault().register(this); //订阅自定义标签
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_remind_label, container, false);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run after initViews, because setupList uses listView.
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the reference shared by all instances, so a fragment that opens this screen must
        // call newInstance again.
        if (sourceFragment != null) {
            sourceFragment = null;
        }
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.remind_label_back_piv);
        backButton.setOnClickListener(this);
        confirmButton = (TextView) rootView.findViewById(R.id.remind_label_confirm_tv);
        confirmButton.setOnClickListener(this);
        listView = (DiagnosisListView) rootView.findViewById(R.id.remind_label_list_lv);
        customLabelView = (LayoutItemView) rootView.findViewById(R.id.remind_label_custom_liv);
        customLabelView.setOnClickListener(this);
    }

    private void initData() {
        setupList();
    }

    private void setupList() {
        // Shown as localized text, but confirmSelection stores the fixed keys for these three
        // rows, whatever language they are shown in.
        labels.add(getString(R.string.remindLabel_cell_medicine));
        labels.add(getString(R.string.remindLabel_cell_cooling));
        labels.add(getString(R.string.remindLabel_cell_vaccine));
        ImageView header = new ImageView(getActivity());
        ImageView footer = new ImageView(getActivity());
        // One-pixel-high header and footer views. Because of the header, every list position is
        // one greater than its index in labels.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        header.setLayoutParams(params);
        footer.setLayoutParams(params);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        adapter = new RemindLabelAdapter(getActivity(), labels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Removes the header offset. For example, tapping "cooling" gives position 2 and
                // row 1. Tapping the header gives -1, which confirmSelection treats as no
                // selection.
                int row = position - 1;
                RaiingLog.d("点击的行数： " + row);
                adapter.setSelectPosition(row);
                adapter.notifyDataSetChanged();
            }
        });
        //若Bundle中有传label，则将选中位置调整到对应位置上
        String label = "";
        // With no arguments (the one-argument newInstance), label stays empty and no row is
        // preselected.
        if (getArguments() != null) {
            label = getArguments().getString(LABEL_KEY);
        }
        if (TextUtils.isEmpty(label)) {
            RaiingLog.d("没有传label");
        } else {
            // Preset keys map to fixed rows. Any other non-empty value is a custom label: it is
            // appended and selected, so custom labels round-trip as their own text.
            if (label.equals("medicine")) {
                adapter.setSelectPosition(0);
            } else if (label.equals("cooling")) {
                adapter.setSelectPosition(1);
            } else if (label.equals("vaccine")) {
                adapter.setSelectPosition(2);
            } else {
                labels.add(label);
                adapter.setSelectPosition(labels.size() - 1);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected boolean handleBackPress() {
        // Returns true so the back press is reported as handled. The animation goes back to the
        // shared source fragment.
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), sourceFragment, null);
        RaiingLog.d("AlarmAddLabelFragment onBackPressed");
        return true;
    }


    @Override
    public void onClick(View v) {
        // Taps that come within 400 ms of the previous one are dropped, so one confirm cannot post
        // the selection twice.
        if (ClickUtils.isFastDoubleClick(400)){
            return;
        }
        switch (v.getId()) {
            case R.id.remind_label_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.remind_label_confirm_tv:
                RaiingLog.d("ble-->>点击了确定");
                confirmSelection();
                break;
            case R.id.remind_label_custom_liv:
                RaiingLog.d("ble-->>点击了自定义标签");
                switchFragment(AlarmCustomLabelFragment.newInstance(this), "AlarmCustomLableFragment");
                break;
        }
    }

    private void switchFragment(BaseFragment newFragment, String name) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), newFragment, name);
    }

    private void confirmSelection() {
        // -1 means nothing is selected yet, for example when no label was passed and no row has
        // been tapped. Confirm is then ignored and the screen stays open.
        int post = adapter.getSelectPosition();
        if (post == -1) {
            RaiingLog.d("AlarmAddLabelFragment --> pressConfirm 获取的位置为-1，直接返回");
            return;
        }
        LabelSelection labelSelection = new LabelSelection();
        labelSelection.setShowTv(labels.get(post));
        String saveToDb;
        // For example, row 1 shows the localized cooling text but saves "cooling", while row 3
        // (the first custom label) saves its own text for both.
        switch (post) {
            case 0:
                saveToDb = "medicine";
                break;
            case 1:
                saveToDb = "cooling";
                break;
            case 2:
                saveToDb = "vaccine";
                break;
            default:
                saveToDb = labels.get(post);
                break;
        }
        labelSelection.setSaveDb(saveToDb);
        Map<Integer, LabelSelection> events = new HashMap<>();

        // RemindEditFragment listens for EDIT_REMIND_LABEL and MedicineReminderFragment presumably
        // listens for ADD_REMIND_LABEL. For any other source type the map stays empty but is still
        // posted.
        if (sourceFragment instanceof RemindEditFragment) {
            events.put(EventCodes.EDIT_REMIND_LABEL, labelSelection);
        } else if (sourceFragment instanceof MedicineReminderFragment) {
            events.put(EventCodes.ADD_REMIND_LABEL, labelSelection);
        }
        EventBus.getDefault().post(events);
        handleBackPress();
    }

    /**
     * Carries the two forms of a chosen label. showTv is the text shown on screen, and saveDb is
     * the value passed to the database.
     */
    public class LabelSelection {
        private String showTv; //用于界面显示的标签
        private String saveDb; //用于保存到数据库的标签值

        public String getShowTv() {
            return showTv;
        }

        public void setShowTv(String showTv) {
            this.showTv = showTv;
        }

        public String getSaveDb() {
            return saveDb;
        }

        public void setSaveDb(String saveDb) {
            this.saveDb = saveDb;
        }
    }

    public void onEventMainThread(Map<Integer, String> events) {
        // Any Map posted on the bus can arrive here, since a posted map's generic type plays no
        // part in matching. The lookup by CUSTOM_LABEL is what picks out custom-label events.
        RaiingLog.d("接收到的自定义标签："+events.get(EventCodes.CUSTOM_LABEL));
        String customLabel = events.get(EventCodes.CUSTOM_LABEL);
        if (TextUtils.isEmpty(customLabel)) {
            RaiingLog.d("其他发出的");
        } else {
            // Each received label is appended with no duplicate check, so the same text entered
            // twice appears twice.
            labels.add(customLabel);
            adapter.setSelectPosition(labels.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }
}

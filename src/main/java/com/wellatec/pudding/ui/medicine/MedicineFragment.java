/*
 * Screen for logging that medicine was given, showing the current user's temperature with a fever
 * note and a single-select list of medicine names. onCreateView binds the views, reads the user
 * from MainActivity in refreshTemperature, then builds the selection map and passes it to
 * MedicineEventHelper.initMedicine. The time picker changes eventTime, and save calls
 * createMedicineEvent, going back to the main fragment only on success. The fragment stays on the
 * EventBus from onCreate to onDestroy so that an AddMedicineEvent from the other-medicine screen
 * can select a new name.
 */
package com.wellatec.pudding.ui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.wellatec.pudding.adapter.MedicineAdapter;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.event2.AddMedicineEvent;
import com.wellatec.pudding.prefs.OtherMedicinePrefs;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.pudding.widget.DiagnosisListView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 药物fragment
 */
public class MedicineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backImageView;
    private TextView temperatureText;
    private TextView diagnosisText;

    private LayoutItemView otherMedicineItem;
    private Button saveButton;
    private TextView addDiseaseText;
    private TextView reminderText;
    private DiagnosisListView medicineListView;

    private UserInfoEntity userInfo;

    /**
     * Reading in thousandths of a degree, so 42000 is 42.0℃. The value -1 means no valid reading.
     */
    private int temperature = -1;
    private String logTag = "MedicineFragment-->>";

    private MedicineAdapter medicineAdapter;

    /**
     * Event time in whole seconds since the epoch. initData sets it to now and the time picker can
     * change it.
     */
    private int eventTime;
    /**
     * The same map instance is shared with MedicineAdapter and MedicineEventHelper; its insertion
     * order is the list order.
     */
    private LinkedHashMap<String, Boolean> medicineSelection = new LinkedHashMap<>();


    public static MedicineFragment newInstance() {

        return new MedicineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy. onEventMainThread is the
        // receiving method.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        RaiingLog.d("添加当前Fragment-->>  onStart" + getClass().getName());
        host.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        // initViews must come before initData, because initData writes to the text views it binds.
        rootView = inflater.inflate(R.layout.fragment_medicine, null);
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("添加当前Fragment-->>onDestroy   " + getClass().getName());
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backImageView = (ImageView) rootView.findViewById(R.id.medicine_back_piv);
        backImageView.setOnClickListener(this);
        temperatureText = (TextView) rootView.findViewById(R.id.medicine_temperature_tv);
        diagnosisText = (TextView) rootView.findViewById(R.id.medicine_diagnosis_tv);
        addDiseaseText = (TextView) rootView.findViewById(R.id.add_disease_tv);
        addDiseaseText.setOnClickListener(this);
        reminderText = (TextView) rootView.findViewById(R.id.medicine_reminder_tv);
        reminderText.setOnClickListener(this);
        medicineListView = (DiagnosisListView) rootView.findViewById(R.id.medicine_medicine_lv);
        otherMedicineItem = (LayoutItemView) rootView.findViewById(R.id.medicine_other_liv);
        otherMedicineItem.setOnClickListener(this);
        saveButton = (Button) rootView.findViewById(R.id.medicine_save_btn);
        saveButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Must run before loadMedicine: userInfo is assigned only inside refreshTemperature, and
        // loadMedicine reads its uuid.
        refreshTemperature();

        // Default event time is now, truncated to seconds to match what the time picker produces.
        eventTime = (int) (System.currentTimeMillis() / 1000);

        Calendar date = Calendar.getInstance();
        String daystr = AppUtils.getTimeBy24(date);
        addDiseaseText.setText(daystr);

        loadMedicine();
    }

    /*加载药物*/
    private void loadMedicine() {
        final String uuid = userInfo.getUuid();

        // The map is rebuilt each time the view is created, so earlier selections are not kept.
        medicineSelection = new LinkedHashMap<>();
        List<String> otherMedicine = OtherMedicinePrefs.getOtherMedicine(uuid);
        // The two fixed names always take positions 0 and 1. The long-press delete in
        // MedicineEventHelper skips those positions.
        medicineSelection.put("Ibuprofen", false);
        medicineSelection.put("Acetaminophen", false);

        // A saved name equal to a fixed one only keeps the existing key, because put on an
        // existing key does not move it.
        for (String s : otherMedicine) {
            medicineSelection.put(s, false);
        }

        medicineAdapter = new MedicineAdapter(medicineSelection);

        MedicineEventHelper.initMedicine(medicineSelection, getActivity(), uuid, medicineAdapter, medicineListView);
    }

    /**
     * 刷新温度数据以及体温诊断
     */
    private void refreshTemperature() {

        if (((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity() != null) {
            userInfo = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
            // A user state of 0 is the case with no device connected, shown as "--.--" with the
            // no-content diagnosis.
            if (userInfo.getUserState() == 0) {
                RaiingLog.d("没有连接设备，当前用户没有温度");
                temperatureText.setText("--.--");
                diagnosisText.setText(getString(R.string.medicine_diagnosis_noContent));
            } else {
                TemperatureEntity temperatureEntity = userInfo.getTemperature();
                if (temperatureEntity != null) {
                    temperature = temperatureEntity.getTemperature();

                    /*超过42.0℃，视为无效*/
                    if (temperature > 420 * 100) {
                        diagnosisText.setText(getString(R.string.medicine_diagnosis_content3));
                        // Readings above 42.0℃ are set to -1 so the display block below is
                        // skipped, leaving the content3 diagnosis already set.
                        temperature = -1;
                    }
                    RaiingLog.d(logTag + "当前的用户的温度-->>" + temperature + ", 单位-->>" + SettingsPrefs.getTemperatureUnitShow());
                    if (temperature > 0) {
                        float temperatureResult = AppUtils.getTemperature(temperature);
                        // A true preference means Celsius. The value shown is whatever
                        // AppUtils.getTemperature returns.
                        if (SettingsPrefs.getTemperatureUnitShow()) {/*摄氏度*/
                            temperatureText.setText(temperatureResult + "℃");
                        } else {/*华氏度*/
                            temperatureText.setText(temperatureResult + "℉");
                        }

                        //显示当前的体温是何种程度：微烧, 中烧, 高烧
                        if (temperature >= 400 * 100) {
                            // At 40.0℃ (40000) or above, the note is content3.
                            diagnosisText.setText(getString(R.string.medicine_diagnosis_content3));
                        } else if (temperature >= 378 * 100) {
                            // From 37.8℃ (37800) up to below 40.0℃, the note is content2; below
                            // 37.8℃ it is content1.
                            diagnosisText.setText(getString(R.string.medicine_diagnosis_content2));
                        } else {
                            diagnosisText.setText(getString(R.string.medicine_diagnosis_content1));
                        }

                        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
                        // Age in days between now and the birthday. The checks below replace the
                        // note set above for young children.
                        int days = DateUtils.getDiffDay(currentTimeSeconds, userInfo.getBirthday());
                        RaiingLog.d(logTag + "用户出生日期-->>" + userInfo.getBirthday() + "距离现在的天数-->>" + days);
                        // Example: at 60 days old with 38.0℃ the note becomes content4. At two
                        // years old, 39.0℃ gives content5, but exactly 38.9℃ does not, because
                        // that check uses a strict greater-than.
                        if (days <= 90) {
                            if (temperature >= 378 * 100) {
                                diagnosisText.setText(getString(R.string.medicine_diagnosis_content4));
                            }
                        } else if (days <= 365 * 3) {
                            if (temperature > 389 * 100) {
                                diagnosisText.setText(getString(R.string.medicine_diagnosis_content5));
                            }
                        }
                    }
                } else {
                    RaiingLog.d("当前用户温度值为空");
                    temperatureText.setText("--.--");
                    diagnosisText.setText(getString(R.string.medicine_diagnosis_noContent));
                }
            }
        } else {
            RaiingLog.d("当前用户为空，代码有问题");
        }
    }

    @Override
    protected boolean handleBackPress() {
        // Finds the main fragment by its tag so the slide-out animation can return to it.
        BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), mainFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        RaiingLog.d("MedicineFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 400 ms of the previous one are ignored, so a double tap cannot save twice
        // or open two screens.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.medicine_back_piv://返回
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
        /*添加并选择其他药物*/
            case R.id.medicine_other_liv:
                RaiingLog.d("ble-->>点击了其他药品");
                switchToFragment(MedicineOtherFragment.newInstance(this), "MedicineOtherFragment");
                break;

            case R.id.add_disease_tv://选择时间
                RaiingLog.d("ble-->>点击了时间");
                showTimePicker();
                break;

            case R.id.medicine_reminder_tv:
                RaiingLog.d("ble-->>点击了设置提醒");
        /*进入设置提醒*/
                switchToFragment(MedicineReminderFragment.newInstance(this), "MedicineReminderFragment");
                break;
            case R.id.medicine_save_btn:
                RaiingLog.d("ble-->>点击了保存");
                saveMedicine();
                break;
            default:
                break;
        }
    }

    /*保存药物*/
    private void saveMedicine() {
        // The helper shows the toast in both outcomes. On failure the screen stays open with the
        // selection kept.
        boolean isSuccess = MedicineEventHelper.createMedicineEvent(medicineSelection, userInfo.getUuid(), eventTime);
        if (isSuccess) {
            handleBackPress();
        }
    }

    private void switchToFragment(BaseFragment fragment, String tag) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), fragment, tag);
    }

    /**
     * 显示时间
     */
    private void showTimePicker() {
        final Calendar minCalendar = Calendar.getInstance();

        Calendar maxCalendar = Calendar.getInstance();

        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(),
                minCalendar, null, maxCalendar,
                new DateTimePickerDialog.DateTimeListener() {
                    @Override
                    public void done(Calendar calendar) {
                        // The picked time is truncated to whole seconds and replaces eventTime.
                        // The label is updated with the same 24-hour format used in initData.
                        int time = (int) (calendar.getTimeInMillis() / 1000);
                        RaiingLog.d("选择的时间：" + time);
                        eventTime = time;
                        addDiseaseText.setText(AppUtils.getTimeBy24(calendar));
                    }

                    @Override
                    public void dismiss() {

                    }
                });
        dateTimePickerDialog.show();
    }

    /**
     * Selects the name posted by the other-medicine screen after clearing all other selections. A
     * new name is appended at the end of the list, and an existing one keeps its position. Events
     * with no payload or a null name are ignored.
     */
    public void onEventMainThread(AddMedicineEvent eventBusAddMedicine) {
        RaiingLog.d("接收到添加其他药品");
        if (eventBusAddMedicine == null) {
            RaiingLog.d("eventBusAddMedicine==null");
            return;
        }

        String medName = eventBusAddMedicine.getMedName();
        if (medName == null) {
            RaiingLog.d("medName==null");
            return;
        }
        MedicineEventHelper.setMedicineMapFalse(medicineSelection);
        medicineSelection.put(medName, true);
        medicineAdapter.refreshList(medicineSelection);
    }

}

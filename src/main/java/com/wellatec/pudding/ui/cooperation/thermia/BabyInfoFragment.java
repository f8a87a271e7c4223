/*
 * Collects a child's name, temperature, birth month, past health condition and vaccination status,
 * checks them and hands them on as an InfoThermia to the symptom screen. onCreateView builds the
 * views and then fills the form from the current user, but only when an account UUID is stored and
 * the host is MainActivity. Clicks open pickers and action sheets. These write both the visible
 * text and the backing fields: birthday in seconds, and numeric condition and vaccine codes.
 * submitForm checks completeness using the text, then builds the record from the fields. Back
 * navigation returns to the fragment given to the most recent newInstance, which each instance
 * captures when it is constructed.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.meldarix.wheelviewlibrary.TemperatureSelectDialog;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.user.presenter.UserUpdatePresenter;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.InputLengthFilter;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 孩子基本信息
 */

public class BabyInfoFragment extends BaseFragment implements View.OnClickListener {

    //容器id
    private static int container_id;
    /**
     * Static, so the latest newInstance call sets it. It is the screen returned to on back and is
     * cleared in onDestroy by the instance that took it, unless the activity is being recreated.
     */
    private static BaseFragment mContext;
    // Return target taken when this instance is created, so a later newInstance cannot change it.
    private BaseFragment returnTarget = mContext;
    private ImageView backButton;
    private TextView nextButton;
    private EditText nameEdit;
    private TextView temperatureEdit;
    private TextView birthdayEdit;
    private LayoutItemView conditionLayout;
    private EditText conditionEdit;
    private LayoutItemView vaccineLayout;
    private EditText vaccineEdit;
    /**
     * Filled in step by step by submitForm, then passed to the symptom screen, so it reflects only
     * the last successful submit.
     */
    private InfoThermia babyInfo = new InfoThermia();
    private UserInfoEntity userInfo;
    //从当前用户取出的数据
    private String nickName;
    /**
     * Raw stored temperature of the user; values above 42000 are replaced by -1, and the form
     * shows a temperature only when this is positive.
     */
    private int temp_y;
    private float temperature;
    /**
     * Seconds since the epoch, not milliseconds; the user's stored value is checked against -1 for
     * absent, and the picker writes seconds as well.
     */
    private long birthday;
    /**
     * Condition codes are 1 for yes and 2 for no; vaccine codes are 1 yes, 2 no and 3 unknown; -1
     * means no answer.
     */
    private int condition, vaccine;
    /**
     * Non-null only while its sheet is showing, because onDismiss resets it; handleBackPress uses
     * this to close the sheet instead of leaving the screen.
     */
    private ActionSheet conditionActionSheet;
    private ActionSheet vaccineActionSheet;
    /**
     * Age in 30-day months, set by checkBabyAge only when the birthday passes its checks.
     */
    private int ageMonths = 0;

    /**
     * The statics must be set before the constructor runs, because the returnTarget initializer
     * reads mContext during construction; container_id is also passed on to the next screen.
     */
    public static BabyInfoFragment newInstance(BaseFragment context, int cid) {
        mContext = context;
        container_id = cid;
        return new BabyInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_thermia_babyinfo, container, false);
        AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
        // Views must exist before loadUserInfo, because the user data is written straight into
        // them.
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        loadUserInfo();
        return rootView;
    }


    /**
     * 初始化布局
     */
    private void initViews() {
        //标题栏
        backButton = (ImageView) rootView.findViewById(R.id.thermia_babyinfo_back_piv);
        backButton.setOnClickListener(this);
        nextButton = (TextView) rootView.findViewById(R.id.thermia_babyinfo_next_tv);
        nextButton.setOnClickListener(this);
        nameEdit = (EditText) rootView.findViewById(R.id.thermia_babyinfo_name_et);
        InputFilter[] babyFilters = {new InputLengthFilter()};
        nameEdit.setFilters(babyFilters);
        //体温
        temperatureEdit = (TextView) rootView.findViewById(R.id.thermia_babyinfo_temp_et);
        temperatureEdit.setOnClickListener(this);
        //生日
        birthdayEdit = (TextView) rootView.findViewById(R.id.thermia_babyinfo_birthday_et);
        birthdayEdit.setOnClickListener(this);
        //健康状况
        conditionLayout = (LayoutItemView) rootView.findViewById(R.id.thermia_babyinfo_condition_liv);
        conditionLayout.setOnClickListener(this);
        conditionLayout.setIntercept(true);
        conditionEdit = (EditText) rootView.findViewById(R.id.thermia_babyinfo_condition_et);
        conditionEdit.setOnClickListener(this);
        //疫苗接种
        vaccineLayout = (LayoutItemView) rootView.findViewById(R.id.thermia_babyinfo_vaccine_liv);
        vaccineLayout.setOnClickListener(this);
        vaccineLayout.setIntercept(true);
        vaccineEdit = (EditText) rootView.findViewById(R.id.thermia_babyinfo_vaccine_et);
        vaccineEdit.setOnClickListener(this);
    }

    /**
     * 加载用户数据
     */
    private void loadUserInfo() {
        //判断accountId是否有效
        if (!TextUtils.isEmpty(AccountPreferences.getAccountCurrentUUID())) {
            // Any other host activity leaves the form blank, since the user manager is reached
            // through MainActivity only.
            if (!(getActivity() instanceof MainActivity)) {
                return;
            }
            userInfo = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
            if (userInfo != null) {
                RaiingLog.d("用户信息-->>" + userInfo);
                fillFormDataFromUser();
            }
        } else {
            RaiingLog.d("从引导页进入的");
        }
    }

    /**
     * 获取用户之前填写的数据
     */
    private void fillFormDataFromUser() {
        if (userInfo != null) {
            nickName = userInfo.getNickName();
            TemperatureEntity temperatureEntity = userInfo.getTemperature();
            if (temperatureEntity != null) {
                temp_y = temperatureEntity.getTemperature();
                // A stored value over 42000 counts as no temperature: -1 fails the temp_y > 0 test
                // below.
                if (temp_y > 42000) {
                    temp_y = -1;
                }
            } else {
                RaiingLog.d("当前用户的温度值为null");
            }
            // The conversion runs even when no temperature was found, but the result is shown only
            // when temp_y is positive.
            temperature = AppUtils.getTemperature(temp_y);
            birthday = userInfo.getBirthday();
            condition = userInfo.getCondition();
            vaccine = userInfo.getVaccine();
        }
        if (!TextUtils.isEmpty(nickName)) {
            nameEdit.setText(nickName);
            // A known nickname is locked, so the submitted name matches the stored one.
            nameEdit.setEnabled(false);
        } else {
            RaiingLog.d("没有昵称信息");
        }
        if (temp_y > 0) {
            // True means the Celsius suffix is appended, otherwise the Fahrenheit suffix;
            // parseTemperature later strips that same suffix.
            if (SettingsPrefs.getTemperatureUnitShow()) {
                RaiingLog.d("单位摄氏度：" + temperature);
                temperatureEdit.setText(temperature + getString(R.string.temperature_c));
            } else {
                RaiingLog.d("单位华氏度：" + temperature);
                temperatureEdit.setText(temperature + getString(R.string.temperature_f));
            }
        } else {
            RaiingLog.d("没有温度信息");
        }
        if (birthday != -1) {
            String timeBirthday;
            if (!AppUtils.isChinese()) {
                // For non-Chinese locales only the month and year are shown, for example an
                // abbreviated month followed by a four-digit year.
                SimpleDateFormat englishFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
                timeBirthday = DateUtils.getTime(birthday, englishFormat);
                birthdayEdit.setText(timeBirthday);
            } else {
                birthdayEdit.setText(DateUtils.getTime(birthday, DateUtils.DOT_DATE_FORMAT));
            }
        } else {
            RaiingLog.d("没有生日信息");
        }
        switch (condition) {
            case 1:
                conditionEdit.setText(getString(R.string.addUser_alert_condition_yes));
                break;
            case 2:
                conditionEdit.setText(getString(R.string.addUser_alert_condition_no));
                break;
            case -1:
                RaiingLog.d("没有健康状况信息");
                break;
            // Unknown codes are reset to -1 so that submitForm maps nothing for them; the vaccine
            // switch below does the same.
            default:
                condition = -1;
                RaiingLog.e("既往健康问题没有这种情况");
                break;
        }
        switch (vaccine) {
            case 1:
                vaccineEdit.setText(getString(R.string.babyInfo_alert_vaccine_yes));
                break;
            case 2:
                vaccineEdit.setText(getString(R.string.babyInfo_alert_vaccine_no));
                break;
            case 3:
                vaccineEdit.setText(getString(R.string.babyInfo_alert_vaccine_noIdea));
                break;
            case -1:
                RaiingLog.d("没有预防接种信息");
                break;
            default:
                vaccine = -1;
                RaiingLog.e("预防接种没有这种情况");
                break;
        }
    }

    @Override
    protected boolean handleBackPress() {
        // An open action sheet takes priority: the first back press only dismisses it, and a later
        // one leaves the screen.
        if (conditionActionSheet != null) {
            conditionActionSheet.dismiss();
            return true;
        }
        if (vaccineActionSheet != null) {
            vaccineActionSheet.dismiss();
            return true;
        }
        // Slides this view out and returns to the fragment captured at construction.
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(), returnTarget, null);
        RaiingLog.d("ThermiaBabyInfoFragment onBackPressed  :" + returnTarget);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still holds this instance's target and the activity is
        // not being recreated, so a newer instance's target survives.
        if (mContext != null && mContext == returnTarget
                && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            mContext = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 400 ms of the previous one are ignored, so a double tap cannot open two
        // dialogs or submit twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        // Only the listed ids are handled; clicks on the two edit fields that also have this
        // listener do nothing here.
        switch (v.getId()) {
            case R.id.thermia_babyinfo_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.thermia_babyinfo_next_tv:
                RaiingLog.d("ble-->>点击了下一步");
                submitForm();
                break;
            case R.id.thermia_babyinfo_temp_et:
                RaiingLog.d("ble-->>点击了选择体温");
                showTemperatureSelectDialog();
                break;
            case R.id.thermia_babyinfo_birthday_et:
                RaiingLog.d("ble-->>点击了选择生日");
                showBirthdayPicker();
                break;
            case R.id.thermia_babyinfo_condition_liv:
                RaiingLog.d("ble-->>点击了健康状况选择");
                showConditionList();
                break;
            case R.id.thermia_babyinfo_vaccine_liv:
                RaiingLog.d("ble-->>点击了疫苗接种选择");
                showVaccineList();
                break;
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        //判断有没有空项
        if (TextUtils.isEmpty(nameEdit.getText())
                || TextUtils.isEmpty(temperatureEdit.getText())
                || TextUtils.isEmpty(birthdayEdit.getText())
                || TextUtils.isEmpty(conditionEdit.getText())
                || TextUtils.isEmpty(vaccineEdit.getText())) {
            RaiingLog.d("信息不完整");
            showErrorDialog(getString(R.string.babyInfo_error_title), getString(R.string.babyInfo_error_incomplete));
        } else {
            // The birthday is converted from seconds to milliseconds for the age check; a true
            // result means the age is out of range.
            if (!checkBabyAge(birthday * 1000L)) {
                babyInfo.setBabyName(nameEdit.getText().toString());
                babyInfo.setAge_units("m");
                babyInfo.setAge(ageMonths);
                babyInfo.setBirthday_s(birthday);
                // 216 months is 18 × 12; for example, 220 months gives "adult" and 150 gives
                // "child".
                if (ageMonths > 216) {
                    babyInfo.setAgetype("adult");
                } else {
                    babyInfo.setAgetype("child");
                }
                // The unit is read from the displayed text, not from settings, so a value picked
                // in either unit is checked against that unit's own range.
                String temp = AppUtils.getTemperatureTypeFromString(getActivity(), temperatureEdit.getText().toString());
                temperature = parseTemperature(temperatureEdit.getText().toString());
                if (temp.equals(getResources().getString(R.string.temperature_c))) {
                    babyInfo.setTemp_units("c");
                    // Accepted ranges are 36–42 °C and 96–108 °F; outside them the dialog shows
                    // the bounds and nothing is sent or navigated. Text with neither suffix gets
                    // no unit and no range check.
                    if (temperature > 42 || temperature < 36) {
                        showErrorDialog(getString(R.string.babyInfo_error_title), String.format(getString(R.string.babyInfo_error_temp), String.valueOf(36.0), String.valueOf(42.0)));
                        return;
                    }
                } else if (temp.equals(getResources().getString(R.string.temperature_f))) {
                    babyInfo.setTemp_units("f");
                    if (temperature > 108 || temperature < 96) {
                        showErrorDialog(getString(R.string.babyInfo_error_title), String.format(getString(R.string.babyInfo_error_temp), String.valueOf(96.0), String.valueOf(108.0)));
                        return;
                    }
                }
                // Codes other than 1 and 2 leave any condition already set on babyInfo unchanged;
                // the vaccine switch below works the same way.
                switch (condition) {
                    case 1:
                        babyInfo.setCondition("Y");
                        break;
                    case 2:
                        babyInfo.setCondition("N");
                        break;
                }
                switch (vaccine) {
                    case 1:
                        babyInfo.setImmunization("Y");
                        break;
                    case 2:
                        babyInfo.setImmunization("N");
                        break;
                    case 3:
                        babyInfo.setImmunization("U");
                        break;
                }
                babyInfo.setTemperature(temperature);
                // The profile update is sent only for an existing user. Navigation continues
                // without waiting for the update and whatever its outcome.
                if (userInfo != null) {
                    new UserUpdatePresenter(getActivity()).requestUserUpdateThermia(userInfo.getUuid(), nameEdit.getText().toString(), userInfo.getPhotoPath(), userInfo.getRelation(), birthday, userInfo.getSex(), condition, vaccine);
                }
                // Passes this fragment as the return target for the symptom screen.
                navigateTo(ThermiaSymptomFragment.newInstance(this, container_id, babyInfo), "ThermiaSymptomFragment");
            } else {
                showErrorDialog(getString(R.string.babyInfo_error_title), getString(R.string.babyInfo_error_birthday_body));
            }
        }

    }

    /**
     * 切换到指定的界面
     */
    private void navigateTo(BaseFragment fragment, String tag) {
        AppUtils.switchFragment(container_id, getFragmentManager(), fragment, tag);
    }

    /**
     * 选择体温对话框
     */
    private void showTemperatureSelectDialog() {
        boolean temperatureType = SettingsPrefs.getTemperatureUnitShow();
        int temperatureValue;
        if (temperatureType) {
            // The picker uses tenths of a degree: 380 starts at 38.0 °C and 1000 at 100.0 °F.
            temperatureValue = 380;
        } else {
            temperatureValue = 1000;
        }
        String temp = temperatureEdit.getText().toString();
        // Existing text overrides both the unit setting and the default value: "37.5°C" selects
        // Celsius and gives 375.
        if (temp.contains("°C") || temp.contains("°F")) {
            temperatureType = false;
            if (temp.contains("°C")) {
                temperatureType = true;
            }
            // Drops the two-character unit suffix before parsing.
            temp = (String) temp.subSequence(0, temp.length() - 2);
            temperatureValue = (int) (Float.valueOf(temp) * 10);
        }
        // The dialog is given temperatureEdit and writes the chosen value into it; the field keeps
        // no separate number.
        new TemperatureSelectDialog(temperatureEdit, false, getActivity(), temperatureType, temperatureValue, null).show();
    }

    /**
     * 选择生日日期
     */
    private void showBirthdayPicker() {
        //最大范围是当前时间
        Calendar nowCal = Calendar.getInstance(Locale.getDefault());
        Calendar maxCal = Calendar.getInstance();
        // The latest selectable time is now, to the minute.
        maxCal.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), nowCal.get(Calendar.HOUR_OF_DAY), nowCal.get(Calendar.MINUTE));
        RaiingLog.d("当前时间" + nowCal.get(Calendar.YEAR) + "年" + (nowCal.get(Calendar.MONTH) + 1) + "月" + nowCal.get(Calendar.DAY_OF_MONTH) + "日" + nowCal.get(Calendar.HOUR) + "时");

        //默认选中的时间，有生日时为生日
        Calendar nowTime = Calendar.getInstance(Locale.getDefault());
        // Starts on the saved birthday if there is one; seconds are multiplied by 1000 for the
        // Calendar.
        if (birthday > 0) {
            nowTime.setTimeInMillis(birthday * 1000);
        }
        //最小范围是当前时间前若干年，目前是:十七年
        Calendar minCal = Calendar.getInstance();
        //当前年份
        int maxMaxYear = nowCal.get(Calendar.YEAR);
        // If the current year is Y, the earliest selectable date is 1 January of Y−17; the time of
        // day is carried over from now.
        minCal.set(Calendar.YEAR, maxMaxYear - 17);
        //最小时间是1月1日
        minCal.set(Calendar.MONTH, Calendar.JANUARY);
        minCal.set(Calendar.DATE, 1);
        new BirthdayPickerDialog(getActivity(), nowTime, minCal, maxCal, new BirthdayPickerDialog.PickerCallback() {
            @Override
            public void done(Calendar calendar) {
                String strTime;
                if (!AppUtils.isChinese()) {
                    SimpleDateFormat englishFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
                    // Milliseconds are divided down to seconds, the unit that DateUtils.getTime
                    // and the birthday field use.
                    strTime = DateUtils.getTime((int) (calendar.getTimeInMillis() / 1000), englishFormat);
                } else {
                    strTime = DateUtils.getTime((int) (calendar.getTimeInMillis() / 1000), DateUtils.DOT_DATE_FORMAT);
                }
                RaiingLog.d("选择的时间" + strTime + "时间戳" + (int) (calendar.getTimeInMillis() / 1000));
                birthdayEdit.setText(strTime);
                // Stored as seconds narrowed to int, consistent with the int passed to the
                // formatter above.
                birthday = (int) (calendar.getTimeInMillis() / 1000);
                if (!AppUtils.isChinese()) {
                    AppUtils.showToastShort(R.string.babyInfo_hint_privacy);
                }
            }

            @Override
            public void dismiss() {
                birthdayEdit.clearFocus();
            }
        }).show();
    }


    /**
     * 疫苗接种
     */
    private void showVaccineList() {
        final String[] vaccines = {getString(R.string.addUser_alert_vaccine_yes), getString(R.string.addUser_alert_vaccine_no), getString(R.string.addUser_alert_vaccine_noIdea)};
        vaccineActionSheet = ActionSheet.createBuilder(getActivity(), getActivity().getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_vaccine_title))
                .setOtherButtonTitles(vaccines)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Sheet index 0, 1 or 2 maps to vaccine code 1, 2 or 3, matching the
                        // switch in fillFormDataFromUser.
                        vaccineEdit.setText(vaccines[index]);
                        switch (index) {
                            case 0:
                                vaccine = 1;
                                break;
                            case 1:
                                vaccine = 2;
                                break;
                            case 2:
                                vaccine = 3;
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        String temp = vaccineEdit.getText().toString();
                        if (TextUtils.isEmpty(temp)) {
                            RaiingLog.d("宝宝预防接种没有选择");
                        } else {
                            RaiingLog.d("宝宝预防接种选择" + temp);
                        }
                        // Reset on every dismissal, whether by pick, cancel or outside touch, so
                        // handleBackPress stops intercepting.
                        vaccineActionSheet = null;
                    }
                }).show();
    }

    /**
     * 宝宝健康状况
     */
    private void showConditionList() {
        final String[] conditions = {getString(R.string.addUser_alert_condition_yes), getString(R.string.addUser_alert_condition_no)};
        conditionActionSheet = ActionSheet.createBuilder(getActivity(), getActivity().getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_condition_title))
                .setOtherButtonTitles(conditions)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 maps to code 1 (yes) and index 1 to code 2 (no).
                        conditionEdit.setText(conditions[index]);
                        switch (index) {
                            case 0:
                                condition = 1;
                                break;
                            case 1:
                                condition = 2;
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        String temp = conditionEdit.getText().toString();
                        if (TextUtils.isEmpty(temp)) {
                            RaiingLog.d("宝宝既往健康没有选择");
                        } else {
                            RaiingLog.d("宝宝既往健康选择" + temp);
                        }
                        conditionActionSheet = null;
                    }
                }).show();
    }

    /**
     * 获取体温值
     *
     * @param mTempValue 带数制代码的温度值，如:38.4℃
     * @return 温度数值，如:38.4
     */
    private float parseTemperature(String mTempValue) {
        float parseTemp;
        String temp_c = getResources().getString(R.string.temperature_c);
        String temp_f = getResources().getString(R.string.temperature_f);
        // Strips the localized unit string and parses the rest, for example "38.4" plus the
        // Celsius suffix gives 38.4.
        if (mTempValue.contains(temp_c)) {
            parseTemp = Float.valueOf(mTempValue.replace(temp_c, ""));
        } else if (mTempValue.contains(temp_f)) {
            parseTemp = Float.valueOf(mTempValue.replace(temp_f, ""));
        } else {
            RaiingLog.e("温度数据不合法: " + mTempValue);
            // Text with neither unit falls back to 38, which passes the Celsius range check.
            parseTemp = 38;
        }
        return parseTemp;
    }

    //检查婴儿年龄合法性，不合法时返回true
    private boolean checkBabyAge(long longRang) {
        RaiingLog.d("生日的时间为: " + longRang);
        Calendar now = Calendar.getInstance();
        // Milliseconds elapsed from the birthday to now; a future birthday gives a negative value.
        long rang = now.getTimeInMillis() - longRang;
        int age = 0;
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(longRang);

        // Year difference, plus one once the current month is past the birth month, or in the same
        // month once the day is past. For example, birth in March of year Y and now May of Y+18
        // gives 18 + 1 = 19, which is over 18 and rejected.
        age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        //如果当前月>生日月，年龄加一
        if (nowMonth > birthMonth) {
            age += 1;
            //如果当前月等于出生月
        } else if (nowMonth == birthMonth) {
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            int birthDay = birth.get(Calendar.DAY_OF_MONTH);
            RaiingLog.d("当前天：" + nowDay + "," + " 生日天：" + birthDay);
            //当前日>生日日，年龄加一
            if (birthDay < nowDay) {
                age += 1;
            }
        }
        if (age > 18) {
            RaiingLog.d("大于18周岁：" + age);
            return true;
        }
        // Babies younger than 30 days are also rejected.
        if (rang < 30 * 24 * 60 * 60 * 1000L) {
            RaiingLog.d("小于一个月：" + rang);
            return true;
        }
        // Whole 30-day months: 400 days gives 13.
        ageMonths = (int) (rang / (30 * 24 * 60 * 60 * 1000L));
        RaiingLog.d("小孩月数:" + ageMonths + ", 距离现在时间：" + rang);
        return false;
    }

    /**
     * Both callbacks are empty; the dialog only informs, and the form stays as it is.
     */
    private void showErrorDialog(String title, String content) {
        new ConfirmDialog(getActivity(), title, content, getString(R.string.button_confirm), null, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {

            }
        }).show();

    }
}

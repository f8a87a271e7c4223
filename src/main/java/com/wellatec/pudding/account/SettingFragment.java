/*
 * A settings screen that loads alarm and display preferences from SettingsPrefs into its rows and
 * writes each change straight back. Temperatures are stored as integer thousandths of a degree
 * Celsius. refreshTemperatureTexts turns them into one-decimal strings in the chosen unit, and the
 * picker callbacks turn picked values back into that stored form, using fahrenheitToCelsius when
 * Fahrenheit is shown. Action sheets pick the unit and the alert-revert time, and their references
 * are kept so handleBackPress can close an open sheet first. Other rows open the navigation menu,
 * the account-settings or about screen through AppUtils.jumpFragment, an update check, or a hint
 * dialog.
 */
package com.wellatec.pudding.account;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.HintDialog;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.wheelviewlibrary.TemperatureSelectDialog;
import com.wellatec.appupdate.UpdateChecker;
import com.wellatec.pudding.info.AboutFragment;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.pudding.view.SlideSwitchView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private LayoutItemView accountSetItem;
    private SlideSwitchView temperatureLimitSwitch, disconnectWarningSwitch;
    ImageView navMenuButton;
    private TextView alertRevertTimeText;
    private LayoutItemView alertRevertTimeItem;
    private TextView temperatureUnitText;
    private LayoutItemView temperatureUnitItem;
    private TextView maxTemperatureText;
    private LayoutItemView maxTemperatureItem;
    private TextView minTemperatureText;
    private LayoutItemView minTemperatureItem;
    private LayoutItemView updateItem;
    private LayoutItemView aboutItem;

    private ActionSheet revertTimeSheet;
    private ActionSheet unitSheet;
    private LoadingDialog updateDialog;

    /**
     * Locale.US symbols force a '.' decimal separator. The pickers later parse these texts back
     * with Float.valueOf, which expects that separator.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * "#.0" gives exactly one decimal and drops a leading zero, e.g. 37.5f becomes "37.5" and 0.5f
     * becomes ".5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.0", symbols);
    /**
     * Hold the last values read from SettingsPrefs in thousandths of a degree Celsius, e.g. 37500
     * for 37.5 °C. Only refreshTemperatureTexts assigns them.
     */
    private int maxTemperature = 0;
    private int minTemperature = 0;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        bindViews(rootView);
        // Rows are filled from saved preferences before the base onCreateView runs. Later the unit
        // picker refreshes only the temperature texts, and the other pickers set their own row
        // text.
        refreshViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View view) {
        navMenuButton = (ImageView) view.findViewById(R.id.setting_nav_menu_piv);
        navMenuButton.setOnClickListener(this);
        accountSetItem = (LayoutItemView) view.findViewById(R.id.setting_account_set);
        accountSetItem.setOnClickListener(this);
        temperatureLimitSwitch = (SlideSwitchView) view.findViewById(R.id.setting_temperature_limit_ssv);
        // Switches report through their own listeners rather than onClick, so the 400 ms
        // double-click filter does not apply to them.
        temperatureLimitSwitch.setSlideListener(temperatureLimitListener);
        disconnectWarningSwitch = (SlideSwitchView) view.findViewById(R.id.setting_disconnect_warning_ssv);
        disconnectWarningSwitch.setSlideListener(disconnectWarningListener);
        alertRevertTimeText = (TextView) view.findViewById(R.id.setting_alert_revert_time_tv);
        alertRevertTimeItem = (LayoutItemView) view.findViewById(R.id.setting_alert_revert_time_liv);
        alertRevertTimeItem.setOnClickListener(this);
        // The info icon inside the revert-time row has its own listener. A tap on it shows the
        // hint, not the revert-time sheet.
        ImageView revertDescImage = (ImageView) alertRevertTimeItem.findViewById(R.id.item_intro_iv);
        revertDescImage.setOnClickListener(this);
        temperatureUnitText = (TextView) view.findViewById(R.id.setting_temperature_unit_show_tv);
        temperatureUnitItem = (LayoutItemView) view.findViewById(R.id.setting_temperature_unit_show_liv);
        temperatureUnitItem.setOnClickListener(this);
        maxTemperatureText = (TextView) view.findViewById(R.id.setting_temperature_max_tv);
        maxTemperatureItem = (LayoutItemView) view.findViewById(R.id.setting_temperature_max_liv);
        maxTemperatureItem.setOnClickListener(this);
        minTemperatureText = (TextView) view.findViewById(R.id.setting_temperature_min_tv);
        minTemperatureItem = (LayoutItemView) view.findViewById(R.id.setting_temperature_min_liv);
        minTemperatureItem.setOnClickListener(this);
        updateItem = (LayoutItemView) view.findViewById(R.id.setting_update);
        updateItem.setOnClickListener(this);
        aboutItem = (LayoutItemView) view.findViewById(R.id.setting_about);
        aboutItem.setOnClickListener(this);
    }

    /**
     * getTemperatureUnitShow returning true means Celsius, here and everywhere else in this class.
     * The revert-time number is put into the setting_cell_resume_time format string.
     */
    private void refreshViews() {
        temperatureLimitSwitch.setState(SettingsPrefs.getTemperatureLimitWarning());
        disconnectWarningSwitch.setState(SettingsPrefs.getDisconnectWarning());
        alertRevertTimeText.setText(getString(R.string.setting_cell_resume_time, SettingsPrefs.getAlertRevertTime()));
        temperatureUnitText.setText(getString((SettingsPrefs.getTemperatureUnitShow()) ? R.string.temperature_c : R.string.temperature_f));
        refreshTemperatureTexts();
    }

    @Override
    public void onClick(View v) {
        // Any click in this screen within 400 ms of the previous one is dropped, including taps
        // that open sheets or dialogs.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }

        String toFragmentTag = "";
        BaseFragment toFragment = null;
        switch (v.getId()) {
            case R.id.setting_nav_menu_piv: // 打开左侧菜单
                RaiingLog.d("点击打开左侧菜单");
                ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
                break;
            case R.id.setting_account_set://账户设置
                RaiingLog.d("点击账户设置");
                toFragmentTag = FragmentTags.ACCOUNT_SET_FRAGMENT_TAG;
                toFragment = new AccountSetFragment();
                break;
            case R.id.setting_alert_revert_time_liv://报警恢复时间
                RaiingLog.d("ble-->>点击报警恢复时间");
                showRevertTimePicker();
                break;
            case R.id.setting_temperature_unit_show_liv://温度单位
                RaiingLog.d("ble-->>点击温度单位");
                showUnitPicker();
                break;
            case R.id.setting_temperature_max_liv://高温报警
                RaiingLog.d("ble-->>点击选择高温报警");
                showMaxTemperaturePicker();
                break;
            case R.id.setting_temperature_min_liv://低温报警
                RaiingLog.d("ble-->>点击选择低温报警");
                showMinTemperaturePicker();
                break;
            case R.id.item_intro_iv://报警间隔介绍
                RaiingLog.d("ble-->>点击了报警间隔旁边的介绍图标");
                showRevertHint();
                break;
            case R.id.setting_update://检查更新
                RaiingLog.d("ble-->>点击检查更新");
                checkUpdate();
                break;
            case R.id.setting_about://关于
                RaiingLog.d("ble-->>点击关于");
                toFragmentTag = FragmentTags.ABOUT_FRAGMENT_TAG;
                toFragment = new AboutFragment();
                break;
        }
        // Navigation happens here after the switch, using the tag and fragment set by the
        // account-settings or about case.
        AppUtils.jumpFragment((MainActivity) getActivity(), toFragmentTag, this, toFragment, getFragmentManager(), 2, true);
    }

    /**
     * Closes at most one open action sheet per back press, checking the revert-time sheet first,
     * and returns true to consume the key. With no sheet open it returns false and leaves the key
     * unhandled here.
     */
    @Override
    protected boolean handleBackPress() {
        if (revertTimeSheet != null) {
            revertTimeSheet.dismiss();
            revertTimeSheet = null;
            return true;
        }
        if (unitSheet != null) {
            unitSheet.dismiss();
            unitSheet = null;
            return true;
        }

        return false;
    }

    /**
     * Converts stored thousandths of °C for display. Celsius divides by 1000, so 37500 becomes
     * 37.5 and shows "37.5". Fahrenheit then applies *9/5+32, so 37500 becomes 37.5, then 99.5,
     * shown as "99.5". The low threshold follows the same path below.
     */
    private void refreshTemperatureTexts() {

        maxTemperature = SettingsPrefs.getTemperatureMax();
        RaiingLog.d("高温报警线-->>" + maxTemperature);
        if (SettingsPrefs.getTemperatureUnitShow()) { // 摄氏度
            float maxShowTemperature = maxTemperature / 1000f;
            maxTemperatureText.setText(decimalFormat.format(maxShowTemperature));
            RaiingLog.d("摄氏度显示的高温报警线-->>" + maxShowTemperature);
        } else { // 华氏度
            float maxShowTemperature = (maxTemperature / 1000f) * 9 / 5 + 32;
            maxTemperatureText.setText(decimalFormat.format(maxShowTemperature));
            RaiingLog.d("华氏度显示的高温报警线-->>" + maxShowTemperature);
        }

        minTemperature = SettingsPrefs.getTemperatureMin();
        RaiingLog.d("低温报警线-->>" + minTemperature);
        if (SettingsPrefs.getTemperatureUnitShow()) { // 摄氏度
            float maxShowTemperature = minTemperature / 1000f;
            minTemperatureText.setText(decimalFormat.format(maxShowTemperature));
            RaiingLog.d("摄氏度显示的低温报警线-->>" + maxShowTemperature);
        } else { // 华氏度
            float maxShowTemperature = (minTemperature / 1000f) * 9 / 5 + 32;
            minTemperatureText.setText(decimalFormat.format(maxShowTemperature));
            RaiingLog.d("华氏度显示的低温报警线-->>" + maxShowTemperature);
        }
    }

    /**
     * Returns thousandths of °C, truncated toward zero by the int cast. For 99.5 °F: (99.5 - 32) =
     * 67.5, * 5 / 9 = 37.5, * 1000 = 37500. Inputs between 0 and 32 °F give negative results, e.g.
     * 14 °F gives -10000. Any negative input returns 0 without converting.
     */
    private int fahrenheitToCelsius(float fahrenheitValue) {
        int celsius;
        if (fahrenheitValue < 0) {
            RaiingLog.d("传的这是什么数啊-->>" + fahrenheitValue);
            return 0;
        } else {
            celsius = (int) ((fahrenheitValue - 32f) * 5 / 9f * 1000f);
            RaiingLog.d("将华氏度转为摄氏度" + ", 华氏度：" + fahrenheitValue + ", 摄氏度：" + celsius);
            return celsius;
        }
    }

    //显示温度单位
    private void showUnitPicker() {
        // Index 0 is Celsius and index 1 Fahrenheit, matching the boolean written in
        // onOtherButtonClick.
        final String[] units = new String[2];
        units[0] = getString(R.string.temperature_c);//"摄氏度"
        units[1] = getString(R.string.temperature_f);//"华氏度"

        // The reference is kept so handleBackPress can dismiss the sheet. onDismiss clears it
        // however the sheet closes.
        unitSheet = ActionSheet.createBuilder(getActivity(), getFragmentManager()).setOtherButtonTitles(units).setCancelButtonTitle(R.string.button_cancel).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                unitSheet = null;
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                RaiingLog.d("温度单位选择：" + units[index]);
                temperatureUnitText.setText(units[index]);
                if (index == 0) {
                    SettingsPrefs.setTemperatureUnitShow(true);
                } else if (index == 1) {
                    SettingsPrefs.setTemperatureUnitShow(false);
                }
                // Only the display strings are recomputed. The stored thresholds stay in
                // thousandths of °C, so changing the unit changes no saved temperature.
                refreshTemperatureTexts();
            }
        }).show();
    }

    //显示报警时间间隔选择
    private void showRevertTimePicker() {
        // Each entry must begin with two digits, because the first two characters are parsed as
        // the saved value. For example, an entry beginning "30" saves 30.
        final String[] times = getResources().getStringArray(R.array.set_alert_revert_time_array);
        revertTimeSheet = ActionSheet.createBuilder(getActivity(), getFragmentManager()).setOtherButtonTitles(times).setCancelButtonTitle(R.string.button_cancel).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                revertTimeSheet = null;
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                RaiingLog.d("报警恢复时间选择：" + times[index]);
                // The row shows the whole entry while only the number is saved. refreshViews later
                // formats that number back through setting_cell_resume_time.
                alertRevertTimeText.setText(times[index]);
                String timeStr = times[index].substring(0, 2);
                int time = Integer.valueOf(timeStr);
                RaiingLog.d("报警恢复时间保存：" + time);
                SettingsPrefs.setAlertRevertTime(time);
            }
        }).show();
    }

    //选择高温
    private void showMaxTemperaturePicker() {
        // The current row text is read back as the picker's starting value, scaled to tenths in
        // the shown unit, e.g. "37.5" gives 375 and "99.5" gives 995. This needs the text to be a
        // plain '.'-separated decimal from decimalFormat.
        float oldTemperature = Float.valueOf(maxTemperatureText.getText().toString());
        final int oldTemperatureInt = (int) (oldTemperature * 10);
        // The row's TextView and the current unit flag go to the dialog. This picker passes 0
        // where the low-temperature picker passes 1.
        new TemperatureSelectDialog(maxTemperatureText, getActivity(), SettingsPrefs.getTemperatureUnitShow(), oldTemperatureInt, false, 0, new TemperatureSelectDialog.TemperatureSelectListener() {

            @Override
            public void done(String oldTemperature, float newTemperture) {
                // Saves the pick in thousandths of °C. In Celsius, 37.5 is multiplied and
                // truncated to 37500; in Fahrenheit the value goes through fahrenheitToCelsius.
                // maxTemperature is not updated here, only on the next refreshTemperatureTexts.
                float temperature = newTemperture;
                if (SettingsPrefs.getTemperatureUnitShow()) { // 摄氏度
                    RaiingLog.d("摄氏度不用转：" + temperature);
                    int maxTemperatureToSave = (int) (temperature * 1000);
                    SettingsPrefs.setTemperatureMax(maxTemperatureToSave);
                } else { // 华氏度
                    int maxTemperatureToSave = fahrenheitToCelsius(temperature);
                    RaiingLog.d("华氏度用转：" + temperature + "， 转为：" + maxTemperatureToSave);
                    SettingsPrefs.setTemperatureMax(maxTemperatureToSave);
                }
            }

            @Override
            public void dismiss() {

            }
        }).show();
    }

    //选择低温
    private void showMinTemperaturePicker() {
        float oldTemperature = Float.valueOf(minTemperatureText.getText().toString());
        final int oldTemperatureInt = (int) (oldTemperature * 10);
        new TemperatureSelectDialog(minTemperatureText, getActivity(), SettingsPrefs.getTemperatureUnitShow(), oldTemperatureInt, false, 1, new TemperatureSelectDialog.TemperatureSelectListener() {

            @Override
            public void done(String oldTemperature, float newTemperture) {
                // Mirrors the high-alarm callback but writes the low threshold. minTemperature
                // likewise waits for the next refreshTemperatureTexts.
                float temperature = newTemperture;
                if (SettingsPrefs.getTemperatureUnitShow()) { // 摄氏度
                    RaiingLog.d("摄氏度不用转：" + temperature);
                    int minTemperatureToSave = (int) (temperature * 1000);
                    SettingsPrefs.setTemperatureMin(minTemperatureToSave);
                } else { // 华氏度
                    int minTemperatureToSave = fahrenheitToCelsius(temperature);
                    RaiingLog.d("华氏度用转：" + temperature + "， 转为：" + minTemperatureToSave);
                    SettingsPrefs.setTemperatureMin(minTemperatureToSave);
                }
            }

            @Override
            public void dismiss() {

            }
        }).show();
    }

    // 温度超限报警设置
    private SlideSwitchView.SlideSwitchListener temperatureLimitListener = new SlideSwitchView.SlideSwitchListener() {
        @Override
        public void open() {
            RaiingLog.d("开启体温超限报警");
            SettingsPrefs.setTemperatureLimitWarning(true);
        }

        @Override
        public void close() {
            RaiingLog.d("关闭体温超限报警");
            SettingsPrefs.setTemperatureLimitWarning(false);
        }
    };

    // 检查更新
    private void checkUpdate() {
        // WellatecApplication.appContext is cast to Application, so it must hold one. The
        // callbacks drive the progress dialog and the result dialogs.
        new UpdateChecker((Application) WellatecApplication.appContext, new UpdateChecker.UpdateDialogCallback() {
            @Override
            public void showDialog() {
                RaiingLog.d("onClick-->>检查更新1");
                showUpdateProgress();
            }

            @Override
            public void dismissDialog() {
                dismissUpdateProgress();
            }

            @Override
            public void showUpdateResult(int hasUpdate) {
                // -1 shows the no-update message titled with the app name. 0 and any other value
                // show the same check-failed message, and the other values also log an error.
                if (hasUpdate == -1) {
                    new ConfirmDialog(getActivity(), getString(com.jph.takephoto.R.string.app_name), getString(R.string.setting_hint_error_noUpdate), getString(R.string.button_confirm), null, null).show(); // 暂无更新
                } else if (hasUpdate == 0) {
                    new ConfirmDialog(getActivity(), null, getString(R.string.setting_hint_error_failUpdate), getString(R.string.button_confirm), null, null).show(); // 检查失败
                } else {
                    RaiingLog.e("update 出现未知错误");
                    new ConfirmDialog(getActivity(), null, getString(R.string.setting_hint_error_failUpdate), getString(R.string.button_confirm), null, null).show(); // 检查失败
                }
            }
        }).start();
    }

    // 显示正在检查更新
    private void showUpdateProgress() {
        // The dialog is created lazily and reused. dismissUpdateProgress sets it to null, so the
        // next check builds a new one.
        if (updateDialog == null) {
            updateDialog = new LoadingDialog(getActivity(), getString(R.string.setting_hint_update));
        }
        updateDialog.show();
    }

    // 关闭检查更新
    private void dismissUpdateProgress() {
        if (null != updateDialog) {
            updateDialog.cancel();
            updateDialog = null;
        }
    }

    private SlideSwitchView.SlideSwitchListener disconnectWarningListener = new SlideSwitchView.SlideSwitchListener() {
        @Override
        public void open() {
            RaiingLog.d("开启断开连接提示");
            SettingsPrefs.setDisconnectWarning(true);
        }

        @Override
        public void close() {
            RaiingLog.d("关闭断开连接提示");
            SettingsPrefs.setDisconnectWarning(false);
        }
    };

    // 复位时间介绍dialog
    private void showRevertHint() {
        // Opened from the info icon in the revert-time row, whose click arrives with the id
        // item_intro_iv.
        new HintDialog(getActivity(), getString(R.string.setting_cell_resume_hint)).show();
    }
}

/*
 * Collects a body weight in kg or lb and checks it against limits for that unit. It then saves the
 * weight for the current user and asks SymptomPresenter for a Thermia result, which comes back
 * through this fragment's ResultView callbacks. newInstance must run first: it puts the
 * InfoThermia into the arguments and records the parent fragment and container in static fields
 * that every instance shares. onCreateView reads the current user's uuid and binds the views, then
 * prefills the weight, which needs both. When onResultThermia gets a result, jumpNext slides this
 * screen out to the parent and posts a ThermiaResultFragment.ResultHolder on EventBus for the
 * result screen to show.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.prefs.WeightStore;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.cooperation.thermia.request.SymptomPresenter;
import com.wellatec.pudding.ui.cooperation.thermia.view.ResultView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.WaitingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * thermia体重
 */
public class ThermiaInputWeightFragment extends BaseFragment implements View.OnClickListener, ResultView {
    /**
     * Static, so each newInstance call overwrites it for all instances. handleBackPress animates
     * back to it, and onDestroy of any instance clears it.
     */
    private static BaseFragment parentFragment;
    /**
     * Static like parentFragment and overwritten by each newInstance call.
     */
    private static int containerId;
    private ImageView backScaleImage;
    private TextView confirmButton;
    private EditText weightEdit;
    private RelativeLayout unitLayout;
    private TextView unitText;
    /**
     * 体温详细数据
     */
    private InfoThermia infoThermia;
    /**
     * Built in onResultThermia just before jumpNext posts it. It stays null until a result has
     * arrived.
     */
    private ThermiaResultFragment.ResultHolder resultHolder;
    /**
     * Non-null only while the unit picker is open: showUnitPicker sets it and its onDismiss clears
     * it. This lets handleBackPress close the picker instead of leaving the screen.
     */
    private ActionSheet actionSheet;
    /**
     * Assigned only in showDialog, so cancelDialog expects showDialog to have run first.
     */
    private WaitingDialog waitingDialog;
    private UserInfoEntity userInfo;
    /**
     * Key for WeightStore. It stays null when the host is not a MainActivity or there is no
     * current user, and then no weight is loaded or saved.
     */
    private String uuid;
    // 2.205 pounds = 1 kilogram
    public static final float KG_TO_LB = 2.2046225f;
    /**
     * Multiplier from pounds to kilograms, close to the reciprocal of KG_TO_LB; for example, 22.0
     * lb times it is about 9.979 kg.
     */
    public static final float LB_TO_KG = 0.4535924f;

    /**
     * Rejects a null parent or InfoThermia with ParamException. It then stores the parent and
     * container in the static fields and passes the InfoThermia through the arguments under
     * "info_thermia", where loadSavedWeight reads it back.
     */
    public static ThermiaInputWeightFragment newInstance(BaseFragment fragment, int containerViewId, InfoThermia mInfoThermia) {
        if (fragment == null || mInfoThermia == null) {
            throw new ParamException("参数不能为空");
        }
        parentFragment = fragment;
        containerId = containerViewId;
        RaiingLog.d("保存的用户thermia信息-->>" + mInfoThermia);
        ThermiaInputWeightFragment thermiaInputWeightFragment = new ThermiaInputWeightFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info_thermia", mInfoThermia);
        thermiaInputWeightFragment.setArguments(bundle);
        return thermiaInputWeightFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // While the unit picker is open, back only closes it. Its onDismiss then resets
        // actionSheet, so the next back leaves the screen.
        if (actionSheet != null) {
            actionSheet.dismiss();
            return true;
        }
        // Slides this view out and returns to the stored parent fragment. Both branches report the
        // press as handled.
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(), parentFragment, null);
        RaiingLog.d("ThermiaInputWeight onBackPressed");
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + this.getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_thermia_result_input_weight, container, false);
        AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
        // Only a MainActivity exposes the user manager. Under any other host, uuid stays null and
        // the weight is neither prefilled from nor saved to WeightStore.
        if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity() != null) {
                userInfo = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
                uuid = userInfo.getUuid();
            }
        }
        // Views must be bound and uuid set before loadSavedWeight, which writes into weightEdit
        // and looks the weight up by uuid.
        bindViews();
        super.onCreateView(inflater, container, savedInstanceState);
        loadSavedWeight();
        RaiingLog.d("stack里有多少fragment" + getFragmentManager().getBackStackEntryCount());
        return rootView;
    }

    private void bindViews() {
        backScaleImage = rootView.findViewById(R.id.thermia_result_input_weight_back_piv);
        backScaleImage.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.thermia_result_input_weight_confirm_tv);
        confirmButton.setOnClickListener(this);
        weightEdit = rootView.findViewById(R.id.thermia_result_input_weight_weight_et);
        weightEdit.setOnClickListener(this);
        unitLayout = rootView.findViewById(R.id.thermia_result_input_weight_unit_rl);
        unitLayout.setOnClickListener(this);
        unitText = rootView.findViewById(R.id.thermia_result_input_weight_unit_tv);
    }

    private void loadSavedWeight() {
        if (getArguments() != null) {
            infoThermia = getArguments().getParcelable("info_thermia");
        }
        // Shows the user's stored weight when there is one. With no uuid, or an empty stored
        // value, the field starts at 10.0.
        if (!TextUtils.isEmpty(uuid)) {
            String weight = WeightStore.getWeight(uuid);
            if (weight.length() != 0) {
                weightEdit.setText(weight);
            } else {
                weightEdit.setText("10.0");
                RaiingLog.d("获取的历史为空");
            }
        } else {
            weightEdit.setText("10.0");
        }
    }

    @Override
    public void onClick(View v) {
        // weightEdit also has this listener but no case here, so its clicks fall to default and do
        // nothing extra.
        switch (v.getId()) {
            case R.id.thermia_result_input_weight_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.thermia_result_input_weight_confirm_tv:
                RaiingLog.d("ble-->>点击了确定按钮");
                submitWeight();
                break;
            case R.id.thermia_result_input_weight_unit_rl:
                RaiingLog.d("ble-->>点击了选择体重单位");
                showUnitPicker();
                break;
            default:
                break;
        }
    }

    private void submitWeight() {
        String unit = unitText.getText().toString();
        String input_weight = weightEdit.getText().toString();
        // Empty or non-numeric input leaves weight at 0, which fails the lower limit for both
        // units; for example, "abc" in kg gives 0 < 2.7 and an error dialog.
        float weight = 0;
        if (!TextUtils.isEmpty(input_weight)) {
            try {
                weight = Float.valueOf(input_weight);
            } catch (NumberFormatException e) {
                RaiingLog.d("输入的不是数字：" + input_weight);
            }
        }
        RaiingLog.d("体重单位：" + unit + ", 体重：" + weight);
        // The limits are 2.7 to 300 for kg and 6 to 661.3 for lb, where 300 kg times KG_TO_LB is
        // about 661.39. A unit text that is neither "kg" nor "lb" skips every check. For a weight
        // below the minimum, the same minimum fills both placeholders of the message.
        if (unit.equals("kg") && weight < 2.7f) {
            String message = String.format(getString(R.string.dosing_weight_body_blow), String.valueOf(2.7f), String.valueOf(2.7f));
            showErrorDialog(getString(R.string.symptom_error_title), message);
            return;
        } else if (unit.equals("kg") && weight > 300) {
            showErrorDialog(getString(R.string.symptom_error_title), getString(R.string.dosing_weight_body_max));
            return;
        } else if (unit.equals("lb") && weight < 6) {
            String message = String.format(getString(R.string.dosing_weight_body_blow), String.valueOf(6.0f), String.valueOf(6.0f));
            showErrorDialog(getString(R.string.symptom_error_title), message);
            return;
        } else if (unit.equals("lb") && weight > 661.3f) {
            showErrorDialog(getString(R.string.symptom_error_title), getString(R.string.dosing_weight_body_max));
            return;
        }
        // Only a weight that passed the checks gets here. It is stored on infoThermia in the unit
        // shown, while the WeightStore copy goes through formatWeightFor.
        infoThermia.setWeight(weight);
        infoThermia.setWeight_units(unit);
        if (!TextUtils.isEmpty(uuid)) {
            // Saves the weight in kg rounded to one decimal; for example, 150 lb becomes 150 *
            // LB_TO_KG = 68.03886 and is stored as "68.0".
            WeightStore.setWeight(uuid, formatWeightFor(unit, weight));
        }
        // 请求Thermia结果
        requestResultThermia2();
    }

    /**
     * 请求thermia结果
     */
    private void requestResultThermia2() {
        // The presenter answers through this fragment's ResultView methods: the waiting dialog,
        // toasts, error dialogs and finally onResultThermia.
        SymptomPresenter mSymptomPresenter = new SymptomPresenter(getActivity(), this);
        mSymptomPresenter.requestResultThermia(infoThermia);
    }

    private void showUnitPicker() {
        // The order of this array matches the sheet's buttons, so onOtherButtonClick maps the
        // index straight back to a unit string.
        final String[] unitArray = new String[]{"kg", "lb"};
        actionSheet = ActionSheet.createBuilder(getActivity(), getActivity().getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.dosing_alert_unit_title))
                .setOtherButtonTitles(unitArray)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        // Clearing the field on every dismissal stops handleBackPress from
                        // dismissing a sheet that is already closed.
                        ThermiaInputWeightFragment.this.actionSheet = null;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        RaiingLog.e("点击了其他按钮");
                        // Converts before updating unitText, because convertToUnit reads the
                        // current unit from unitText. Swapping these two lines would make it see
                        // the new unit and skip the conversion.
                        weightEdit.setText(convertToUnit(unitArray[index]));
                        unitText.setText(unitArray[index]);
                    }
                })
                .show();
    }

    /**
     * 单位转换
     *
     * @param unit
     * @return
     */
    private String convertToUnit(String unit) {
        // Converts the field's value from the unit in unitText to the requested one and rounds to
        // one decimal; picking the same unit only rounds again. For example, 10.0 kg to lb is
        // 22.046225, giving "22.0", and 22.0 lb back to kg is 9.979, giving "10.0". Text that
        // cannot be parsed counts as 0 and gives "0.0".
        String input_weight = weightEdit.getText().toString();
        String current_unit = unitText.getText().toString();
        // 使用US区域的Locale做相应的转换
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // US symbols force a '.' decimal separator, which the Float.valueOf parse below needs;
        // with a comma-decimal locale that parse would throw.
        DecimalFormat decimalFormat = new DecimalFormat("0.0", decimalFormatSymbols);
        float weight = 0;
        if (!TextUtils.isEmpty(input_weight)) {
            try {
                weight = Float.valueOf(input_weight);
            } catch (NumberFormatException e) {
                RaiingLog.d("输入的不是数字：" + input_weight);
            }
        }
        if (current_unit.equals("lb") && unit.equals("kg")) {
            weight *= LB_TO_KG;
        } else if (current_unit.equals("kg") && unit.equals("lb")) {
            weight *= KG_TO_LB;
        }
        // Passes the value through the formatter to drop digits past one decimal. DecimalFormat
        // rounds half-even by default.
        weight = Float.valueOf(decimalFormat.format(weight));
        return Float.toString(weight);
    }

    /**
     * 格式化体重，根据不同的单位格式化
     *
     * @param unit
     * @param weight
     * @return
     */
    private String formatWeightFor(String unit, float weight) {
        // 使用US区域的Locale做相应的转换
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.0", decimalFormatSymbols);
        // Only lb is converted, so any other unit is treated as kg and just rounded to one
        // decimal.
        if (unit.equals("lb")) {
            weight *= LB_TO_KG;
        }
        weight = Float.valueOf(decimalFormat.format(weight));
        String formattedWeight = Float.toString(weight);
        return formattedWeight;
    }

    @Override
    public void showDialog() {
        // Each call creates a new dialog, and only the latest one is kept for cancelDialog.
        waitingDialog = new WaitingDialog(getActivity(), getString(R.string.hint_waiting));
        waitingDialog.show();
    }

    @Override
    public void cancelDialog() {
        waitingDialog.cancel();
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(message);
    }

    @Override
    public void jumpNext() {
        // Returns to the parent first, then posts the holder. The ThermiaResultFragment registered
        // on EventBus receives it in onEventMainThread and redraws with the new data.
        handleBackPress();
        EventBus.getDefault().post(resultHolder);
    }

    @Override
    public void showErrorDialog(String title, String message) {
        // Both callbacks are empty, so the dialog only informs and the user stays on this screen
        // to correct the weight.
        new ConfirmDialog(getActivity(), title, message, getString(R.string.button_confirm), null,
                new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();
    }

    @Override
    public void onResultThermia(InfoThermia info, ThermiaResult result) {
        // A null info or result is logged and dropped, leaving the user on this screen with no
        // navigation.
        if (info == null) {
            RaiingLog.e("传入的参数info为null");
            return;
        }
        if (result == null) {
            RaiingLog.e("传入的参数result为null");
            return;
        }
        // ResultHolder is a non-static inner class, so it needs an enclosing ThermiaResultFragment
        // instance; this one is created only for that.
        ThermiaResultFragment resultFragment = new ThermiaResultFragment();
        resultHolder = resultFragment.new ResultHolder();
        resultHolder.infoThermia = info;
        resultHolder.resultThermia = result;
        RaiingLog.d("解析完数据返回");
        jumpNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is static, so clearing it here clears it for every instance.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }
}

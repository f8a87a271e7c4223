/*
 * Shows a Thermia result: the temperature, a diagnosis text, up to two medicine dosages and a list
 * of symptom details. It also offers back, home, save, weight entry and a collapsible detail
 * section. Data arrives either in the arguments under "info_thermia" and "result_thermia", or as a
 * ResultHolder posted on EventBus after a weight was entered; this fragment is subscribed between
 * onCreate and onDestroy. Both paths end in showResult, which redraws from the infoThermia and
 * resultThermia fields. The parent fragment and container id are kept in static fields set by
 * newInstance and handed on to the save and weight screens.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import com.meldarix.utils.localetime.ClickUtils;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * Thermia 测量结果
 */
public class ThermiaResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so newInstance overwrites it for every instance and onDestroy of any instance clears
     * it. handleBackPress slides back to it.
     */
    private static BaseFragment parentFragment;
    /**
     * Static container id, read by switchTo and by backToHome to choose the way home, and passed
     * on to the save and weight screens.
     */
    private static int containerId;
    /**
     * 返回按钮
     */
    private ImageView backImage;
    /**
     * 返回首页
     */
    private TextView backHomeText;
    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * 体温
     */
    private TextView temperatureText;
    /**
     * 诊断
     */
    private TextView diagnosisText;
    /**
     * 用药
     */
    private LinearLayout medicineLayout;
    private TextView medicineWeightText;
    private TextView medicineRepeatText;
    private TextView medicineWeight1Text;
    private TextView medicineRepeat1Text;
    /**
     * 输入体重
     */
    private RelativeLayout weightLayout;
    /**
     * Clicking it opens ThermiaInputWeightFragment. Its row is hidden when no medicine is given,
     * or once the data came from the weight screen.
     */
    private TextView weightText;
    /**
     * 详细结果
     */
    private RelativeLayout detailTitleLayout;
    private ImageView detailTitleIcon;
    private LinearLayout detailResultLayout;
    /**
     * 体温详细数据
     */
    private InfoThermia infoThermia;
    /**
     * 结果详细数据
     */
    private ThermiaResult resultThermia;
    /**
     * Starts false, so the first click on the detail title shows the list.
     */
    private boolean detailExpanded = false; // 详细结果展开标志

    /**
     * Unlike ThermiaInputWeightFragment.newInstance, this does no null checks. With a null bundle,
     * showResult returns early unless data arrives by event.
     */
    public static ThermiaResultFragment newInstance(BaseFragment fragment, int containerViewId, Bundle bundle) {
        parentFragment = fragment;
        containerId = containerViewId;
        ThermiaResultFragment thermiaResultFragment = new ThermiaResultFragment();
        thermiaResultFragment.setArguments(bundle);
        return thermiaResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so a ResultHolder posted while the weight screen is
        // on top reaches this instance; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + this.getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_thermia_result, container, false);
        AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
        bindViews();
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after bindViews because it writes into the bound views.
        showResult();
        RaiingLog.d("stack里有多少fragment" + getFragmentManager().getBackStackEntryCount());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("onDestroy   " + this.getClass().getName());
        EventBus.getDefault().unregister(this);
        if (parentFragment != null)
            parentFragment = null;
    }

    private void bindViews() {
        backImage = rootView.findViewById(R.id.thermia_result_back_piv);
        backImage.setOnClickListener(this);
        backHomeText = rootView.findViewById(R.id.thermia_result_back_mian_tv);
        backHomeText.setOnClickListener(this);
        saveButton = rootView.findViewById(R.id.thermia_result_save_btn);
        saveButton.setOnClickListener(this);
        temperatureText = rootView.findViewById(R.id.thermia_result_temperature_tv);
        diagnosisText = rootView.findViewById(R.id.thermia_result_diagnosis_tv);
        medicineLayout = rootView.findViewById(R.id.thermia_result_medicine_lv);
        medicineWeightText = rootView.findViewById(R.id.thermia_result_medicine_weight_tv);
        medicineRepeatText = rootView.findViewById(R.id.thermia_result_medicine_repeat_tv);
        medicineWeight1Text = rootView.findViewById(R.id.thermia_result_medicine_weight1_tv);
        medicineRepeat1Text = rootView.findViewById(R.id.thermia_result_medicine_repeat1_tv);
        weightLayout = rootView.findViewById(R.id.thermia_result_weight_rl);
        weightText = rootView.findViewById(R.id.thermia_result_weight_tv);
        weightText.setOnClickListener(this);
        detailTitleLayout = rootView.findViewById(R.id.thermia_result_detail_title_rl);
        detailTitleLayout.setOnClickListener(this);
        detailTitleIcon = rootView.findViewById(R.id.thermia_result_detail_title_icon_iv);
        detailResultLayout = rootView.findViewById(R.id.thermia_result_detail_result_lv);
    }

    private void showResult() {
        // With neither arguments nor event data there is nothing to show.
        if (getArguments() == null && infoThermia == null) {
            return;
        }
        // infoThermia is null here only when no event has set it yet, so the data comes from the
        // arguments. When onEventMainThread set it first, the weight row is hidden because a
        // weight was already entered.
        if (infoThermia == null) {
            RaiingLog.d("发烧症状过来的");
            Bundle bundle = getArguments();
            resultThermia = (ThermiaResult) bundle.getSerializable("result_thermia");
            infoThermia = bundle.getParcelable("info_thermia");
        } else {
            weightLayout.setVisibility(View.GONE);
            RaiingLog.d("输入体重过来的");
        }
        // If either object is missing, for example a bundle without "result_thermia", the views
        // stay as inflated.
        if (resultThermia == null || infoThermia == null) {
            RaiingLog.d("没有传过来数据");
            return;
        }
        RaiingLog.d("thermia返回结果-->>" + resultThermia);
        String temperatureUnit;
        // Any unit other than "c" is shown as Fahrenheit.
        if (infoThermia.getTemp_units().equals("c")) {
            temperatureUnit = getString(R.string.temperature_c);
        } else {
            temperatureUnit = getString(R.string.temperature_f);
        }
        // 使用US区域Locale格式化
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // Two fixed decimals with a '.' separator: 38.5 becomes "38.50" and 102.2 becomes
        // "102.20".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00", decimalFormatSymbols);
        String temperature = decimalFormat.format(infoThermia.getTemperature()) + temperatureUnit;
        temperatureText.setText(temperature);
        String doing_fever = resultThermia.getDoing_fever();
        // 替换为单位
        doing_fever = doing_fever.replace("102.2 F", "102.2 \u2109");
        doing_fever = doing_fever.replace("104 F", "104 \u2109");
        doing_fever = doing_fever.replace("39 C", "39 \u2103");
        doing_fever = doing_fever.replace("40 C", "40 \u2103");
        RaiingLog.d("thermia返回doing_fever-->>" + doing_fever);
        diagnosisText.setText(doing_fever);
        // Without medicine, both the weight row and the dosage block are hidden; otherwise each of
        // the two medicines is filled by the same rules.
        if (!resultThermia.isMedicine()) {
            weightLayout.setVisibility(View.GONE);
            medicineLayout.setVisibility(View.GONE);
        } else {
            // With an empty dosage, the amount is hidden and only the warning is shown. Otherwise
            // the amount is shown in mg, with the warning if there is one, else the interval text
            // built from the min and max interval.
            if (TextUtils.isEmpty(resultThermia.getDosing_medicine_med1_dosage())) {
                medicineWeightText.setVisibility(View.GONE);
                RaiingLog.d("没有药物计量");
                medicineRepeatText.setText(resultThermia.getDosing_medicine_med1_warning());
            } else {
                medicineWeightText.setVisibility(View.VISIBLE);
                medicineWeightText.setText(resultThermia.getDosing_medicine_med1_dosage() + "mg");
                String repeat = String.format(getString(R.string.result_cell_ibuprofen), resultThermia.getDosing_medicine_med1_minInterval(), resultThermia.getDosing_medicine_med1_maxInterval());
                String medicine_warning = resultThermia.getDosing_medicine_med1_warning();
                if (TextUtils.isEmpty(medicine_warning)) {
                    medicineRepeatText.setText(repeat);
                } else {
                    medicineRepeatText.setText(medicine_warning);
                }
            }
            // Second medicine, using the weight1 and repeat1 views under the same rules as the
            // first.
            if (TextUtils.isEmpty(resultThermia.getDosing_medicine_med2_dosage())) {
                RaiingLog.d("没有药物计量1");
                medicineWeight1Text.setVisibility(View.GONE);
                medicineRepeat1Text.setText(resultThermia.getDosing_medicine_med2_warning());
            } else {
                medicineWeight1Text.setVisibility(View.VISIBLE);
                medicineWeight1Text.setText(resultThermia.getDosing_medicine_med2_dosage() + "mg");
                String repeat = String.format(getString(R.string.result_cell_ibuprofen), resultThermia.getDosing_medicine_med2_minInterval(), resultThermia.getDosing_medicine_med2_maxInterval());
                String medicine_warning = resultThermia.getDosing_medicine_med2_warning();
                if (TextUtils.isEmpty(medicine_warning)) {
                    medicineRepeat1Text.setText(repeat);
                } else {
                    medicineRepeat1Text.setText(medicine_warning);
                }
            }
        }
        // Cleared first because showResult can run twice on one view, from onCreateView and again
        // from an event; otherwise the rows would be duplicated.
        detailResultLayout.removeAllViews();
        HashMap<String, String> symptomsMap = resultThermia.getSymptoms_map();
        if (symptomsMap != null) {
            // Key i and value i come from separate toArray copies. They still pair up because a
            // HashMap that is not changed between the calls returns keySet and values in the same
            // order.
            for (int i = 0; i < symptomsMap.size(); i++) {
                View detailItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_thermia_result_item, null);
                TextView nameText = detailItemView.findViewById(R.id.thermia_result_item_name_tv);
                TextView detailText = detailItemView.findViewById(R.id.thermia_result_item_detail_tv);
                String nameString = (String) symptomsMap.keySet().toArray()[i];
                nameText.setText(nameString);
                String detailString = String.valueOf(symptomsMap.values().toArray()[i]);
                // String.valueOf turns a null value into "null", so both empty and null details
                // leave out the row entirely.
                if (!TextUtils.isEmpty(detailString) && !detailString.equals("null")) {
                    detailText.setText(detailString);
                    // 发烧定义为第一个显示
                    String fever = getString(R.string.fever);
                    // The fever entry is inserted at index 0 so it is listed first. Other rows
                    // follow the map's iteration order, which a HashMap does not tie to insertion
                    // order.
                    if (nameString.toString().equals(fever)) {
                        detailResultLayout.addView(detailItemView, 0);
                    } else {
                        detailResultLayout.addView(detailItemView);
                    }
                }
            }
        } else {
            RaiingLog.d("不应该没有数据");
        }
    }

    @Override
    protected boolean handleBackPress() {
        // Slides out and returns to the static parentFragment, and always reports the press as
        // handled.
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(), parentFragment, null);
        RaiingLog.d("ThermiaResultFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtils reports as a fast repeat under the 400 threshold, so one
        // tap cannot open the same screen twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.thermia_result_back_piv:
                RaiingLog.d("ble-->>点击了返回");
                handleBackPress();
                break;
            case R.id.thermia_result_back_mian_tv:
                RaiingLog.d("ble-->>点击了返回首页");
                backToHome();
                break;
            case R.id.thermia_result_save_btn:
                RaiingLog.d("ble-->>点击了保存");
                // The save screen gets both objects under the same keys this fragment reads, with
                // this fragment as its parent.
                Bundle bundle = new Bundle();
                bundle.putParcelable("info_thermia", infoThermia);
                bundle.putSerializable("result_thermia", resultThermia);
                ThermiaSaveFragment saveFragment = ThermiaSaveFragment.newInstance(this, containerId, bundle);
                switchTo(saveFragment, "ThermiaSaveFragment");
                break;
            case R.id.thermia_result_weight_tv:
                RaiingLog.d("ble-->>点击了输入体重");
                // Opens weight entry with this fragment as parent, so that screen's jumpNext comes
                // back here before posting the new result.
                ThermiaInputWeightFragment inputWeightFragment = ThermiaInputWeightFragment.newInstance(this, containerId, infoThermia);
                switchTo(inputWeightFragment, "ThermiaInputWeightFragment");
                break;
            case R.id.thermia_result_detail_title_rl:
                // Flips the flag and sets visibility and the arrow icon together so they stay in
                // step.
                detailExpanded = !detailExpanded;
                if (detailExpanded) {
                    detailResultLayout.setVisibility(View.VISIBLE);
                    detailTitleIcon.setImageResource(R.drawable.ferver_icon_up);
                } else {
                    detailResultLayout.setVisibility(View.GONE);
                    detailTitleIcon.setImageResource(R.drawable.ferver_icon_down);
                }
                break;
            default:
                break;
        }
    }

    private void switchTo(BaseFragment fragment, String tag) {
        AppUtils.switchFragment(containerId, getFragmentManager(), fragment, tag);
    }

    /**
     * 返回首页
     */
    private void backToHome() {
        // The container id shows where the flow started. The main activity root goes back to
        // CooperationEntryFragment, the launcher root to WelcomeFragment, and any other id is only
        // logged.
        if (containerId == R.id.activity_main_root) {
            RaiingLog.d("返回首页 thermia和春雨的入口");
            BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag("CooperationEntryFragment");
            ((BaseActivity) getActivity()).setSelectedFragment(fragment);
            // Flag 0 pops every back stack entry above the one named CooperationEntryFragment and
            // keeps that entry itself.
            getFragmentManager().popBackStack("CooperationEntryFragment", 0);
        } else if (containerId == R.id.activity_launcher_root_content) {
            RaiingLog.d("未登录，返回程序首页");
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removes this screen and the three earlier flow screens by tag in one transaction. It
            // is committed allowing state loss and executed at once, so the lookup and pop below
            // see the new state.
            transaction.remove(this);
            transaction.remove(fragmentManager.findFragmentByTag("ThermiaDisclaimerFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("ThermiaBabyInfoFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("ThermiaSymptomFragment"));
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            RaiingLog.d("stack里有多少fragment" + getFragmentManager().getBackStackEntryCount());
            BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag("WelcomeFragment");
            ((BaseActivity) getActivity()).setSelectedFragment(fragment);
            // Same flag 0 pop, down to the WelcomeFragment entry.
            getFragmentManager().popBackStack("WelcomeFragment", 0);
        } else {
            RaiingLog.d("出错了，暂没有这种情况");
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. The
     * holder's fields replace the current data before showResult redraws, which also hides the
     * weight row.
     */
    public void onEventMainThread(ResultHolder resultHolder) {
        RaiingLog.d("接收到数据");
        infoThermia = resultHolder.infoThermia;
        resultThermia = resultHolder.resultThermia;
        RaiingLog.d("mInfoThermia-->>" + infoThermia);
        RaiingLog.d("mResultThermia-->>" + resultThermia);
        showResult();
    }

    /**
     * Non-static inner class, so creating one needs a ThermiaResultFragment instance. Its
     * package-private fields are set by ThermiaInputWeightFragment.onResultThermia and read by
     * onEventMainThread.
     */
    public class ResultHolder {
        InfoThermia infoThermia;
        ThermiaResult resultThermia;
    }
}

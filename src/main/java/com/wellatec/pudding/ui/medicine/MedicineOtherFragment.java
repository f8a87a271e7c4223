/*
 * Lets the user type a custom medicine name, stores it for the current user, posts it on the
 * EventBus, and then leaves the screen. newInstance records the calling fragment in a static
 * field. handleBackPress hands that field to AppUtils.animatorRightOut as the exit target, and
 * onDestroy clears it. onCreateView inflates the layout, wires the back and confirm clicks, and
 * calls the base onCreateView before initData. On confirm, a non-blank name is saved through
 * OtherMedicinePrefs under the user's uuid, then sent as an AddMedicineEvent before exiting.
 */
package com.wellatec.pudding.ui.medicine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.event2.AddMedicineEvent;
import com.wellatec.pudding.prefs.OtherMedicinePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * 其他-添加药品
 */

public class MedicineOtherFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView confirmView;
    private EditText contentEdit;

    /**
     * Static, so every instance shares it: a second newInstance call replaces the caller recorded
     * by the first, and any instance's onDestroy clears it for all of them.
     */
    private static BaseFragment parentFragment;

    /**
     * Use this instead of the constructor so that parentFragment is set before the fragment is
     * shown; otherwise handleBackPress passes null as the exit target.
     */
    public static MedicineOtherFragment newInstance(BaseFragment fragment) {
        parentFragment = fragment;
        return new MedicineOtherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_medicine_other, container, false);
        // The cast means this fragment only works when it is hosted by MainActivity.
        AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
        initViews();
        // Runs only after rootView is assigned and the click listeners are attached.
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        return rootView;
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.medicine_other_back_piv);
        backButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.medicine_other_title_tv);
        confirmView = (TextView) rootView.findViewById(R.id.medicine_other_confirm_tv);
        confirmView.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.medicine_other_content_et);
    }

    private void initData() {
    }

    @Override
    protected boolean handleBackPress() {
        AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), parentFragment, null);
        RaiingLog.d("MedicineOtherFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps that land inside the 400 window after the previous one are dropped, so a quick
        // double tap on confirm cannot save and post the name twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }

        switch (v.getId()) {
            case R.id.medicine_other_back_piv:
                // 返回
                handleBackPress();
                break;

            case R.id.medicine_other_confirm_tv:
                // 确认
                String content = contentEdit.getText().toString();
                // Empty text, or a name made only of spaces, is refused.
                if (TextUtils.isEmpty(content.trim())) {
                    AppUtils.showToast(R.string.newMedicine_hint_nomedicine);
                } else {
                    // The untrimmed text is stored and posted, so a name typed as " aspirin "
                    // keeps its spaces; trim is only used for the blank check.
                    OtherMedicinePrefs.setOtherMedicine(((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity().getUuid(), content);
                    // 发送药品名，然后退出Fragment
                    EventBus.getDefault().post(new AddMedicineEvent(content));
                    // Exits only after the event is posted, so the event goes out before this
                    // fragment leaves.
                    handleBackPress();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(BaseFragment f, String name) {
        // Shows the given fragment in the activity_main_root container under the given name.
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), f, name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference stops it from holding the caller after this fragment is
        // destroyed.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }
}

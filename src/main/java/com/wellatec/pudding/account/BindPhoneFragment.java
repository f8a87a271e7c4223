/*
 * Binds a phone number to the account. The area code defaults to RegisterHelper.getDefaultSection,
 * or comes from CountrySectionActivity. A code is requested with RegisterHelper.sendSecurityCode,
 * and submitBind checks the input locally before calling UserApi.resetMobile. phoneNumberEntity is
 * shared state, refilled from the edit fields before both sending and submitting.
 * ResetMobileCallback shows and hides a waiting dialog and sends errcode 0 to onBindSuccess and
 * anything else to onBindError. Both post their work to the UI thread. On success the number is
 * saved, this fragment is removed, and the AccountSetFragment found by tag is updated.
 */
package com.wellatec.pudding.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.dialoglibrary.ToastUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.PhoneCountryCodeEntry;
import com.wellatec.pudding.data.PhoneNumberEntity;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.register.CountrySectionActivity;
import com.wellatec.pudding.ui.register.RegisterHelper;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verificationEdit;
    /**
     * One entity is reused for sending the code and for submitting. Each action overwrites the
     * phone number from the current text, so an edit made between the two steps is what gets
     * submitted.
     */
    private PhoneNumberEntity phoneNumberEntity = new PhoneNumberEntity();
    private TextView areaCodeText;
    private TextView sendCodeText;
    public BindPhoneFragment() {
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BindPhoneFragment.
     */
    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        return fragment;
    }
    /**
     * Removes this fragment and brings back the one tagged ACCOUNT_SET_FRAGMENT_TAG. Returning
     * true marks the back press as consumed.
     */
    @Override
    protected boolean handleBackPress() {
        FragmentAnimator.removeFragmentAnimator((BaseActivity)getActivity(), (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG),
                this);
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        // bindViews must run before showDefaultAreaCode, which writes to areaCodeText.
        bindViews();
        super.onCreateView(inflater, container, savedInstanceState);
        showDefaultAreaCode();
        return rootView;
    }
    private void bindViews() {
        rootView.findViewById(R.id.fragment_bind_phone_back).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_bind_phone_sim_area_code_rl).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_bind_phone_next_btn).setOnClickListener(this);
        sendCodeText = (TextView) rootView.findViewById(R.id.fragment_bind_phone_sim_send_tv);
        sendCodeText.setOnClickListener(this);
        areaCodeText = (TextView) rootView.findViewById(R.id.fragment_bind_phone_sim_area_code_tv);
        phoneEdit = (EditText) rootView.findViewById(R.id.fragment_bind_phone_sim_code_et);
        verificationEdit = (EditText) rootView.findViewById(R.id.fragment_bind_phone_sim_verification_et);
    }

    private void showDefaultAreaCode() {
        String numSection = RegisterHelper.getDefaultSection(getActivity());
        areaCodeText.setText(numSection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_bind_phone_back:
                RaiingLog.d("ble-->> ,返回键");
                handleBackPress();
                break;
            case R.id.fragment_bind_phone_next_btn:
                RaiingLog.d("ble-->> ,确定按钮");
                submitBind();
                break;
            // The country list answers through onActivityResult with request 10002.
            case R.id.fragment_bind_phone_sim_area_code_rl:
                RaiingLog.d("ble-->> ,区域选择");
                startActivityForResult(new Intent(getActivity(), CountrySectionActivity.class), 10002);
                break;
            case R.id.fragment_bind_phone_sim_send_tv:
                RaiingLog.d("ble-->> ,发送验证码");
                // The area code sent is whatever areaCodeText shows now: the default, or the last
                // country picked.
                String phone = phoneEdit.getText().toString();
                phoneNumberEntity.setPhoneNumber(phone);
                RegisterHelper.sendSecurityCode(phoneNumberEntity, getActivity(), sendCodeText, 2, areaCodeText.getText().toString());
                break;
        }
    }
    private void submitBind() {
        String areaCode = areaCodeText.getText().toString();
        String code = verificationEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        phoneNumberEntity.setPhoneNumber(phone);
        phoneNumberEntity.setSecurityCode(code);

        // Both checks run on every tap, since each is its own statement. The request goes out only
        // when verifySecurityCodeNull returns false and verifyPhoneNumber returns true.
        boolean isVerificationCodeNull = RegisterHelper.verifySecurityCodeNull(phoneNumberEntity, getActivity());
        boolean verifyPhone = RegisterHelper.verifyPhoneNumber(phoneNumberEntity, getActivity(), areaCode);

        if (!isVerificationCodeNull&& verifyPhone) {
            // The request carries the area code that is displayed.
            UserApi.resetMobile(AccountPreferences.getAccountAccessToken(), AccountPreferences.getAccountUUID(),
                    areaCode, phoneNumberEntity.getSecurityCode(), phoneNumberEntity.getPhoneNumber(),
                    new ResetMobileCallback());
        }
    }
    /**
     * 绑定成功操作
     *
     * @param activity 上下文
     */
    private void onBindSuccess(final Activity activity) {
        // UI work is posted to the main thread whatever thread the callback arrives on. The phone
        // is saved before handleBackPress removes this fragment. If no AccountSetFragment is found
        // by tag, only the prefs change, and updateAccountInfo shows the number the next time that
        // view is built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils
                        .makeText(activity, activity.getString(R.string.profile_hint_bind), 1.0)
                        .show();
                AccountPreferences.setAccountPhone(phoneNumberEntity.getPhoneNumber());
                handleBackPress();
                //AccountSetFragment 修改成功
                AccountSetFragment fragment = (AccountSetFragment)getFragmentManager().findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG);
                if(fragment != null){
                    fragment.setPhoneText(phoneNumberEntity.getPhoneNumber(), false);
                }

            }
        });
    }

    /**
     * 绑定错误操作
     *
     * @param activity 上下文
     */
    private void onBindError(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 1 comes from onErrorResponse for a failed connection. 20050, 20051 and
                // 20057 come from the server's errcode. Any other value, including the -2 used in
                // ResetMobileCallback, shows the generic bind-failed toast.
                switch (errorCode) {
                    case 1:
                        //连接服务器错误
                        ToastUtils.makeText(activity, activity.getString(R.string.hint_network),
                                1.0).show();
                        break;
                    case 20050:
                        //手机号格式不正确
                        ToastUtils.makeText(activity, activity.getString(R.string.phone_wrongNumber),
                                1.0).show();
                        break;
                    case 20051:
                        // 手机号已被注册
                        ToastUtils.makeText(activity, activity.getString(R.string.phone_exist),
                                1.0).show();
                        break;
                    case 20057:
                        // 验证码错误
                        ToastUtils.makeText(activity, activity.getString(R.string.code_wrong),
                                1.0).show();
                        break;
                    default:
                        ToastUtils.makeText(activity, activity.getString(R.string.profile_hint_failedBind),
                                1.0).show();
                        break;

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10002:
                // resultCode is not checked. A missing intent or a missing "pc" extra leaves the
                // displayed area code unchanged.
                if (data == null) {
                    RaiingLog.d("Intent==null");
                    return;
                }
                PhoneCountryCodeEntry pcce = (PhoneCountryCodeEntry) data.getSerializableExtra("pc");
                if (pcce == null) {
                    RaiingLog.d("PhoneCountryCodeEntry==null");
                    return;
                }
                areaCodeText.setText(pcce.getNumSection());
                break;
        }
    }
    private class ResetMobileCallback implements JsonResponseCallback {

        @Override
        public void onStartRequest() {
            // The dialog shown here is hidden in both onSuccessResponse and onErrorResponse,
            // before any result handling.
            RegisterHelper.showWaitingDialog2(getActivity());

        }
        @Override
        public void onSuccessResponse(JSONObject response) {
            RegisterHelper.hideWaitingDialog2(getActivity());
            String re = response.toString();
            // The response is parsed into a HashMap with fastjson, and errcode is read from it as
            // a String. For example "20051" parses to 20051 and shows the phone-exists toast,
            // while "0" leads to onBindSuccess. A missing errcode falls back to -2.
            HashMap hashMap = JSON.parseObject(re, HashMap.class);
            String ss = (String) hashMap.get("errcode");
            if (ss != null) {
                int errCode = Integer.parseInt(ss);
                if (errCode == 0) {
                    onBindSuccess(getActivity());
                } else {
                    onBindError(getActivity(), errCode);
                }
            } else {
                RaiingLog.e("ec==null");
                //自定义错误码
                onBindError(getActivity(), -2);
            }
        }
        @Override
        public void onErrorResponse(int statusCode) {
            RegisterHelper.hideWaitingDialog2(getActivity());
            // Only statusCode 1 is reported as a connection error. Every other status maps to -2
            // and the generic failure toast.
            if (statusCode == 1) {
                //连接服务器错误
                onBindError(getActivity(), 1);
            } else {
                onBindError(getActivity(), -2);
            }
        }
    }
}

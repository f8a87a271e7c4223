/*
 * Final step of a phone password reset: it takes a new password and sends it to the server with
 * the phone number and security code. Those two values come from the arguments Bundle on first
 * creation and from saved instance state after recreation. Once RegisterHelper.checkSome1 accepts
 * the password, UserApi.resetPwd is called with a JsonResponseCallback. That callback shows and
 * hides a waiting dialog and turns the reply into an error code. Code 0 removes the reset screens
 * through FragmentAnimator and the FragmentManager; any other code shows a matching toast on the
 * UI thread. Back navigation and cleanup use a parent fragment kept in a static field.
 */
package com.wellatec.pudding.ui.account;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.meldarix.dialoglibrary.ToastUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.register.RegisterHelper;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordFragment extends BaseFragment implements
        View.OnClickListener {


    private CheckBox showPasswordBox;

    private EditText newPasswordEdit;


    /**
     * This is static and shared by all instances; newInstance sets it and onDestroy clears it.
     */
    private static BaseFragment parentFragment;
    private String phoneNumber;
    private String securityCode;


    public static ResetPasswordFragment newInstance(BaseFragment parentFragment,
                                                    Bundle bundle) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        // The Bundle must hold "phoneNumber" and "securityCode", which onCreate reads.
        fragment.setArguments(bundle);
        ResetPasswordFragment.parentFragment = parentFragment;
        return fragment;
    }

    /**
     * 返回时移除当前Fragment
     */
    @Override
    protected boolean handleBackPress() {
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), parentFragment, this);
        return true;
    }

    /*以下为生命周期方法*/

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // On first creation getArguments must not be null, or the lookups throw. After recreation
        // the values come from the state saved in onSaveInstanceState.
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            phoneNumber = getArguments().getString("phoneNumber");
            securityCode = getArguments().getString("securityCode");
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            securityCode = savedInstanceState.getString("securityCode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones onCreate reads, so a recreated fragment keeps the same phone
        // number and code.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("securityCode", securityCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_forget_pwd2, container, false);

        initViews();

        super.onCreateView(inflater,container,savedInstanceState);
        return rootView;
    }


    private void initViews() {

        newPasswordEdit = (EditText) rootView.findViewById(R.id.forget_new_password_et);

        // 密码明文设置
        showPasswordBox = (CheckBox) rootView.findViewById(R.id.change_newpwd_switcher_cb);
        // The checkbox toggles plain-text display of the new password in onClick.
        showPasswordBox.setOnClickListener(this);

        rootView.findViewById(R.id.fragment_forget_pwd2_back_piv).setOnClickListener(this);

        rootView.findViewById(R.id.fragment_forget_pwd2_sure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.change_newpwd_switcher_cb:
                RaiingLog.d("ble-->>修改密码,点击密码明文显示");
                if (showPasswordBox.isChecked()) {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                CharSequence text = newPasswordEdit.getText();
                if (text != null) {
                    // The cursor is moved to the end because changing the transformation method
                    // resets the selection.
                    Selection.setSelection((Spannable) text, text.length());
                }
                break;

            case R.id.fragment_forget_pwd2_back_piv:
                RaiingLog.d("ble-->>输入新密码-->>返回键");
                handleBackPress();
                break;

            case R.id.fragment_forget_pwd2_sure_btn:
                RaiingLog.d("ble-->>输入新密码-->>确定");
                submitNewPassword();
                break;

        }
    }

    // 提交新密码信息
    private void submitNewPassword() {

        // An empty field gives "", which is passed to checkSome1 like any other value.
        String newPassword = newPasswordEdit.getText().toString();

        // Nothing is sent unless checkSome1 accepts the password.
        if (RegisterHelper.checkSome1(newPassword, getActivity())) {
            resetPassword(phoneNumber, newPassword, securityCode);
        } else {
            RaiingLog.d("信息不对");
        }


    }

    // 请求重置密码
    private void resetPassword(String phoneNumber, String newPassword,
                               String securityCode) {

        // The first argument is always the literal "+86". The phone number and code are the ones
        // read in onCreate, not values from this screen.
        UserApi.resetPwd("+86",phoneNumber, newPassword, securityCode,
                new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        RegisterHelper.showWaitingDialog2(getActivity());
                    }

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        RegisterHelper.hideWaitingDialog2(getActivity());
                        // fastjson parses the reply into a map, and "errcode" is expected to be a
                        // numeric string such as "0". A different type fails the cast, and
                        // non-numeric text makes parseInt throw NumberFormatException.
                        Map map = JSON.parseObject(response.toString(),
                                HashMap.class);

                        String ec = (String) map.get("errcode");

                        // A missing errcode is reported as -1, which shows the generic
                        // reset-failed toast.
                        if (ec != null) {
                            int errorCode = Integer.parseInt(ec);
                            if (errorCode == 0) {
                                onResetSucceeded(getActivity());
                            } else {
                                showResetError(getActivity(), errorCode);
                            }
                        } else {
                            RaiingLog.e("ec==null");
                            showResetError(getActivity(), -1);
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorMsg) {
                        RegisterHelper.hideWaitingDialog2(getActivity());
                        // An error value of 1 gets the network hint, and any other value falls to
                        // the generic failure via -1.
                        if (errorMsg == 1) {
                            showResetError(getActivity(), 1);
                        } else {
                            showResetError(getActivity(), -1);
                        }

                    }
                });
    }

    // 重置成功
    private void onResetSucceeded(final Activity activity) {
        // runOnUiThread runs the toast directly on the main thread, or posts it there from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(activity, getString(R.string.forget_hint_reset), 1.0).show();
            }
        });
        FragmentManager fm = activity.getFragmentManager();
        // The screens can only be unwound if a fragment tagged "LoginFragment" is found; otherwise
        // the error is logged and the screen stays.
        BaseFragment loginFragment = (BaseFragment) fm.findFragmentByTag("LoginFragment");
        if (loginFragment != null) {
            FragmentAnimator.removeFragmentAnimator1((BaseActivity) getActivity(),loginFragment,this);
            // After the animator returns to the login fragment, the parent step is removed in its
            // own transaction so it does not stay in the container.
            fm.beginTransaction().remove(parentFragment).commitAllowingStateLoss();
        } else{
            RaiingLog.e("异常,Fragment==null");
        }


    }


    private void showResetError(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: errcode "20003" parses to 20003 and shows revise_hint_wrong; 1 shows
                // the network hint, and any other code, including -1, shows
                // forget_hint_failedReset.
                switch (errorCode) {
                    case 1:
                        ToastUtils.makeText(activity, getString(R.string.hint_network), 1.0).show();
                        break;

                    case 20003:
                        ToastUtils.makeText(activity, getString(R.string.revise_hint_wrong), 1.0).show();
                        break;
                    default:
                        ToastUtils.makeText(activity, getString(R.string.forget_hint_failedReset), 1.0).show();
                        break;
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared static parent is dropped once this fragment is destroyed.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }
}

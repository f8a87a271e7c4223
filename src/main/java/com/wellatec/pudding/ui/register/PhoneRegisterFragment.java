/*
 * Drives phone-number sign-up: the user enters a phone number, requests a verification code, types
 * the code and a password, and the fragment registers the account in two server calls before
 * storing the credentials locally. The single onClick handler routes taps to going back, sending
 * the code, toggling password visibility, submitting, or opening a browser page for email sign-up.
 * submitRegister first calls RegisterHelper.startRegisterChina, and only a zero errcode leads on
 * to registerUser, which calls UserApi.register. On success, onRegisterSuccess saves uuid, token
 * and account data and calls RegisterHelper.startSomeActivity. The phoneNumberEntity and the
 * phoneNumber, securityCode, password and nick fields are shared across these steps, and one
 * loading dialog spans both requests.
 */
package com.wellatec.pudding.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.WellatecConfig;
import com.wellatec.pudding.data.PhoneNumberEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, so every clickable view wired in initView is dispatched
 * by view id in onClick.
 */
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener{


    /**
     * One entity is reused for both the code request and the registration, so each call overwrites
     * the fields it needs before passing it on.
     */
    private PhoneNumberEntity phoneNumberEntity = new PhoneNumberEntity();
    /**
     * Static, so the values set in newInstance reach the instance it returns; onDestroy sets
     * parentFragment back to null.
     */
    private static BaseFragment parentFragment;
    private static int registerType;

    private EditText phoneEditText;
    private EditText verificationEditText;
    private TextView sendVerificationTextView;
    private EditText passwordEditText;
    private CheckBox showPasswordCheckBox;
    private TextView hintTextView;
    private TextView otherWayTextView;
    /**
     * Created in onCreate, before onCreateView calls setupHintText, which depends on it.
     */
    private RegisterTermsHelper presenter;
    private LoadingDialog loadingDialog;

    /**
     * These four values are copied from the inputs in submitRegister and read again by
     * registerUser's success callback, so they must stay unchanged between the two requests.
     */
    private String phoneNumber;
    private String securityCode;
    private String password;
    private String nick;


    /**
     * The two arguments go into static fields instead of an arguments Bundle, so they hold
     * whatever the most recent call to newInstance supplied.
     */
    public static PhoneRegisterFragment newInstance(BaseFragment fragment, int registerType) {
        PhoneRegisterFragment.parentFragment = fragment;
        PhoneRegisterFragment.registerType = registerType;
        return new PhoneRegisterFragment();
    }

    @Override
    protected boolean handleBackPress() {
        // Removes this fragment and goes back to the parent fragment held in the static field.
        // Returning true reports the back press as handled.
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), parentFragment, PhoneRegisterFragment.this);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterTermsHelper((BaseActivity) getActivity(),PhoneRegisterFragment.this);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four form values are written under fixed keys. The inputs are read into these fields
        // only on a send-code tap or a submit, so the fields can be null before then.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("securityCode", securityCode);
        outState.putString("password", password);
        outState.putString("nick", nick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView and setupHintText, because both look up views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_register_phone_and_email, container, false);
        initView();
        setupHintText();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    //设置提示语
    private void setupHintText() {
        // Makes the hint text clickable through the terms helper built in onCreate.
        presenter.multiActionTextViewWithoutLinkALLClickable(hintTextView);
    }

    private void initView() {
        //返回
        rootView.findViewById(R.id.fragment_register_phone_email_back).setOnClickListener(this);
        //手机号输入框
        phoneEditText = (EditText) rootView.findViewById(R.id.fragment_register_phone_et);
        //验证码输入框
        verificationEditText = (EditText) rootView.findViewById(R.id.fragment_register_verification_et);
        //点击发送验证码按钮
        sendVerificationTextView = (TextView) rootView.findViewById(R.id.fragment_register_send_verification_tv);
        // Only the back button, send-code text, password switcher, register button and other-way
        // text get listeners. The input fields are read only when a click needs them.
        sendVerificationTextView.setOnClickListener(this);
        //密码输入框
        passwordEditText = (EditText) rootView.findViewById(R.id.both_register_password_et);
        //切换密码明文显示按钮
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.both_register_switcher_cb);
        showPasswordCheckBox.setOnClickListener(this);
        //点击注册按钮
        rootView.findViewById(R.id.fragment_phone_email_register).setOnClickListener(this);
        //提示语
        hintTextView = (TextView) rootView.findViewById(R.id.fragment_double_register_hint);
        //其他注册方式
        otherWayTextView = (TextView) rootView.findViewById(R.id.register_otherWay_tv);
        otherWayTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_register_phone_email_back:
                //电话注册界面返回键
                RaiingLog.d("ble-->>手机号注册,点击返回键");
                handleBackPress();
                break;
            case R.id.fragment_register_send_verification_tv:
                //发送验证码
                RaiingLog.d("ble-->>注册页面sim-->>点击了发送验证码");
                // The number is read at tap time, so edits made after sending a code are picked up
                // again in submitRegister.
                phoneNumber = phoneEditText.getText().toString();
                phoneNumberEntity.setPhoneNumber(phoneNumber);
                RegisterHelper.sendSecurityCode(phoneNumberEntity,getActivity(),sendVerificationTextView,0);
                break;
            case R.id.both_register_switcher_cb:
                //切换密码明文密码显示
                RaiingLog.d("ble-->>手机号注册,点击密码明文显示");
                // A checked box shows the password as plain text, and an unchecked one masks it
                // again.
                if (showPasswordCheckBox.isChecked()) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //while switcher clicked, move cursor to the last place, make sure value in edit text visible.
                CharSequence text = passwordEditText.getText();
                if (text != null) {
                    // The cast works because an EditText holds its text as an Editable, which is a
                    // Spannable.
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.fragment_phone_email_register:
                //注册
                RaiingLog.d("ble-->>手机号注册,点击注册");
                submitRegister();
                break;
            case R.id.register_otherWay_tv:
                //跳转邮箱注册
                Map<String, String> params = new HashMap<>();
                params.put("language", LocaleUtils.getLanguage(getActivity()));
                params.put("device_type", "android");
                params.put("app_type", "android");
                params.put("app_ver", AppInfo.getAppVersion());
                RaiingLog.d("ble-->>用户点击了邮箱注册");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // For example, a map holding only app_type=android gives REGISTER_PAGE_URL +
                // "/app_type/android". Key order follows HashMap iteration, which is not fixed.
                String url = ApiEndpoints.REGISTER_PAGE_URL +"/"+ buildUrlParams(params);
                RaiingLog.e("邮箱注册请求的参数:" + url);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;

        }
    }


    /**
     * 拼接URL参数
     *
     * @param params 参数Map
     * @return 返回编码生成的拼接好的url参数
     */
    private String buildUrlParams(Map<String, String> params) {
        // A null map gives an empty suffix, so the URL built in onClick then ends in a bare slash.
        if (params == null) {
            return "";
        }
        StringBuffer param = new StringBuffer("");
        for (String key : params.keySet()) {
            try {
                // Pairs with an empty key or value are skipped entirely, so no empty segment
                // appears.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(params.get(key))) {
                    continue;
                }
                // URLEncoder uses form encoding, so a value "a b" becomes "a+b". An encoding
                // failure drops every parameter and returns an empty string.
                param.append(URLEncoder.encode(key, "UTF-8"));
                param.append("/");
                param.append(URLEncoder.encode(params.get(key), "UTF-8"));
                param.append("/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        // Each pair appends a trailing slash, so the last one is trimmed: "k/v/" becomes "k/v".
        String temStr = param.substring(param.length() - 1, param.length());
        if (temStr.equals("/")) {
            param.deleteCharAt(param.length() - 1);
        }
        return param.toString();
    }

    /**
     * 提交注册请求，失败则弹出错误提示
     */
    private void submitRegister() {

        // Only the verification code is trimmed. The password and phone number are sent exactly as
        // typed.
        securityCode = verificationEditText.getText().toString().trim();
        password = passwordEditText.getText().toString();
        // Every phone sign-up gets the same configured nickname, not one entered by the user.
        nick = WellatecConfig.RANDOM_NAME;
        phoneNumber = phoneEditText.getText().toString();
        phoneNumberEntity.setPhoneNumber(phoneNumber);
        phoneNumberEntity.setNick(nick);
        phoneNumberEntity.setPassword(password);
        phoneNumberEntity.setSecurityCode(securityCode);

        // This first request must return errcode 0 before registerUser makes the actual account
        // request.
        RegisterHelper.startRegisterChina(getActivity(), phoneNumberEntity, new JsonResponseCallback() {

            @Override
            public void onStartRequest() {
                // The dialog opened here stays up through the second request when the first
                // succeeds. It is closed on every failure path here, or in registerUser's
                // callbacks.
                showLoadingDialog();
            }

            @Override
            public void onSuccessResponse(JSONObject response) {
                // The response is reparsed with fastjson into a map so the errcode can be read by
                // key.
                Map<String, Object> dataMap = JSON.parseObject(response.toString(), HashMap.class);
                // This step expects errcode as a string. A missing errcode is treated like a
                // generic request error (-2).
                final String errcode = (String) dataMap.get("errcode");
                if (errcode != null) {
                    int code = Integer.parseInt(errcode);
                    // Only code 0 proceeds. The dialog is not dismissed here, because
                    // registerUser's callback dismisses it.
                    if (code == 0) {
                        registerUser(phoneNumberEntity);
                    } else {
                        dismissLoadingDialog();
                        showErrorMessage(code);
                    }
                } else {
                    dismissLoadingDialog();
                    RaiingLog.e("ec==null");
                    showErrorMessage(-2);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                dismissLoadingDialog();
                // Transport errors use code 1 for network trouble, and every other error code is
                // shown as the generic -2 message.
                if(errorCode == 1) {//网络状况异常
                    showErrorMessage(1);
                } else {
                    showErrorMessage(-2);
                }
            }
        });



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that may still be showing when the fragment goes away mid-request.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Clearing the static reference stops it from holding the parent fragment after this
        // fragment is destroyed.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }

    private void registerUser(final PhoneNumberEntity phoneNumberEntity) {
        // The system time-zone code is sent with the registration along with the entity's
        // password, nick, phone and security code.
        String timeZone = LocaleUtils.getSystemCode(getActivity());

        // The first argument is null and the phone number is sent with the fixed "+86" prefix.
        // onStartRequest is empty because the dialog is already showing from the first request.
        UserApi.register(null, phoneNumberEntity.getPassword(), phoneNumberEntity.getNick(), timeZone,
                phoneNumberEntity.getPhoneNumber(), "+86", phoneNumberEntity.getSecurityCode(), new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        // Dismissed first, so the dialog closes whatever the outcome of the
                        // parsing below.
                        dismissLoadingDialog();
                        Map<String, Object> dataMap = JSON.parseObject(response.toString(), HashMap.class);
                        Object ec = dataMap.get("errcode");
                        if (ec != null) {
                            // String.valueOf accepts errcode whether fastjson parsed it as a
                            // number or a string, so 0 and "0" both give 0.
                            int ecInt = Integer.parseInt(String.valueOf(ec));
                            if (ecInt == 0) {
                                // With HashMap.class as the target, fastjson gives nested objects
                                // as its own JSONObject type, which is why the cast names the
                                // fastjson class.
                                com.alibaba.fastjson.JSONObject value = (com.alibaba.fastjson.JSONObject) dataMap.get("value");
                                String uuid = value.getString("uuid");
                                String assess_token = value.getString("access_token");
                                // Passes the fields set in submitRegister, which hold the same
                                // values as the entity sent in this request.
                                onRegisterSuccess(phoneNumber, nick, assess_token, uuid, password);
                            } else {
                                showErrorMessage(ecInt);
                            }
                        } else {
                            // A response without errcode shows the generic failure toast directly,
                            // not through showErrorMessage.
                            RaiingLog.e("ec==null");
                            String msg = getString(R.string.register_hint_fail);
                            RegisterHelper.showToast(PhoneRegisterFragment.this.getActivity(), msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        dismissLoadingDialog();
                        String msg = getString(R.string.register_hint_fail);
                        RegisterHelper.showToast(PhoneRegisterFragment.this.getActivity(), msg);
                        RaiingLog.e("register-->>" + msg);
                    }
                });

    }

    /**
     * 根据返回码展示相应错误信息
     * @param errCode 返回的错误码
     */
    private void showErrorMessage(int errCode) {
        // Maps both local codes (1 and -2 from the callbacks) and server errcodes to toasts.
        // Several codes share a message, for example -1 and 20058 both show code_failedSent.
        switch (errCode) {
            case 1://网络异常
                RaiingLog.e("register-->>user/register=========网络异常");
                RegisterHelper.showToast(getActivity(), getString(R.string.hint_network));
                break;
            case -2://请求出错
                RaiingLog.e("register-->>user/register=========出错啦，请稍后再试");
                RegisterHelper.showToast(getActivity(), getString(R.string.hint_defaultError));
                break;
            case -1://验证码发送失败
                RaiingLog.e("register-->>user/register=========验证码发送失败");
                RegisterHelper.showToast(getActivity(), getString(R.string.code_failedSent));
                break;
            case 20004://邮箱不存在
                RaiingLog.e("register-->>user/register=========邮箱不存在，注册失败");
                RegisterHelper.showToast(getActivity(), getString(R.string.register_error_email));
                break;
            case 20015://用户注册类别错误
                RaiingLog.e("register-->>user/register=========用户注册类别错误");
                RegisterHelper.showToast(getActivity(), getString(R.string.register_hint_fail));
                break;
            case 20001://email格式不对
                RaiingLog.e("register-->>user/register========email格式不对，注册失败");
                RegisterHelper.showToast(getActivity(), getString(R.string.register_hint_fail));
                break;
            case 20002://email重复
                RaiingLog.e("register-->>user/register=========email重复，注册失败");
                RegisterHelper.showToast(getActivity(), getString(R.string.register_error_email));
                break;
            case 20052://手机号码不存在
                RaiingLog.e("register-->>user/register=========该手机号不存在");
                RegisterHelper.showToast(getActivity(), getString(R.string.phone_notExist));
                break;
            case 20058://验证码发送失败
                RaiingLog.e("register-->>user/register=========验证码发送失败");
                RegisterHelper.showToast(getActivity(), getString(R.string.code_failedSent));
                break;
            case 20057://验证码错误
                RaiingLog.e("register-->>user/register=========验证码错误");
                RegisterHelper.showToast(getActivity(), getString(R.string.code_wrong));
                break;
            case 20059://过于频繁
                RaiingLog.e("register-->>user/register=========验证码发送过于频繁，请稍后再试");
                RegisterHelper.showToast(getActivity(), getString(R.string.code_frequent));
                break;
            case 20050://电话号码格式不正确
                RaiingLog.e("register-->>user/register=========手机号格式不正确");
                RegisterHelper.showToast(getActivity(), getString(R.string.phone_wrongNumber));
                break;
            case 20051://手机号已存在
                RaiingLog.e("register-->>user/register=========该手机号已存在");
                RegisterHelper.showToast(getActivity(), getString(R.string.phone_exist));
                break;
            // Any unlisted code, including server codes not handled above, falls back to the
            // general registration-failure message.
            default:
                RegisterHelper.showToast(getActivity(), getString(R.string.register_hint_fail));
                break;
        }
    }


    /**
     * 注册成功后保存用户信息并跳转
     *
     */
    private void onRegisterSuccess(String phone, String nick, String assess_token, String uuid, String password) {
        // Credentials are saved before the next screen starts, so whatever it opens can read them
        // from AccountPreferences.
        saveUserInfo(phone, nick, assess_token, uuid, password);
        RegisterHelper.startSomeActivity(getActivity());

    }

    /**
     * 显示加载进度，Dialog
     */
    private void showLoadingDialog() {
        // A detached fragment has no activity, so the call is logged and skipped, and no dialog is
        // shown.
        if (getActivity() == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        // Posted to the UI thread because dialogs must be shown there. runOnUiThread runs it at
        // once if already on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new dialog replaces the field each time, and dismissLoadingDialog cancels
                // whichever instance it holds.
                loadingDialog = new LoadingDialog(getActivity(), null);
                loadingDialog.setScreenDim(true);
                loadingDialog.show();
            }
        });
    }

    /**
     * 关闭加载进度，Dialog
     */
    private void dismissLoadingDialog() {
        if (getActivity() == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a dismiss that runs before any dialog was ever created.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        });
    }


    /**
     * 将注册成功的UUID、ACCESS_TOKEN、手机号等信息保存到本地配置和数据库
     * @param phone 用户注册手机号
     * @param nick 用户昵称
     * @param access_token 用户access_token
     * @param uuid 用户uuid标识
     * @param password 用户密码
     */
    private void saveUserInfo(String phone, String nick, String access_token, String uuid, String password) {

        //配置信息中保存UUID
        AccountPreferences.setAccountUUID(uuid);
        //配置信息中保存ACCESS_TOKEN
        AccountPreferences.setAccountAccessToken(access_token);
        //配置信息中保存密码
        AccountPreferences.setAccountPassword(password);
        //配置信息中保存手机号
        AccountPreferences.setAccountPhone(phone);
        //配置信息中保存登录账号
        AccountPreferences.setLoginAccount(phone);

        // The phone number is saved both as the account phone and as the login account. The
        // database result is only logged, so a failed insert does not stop the flow.
        RaiingLog.d("register-->>用户信息-->>实体用户，将用户信息保存到数据库是否成功-->>"
                + UserInfoDao.getInstance().createLoginUser(uuid, null, phone, nick, null, 2));

    }
}

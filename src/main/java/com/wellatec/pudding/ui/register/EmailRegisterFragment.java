/*
 * Lets the user enter an email address and password and sign up. A checkbox reveals the password,
 * and a hint line's terms phrase opens the terms page through RegisterTermsHelper. onCreateView
 * builds the views, then initData creates the RegisterPresenter and fills the email from an
 * optional argument. Tapping register checks the input with RegisterHelper and hands it to the
 * presenter, which is built with this fragment as its DialogActionListener for the loading dialog,
 * toasts and moving on. The calling fragment and an operation type are kept in static fields set
 * by newInstance, and back navigation removes this fragment in favour of that caller.
 */
package com.wellatec.pudding.ui.register;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.constants.WellatecConfig;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.dialog.DialogActionListener;
import com.wellatec.pudding.ui.register.presenter.RegisterPresenter;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener, DialogActionListener {

    ImageView backView;

    TextView successTitle;

    EditText emailInput;

    EditText passwordInput;

    //switch图标
    CheckBox passwordToggle;

    /**
     * These fields are static, so every instance shares them. newInstance sets them before the
     * fragment is attached, and the last call wins.
     */
    private static BaseFragment parentFragment;
    private RegisterPresenter presenter;
    private static int sourceIndex;
    //注册按钮即完成按钮
    Button registerButton;

    //提示和同条款、隐私协议
    TextView hintView;

    private String presetEmail;
    private String email;
    private String password;
    private RegisterTermsHelper termsHelper;

    //加载等待对话框
    private LoadingDialog loadingDialog;

    /**
     * Returns a fresh fragment with no arguments, and callbackFragment becomes the target of back
     * navigation.
     */
    public static EmailRegisterFragment newInstance(BaseFragment callbackFragment, int operationType) {
        EmailRegisterFragment registerBothFragment = new EmailRegisterFragment();
        parentFragment = callbackFragment;
        sourceIndex = operationType;
        return registerBothFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Runs the removal animation from this fragment back to the caller stored by newInstance.
        // Returning true marks the back press as handled.
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), parentFragment, this);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because initPresenter applies it to hintView. The
        // constructor throws if getActivity() is null.
        termsHelper = new RegisterTermsHelper((BaseActivity) getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_email_register, container, false);

        // Views must be looked up before initData, which writes into emailInput and successTitle.
        initViews();
        initData();

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.fragment_email_register_back);
        backView.setOnClickListener(this);

        emailInput = (EditText) rootView.findViewById(R.id.fragment_email_register);

        passwordInput = (EditText) rootView.findViewById(R.id.email_register_password_et);

        successTitle = (TextView) rootView.findViewById(R.id.thermia_success_title_tv);

        //switch图标
        passwordToggle = (CheckBox) rootView.findViewById(R.id.email_register_switcher_cb);
        passwordToggle.setOnClickListener(this);

        //注册按钮即完成按钮
        registerButton = (Button) rootView.findViewById(R.id.fragment_email_register_register);
        registerButton.setOnClickListener(this);

        //提示和同条款、隐私协议
        hintView = (TextView) rootView.findViewById(R.id.fragment_email_register_hint);
    }

    private void initData() {
        initPresenter();

        //初始化数据
        if (null != getArguments()) {
            // An email passed under this key fills the field and shows the success title, while an
            // empty or missing value leaves both unchanged. The slide-in animation runs only when
            // arguments exist.
            presetEmail = getArguments().getString("thermia_send_email");
            RaiingLog.d("从thermia发送报告过来的-->>" + presetEmail);

            //动画加上
            AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);

            if (!TextUtils.isEmpty(presetEmail)) {
                emailInput.setText(presetEmail);

                successTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPresenter() {
        presenter = new RegisterPresenter(getActivity(), this);
        //对提示进行显示和监听
        termsHelper.multiActionTextViewWithoutLinkALLClickable(hintView);
    }

    @Override
    public void onShow() {
        super.onShow();
        RaiingLog.d("test-->>Register返回过来");
        // Applies the terms span again each time the fragment is shown, for example after
        // returning from the terms page.
        termsHelper.multiActionTextViewWithoutLinkALLClickable(hintView);

    }


    @Override
    public void onClick(View v) {
        // Any click within 400 ms of the previous one is dropped, except on the show-password
        // checkbox, whose checked state has already toggled.
        if (v.getId() != R.id.email_register_switcher_cb && ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.email_register_switcher_cb) {
            RaiingLog.d("ble-->>密码明文按钮");
            if (passwordToggle.isChecked()) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            CharSequence text = passwordInput.getText();
            if (text != null) {
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the text. An EditText's text is Editable, which is why the Spannable cast
                // works.
                Selection.setSelection((Spannable) text, text.length());
            }
        } else if (id == R.id.fragment_email_register_back) {
            RaiingLog.d("ble-->>返回");
            handleBackPress();
        } else if (id == R.id.fragment_email_register_register) {
            RaiingLog.d("register-->>ble-->>邮箱注册");
            //邮箱注册
            doRegister();
        }
    }

    private void doRegister() {
        // The email is trimmed, but the password is taken exactly as typed, so spaces in it count.
        email = emailInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        // Every email signup uses the fixed WellatecConfig.RANDOM_NAME as the name.
        String name = WellatecConfig.RANDOM_NAME;
        boolean isAllOk = RegisterHelper.checkRegisterEmail(getActivity(), email, password, name);
        if (isAllOk) {
            // The request is sent only when RegisterHelper accepts all three values; otherwise
            // only a log line is written.
            presenter.requestRegister(email, password, name);
        } else {
            RaiingLog.d("register-->>ble-->>注册页面email-->>注册信息不对");
        }

    }

    /**
     * 显示对话框
     */
    @Override
    public void showDialog() {
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.register_hint_ing));
        loadingDialog.setScreenDim(true);
        loadingDialog.show();
    }

    /**
     * 取消对话框
     */
    @Override
    public void cancelDialog() {
        // Relies on showDialog having created loadingDialog first.
        loadingDialog.cancel();
    }

    @Override
    public void showToast(String content) {
        AppUtils.showToast(content);
    }

    @Override
    public void jumpNext() {
        RaiingLog.d("register-->>跳转界面");
        RegisterHelper.startSomeActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //定时任务取消
        RegisterHelper.cancelTimer();
        // Dismisses any dialog still open so it does not outlive the fragment. The static caller
        // reference is then cleared so it is not held after this fragment is destroyed.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        RaiingLog.d("RegisterBothFragment-->>onDestroy");
        if (parentFragment != null) {
            parentFragment = null;
        }
    }

}

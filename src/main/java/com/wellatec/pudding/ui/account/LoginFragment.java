/*
 * Shows the login screen and serves as the LoginView that LoginPresenter reports back to. It shows
 * a loading dialog, toasts, hint dialogs and navigation to MainActivity or the user-creation
 * activity. On creation it pre-fills the account field from AccountPreferences. When arguments are
 * present, it overwrites that account with the thermia_send_email value, shows a success title and
 * animates the view in. The register and forgot-password buttons add a new fragment over the
 * launcher container with a back-stack entry. The slide-in animation starts only once the new
 * fragment reports that its view was created. Login checks the input, stores it in fields and
 * passes it to the presenter.
 */
package com.wellatec.pudding.ui.account;

import android.app.FragmentTransaction;
import android.content.Intent;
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
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.LocaleUtils;
import com.meldarix.utils.localetime.NetworkUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.LauncherActivity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.login.presenter.LoginPresenter;
import com.wellatec.pudding.ui.login.view.LoginView;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.register.EmailRegisterFragment;
import com.wellatec.pudding.ui.register.PhoneRegisterFragment;
import com.wellatec.pudding.ui.user.UserCreateActivity1;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemEditView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginView {

    private LayoutItemEditView emailEdit;
    private EditText passwordEdit;
    private CheckBox showPasswordBox;
    private TextView successTitleView;

    private String account;
    private String password;

    private LoadingDialog loadingDialog;
    /**
     * This is static, so all instances share one parent; newInstance sets it and onDestroy clears
     * it.
     */
    private static BaseFragment parentFragment;
    private LoginPresenter loginPresenter;


    public static LoginFragment newInstance(BaseFragment parentFragment) {
        LoginFragment fragment = new LoginFragment();
        LoginFragment.parentFragment = parentFragment;
        return fragment;
    }

    /**
     * 返回时移除当前Fragment
     */
    @Override
    protected boolean handleBackPress() {
        // 将登陆页面从栈中移除
        FragmentAnimator.removeFragmentAnimator((LauncherActivity) getActivity(), parentFragment, this);
        // Returning true marks the back press as consumed after the animator removes this fragment
        // and restores parentFragment.
        return true;
    }
    /*以下为生命周期方法*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        /*创建用户与Fragment互动的layout.不附着进container parent*/
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // rootView is inflated first, because the back button, initViews and initData all look up
        // views in it.
        rootView.findViewById(R.id.fragment_login_back).setOnClickListener(this);
        initViews();
        initData();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }


    private void initViews() {
        Button regist_button_phone = (Button) rootView.findViewById(R.id.fragment_login_regist_layout);
        Button fragment_login_forget_passwd = (Button) rootView.findViewById(R.id.fragment_login_forget_passwd);

        Button loginButton = (Button) rootView.findViewById(R.id.fragment_login_login);

        emailEdit = (LayoutItemEditView) rootView.findViewById(R.id.fragment_login_email);
        successTitleView = (TextView) rootView.findViewById(R.id.thermia_success_title_tv);

        passwordEdit = (EditText) rootView.findViewById(R.id.both_register_password_et);
        showPasswordBox = (CheckBox) rootView.findViewById(R.id.both_register_switcher_cb);
        showPasswordBox.setOnClickListener(this);

        regist_button_phone.setOnClickListener(this);
        fragment_login_forget_passwd.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void initData() {
        // The presenter is created with this fragment as its view, so its results come back
        // through showDialog, cancelDialog, jumpNext and the other LoginView methods.
        loginPresenter = new LoginPresenter(getActivity(), this);

        String loginAccount = AccountPreferences.getLoginAccount();
        if (!TextUtils.isEmpty(loginAccount)) {
            RaiingLog.d("login-->>email-->>" + loginAccount);
            emailEdit.setEditText(loginAccount);
        }

        // Arguments override the saved account: a stored account "a" is replaced by the passed
        // email. If the key is missing, getString returns null and that null is what gets set.
        if (getArguments() != null) {
            String email = getArguments().getString("thermia_send_email");
            emailEdit.setEditText(email);

            successTitleView.setVisibility(View.VISIBLE);
            RaiingLog.d("从thermia发送报告过来的-->>" + email);
            AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_back:
                // 从登陆页面回欢迎页面
                // 退回欢迎界面
                RaiingLog.d("login-->>ble-->>返回, 登录页面-->>欢迎页");
                handleBackPress();
                break;
            case R.id.both_register_switcher_cb:
                RaiingLog.d("ble-->>手机号注册,点击密码明文显示");
                // A checked box shows the password in plain text, and an unchecked box masks it
                // again.
                if (showPasswordBox.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                CharSequence text = passwordEdit.getText();
                if (text != null) {
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text. The cast holds because an EditText's text is an
                    // Editable, which is Spannable.
                    Selection.setSelection((Spannable) text, text.length());
                }
                break;

            case R.id.fragment_login_regist_layout:
                RaiingLog.d("login-->>ble-->>注册账号");
                // 跳转到注册页面选择电话还是邮箱
                BaseFragment callbackFragment;
                // A China locale registers by phone, and any other locale registers by email. Both
                // fragments use the launcher root container.
                if (LocaleUtils.isChina(getActivity())) {

                    callbackFragment = PhoneRegisterFragment.newInstance(this, R.id.activity_launcher_root_content);
                } else {
                    callbackFragment =  EmailRegisterFragment.newInstance(this, R.id.activity_launcher_root_content);
                }

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.activity_launcher_root_content,callbackFragment, "RegisterBothFragment");
                transaction.addToBackStack("RegisterBothFragment");
                // commitAllowingStateLoss only schedules the transaction. The listener set just
                // below is therefore in place before the new fragment creates its view.
                transaction.commitAllowingStateLoss();

                // The add animation waits until the register fragment's view exists, because
                // FragmentAnimator needs both fragments laid out.
                callbackFragment.setCallbackFragment(new ViewCreatedListener() {
                    @Override
                    public void onCreateView(View v) {
                        FragmentAnimator.addFragmentAnimator((BaseActivity) getActivity(),
                                LoginFragment.this, callbackFragment, null);
                    }
                });
                break;

            case R.id.fragment_login_forget_passwd:
                RaiingLog.d("login-->>ble-->>忘记密码");
                // 忘记密码
                transaction = getFragmentManager().beginTransaction();
                // This fragment becomes the shared parent of ForgetPasswordFragment, so that back
                // navigation there returns here.
                final ForgetPasswordFragment forgetFragment = ForgetPasswordFragment.newInstance(this, R.id.activity_launcher_root_content);
                transaction.add(R.id.activity_launcher_root_content,forgetFragment,FragmentTags.FORGET_PWD_FRAGMENT_TAG);
                transaction.addToBackStack(FragmentTags.FORGET_PWD_FRAGMENT_TAG);
                transaction.commitAllowingStateLoss();
                forgetFragment.setCallbackFragment(new ViewCreatedListener() {
                    @Override
                    public void onCreateView(View v) {
                        // As with registration, the animation starts only after the
                        // forgot-password view is created.
                        FragmentAnimator.addFragmentAnimator((BaseActivity) getActivity(), LoginFragment.this, forgetFragment, null);
                    }
                });



                break;
            case R.id.fragment_login_login:
                RaiingLog.d("login-->>ble-->>登录");
                // 登录
                if (checkLoginInput()) {

                    // account and password were filled in as a side effect of checkLoginInput just
                    // above.
                    loginPresenter.requestLogin(account, password);
                } else {
                    RaiingLog.d("login-->>checkLogin不对");
                }
                break;

            default:
                break;
        }
    }

    // 检查登录信息
    private boolean checkLoginInput() {
        // 获得邮箱，密码
        account = emailEdit.getEditTextToString();

        // The checks run in a fixed order: empty account, then empty password, then no network.
        // Each failure shows its own toast and returns false. Example: account "a" with an empty
        // password shows login_hint_password and never checks the network.
        password = passwordEdit.getText().toString();
        RaiingLog.d("login-->>邮箱" + account);

        if (TextUtils.isEmpty(account)) {
            AppUtils.showToast(R.string.login_hint_noEmail);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(R.string.login_hint_password);
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showToast(R.string.hint_network);
            return false;
        }
        return true;
    }

    @Override
    public void showDialog() {
        // The dialog is created lazily and reused across shows until cancelDialog releases it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.login_hint_ing));
            loadingDialog.setScreenDim(true);
        }
        loadingDialog.show();
    }

    @Override
    public void cancelDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Setting the field to null makes the next showDialog build a new dialog instead of
            // showing a cancelled one.
            loadingDialog=null;
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    @Override
    public void jumpNext() {
        RaiingLog.d("login-->>跳转界面");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        // The host activity is finished, so back from MainActivity does not return to login.
        getActivity().finish();
    }

    @Override
    public void jumpCreateUser() {
        RaiingLog.d("login-->>跳转创建用户界面");
        Intent intent = new Intent(getActivity(), UserCreateActivity1.class);
        // FROM_LOGIN tells UserCreateActivity1 where it was opened from. The host activity is not
        // finished, so back returns to login.
        intent.putExtra(UserCreateActivity1.EXTRA_JUMP, UserCreateActivity1.FROM_LOGIN);
        getActivity().startActivity(intent);
    }

    @Override
    public void showHintDialog(String title, String content) {
        // Only a confirm button label is given, and the other button and listener arguments are
        // null.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), title, content, null, getString(R.string.button_confirm), null);
        confirmDialog.show();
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

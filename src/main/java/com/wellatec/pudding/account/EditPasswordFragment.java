/*
 * Lets the user change the account password. submitChange reads the old and new password and
 * checks them locally, then sends both with the stored account UUID and access token through
 * UserApi.changePasswd. updateCallback shows a loading dialog while the request runs. When errcode
 * is 0 it saves the returned access token and the new password to AccountPreferences and leaves
 * the screen through handleBackPress. The oldPassword and newPassword fields carry the typed
 * values from submitChange to that callback, and handleBackPress both serves the on-screen back
 * button and closes the screen after success.
 */
package com.wellatec.pudding.account;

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

import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.dialog.DialogActionListener;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views and implements DialogActionListener. jumpNext and showToast
 * are empty, so only showDialog and cancelDialog do anything.
 */
public class EditPasswordFragment extends BaseFragment implements View.OnClickListener, DialogActionListener {

    private PressImageView backButton;
    private EditText oldPasswordEt, newPasswordEt;
    private CheckBox showPasswordCb;
    Button sureButton;

    private LoadingDialog waitingDialog;

    /**
     * Set by submitChange just before the request is sent. The success branch saves newPassword,
     * so it must still hold the value that was sent.
     */
    private String oldPassword;
    private String newPassword;


    /**
     * Always returns true, marking the back press as consumed. FragmentAnimator gets the host
     * activity, the fragment found under the account-settings tag and this fragment.
     */
    @Override
    protected boolean handleBackPress() {
        RaiingLog.d("EditPasswordFragment  onBackPressed 截获返回键-->>");
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG), this);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews uses rootView, so inflation must come first. The base class onCreateView runs
        // only after the views are wired.
        rootView = inflater.inflate(R.layout.fragment_edit_password, null);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        backButton = (PressImageView) rootView.findViewById(R.id.edit_password_back_piv);
        backButton.setOnClickListener(this);
        oldPasswordEt = (EditText) rootView.findViewById(R.id.edit_password_old_liev);
        newPasswordEt = (EditText) rootView.findViewById(R.id.new_password_et);
        showPasswordCb = (CheckBox) rootView.findViewById(R.id.change_pwd_switcher_cb);
        showPasswordCb.setOnClickListener(this);
        sureButton = (Button) rootView.findViewById(R.id.edit_password_sure_btn);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 400 ms of the previous one are dropped, except on the show-password
        // checkbox, so a double tap on the confirm button does not send two change requests.
        if (v.getId() != R.id.change_pwd_switcher_cb && ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_password_back_piv:// 返回键
                handleBackPress();
                break;
            case R.id.edit_password_sure_btn: // 确认修改
                submitChange();
                break;
            case R.id.change_pwd_switcher_cb: // 是否显示明文密码
                RaiingLog.d("ble-->>修改密码,点击密码明文显示");
                // Only the new-password field switches between plain and masked text. The
                // old-password field keeps the input type from its layout.
                if (showPasswordCb.isChecked()) {
                    newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = newPasswordEt.getText();
                if (charSequence != null) {
                    // EditText.getText returns an Editable, which is a Spannable, so the cast
                    // holds. The cursor goes after the last character, e.g. index 8 for an
                    // 8-character password.
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
        }
    }

    // 向服务器提交密码修改
    private void submitChange() {
        // Text is taken as typed, with no trimming, so spaces count toward the length checks.
        oldPassword = oldPasswordEt.getText().toString();
        newPassword = newPasswordEt.getText().toString();
        // The old password is only checked for being non-empty. An empty one shows the same hint
        // the server's wrong-password code gets.
        if (TextUtils.isEmpty(oldPassword)) {
            showToastHint(R.string.revise_hint_wrong);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToastHint(R.string.revise_hint_shortNew);
            return;
        }
        // The new password is accepted at 6 to 12 characters inclusive. 5 characters fails here,
        // 13 fails the next check, and 6 or 12 pass. An empty new password shares the too-short
        // hint.
        if (newPassword.length() < 6) {
            showToastHint(R.string.revise_hint_shortNew);
            return;
        }
        if (newPassword.length() > 12) {
            showToastHint(R.string.revise_hint_longNew);
            return;
        }
        // No dialog is opened here; onStartRequest opens it. The UUID and token are read from
        // AccountPreferences at the moment of the call.
        UserApi.changePasswd(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(), oldPassword, newPassword, updateCallback);

    }

    // 返回结果
    private JsonResponseCallback updateCallback = new JsonResponseCallback() {
        @Override
        public void onStartRequest() {
            showDialog();
        }

        @Override
        public void onSuccessResponse(JSONObject result) {
            // The dialog is closed before parsing, so every branch below, including the exception
            // path, ends with no spinner showing.
            cancelDialog();
            if (result != null) {
                try {
                    // getInt throws JSONException if errcode is missing or not a number. That
                    // lands in the catch and shows the generic failure hint.
                    int errcode = result.getInt("errcode");
                    RaiingLog.d("user/updatePwd======修改密码返回的errcode为: " + errcode);
                    if (errcode == 0) {
                        JSONObject jsonObject = result.optJSONObject("value");
                        // The server's new access token replaces the stored one, and the password
                        // saved is the newPassword captured by submitChange.
                        String token = jsonObject.getString("access_token");
                        AccountPreferences.setAccountAccessToken(token);
                        AccountPreferences.setAccountPassword(newPassword);
                        RaiingLog.d("user/updatePwd======修改密码成功");
                        showToastHint(R.string.revise_hint_success);
                        handleBackPress();
                    } else if (errcode == 20003) {
                        RaiingLog.d("user/updatePwd======修改密码失败,密码错误");
                        showToastHint(R.string.revise_hint_wrong);
                    } else {
                        RaiingLog.d("user/updatePwd======修改密码失败");
                        showToastHint(R.string.revise_hint_fail);
                    }

                } catch (JSONException e) {
                    RaiingLog.e("user/updatePwd====返回的结果无法正常解析," + result.toString());
                    showToastHint(R.string.revise_hint_fail);
                    e.printStackTrace();
                }
            } else {
                RaiingLog.e("user/updatePwd======返回result为空");
                showToastHint(R.string.revise_hint_fail);
            }

        }

        @Override
        public void onErrorResponse(int code) {
            cancelDialog();
            showToastHint(R.string.hint_network);
        }
    };

    @Override
    public void jumpNext() {
    }

    @Override
    public void showToast(String content) {

    }

    /**
     * The dialog is built lazily with a dimmed screen and reused until cancelDialog drops it.
     * After that, the next call builds a new one.
     */
    @Override
    public void showDialog() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(getActivity(), getString(R.string.hint_waiting));
            waitingDialog.setScreenDim(true);
        }
        waitingDialog.show();
    }

    @Override
    public void cancelDialog() {
        // Setting the field to null makes the next showDialog construct a fresh dialog. A second
        // call in a row does nothing because of the null check.
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    private void showToastHint(int resid) {
        AppUtils.showToast(resid);
    }
}

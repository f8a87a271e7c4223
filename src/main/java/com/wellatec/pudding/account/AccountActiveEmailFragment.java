/*
 * Shows the account-activation screen with the account email and a button that asks the server to
 * resend the activation email, then locks that button for 60 seconds. A WeakHandler posts message
 * 0 to countdownCallback once a second; each tick decrements countdownSeconds and updates the
 * button text until it reaches zero. When the request starts, the send time is stored in seconds
 * in AccountPreferences, so restoreCountdown can resume the remaining wait when the view is
 * rebuilt. The callback resets that stored time to 0 when the countdown ends. The back key and the
 * back icon both remove this fragment with an animation and return to the fragment tagged as
 * account settings.
 */
package com.wellatec.pudding.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.WeakHandler;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户激活邮件页面
 */
public class AccountActiveEmailFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    private TextView indicatorTextView;
    private Button sendActivateButton;
    private PressImageView backView;
    private WeakHandler countdownHandler;
    /**
     * Remaining seconds of the lockout; it is 60 when idle and is shared by restoreCountdown and
     * countdownCallback.
     */
    private int countdownSeconds = 60;
    //上次发送时间、当前时间
    private long lastSendTime, currentTime;

    //返回到设置页面
    @Override
    protected boolean handleBackPress() {
        RaiingLog.d("AccountActiveEmailFragment  onBackPressed 截获返回键-->>");
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(),
                (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG),
                this);
        // Returning true marks the back press as handled, so the activity does not apply its own
        // back behaviour on top of the fragment removal.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        //初始化倒计时的交互
        countdownHandler = new WeakHandler(activity, countdownCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activate_account, container, false);
        // The views must be bound before restoreCountdown runs, because it writes to
        // sendActivateButton.
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        //重新恢复倒计时操作
        restoreCountdown();
        return rootView;
    }

    private void initViews() {
        backView = (PressImageView) rootView.findViewById(R.id.activate_account_back_piv);
        backView.setOnClickListener(this);
        indicatorTextView = (TextView) rootView.findViewById(R.id.activate_account_activate_indicateion_tv);
        indicatorTextView.setText(getString(R.string.profile_active_text,
                AccountPreferences.getAccountEmail()));

        sendActivateButton = (Button) rootView.findViewById(R.id.activate_account_send_activate_btn);
        sendActivateButton.setOnClickListener(this);
    }

    private void restoreCountdown() {
        lastSendTime = AccountPreferences.getAccountActivateEmailSendDate();
        currentTime = DateUtils.getCurrentTimeInSecond();
        // For example, a send stored at 1000 s with the clock now at 1025 s gives existSeconds 25
        // and a remaining wait of 35. A stored value of 0 makes the difference far larger than 60,
        // so no countdown is resumed.
        int existSeconds = (int) (currentTime - lastSendTime);
        RaiingLog.d("上次发送时间：" + lastSendTime + ", 当前时间：" + currentTime + ", 已过去时间：" +
                existSeconds);
        if (existSeconds < 60) {
            countdownSeconds = 60 - existSeconds;
            RaiingLog.d("上次发送时间：" + lastSendTime + ", 当前时间：" +
                    currentTime + ", 相隔时间：" + countdownSeconds);
            // The check fails when existSeconds is 0 or negative (60 or more remaining), so in
            // those cases the button stays enabled.
            if (countdownSeconds < 60) {
                sendActivateButton.setText(getString(R.string.profile_active_button_waiting, countdownSeconds));
                sendActivateButton.setEnabled(false);
                // The first tick comes after one second, and the callback decrements before
                // displaying, so 35 here is followed by 34.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }

        switch (v.getId()) {
            case R.id.activate_account_send_activate_btn:
                // The countdown is started by resendCallback.onStartRequest, not by the response,
                // so the button is locked whether or not the send succeeds.
                UserApi.resendActiveEmail(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(),
                        resendCallback);
                break;
            case R.id.activate_account_back_piv:
                handleBackPress();
                break;
        }
    }


    //倒计时结束后恢复发送按钮
    WeakHandler.MessageCallback countdownCallback = new WeakHandler.MessageCallback() {

        @Override
        public void handleMessage(Message msg) {
            RaiingLog.d("距离上次发送激活邮件时间" + countdownSeconds);
            // Decrementing before the check means a countdown started at 60 first shows 59, and
            // the button is restored on the tick that reaches 0.
            countdownSeconds--;
            if (countdownSeconds > 0 && countdownSeconds <= 60) {
                sendActivateButton.setText(getString(R.string.profile_active_button_waiting, countdownSeconds));
                sendActivateButton.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendActivateButton.setText(getString(R.string.profile_active_button));
                sendActivateButton.setEnabled(true);
                countdownHandler.removeMessages(0);
                countdownSeconds = 60;
                // Clearing the stored send time makes restoreCountdown see a large elapsed time,
                // so a rebuilt view does not resume a finished countdown.
                AccountPreferences.setAccountActivateEmailSendDate(0L);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so that countdownCallback does not keep rescheduling itself and
        // touching this fragment's button after destroy.
        countdownHandler.removeMessages(0);
    }

    private void showToast(int resId) {
        AppUtils.showToast(resId);
    }

    private JsonResponseCallback resendCallback = new JsonResponseCallback() {

        @Override
        public void onStartRequest() {
            // The time is stored when the request begins, so a failed or slow request still counts
            // toward the 60-second wait.
            AccountPreferences.setAccountActivateEmailSendDate(DateUtils.getCurrentTimeInSecond());
            // This posts an immediate tick, which starts the countdown from countdownSeconds.
            countdownHandler.sendEmptyMessage(0);
        }

        @Override
        public void onSuccessResponse(JSONObject result) {
            if (result != null) {
                try {
                    RaiingLog.e("email/reSendActive====返回的结果" + result.toString());
                    // If errcode is missing, getInt throws a JSONException, which the catch block
                    // reports as a failed send.
                    int errcode = result.getInt("errcode");
                    if (errcode == 0) {
                        RaiingLog.e("email/reSendActive=====重新获得成功");
                        showToast(R.string.profile_active_hint_sent);

                    } else {
                        showToast(R.string.profile_active_hint_failedSent);
                        RaiingLog.e("email/reSendActive=====激活邮件发,送失败" + result.toString());
                    }
                } catch (JSONException e) {
                    showToast(R.string.profile_active_hint_failedSent);
                    RaiingLog.e("email/reSendActive====返回的结果无法正常解析," + result.toString());
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.profile_active_hint_failedSent);
                RaiingLog.e("email/reSendActive======返回result为空" + result);
            }

        }

        @Override
        public void onErrorResponse(int errorCode) {
            // A transport or server error only shows the failure toast; the countdown already
            // started in onStartRequest keeps running.
            showToast(R.string.profile_active_hint_failedSent);
        }
    };
}

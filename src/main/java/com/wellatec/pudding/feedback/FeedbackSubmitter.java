/*
 * Sends user feedback through FeedbackApi, using the account UUID and access token from
 * preferences. The body is the text with device info appended. One shared JSON callback reports to
 * whichever of two targets the chosen constructor set; the other stays null, and the callback
 * checks both for null. A FeedbackView gets the waiting dialog, toasts and finish(); a
 * FeedbackResultListener gets sendSuccess or sendFail. A reply counts as success only when its
 * errcode is 0. A null reply, a missing errcode, a non-zero code or an error response all count as
 * failure.
 */
package com.wellatec.pudding.feedback;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.api.FeedbackApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.logupload.LogUploader;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送反馈
 */

public class FeedbackSubmitter implements FeedbackSender {

    private FeedbackView view;
    private FeedbackResultListener resultListener;

    /**
     * For a screen: progress and results go to the view, and no result listener is set.
     */
    public FeedbackSubmitter(FeedbackView view) {
        this.view = view;
    }

    /**
     * For automatic sends: only the listener is told of the outcome; the view stays null.
     */
    public FeedbackSubmitter(FeedbackResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onSend(String content) {
        // Null or empty text shows the hint toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {

            view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_none));
        } else {
            sendFeedback(content);
        }
    }

    public void onSend(String subject, String content){
        // Both parts are required; otherwise the request is only logged and dropped, and neither
        // sendSuccess nor sendFail is called.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
            RaiingLog.d("超高温自动反馈参数不能为空");
            return;
        }
        sendCustomFeedback(subject,content);
    }

    private void sendFeedback(String content){
        try {
            // The subject is the app name, version name and version code joined by dashes, for
            // example name-1.2-12.
            String bleVersion = WellatecApplication.appContext.getResources().getString(com.jph.takephoto.R.string.app_name) + "-" +
                    ClickUtils.getVersionName(WellatecApplication.appContext) +
                    "-" +
                    ClickUtils.getVersionCode(WellatecApplication.appContext);
            String  body = content + AppUtils.collectionDeviceInfo();
            // If a version lookup throws NameNotFoundException, this call is never reached, and no
            // callback runs.
            FeedbackApi.feedback(AccountPreferences.getAccountUUID(),
                    AccountPreferences.getAccountAccessToken(),
                    bleVersion, body,
                    responseListener);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The caller's subject is used as it is, in place of the app and version string.
     */
    private void sendCustomFeedback(String subject, String content){
        String  body = content + AppUtils.collectionDeviceInfo();
        FeedbackApi.feedback(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountAccessToken(),
                subject, body,
                responseListener);
    }

    private JsonResponseCallback responseListener = new JsonResponseCallback() {
        @Override
        public void onStartRequest() {
            if (view != null) {
                view.isShowWaitingDialog(true);
            }

        }

        @Override
        public void onSuccessResponse(JSONObject result) {

            if (view != null) {
                view.isShowWaitingDialog(false);
            }
            if (result != null) {
                try {
                    // getInt throws JSONException when errcode is missing or not a number, which
                    // sends control to the failure branch below.
                    int errCode = result.getInt("errcode");
                    RaiingLog.d("email/contact======" + "反馈邮件返回json：" + result.toString());
                    if (errCode == 0) {
                        // On success, the last day's logs are uploaded for this account before the
                        // view and listener are told.
                        LogUploader.uploadLogOneDay(AccountPreferences.getAccountUUID(),
                                (WellatecApplication) WellatecApplication.appContext, false);
                        RaiingLog.d("email/contact======" + "反馈邮件发送成功");
                        if (view != null) {
                            view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_successSend));
                            view.finish();
                        }
                        if (resultListener != null) {
                            resultListener.sendSuccess();
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.sendFail();
                        }
                        RaiingLog.d("email/contact======" + "反馈邮件发送失败");
                        if (view != null) {
                            view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_failSend));
                        }
                    }
                } catch (JSONException e1) {
                    // On an unparsable reply, the view and the listener are told of the failure.
                    RaiingLog.e("email/contact====" + "返回的结果无法正常解析," + result.toString());
                    e1.printStackTrace();
                    if (view != null) {
                        view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_failSend));
                    }
                    if (resultListener != null) {
                        resultListener.sendFail();
                    }
                }
            } else {
                if (view != null) {
                    view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_failSend));
                }

                RaiingLog.e("email/contact======" + "返回result为空");
                if (resultListener != null) {
                    resultListener.sendFail();
                }
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            if (view != null) {
                view.isShowWaitingDialog(false);
                view.showToast(WellatecApplication.appContext.getString(R.string.feedback_hint_failSend));
            }
            if (resultListener != null) {
                resultListener.sendFail();
            }

        }
    };

}

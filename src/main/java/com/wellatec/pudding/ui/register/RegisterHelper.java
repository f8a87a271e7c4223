/*
 * Static helpers behind the sign-up and password-reset screens: input checks, requesting and
 * verifying SMS codes, a resend countdown, a shared waiting dialog, and opening the reset-password
 * page. Checks strip spaces from the PhoneNumberEntity in place and show their own toast on the UI
 * thread, so callers only branch on the boolean. A code request runs sendSecurityCode,
 * verifyPhoneNumber, requestSecurityCode, then UserApi.getSMS, and on errcode 0 shows a toast and
 * starts the countdown. Password reset runs sendVerifySecurityCode, verifyPasswordSms, then
 * verifySecurityCodeSuccess, which adds ResetPasswordFragment. Two static fields are shared by
 * every caller: countDownTimer, read by cancelTimer, and loadingDialog, shared by the show and
 * hide dialog methods.
 */
package com.wellatec.pudding.ui.register;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.utils.StreamUtils;
import com.meldarix.utils.StringUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.PhoneNumberEntity;
import com.wellatec.pudding.ui.account.ResetPasswordFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 〈注册或重置密码相关公共函数使用〉
 */

public class RegisterHelper {

    private static final String TAG = "RegisterCommon";
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    /**
     * Purpose strings passed to UserApi.verifySMS: verifyRegisterSms sends TYPE_REGISTER and
     * verifyPasswordSms sends TYPE_PASSWORD.
     */
    private static final String TYPE_REGISTER = "register";
    private static final String TYPE_PASSWORD = "password";

    /**
     * 计时器
     */
    private static CountDownTimer countDownTimer;
    /**
     * 注册或重置密码过程中的等待框
     */
    private static LoadingDialog loadingDialog;

    /**
     * 检查注册邮箱
     *
     * @param activity 上下文
     * @param email    邮箱
     * @param password 密码
     * @return 注册邮箱-->>是否通过
     */
    public static boolean checkRegisterEmail(final Activity activity,
                                             String email,
                                             String password,
                                             String nickname) {
        // A null activity throws here, while sendSecurityCode and the toast helpers only log and
        // return, so callers must always pass a live activity.
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }

        // The checks run in order and stop at the first failure, so only one toast appears: an
        // empty email gets the "no email" hint and never reaches the format check.
        if (TextUtils.isEmpty(email)) {
            showToast(activity, activity.getString(R.string.register_hint_noEmail));
            return false;
        } else if (!AppUtils.isEmail(email)) {
            showToast(activity, activity.getString(R.string.register_hint_wrongEmail));
            return false;
        }

        // The nickname is only logged. It is not checked, and the result depends on the email and
        // the password alone.
        Log.e(TAG, "checkRegisterEmail: 登录用户的昵称为: "+nickname);

        return checkPassword(activity, password);
    }

    /**
     * 注册
     *
     * @param activity 上下文
     * @param entity   中国注册实体类
     */
    public static void startRegisterChina(Activity activity,
                                          PhoneNumberEntity entity,
                                          JsonResponseCallback callback) {
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }
        // The phone, the code and the password are checked in that order, and each failure stops
        // here after its own toast. The phone and code checks write the space-stripped values back
        // into the entity, so the later SMS check sends the cleaned values.
        if (!verifyPhoneNumber(entity, activity)) {
            RaiingLog.d("手机号为空或格式不正确");
            return;
        }
        // This check returns true when the code is empty, the opposite sense of verifyPhoneNumber,
        // so no negation is used here.
        if (verifySecurityCodeNull(entity, activity)) {
            RaiingLog.d("验证码为空");
            return;
        }
        if (!checkPassword(activity, entity.getPassword())) {
            RaiingLog.d("密码为空，或格式不正确");
            return;
        }

        Log.e(TAG, "startRegisterChina:   登录用户的昵称为: "+entity.getNick());

        //注册之验证验证码
        verifyRegisterSms(entity, callback);
    }

    /**
     * 注册前验证验证码
     */
    private static void verifyRegisterSms(final PhoneNumberEntity entity, final JsonResponseCallback callback) {

        // The country code is fixed to +86 and no waiting dialog is shown. The caller's callback
        // gets the raw response and must read errcode itself.
        UserApi.verifySMS(entity.getPhoneNumber(), COUNTRY_CODE_CHINA, TYPE_REGISTER, entity.getSecurityCode(), callback);

    }

    /**
     * The China area code also serves as the default for the four-argument sendSecurityCode and as
     * the fallback in getDefaultSection.
     */
    static final String COUNTRY_CODE_CHINA = "+86";

    /**
     * 校验密码是否符合规则
     *
     * @param activity 上下文
     * @param password 密码
     * @return 校验结果
     */
    private static boolean checkPassword(Activity activity, String password) {
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }
        // Lengths 6 to 12 pass, inclusive, counted in Java chars. A 5-char "abc12" gets the short
        // hint, "abcdef" passes, and a 13-char input gets the long hint.
        if (TextUtils.isEmpty(password)) {
            showToast(activity, activity.getString(R.string.register_hint_noPassword));
            return false;
        } else if (password.length() < 6) {
            showToast(activity, activity.getString(R.string.register_hint_shortPassword));
            return false;
        } else if (password.length() > 12) {
            showToast(activity, activity.getString(R.string.register_hint_longPassword));
            return false;
        }
        return true;
    }

    /**
     * 注册账号
     */
    private static void registerAccount(PhoneNumberEntity entity) {
        UserApi.register(null,//邮箱
                entity.getPassword(),//密码
                entity.getNick(),//昵称
                null,//头像地址
                entity.getPhoneNumber(),//手机号码
                COUNTRY_CODE_CHINA,//区域码
                entity.getSecurityCode(),//验证码
                new JsonResponseCallback() {

                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccessResponse(JSONObject obj) {

                    }

                    @Override
                    public void onErrorResponse(int state) {

                    }
                });

        }

    /**
     * 校验昵称是否合法
     *
     * @param nickname 昵称
     * @param activity 上下文
     * @return 校验结果
     */
    private static boolean checkNickname(final String preNick, String nickname,
                                         final Activity activity) {
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast(activity, activity.getString(R.string.babyInfo_cell_name_input));
            return false;
        } else if (nickname.length() > 12) {
            showToast(activity, activity.getString(R.string.babyInfo_error_name_body));
            return false;
        }
        return true;
    }

    /**
     * 校验密码是否合法
     *
     * @param activity 上下文
     * @param password 密码
     * @return 校验结果
     */
    public static boolean checkSome1(String password, final Activity activity) {
        // Applies the same rules and toasts as checkPassword, with the arguments swapped and
        // public access, so screens outside this class can check a password.
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }
        if (TextUtils.isEmpty(password)) {
            showToast(activity, activity.getString(R.string.register_hint_noPassword));
            return false;
        } else if (password.length() < 6) {
            showToast(activity, activity.getString(R.string.register_hint_shortPassword));
            return false;
        } else if (password.length() > 12) {
            showToast(activity, activity.getString(R.string.register_hint_longPassword));
            return false;
        }
        return true;
    }

    /**
     * 显示吐土
     *
     * @param activity 上下文
     */
    public static void showToast(final Activity activity, final String message) {
        if (activity == null) {
            RaiingLog.d("参数异常");
            throw new RuntimeException("参数异常");
        }
        // Posts to the UI thread so this can be called from network callbacks as well as from
        // click handlers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(message);
            }
        });
    }

    /**
     * 跳转到具体的注册界面
     */
    public static void startSomeActivity(Activity activity) {
        // Unlike the checks, a null activity only logs and returns here instead of throwing.
        if (activity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        RaiingLog.d("register-->>跳转创建用户界面");
        // The register survey comes first; it goes on to UserCreateActivity1 when skipped or done.
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("jump", 0);
        activity.startActivity(intent);
        // The current activity is finished right after starting the survey, so back from the
        // survey does not return here. The slide animation applies to this start and finish pair.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);

    }

    /**
     * 获取手机验证码
     * <p>
     */
    public static void sendSecurityCode(PhoneNumberEntity entity, Activity activity, TextView sendCodeTv, int registerType) {
        // Uses +86, so the number must also match the China mobile format.
        sendSecurityCode(entity, activity, sendCodeTv, registerType, COUNTRY_CODE_CHINA);
    }

    /**
     * 获取手机验证码, for the area code picked in the country list
     */
    public static void sendSecurityCode(PhoneNumberEntity entity, Activity activity, TextView sendCodeTv, int registerType, String areaCode) {
        // Null entity or activity just log and return, with no toast and no request.
        if (entity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        if (activity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        //检查手机号码是否为空
        boolean check = verifyPhoneNumber(entity, activity, areaCode);
        if (!check) {
            return;
        }
        // registerType is passed through unchanged as the SMS option.
        requestSecurityCode(entity, areaCode, activity, sendCodeTv, registerType);
    }

    /**
     * 检查手机号: only a +86 number must match the China mobile format
     */
    public static boolean verifyPhoneNumber(PhoneNumberEntity entity, Activity activity, String areaCode) {
        // With "+86", "138 0013 8000" is stripped to "13800138000" and must then pass
        // AppUtils.isMobile. With any other code, only a non-empty number after space removal is
        // needed, and trimPhoneNumber returns true for empty, hence the negation.
        return COUNTRY_CODE_CHINA.equals(areaCode)
                ? verifyPhoneNumber(entity, activity)
                : !trimPhoneNumber(entity, activity);
    }

    /**
     * 检查手机号
     *
     * @return 检查结果
     */
    public static boolean verifyPhoneNumber(PhoneNumberEntity entity, final Activity activity) {
        // Stripping changes the entity even when the format check below then fails.
        boolean emptyPhoneNumber = trimPhoneNumber(entity, activity);
        if (emptyPhoneNumber) {
            return false;
        }
        //检查手机合适中国号码
        boolean phoneNumber = AppUtils.isMobile(entity.getPhoneNumber());
        RaiingLog.d("中文下, 手机号合法么...?-->>" + phoneNumber);
        // Only a format failure is toasted here, because the empty case was already toasted inside
        // trimPhoneNumber, so each failure shows exactly one message.
        if (!phoneNumber) {
            showWrongPhoneToast(activity);
        }
        return phoneNumber;
    }

    /**
     * 显示无手机号提示吐丝
     */
    private static void showEmptyPhoneToast(final Activity activity) {
        if (activity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = activity
                        .getString(R.string.phone_none);
                ToastUtils.makeText(activity, message, 1.0).show();
            }
        });
    }

    /**
     * 显示手机号码错误
     */
    private static void showWrongPhoneToast(final Activity activity) {
        if (activity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = activity
                        .getString(R.string.phone_wrongNumber);
                ToastUtils.makeText(activity, message, 1.0).show();
            }
        });
    }

    /**
     * 去除手机号码中的空格
     *
     * @return 去除之后为空
     */
    private static boolean trimPhoneNumber(PhoneNumberEntity entity, Activity activity) {
        // The entity must not be null: its number is read with no check.
        String originPhoneNumber = entity.getPhoneNumber();
        if (TextUtils.isEmpty(originPhoneNumber)) {
            RaiingLog.d("输入手机号为空");
            showEmptyPhoneToast(activity);
            return true;
        }
        // Only plain space characters are removed; tabs, dashes and brackets stay. For example
        // "138 0013 8000" becomes "13800138000".
        String newPhoneNumber = originPhoneNumber.replaceAll(" ", "");
        // The stripped value is stored before the empty check, so the caller and later requests
        // see it even on failure.
        entity.setPhoneNumber(newPhoneNumber);
        // Input made only of spaces, such as "   ", becomes "" and gets the same "no phone" toast
        // as empty input.
        if (TextUtils.isEmpty(newPhoneNumber)) {
            RaiingLog.d("输入手机号为空格");
            showEmptyPhoneToast(activity);
            return true;
        }
        return false;
    }

    /**
     * 获取验证码
     *
     * @param option 验证码使用类型~~注册或修改密码等
     */
    private static void requestSecurityCode(PhoneNumberEntity entity, String areaCode, final Activity activity, final TextView sendCodeTv,
                                            int option) {
        if (entity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        UserApi.getSMS(entity.getPhoneNumber(), areaCode, option,
                new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        // The waiting dialog is shown when the request starts and hidden first in
                        // both the success and error callbacks.
                        showWaitingDialog2(activity);
                    }


                    @Override
                    public void onSuccessResponse(JSONObject obj) {
                        hideWaitingDialog2(activity);
                        String jsonString = obj.toString();
                        // The body is re-parsed with fastjson into a map to read errcode as a
                        // string. "0" means the code was sent, and any other number goes to
                        // showErrorToast.
                        HashMap map = JSON.parseObject(jsonString, HashMap.class);
                        String ec = (String) map.get("errcode");
                        if (ec != null) {
                            int error = Integer.parseInt(ec);
                            if (error == 0) {
                                onSecurityCodeSent(activity, sendCodeTv);
                            } else {
                                showErrorToast(activity, error);
                            }
                        } else {
                            RaiingLog.e("ec==null");
                            // A response without errcode is treated as -1, which showErrorToast
                            // shows as "code failed to send".
                            showErrorToast(activity, -1);
                        }

                    }

                    @Override
                    public void onErrorResponse(int stateCode) {
                        hideWaitingDialog2(activity);
                        // Transport state 1 maps to the network hint. Any other state maps to -1,
                        // the same "failed to send" toast as a missing errcode.
                        if (stateCode == 1) {
                            showErrorToast(activity, 1);
                        } else {
                            showErrorToast(activity, -1);
                        }

                    }


                });
    }

    /**
     * 验证码发送成功,启动计时器
     */
    private static void onSecurityCodeSent(final Activity activity, final TextView sendCodeTv) {
        if (activity == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        // The toast and the timer start on the UI thread, so the CountDownTimer is built there and
        // its ticks can update sendCodeTv directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaiingLog.d("验证码调试-->>发送验证码成功,启动计时器");
                String message = activity
                        .getString(R.string.code_sent);
                ToastUtils.makeText(activity, message, 1.0).show();

                //倒计时
                startCountDown(activity, sendCodeTv);
            }
        });

    }

    /**
     * 倒计时
     */
    private static void startCountDown(final Activity activity, final TextView sendCodeTv) {
        if (activity == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        // Runs 60 s with 1 s ticks. Each tick shows whole seconds left, truncated, so 42500 ms
        // shows "42s". The shared field is replaced by the newest timer, and cancelTimer stops
        // only that one.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // The button stays unclickable for the whole countdown and is re-enabled in
                // onFinish, which blocks new requests for 60 s.
                sendCodeTv.setClickable(false);
                sendCodeTv.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(activity.getString(R.string.code_send));
                // Clearing the field when the countdown ends lets a later cancelTimer do nothing.
                countDownTimer = null;
            }
        };
        countDownTimer.start();

    }

    /**
     * 结束计时器
     */
    public static void cancelTimer() {
        // Does nothing when no countdown is running or it already finished. Otherwise it stops the
        // ticks, so onFinish never runs and the button is not re-enabled by the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 显示等待框
     */
    public static void showWaitingDialog2(final Activity activity) {
        if (activity == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new dialog and stores it in the shared field, so
                // hideWaitingDialog2 closes only the most recently shown one.
                loadingDialog = new LoadingDialog(activity, null);
                loadingDialog.setScreenDim(true);
                loadingDialog.show();
            }
        });

    }

    /**
     * 隐藏等待框
     */
    public static void hideWaitingDialog2(final Activity activity) {
        if (activity == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check lets hide run without an earlier show, or twice, without failing.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
            }
        });

    }

    /**
     * 验证码发送失败显示的不同错误
     *
     * @param errorCode
     */
    private static void showErrorToast(final Activity activity, final int errorCode) {
        if (activity == null) {
            RaiingLog.d("getActivity()==null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code to message: 1 is the network hint, 20050 wrong number, 20051 number exists,
                // 20052 number not found, 20057 wrong code, 20058 and -1 failed to send, and 20059
                // too frequent. Every other code, including -2, falls to the default error.
                if (errorCode == 1) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.hint_network),
                            1.0)
                            .show();

                } else if (errorCode == 20050) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.phone_wrongNumber),
                            1.0)
                            .show();
                } else if (errorCode == 20051) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.phone_exist),
                            1.0)
                            .show();
                } else if (errorCode == 20052) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.phone_notExist),
                            1.0)
                            .show();

                } else if (errorCode == 20057) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.code_wrong),
                            1.0)
                            .show();
                } else if (errorCode == 20058) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.code_failedSent),
                            1.0)
                            .show();

                } else if (errorCode == 20059) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.code_frequent),
                            1.0)
                            .show();
                } else if (errorCode == -1) {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.code_failedSent),
                            1.0)
                            .show();
                } else {
                    ToastUtils.makeText(activity,
                            activity.getString(R.string.hint_defaultError),
                            1.0)
                            .show();
                }
            }
        });

    }

    /**
     * 验证手机号、验证码
     */
    public static void sendVerifySecurityCode(PhoneNumberEntity entity, BaseFragment fragment) {
        if (entity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        if (fragment == null) {
            RaiingLog.e("参数异常");
            return;
        }

        //检查验证码不为空
        boolean verifySecurityCodeNull = verifySecurityCodeNull(entity, fragment.getActivity());
        //检查手机号码是否正确
        boolean verifyPhoneNumber = verifyPhoneNumber(entity, fragment.getActivity());
        //如果验证码非空，手机号码非空，则发起验证码验证
        if (!verifySecurityCodeNull && verifyPhoneNumber) {
            // Both checks have already run, so an empty code and a bad number each show a toast.
            // Verification starts only when the code is non-empty and the phone number is valid.
            verifyPasswordSms(entity, fragment);
        }
    }

    /**
     * 检查验证码合法性
     * <p>
     * true-->>为空
     */
    public static boolean verifySecurityCodeNull(PhoneNumberEntity entity, Activity activity) {
        // Returns true for empty input. Spaces are removed and written back, so "12 34" becomes
        // "1234", and "  " counts as empty.
        String originCode = entity.getSecurityCode();
        if (TextUtils.isEmpty(originCode)) {
            RaiingLog.d("输入验证码为空");
            showNoCodeToast(activity);
            return true;
        }
        String securityCode = originCode.replaceAll(" ", "");
        entity.setSecurityCode(securityCode);
        if (TextUtils.isEmpty(securityCode)) {
            RaiingLog.d("输入验证码为空格");
            showNoCodeToast(activity);
            return true;
        }
        return false;
    }

    /**
     * 提示无验证码
     */
    private static void showNoCodeToast(final Activity activity) {
        if (activity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String noCode = activity
                        .getString(R.string.code_noCode);
                ToastUtils.makeText(activity, noCode, 1.0)
                        .show();
            }
        });

    }

    /**
     * 修改密码前验证验证码
     */
    private static void verifyPasswordSms(final PhoneNumberEntity entity, final BaseFragment fragment) {
        if (entity == null) {
            RaiingLog.d("参数不合法");
            return;
        }
        // The activity is read once here, and every dialog and toast in the callback uses this
        // reference.
        final Activity activity = fragment.getActivity();
        final String type = TYPE_PASSWORD;
        // Password reset always verifies against +86 with the space-stripped phone number and
        // code.
        UserApi.verifySMS(entity.getPhoneNumber(), COUNTRY_CODE_CHINA, type, entity.getSecurityCode(),
                new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        showWaitingDialog2(activity);
                    }

                    @Override
                    public void onSuccessResponse(JSONObject obj) {
                        hideWaitingDialog2(activity);
                        String jsonString = obj.toString();
                        HashMap map = JSON.parseObject(jsonString, HashMap.class);
                        String ec = (String) map.get("errcode");
                        if (ec != null) {
                            int error = Integer.parseInt(ec);
                            if (error == 0) {
                                // Only errcode 0 opens the reset page. Other codes show the
                                // matching toast and keep the user on the current screen.
                                verifySecurityCodeSuccess(entity, fragment);
                            } else {
                                showErrorToast(activity, error);
                            }
                        } else {
                            RaiingLog.e("ec==null");
                            // A missing errcode, or any transport state other than 1, becomes -2,
                            // which shows the default error, unlike the -1 used by
                            // requestSecurityCode.
                            showErrorToast(activity, -2);
                        }
                    }

                    @Override
                    public void onErrorResponse(int stateCode) {
                        hideWaitingDialog2(activity);
                        if (stateCode == 1) {
                            showErrorToast(activity, 1);
                        } else {
                            showErrorToast(activity, -2);
                        }
                    }


                });
    }

    /**
     * 验证码验证成功
     */
    public static void verifySecurityCodeSuccess(PhoneNumberEntity entity, final BaseFragment fragment) {
        if (entity == null) {
            RaiingLog.e("参数异常");
            return;
        }
        if (fragment == null) {
            RaiingLog.e("参数异常");
            return;
        }
        // The fragment must be hosted by a BaseActivity, or this cast fails.
        final BaseActivity mActivity = (BaseActivity) fragment.getActivity();

        /*
         * 验证成功，替换页面
         * */
        RaiingLog.d("验证验证码成功");
        // The bundle carries the cleaned phone number and code that just passed verification into
        // the reset page.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", entity.getPhoneNumber());
        bundle.putString("securityCode", entity.getSecurityCode());

        // 找回密码第二部分
        final ResetPasswordFragment resetPwd2Fragment = ResetPasswordFragment.newInstance(
                fragment, bundle);
        FragmentManager supportFragmentManager = mActivity.getFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        // The new fragment is added on top of the current one in the launcher root container, not
        // replacing it, and is put on the back stack under the same tag, so back removes it and
        // shows the verify screen again.
        fragmentTransaction.add(R.id.activity_launcher_root_content,
                resetPwd2Fragment, FragmentTags.FORGET_PWD2_FRAGMENT_TAG);
        fragmentTransaction
                .addToBackStack(FragmentTags.FORGET_PWD2_FRAGMENT_TAG);
        // commitAllowingStateLoss lets the commit go ahead even after the activity saved its
        // state, for example when the response arrives in the background. Such a transaction may
        // be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();

        // The listener is set after the commit, which runs later, so it is in place before the new
        // fragment's view is created and can start the transition animation.
        resetPwd2Fragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {

            @Override
            public void onCreateView(View v) {
                FragmentAnimator.addFragmentAnimator(mActivity, fragment, resetPwd2Fragment, null);
            }
        });
    }

    /**
     * 获取手机区域
     * {@link #COUNTRY_CODE_CHINA} 中国区域
     * */
    public static String getDefaultSection(Context mContext) {
        // The system code is the key into the countryCode.json asset map. A key that is missing,
        // or maps to an empty value, falls back to +86.
        String code = LocaleUtils.getSystemCode(mContext);
        String json = getStringFromAssets(mContext, "countryCode.json");
        LinkedHashMap map = JSON.parseObject(json, LinkedHashMap.class);
        Object codeObject = map.get(code);
        String section = (String) codeObject;
        if (StringUtils.isEmpty(section)) {
            RaiingLog.d("获取国家代号对应的手机号区域为null-->>"+code);
            section = COUNTRY_CODE_CHINA;
        }
        return section;
    }

    /**
     * 获取手机号的国家区域
     * */
    public static String getStringFromAssets(Context mContext, String fileName) {
        // Returns null when the asset cannot be opened or read, after logging the IOException.
        String json = null;
        AssetManager assets = mContext.getResources().getAssets();
        try {
            InputStream is = assets.open(fileName);
            json = StreamUtils.toString(is);

        } catch (IOException e) {
            e.printStackTrace();
            RaiingLog.e("获取手机号的国家区域IOException, ignore");
        }
        return json;
    }
}

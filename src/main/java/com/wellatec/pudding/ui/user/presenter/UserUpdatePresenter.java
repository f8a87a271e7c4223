/*
 * Sends profile edits, profile deletions and avatar uploads to the server through UserApi, using
 * the account UUID and access token read from AccountPreferences at call time. Each request takes
 * a callback that opens and closes the view's dialog, reads the "errcode" field of the JSON reply,
 * and then passes the outcome to the view as a toast, a local update, a new image URL or a move to
 * the next screen. The view is optional, so every use of it is null-checked and a view-less
 * presenter only logs. requestUserUpdateThermia writes the local store itself through
 * updateUserLocally, while requestUserUpdate and requestUserDel leave the local change to the
 * view.
 */
package com.wellatec.pudding.ui.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.storage.database.LocalUserStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.user.view.UserManagerView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用户信息修改相关事宜
 */
public class UserUpdatePresenter {

    private static final String LOG_TAG = "UserUpdatePresenter";
    private Context context;
    /**
     * Null when the context-only constructor is used; each callback and toast helper checks it
     * before use.
     */
    private UserManagerView userManagerView;

    /**
     * 构造一个更新修改时的Presenter
     *
     * @param context         上下文
     * @param userManagerView 此时的View接口
     */
    public UserUpdatePresenter(Context context, UserManagerView userManagerView) {
        // Both arguments are checked at construction, so the callbacks can use context without a
        // null check.
        if (context == null || userManagerView == null) {
            throw new ParamException("不能为空");
        }
        this.context = context;
        this.userManagerView = userManagerView;
    }

    /**
     * 不带View接口的构造函数
     *
     * @param context 上下文
     */
    public UserUpdatePresenter(Context context) {
        // This constructor leaves userManagerView null, so requests made through it show no dialog
        // or toast.
        if (context == null) {
            throw new ParamException("不能为空");
        }
        this.context = context;
    }


    /**
     * 根据uuid修改用户的信息
     *
     * @param uuid     uuid
     * @param nickname 用户的昵称
     * @param headUrl  头像的url
     * @param gender   性别
     * @param birth    生日
     * @param height   身高
     * @param weight   体重
     * @param unit     单位
     */
    public void requestUserUpdate(final String uuid, final String nickname, final String headUrl,
                                  final int gender, final long birth, final int height, final int weight,
                                  final int unit) {
        Log.d(LOG_TAG, "requestUserUpdate: 用户的uuid: " + uuid +
                " ,用户昵称: " + nickname + " ,用户头像: " + headUrl);
        // The first two values identify the logged-in account that makes the request; uuid
        // identifies the profile being edited. The remaining values are passed in the order the
        // API takes them: birth, height, weight, unit, gender.
        UserApi.updateProfileAnonymity(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountAccessToken(),
                uuid, nickname,
                birth, height, weight, unit, gender, new JsonResponseCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        // The dialog is closed before parsing, so it closes on every reply,
                        // including a null or unparsable one.
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                        }
                        if (result != null) {
                            try {
                                RaiingLog.e("user/updateIthermonitor"
                                        + "========更新匿名用户信息json返回" + result.toString());
                                // getInt throws JSONException if "errcode" is missing or not a
                                // number, and the catch below then shows the save-failed toast.
                                int errCode = result.getInt("errcode");
                                // Only errcode 0 counts as success; any other value leads to the
                                // failure toast.
                                if (errCode == 0) {
                                    if (userManagerView != null) {
                                        userManagerView
                                                .showToast(context
                                                        .getString(R.string.hint_successSave));
                                    }
                                    if (userManagerView != null) {
                                        // The local update is delegated to the view, with
                                        // sex, birthday, condition and vaccine in the view's order. The
                                        // screen only moves on when the view reports that the
                                        // local update succeeded. A server success with a local
                                        // failure leaves the user on the same screen.
                                        boolean result1 = userManagerView
                                                .updateAnonymousUser(uuid, nickname, headUrl,
                                                        gender,
                                                        height,
                                                        birth, weight, unit);
                                        RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息成功"
                                                + result.toString());
                                        // The screen moves on only if the view's own update
                                        // returned true.
                                        if (result1) {
                                            userManagerView.jumpNext();
                                        }
                                    }
                                } else if (errCode == 20012) {
                                    // 20012 gets the same toast and log as the final else branch,
                                    // so the two branches now behave alike.
                                    showSaveFailedToast();
                                    RaiingLog.e("user/updateIthermonitor"
                                            + "========更新匿名用户信息失败"
                                            + result.toString());
                                } else {
                                    showSaveFailedToast();
                                    RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息失败"
                                            + result.toString());
                                }
                            } catch (JSONException e) {
                                // A reply without a readable "errcode" is treated as a failed
                                // save.
                                showSaveFailedToast();
                                RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息时返回的json无法解析" + result.toString());
                                e.printStackTrace();
                            }
                        } else {
                            // A null reply counts as a failure, not as success.
                            showSaveFailedToast();
                            RaiingLog.e("user/updateIthermonitor" + "======返回result为空");
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        // Runs when the request itself fails rather than when the server returns
                        // an error code, so the network hint is shown instead of the save-failed
                        // text.
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                            userManagerView.showToast(context
                                    .getString(R.string.hint_network));
                        }
                    }

                    @Override
                    public void onStartRequest() {
                        // The dialog opened here is closed in both onSuccessResponse and
                        // onErrorResponse.
                        if (userManagerView != null) {
                            userManagerView.showDialog();
                        }
                    }
                });
    }

    /**
     * 修改用户的信息，成功后直接更新本地数据
     * @param uuid
     * @param nickname
     * @param headUrl
     * @param gender
     * @param birth
     * @param height
     * @param weight
     * @param unit
     */
    public void requestUserUpdateThermia(final String uuid, final String nickname, final String headUrl,
                                  final int gender, final long birth, final int height, final int weight,
                                  final int unit) {
        // Makes the same server call as requestUserUpdate, but opens no dialog, does not navigate,
        // and updates the local store here instead of in the view.
        UserApi.updateProfileAnonymity(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountAccessToken(),
                uuid, nickname,
                birth, height, weight, unit, gender, new JsonResponseCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        if (result != null) {
                            try {
                                RaiingLog.e("user/updateIthermonitor"
                                        + "========更新匿名用户信息json返回" + result.toString());
                                int errCode = result.getInt("errcode");
                                if (errCode == 0) {
                                    if (userManagerView != null) {
                                        userManagerView
                                                .showToast(context
                                                        .getString(R.string.hint_successSave));
                                    }
                                    // The boolean result is not checked here; on success
                                    // updateUserLocally posts the update event itself.
                                    updateUserLocally(uuid, nickname, headUrl,
                                            gender,
                                            height,
                                            birth, weight, unit);
                                    RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息成功"
                                            + result.toString());
                                } else if (errCode == 20012) {
                                    // In this method failures are only logged; the user sees no
                                    // toast for an error code, bad JSON or a null reply.
                                    RaiingLog.e("user/updateIthermonitor"
                                            + "========更新匿名用户信息失败"
                                            + result.toString());
                                } else {
                                    RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息失败"
                                            + result.toString());
                                }
                            } catch (JSONException e) {
                                RaiingLog.e("user/updateIthermonitor" + "========更新匿名用户信息时返回的json无法解析" + result.toString());
                                e.printStackTrace();
                            }
                        } else {
                            RaiingLog.e("user/updateIthermonitor" + "======返回result为空");
                        }
                    }

                    // Network errors are ignored, so a failed request gives no visible sign.
                    @Override
                    public void onErrorResponse(int errorCode) {

                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    /**
     * 用户的删除生效
     *
     * @param uuid 用户的UUid
     */
    public void requestUserDel(final String uuid) {
        // The account UUID and token identify the requester; uuid is the profile to delete.
        UserApi.delProfileAnonymity(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountAccessToken(), uuid, new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        if (userManagerView != null) {
                            userManagerView.showDialog();
                        }
                    }

                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        // The dialog is closed before the reply is checked, so it closes on every
                        // outcome.
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                        }

                        if (result != null) {
                            try {
                                RaiingLog.e("user/delete" + "========删除匿名用户时json返回" + result.toString());
                                int errCode = result.getInt("errcode");
                                if (errCode == 0) {
                                    RaiingLog.e("user/delete" + "========删除匿名用户时成功" + result.toString());
                                    if (userManagerView != null) {
                                        // delUser removes the profile locally; the screen moves on
                                        // only if it returns true, so a server success with a
                                        // failed local delete leaves the user on the same screen.
                                        if (userManagerView.delUser(uuid)) {
                                            userManagerView.jumpNext();
                                        }
                                    }
                                } else {
                                    // Any nonzero errcode gets the same delete-failed toast.
                                    showDeleteFailedToast();
                                    RaiingLog.e("user/delete" + "========删除匿名用户失败" + result.toString());
                                }
                            } catch (JSONException e) {
                                showDeleteFailedToast();
                                RaiingLog.e("user/delete" + "========删除匿名用户时返回的json无法解析" + result.toString());
                                e.printStackTrace();
                            }
                        } else {
                            showDeleteFailedToast();
                            RaiingLog.e("user/delete" + "======返回result为空");
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        // A network failure shows the same delete-failed text as a server
                        // rejection, not the network hint used by requestUserUpdate.
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                            userManagerView.showToast(context
                                    .getString(R.string.addUser_hint_failDelete));
                        }
                    }
                });

    }

    /**
     * 删除用户失败
     */
    private void showDeleteFailedToast() {
        if (userManagerView != null) {
            userManagerView.showToast(context.getString(R.string.addUser_hint_failDelete));
        }
    }

    /**
     * 上传头像
     *
     * @param uuid 用户的UUid
     * @param file 文件上传
     */
    public void requestUserAvatar(String uuid, File file) {
        // Unlike the other UserApi calls in this class, the token is passed before the account
        // UUID here.
        UserApi.requestUserAvatar(AccountPreferences.getAccountAccessToken(),
                AccountPreferences.getAccountUUID(), uuid, file, new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        if (userManagerView != null) {
                            userManagerView.showDialog();
                        }
                    }

                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                        }
                        if (result != null) {
                            // The raw reply is logged before parsing, so it is recorded even if
                            // parsing fails.
                            RaiingLog.e("user/uploadAvatar ,requestUserAvatar-->>上传头像返回的结果" + result.toString());
                            try {
                                int errCode = result.getInt("errcode");
                                if (errCode == 0) {
                                    RaiingLog.e("UserUpdate-->>上传头像成功");
                                    // getJSONObject and getString throw if "value" or "user_img"
                                    // is missing, which leads to the save-failed toast in the
                                    // catch.
                                    JSONObject value = result.getJSONObject("value");
                                    String imgUrl = value.getString("user_img");
                                    if (userManagerView != null) {
                                        // Only the view receives the returned URL; this method
                                        // stores nothing locally.
                                        userManagerView.setUserImage(imgUrl);
                                    }
                                } else {
                                    // 失败之后给个与失败相关的提示信息
                                    showSaveFailedToast();
                                    RaiingLog.e("requestUserAvatar-->>上传头像失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showSaveFailedToast();
                                RaiingLog.e("requestUserAvatar-->>上传头像返回的json字符串无法正常解析"
                                        + result.toString());
                            }
                        } else {
                            showSaveFailedToast();
                            RaiingLog.e("user/uploadAvatar, requestUserAvatar-->>上传头像返回的结果为空");
                        }

                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        // Logged whether or not a view is attached; the toast reuses the
                        // save-failed text.
                        RaiingLog.e("requestUserAvatar-->>上传头像失败");
                        if (userManagerView != null) {
                            userManagerView.cancelDialog();
                            userManagerView.showToast(context
                                    .getString(R.string.hint_failSave));
                        }
                    }

                });
    }

    /**
     * 显示保存失败的提示
     */
    private void showSaveFailedToast() {
        // Shared by the update and avatar callbacks, so they all show the same failure text.
        if (userManagerView != null) {
            userManagerView.showToast(context.getString(R.string.hint_failSave));
        }
    }

    /**
     * 更新本地的数据，其中UUID为各个User创建时的主键
     *
     * @param uuid      用户的UUID
     * @param nickname  用户的昵称
     * @param headUrl   用户的头像
     * @param genger    用户的性别
     * @param height    用户的身高
     * @param birthdays 用户的生日
     * @param unit      相关的数据单位
     * @param weight    用户的体重
     * @return 返回是否成功更新本地User数据
     *
     */
    private boolean updateUserLocally(String uuid, String nickname, String headUrl,
                                      int genger, int height, long birthdays, int unit, int weight) {
        // An empty or null uuid returns false before the store is touched, and no event is posted.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的用户的UUID为空");
            return false;
        }
        LocalUserStore store = UserInfoDao.getInstance(); // 本地数据的存储操作
        boolean result;
        // 当前登录的用户
        if (uuid.equals(AccountPreferences.getAccountUUID())) {
            // The logged-in account's record goes through updateLoginUser, with two null arguments
            // and without the gender value, while other profiles take the anonymous-user path
            // below.
            result = store.updateLoginUser(uuid, null,
                    null, nickname, headUrl, height, birthdays, unit, weight);
        } else {
            // Used for any uuid other than the logged-in account's UUID.
            result = store.updateAnonymousUser(uuid, nickname, headUrl, genger, height, birthdays, unit, weight);
        }
        RaiingLog.d("UserUpdate-->>更新用户是否成功-->>" + uuid + ", " + result);
        if (result) { // 如果成功了将其发送出去
            // The event is posted only after a successful store write, so subscribers do not
            // refresh after a failed one.
            EventBus.getDefault().post(EventCodes.USER_INFO_UPDATED);
        }
        // requestUserUpdateThermia, the only caller shown, ignores this value.
        return result;
    }
}

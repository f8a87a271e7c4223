/*
 * Downloads the account's anonymous user list from the server and stores it locally. startSync
 * checks the uuid captured at construction and the current token, and syncAnonymousUsers sends the
 * request. On errcode 0 the value array is parsed against the account uuid and saved on a worker
 * thread through saveUsersAsync. REFRESH_USER_LIST is posted on EventBus after a successful save,
 * from that worker thread.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;

import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database.UserParser;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSync implements Syncable {

    private static final String LOG_TAG = "UserSync";

    /**
     * Read once at construction, so an instance keeps syncing the account that was logged in when
     * it was created.
     */
    private String userUuid;

    public UserSync() {
        userUuid = AccountPreferences.getAccountUUID();
    }

    @Override
    public void startSync() {
        // The token is read fresh on each sync, unlike the uuid.
        String accountToken = AccountPreferences.getAccountAccessToken();
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.e("UserSync uuid的参数为空");
            return;
        } else if (TextUtils.isEmpty(accountToken)) {
            RaiingLog.e("UserSync accessToken的参数为空");
            return;
        } else {
            syncAnonymousUsers(userUuid, accountToken);
        }
    }

    private void syncAnonymousUsers(final String uuid, String token) {
        UserApi.syncUserAonymityList(uuid, token, new JsonResponseCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccessResponse(JSONObject response) {
                // A null response is logged and ignored, leaving the stored users untouched.
                if (response != null) {
                    try {
                        int errCode = response.getInt("errcode");
                        if (errCode == 0) {
                            // Users are only written, and REFRESH_USER_LIST only posted, when
                            // errcode is 0 and the value array parses. Otherwise the local user
                            // list stays as it was.
                            List<UserInfoEntity> userInfoList = UserParser.parseUserData(
                                    response.getJSONArray("value"), userUuid);
                            // If parsing yields null, saveUsersAsync reports onFailed, which only
                            // logs.
                            saveUsersAsync(userInfoList, new SyncCallback() {
                                @Override
                                public void onSuccess() {
                                    // Subscribers receive this on the worker thread that ran the
                                    // save, not the UI thread.
                                    EventBus.getDefault().post(EventCodes.REFRESH_USER_LIST);
                                }

                                @Override
                                public void onFailed() {
                                    RaiingLog.e("UserSync保存用户数据失败");
                                }
                            });
                        } else {
                            RaiingLog.e("UserSync 匿名用户列表返回的错误结果" + response.toString());
                        }
                    } catch (JSONException e) {
                        RaiingLog.e("UserSync ====>返回的结果无法正常解析," + response.toString());
                        e.printStackTrace();
                    }
                } else {
                    RaiingLog.e("UserSync ====>返回的结果为空");
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
            }
        });
    }

    /**
     * Blocking counterpart of saveUsersAsync. It returns false for a null list without touching
     * the database.
     */
    private boolean saveUsers(List<UserInfoEntity> users) {
        if (users == null) {
            RaiingLog.e("UserSync 从服务器下载的用户为空");
            return false;
        } else {
            return UserInfoDao.getInstance().saveAllUserFromServer(users);
        }
    }

    private void saveUsersAsync(final List<UserInfoEntity> users, final SyncCallback callback) {
        // Without a callback no save is attempted, since the result could not be delivered.
        if (callback == null) {
            RaiingLog.d("传入的异步回调接口参数为空");
            return;
        }
        if (users == null) {
            RaiingLog.e("UserSync 从服务器下载的用户为空");
            callback.onFailed();
            return;
        } else {
            // A new thread per call keeps the database write off the network callback's thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (UserInfoDao.getInstance().saveAllUserFromServer(users)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                }
            });
            thread.start();
        }
    }
}

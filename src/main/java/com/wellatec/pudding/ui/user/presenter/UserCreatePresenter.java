/*
 * Creates a user on the server and then stores it locally, optionally uploading an avatar in
 * between, and updates an existing user's profile along the same avatar-or-save split.
 * requestUserCreate calls UserApi.addUser with a UserCreateCallback holding the form values; on
 * errcode 0 it adopts the returned v_uuid, then either uploads the avatar through
 * requestAvatarUpload and AvatarUploadCallback or saves the row at once. The avatar callback saves
 * with the returned image URL, updating the logged-in user when the UUID equals the account UUID
 * and creating an anonymous user otherwise. updateAccountUser calls updateProfileAnonymity and
 * then takes the same split. Results go to the UserImageView: a dialog when a request starts,
 * toasts, and jumpNext after a successful local save.
 */
package com.wellatec.pudding.ui.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.storage.database.LocalUserStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.user.view.UserImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCreatePresenter {

    /**
     * Both are required to be non-null by the constructor, so the callbacks use them without null
     * checks.
     */
    private Context context;
    private UserImageView view;

    public UserCreatePresenter(Context context, UserImageView view) {
        // Throws ParamException up front instead of failing later inside a network callback.
        if (context == null || view == null) {
            throw new ParamException("不能为空");
        }
        this.context = context;
        this.view = view;
    }

    /**
     * imageFile is not sent with addUser; the callback holds it and it is uploaded only after the
     * server accepts the user.
     */
    public void requestUserCreate(String accessToken,
                                  String account_uuid,
                                  String uuid,
                                  String nickName,
                                  File imageFile,
                                  int userGender,
                                  long userBirthday,
                                  int userAge,
                                  int userWeight,
                                  int userHeight) {
        UserApi.addUser(account_uuid,
                accessToken,
                uuid,
                nickName,
                userGender,
                userBirthday,
                userAge,
                userWeight,
                userHeight,
                new UserCreateCallback(
                        uuid,
                        imageFile,
                        nickName,
                        userGender,
                        userBirthday,
                        userAge,
                        userWeight,
                        userHeight));
    }

    /**
     * Carries the submitted profile values because the server reply does not supply them, and both
     * the avatar upload and the local save need them.
     */
    private class UserCreateCallback implements JsonResponseCallback {

        private File avatarFile;
        /**
         * Starts as the caller's UUID and is overwritten by a non-empty v_uuid from the server, so
         * the upload and the local save use the server's value.
         */
        private String uuid;
        private String nickName;
        private int gender;
        private long birthday;
        private int age;
        private int weight;
        private int height;

        UserCreateCallback(String uuid,
                           File avatarFile,
                           String nickName,
                           int gender,
                           long birthday,
                           int age,
                           int weight,
                           int height) {
            this.uuid = uuid;
            this.avatarFile = avatarFile;
            this.nickName = nickName;
            this.gender = gender;
            this.birthday = birthday;
            this.age = age;
            this.weight = weight;
            this.height = height;
        }

        @Override
        public void onStartRequest() {
            view.showDialog();
        }

        @Override
        public void onSuccessResponse(JSONObject result) {
            if (result != null) {
                try {
                    RaiingLog.e("user/createIthermonitor "+"返回的结果"+result.toString());
                    // getInt throws JSONException when errcode is missing or not numeric; the
                    // catch below then shows the generic failure toast.
                    int code = result.getInt("errcode");
                    if (code == 0) {
                        RaiingLog.e("user/createIthermonitor=====UserCreate-->>新增用户成功");
                        JSONObject obj = result.optJSONObject("value");
                        // Stays empty when the value object is missing, so with no value both
                        // cancelDialog calls below run.
                        String acount_uuid = "";
                        if (obj != null) {
                            acount_uuid = obj.optString("v_uuid");
                            if (!TextUtils.isEmpty(acount_uuid)) {
                                uuid = acount_uuid;
                            }
                            // 有头像文件时先上传头像，否则直接保存到本地
                            if (avatarFile != null && avatarFile.exists()) {
                                RaiingLog.d("UserCreate-->>头像文件-->>" + avatarFile.getAbsolutePath());
                                // The upload is keyed by the same UUID as the local row.
                                requestAvatarUpload(uuid, nickName, avatarFile, gender, birthday, age, weight, height);
                            } else {
                                // The toast comes before the local save, so it shows even if the
                                // save fails; only jumpNext depends on the save result.
                                view.showToast(context.getString(R.string.addUser_hint_okCreate));
                                view.cancelDialog();
                                RaiingLog.d("UserCreate-->>没有头像文件");
                                LocalUserStore dao = UserInfoDao.getInstance();
                                String accountUUid = AccountPreferences.getAccountUUID();
                                // Saves with a null image URL, since nothing was uploaded, and the
                                // signed-in account UUID as owner.
                                boolean saveLocal = dao.createAnonymousUser(uuid, accountUUid,
                                        nickName, null, age, gender, birthday, weight, height);
                                if (saveLocal) {
                                    view.jumpNext();
                                }
                                RaiingLog.d("UserCreate-->>用户信息保存到本地是否成功:" + saveLocal);
                            }
                        } else {
                            view.cancelDialog();
                            RaiingLog.e("user/createIthermonitor=====UserCreate-->>返回的value为空");
                        }
                        if (TextUtils.isEmpty(acount_uuid)) {
                            view.cancelDialog();
                            RaiingLog.e("user/createIthermonitor=====UserCreate-->>返回的v_uuid为空");
                        }
                    } else if (code == 20012) {
                        view.cancelDialog();
                        view.showToast(context.getString(R.string.addUser_hint_wrondData));
                        RaiingLog.e("user/createIthermonitor=====UserCreate-->>新增用户失败：" + result.toString());
                    } else {
                        view.cancelDialog();
                        view.showToast(context.getString(R.string.addUser_hint_wrondCreate));
                        RaiingLog.e("user/createIthermonitor=====UserCreate-->>新增用户失败：" + result.toString());
                    }
                } catch (JSONException e) {
                    view.cancelDialog();
                    view.showToast(context.getString(R.string.addUser_hint_wrondCreate));
                    RaiingLog.e("user/createIthermonitor "+"UserCreate-->>返回的结果无法正常解析," + result.toString());
                    e.printStackTrace();
                }
            } else {
                view.cancelDialog();
                view.showToast(context.getString(R.string.addUser_hint_wrondCreate));
                RaiingLog.e("user/createIthermonitor========返回result为空");
            }
        }

        @Override
        public void onErrorResponse(int code) {
            view.cancelDialog();
            view.showToast(context.getString(R.string.hint_network));
        }
    }


    /**
     * The third argument names the user whose avatar is uploaded; the token and account UUID
     * always come from AccountPreferences, not from the caller.
     */
    private void requestAvatarUpload(String account_uuid, final String nickName, File avatar, int gender, long birthday, int age, int weight, int height) {
        UserApi.requestUserAvatar(AccountPreferences.getAccountAccessToken(), AccountPreferences.getAccountUUID(), account_uuid,avatar, new AvatarUploadCallback(account_uuid, nickName,gender, birthday, age, weight, height));
    }


    /**
     * Holds the profile values so the local row can be written once the server returns the stored
     * image URL.
     */
    private class AvatarUploadCallback implements JsonResponseCallback {


        private String accountUuid;
        private String nickName;
        private int gender;
        private long birthday;
        private int height;
        private int weight;
        private int age;


        //上传头像的回调
        AvatarUploadCallback(String accountUuid, String nickName, int gender, long birthday, int height, int weight, int age) {
            this.accountUuid = accountUuid;
            this.nickName = nickName;
            this.gender = gender;
            this.birthday = birthday;
            this.height = height;
            this.weight = weight;
            this.age = age;
        }

        @Override
        public void onStartRequest() {

        }

        @Override
        public void onSuccessResponse(JSONObject result) {
            // Cancelled before any parsing, so every reply closes the dialog, including a null
            // result.
            view.cancelDialog();
            if (result != null) {
                RaiingLog.e("user/uploadAvatar ,UserCreate-->>上传头像返回的结果" + result.toString());
                try {
                    int code = result.getInt("errcode");
                    if (code == 0) {
                        RaiingLog.e("UserCreate-->>上传头像成功");
                        view.showToast(context.getString(R.string.addUser_hint_okCreate));
                        // The success toast is already shown here; a missing value or user_img
                        // throws and is only logged in the catch.
                        JSONObject obj = result.getJSONObject("value");
                        String url = obj.getString("user_img");
                        view.setUserImage(url);
                        boolean saveLocal = false;
                        // 将添加后的个人保存到本地
                        LocalUserStore dao = UserInfoDao.getInstance();
                        String accountUuidLocal = AccountPreferences.getAccountUUID();
                        // When the uploaded UUID equals the signed-in account's UUID the logged-in
                        // user row is updated; otherwise a new anonymous user owned by that
                        // account is created.
                        if (accountUuid.equals(accountUuidLocal)) {
                            saveLocal = dao.updateLoginUser(accountUuid, null,null, nickName, url, height, birthday, age, weight);
                        } else {
                            saveLocal = dao.createAnonymousUser(accountUuid,
                                    accountUuidLocal,
                                    nickName,
                                    url,
                                    height,
                                    gender,
                                    birthday,
                                    weight,
                                    age);
                        }
                        RaiingLog.d("UserCreate-->>用户信息保存到本地是否成功:" + saveLocal);
                        if (saveLocal) {
                            view.jumpNext();
                        }
                    } else {
                        // A non-zero errcode is only logged: no toast is shown and jumpNext is not
                        // called.
                        RaiingLog.e("UserCreate-->>上传头像失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e("UserCreate-->>上传头像返回的json字符串无法正常解析" + result.toString());

                }
            } else {
                RaiingLog.e("user/uploadAvatar, UserCreate-->>上传头像返回的结果为空");
            }
        }

        @Override
        public void onErrorResponse(int code) {
            // Only closes the dialog; unlike the create request, no network toast is shown.
            view.cancelDialog();
        }
    }
    /**
     * 更新从服务器更新基本信息
     */
    public void updateAccountUser(String v_uuid,
                                  String account_uuid,
                                  final String nickName,
                                  final File avatar,
                                  final long user_birth,
                                  final int user_height) {
        // The anonymous callback needs a final copy of v_uuid, since Java lets inner classes
        // capture only final or effectively final locals.
        final String uuid = v_uuid;
        UserApi.updateProfileAnonymity(v_uuid,
                account_uuid,
                v_uuid,
                nickName,
                user_birth,
                user_height,
                -1,
                -1,
                -1, new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {
                        view.showDialog();
                    }

                    @Override
                    public void onSuccessResponse(JSONObject result) {
                        try {
                            int code = result.getInt("errcode");
                            if (code == 0) {
                                //如果头像文件跟新完成之后再“保存”本地数据库
                                if (avatar != null && avatar.exists()) {
                                    RaiingLog.d("updateAccountUser-->>头像文件-->>"
                                            + avatar.getAbsolutePath());
                                    // Reuses the avatar path, so the local save then happens in
                                    // AvatarUploadCallback together with the returned image URL.
                                    requestAvatarUpload(
                                            uuid,
                                            nickName,
                                            avatar,
                                            -1,
                                            user_birth,
                                            user_height,
                                            -1,
                                            -1);
                                } else {
                                    if (view != null) {
                                        view.cancelDialog();
                                        view.showToast(context.getString(R.string.hint_successSave));
                                    }
                                    // 直接保存到本地数据库
                                    if (view != null) {
                                        LocalUserStore dao = UserInfoDao.getInstance();
                                        // Updates the logged-in user row keyed by uuid, passing
                                        // null for the image URL and -1 for the last two values.
                                        boolean b = dao
                                                .updateLoginUser(uuid,
                                                        null,
                                                        null,
                                                        nickName,
                                                        null,
                                                        user_height,
                                                        user_birth,
                                                        -1,
                                                        -1);
                                        RaiingLog.e("user/updateIthermonitor========更新实体用户信息成功"
                                                + result.toString() + " ,实体用户保存数据库是否成功: "
                                                + b);
                                        // The next screen opens only when the row was saved; a
                                        // failed save leaves the user here after the success
                                        // toast.
                                        if (b) {
                                            view.jumpNext();
                                        }
                                    }
                                }
                            } else {
                                // A non-zero errcode shows the same generic failure toast as the
                                // create flow.
                                view.cancelDialog();
                                view.showToast(context.getString(R.string.addUser_hint_wrondCreate));
                                RaiingLog.e("user/updateIthermonitor updateAccountUser-->>返回状态码错误: "
                                        + result.toString());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            view.cancelDialog();
                            view.showToast(context.getString(R.string.addUser_hint_wrondCreate));
                            RaiingLog.e("user/updateIthermonitor updateAccountUser-->>返回的结果无法正常解析,"+result.toString());
                           e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onErrorResponse(int code) {
                        view.cancelDialog();
                        view.showToast(context.getString(R.string.hint_network));
                    }


                });
    }


}

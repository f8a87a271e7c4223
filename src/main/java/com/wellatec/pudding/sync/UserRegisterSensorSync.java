/*
 * Uploads the current account's registered sensor entries to the server. It does so when the main
 * activity's user manager flags them as needing sync, or, on minutes divisible by five, when any
 * user has state 1 or 3. All inputs come from that in-memory user manager, and on success the
 * manager is told that this account's upload succeeded. A failed request is only logged.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;

import com.wellatec.pudding.api.CarecleverApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.RegisterSensorEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserRegisterSensorSync implements Syncable {
    private static final String LOG_TAG = "UserRegisterSensorSync";

    @Override
    public void startSync() {
        final String uuid = AccountPreferences.getAccountUUID();
        //以下两种情况都不进行网络上传用户信息操作
        //1.UUID为空
        //2.单例对象未初始化
        if (WellatecApplication.mainActivity == null || WellatecApplication.mainActivity.userManager == null || TextUtils.isEmpty(uuid)) {
            RaiingLog.e("UserRegisterSensorSync,UserRegisterSensorSync,账户UUID为空或者单例未初始化");
            return;
        }
        //每5分钟网络上传默认用户的信息进行判断
        long temp = System.currentTimeMillis() / 1000 / 60;
        boolean needDefaultUserInfoNetSync = false;
        List<UserInfoEntity> userInfoEntityList = WellatecApplication.mainActivity.userManager.getUserInfos();
        if (temp % 5 == 0 && userInfoEntityList != null && !userInfoEntityList.isEmpty()) {
            for (UserInfoEntity userInfoEntity : userInfoEntityList) {
                // A user in state 1 or 3 forces an upload even when needSyncRegister is false.
                if (userInfoEntity != null && (userInfoEntity.getUserState() == 1 || userInfoEntity
                        .getUserState() == 3)) {
                    needDefaultUserInfoNetSync = true;
                    break;
                }
            }
        }
        if (!WellatecApplication.mainActivity.userManager.needSyncRegister && !needDefaultUserInfoNetSync) {
            return;
        }
        // Only the map's values are sent; the keys are not part of the request.
        final Map<String, RegisterSensorEntity> sensorEntityList = WellatecApplication.mainActivity.userManager.userRegisterSensors;
        if (sensorEntityList == null || sensorEntityList.isEmpty()) {
            RaiingLog.d("UserRegisterSensorSync,UserRegisterSensorSync:需要上的信息居然为空");
            return;
        }
        CarecleverApi.registerWTSensorInfo(uuid, sensorEntityList.values(), new JsonResponseCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccessResponse(JSONObject response) {
                RaiingLog.d("UserRegisterSensorSync,UserRegisterSensorSync:上传成功了，返回的内容：" + response);
                // The manager is looked up again when the response arrives, not captured when the
                // request was sent.
                WellatecApplication.mainActivity.userManager.userRegisterSensorInfoSyncSuccess(uuid);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                RaiingLog.e("UserRegisterSensorSync,UserRegisterSensorSync:上传失败了：" + errorCode);
            }
        });
    }
}

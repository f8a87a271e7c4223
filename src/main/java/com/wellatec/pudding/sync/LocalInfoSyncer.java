/*
 * Records device GPS fixes in the local data store and uploads pending fixes to the partner cloud
 * API, only for accounts whose email ends with the partner domain marker. startSync requests a
 * location fix, whose callback saves it under the current account. It then either logs in using
 * the hospital acronym and case id taken from the email, when the cloud UUID or access token is
 * missing, or uploads. Uploads go in batches of at most 60 rows and chain the next batch five
 * seconds after a success. Upload errors 5 to 8 start a token refresh, which can fall back to a
 * new login. The isUploading flag and lastRefreshTime are per-instance state shared by these
 * callbacks; deletePastDueLocalInfo separately drops fixes older than seven days.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.api.CarecleverApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.LocalInfoEntity;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.location.GpsLocator;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 上传本地数据到服务器的逻辑
 */
public class LocalInfoSyncer implements Syncable {

    private static final String TAG = "LocalInfoSync";

    /**
     * Largest number of rows sent in one upload request.
     */
    private static final int MAX_BATCH_SIZE = 60;
    /**
     * Minimum number of seconds between two non-forced token refreshes.
     */
    private static final int MIN_REFRESH_INTERVAL_SEC = 30;
    /**
     * 7 × 24 × 3600 = 604800 seconds.
     */
    private static final int LOCAL_INFO_RETENTION_SEC = 7 * 24 * 3600;

    /**
     * Epoch seconds of the last refresh attempt. It starts at 0, so the first refresh is never
     * throttled.
     */
    private long lastRefreshTime;
    /**
     * Prevents overlapping uploads. It is set before the request and cleared on each early return
     * and in both response callbacks.
     */
    private boolean isUploading = false;

    @Override
    public void startSync() {

        if (!isCarecleverAccount()) {
            return;
        }

        final String carecleverAccountUuid = AccountPreferences.getCarecleverAccountUUID();
        String carecleverAccessToken = AccountPreferences.getCarecleverAccessToken();

        if (!TextUtils.isEmpty(carecleverAccountUuid)) {
            // A fix is only requested when a cloud UUID exists. It is saved asynchronously, so it
            // may miss the upload started in this same call.
            GpsLocator gpsLocator = new GpsLocator(WellatecApplication.appContext);
            gpsLocator.startLocaltion(new GpsLocator.LocationCallback() {
                @Override
                public void locationResult(LocalInfoEntity localInfo) {
                    if (localInfo != null) {
                        // Both ids get the cloud UUID, while the store itself is chosen by the app
                        // account UUID.
                        localInfo.userUUID = localInfo.accountUUID = carecleverAccountUuid;
                        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(AccountPreferences.getAccountUUID());
                        if (dataDBManager != null) {
                            dataDBManager.saveLocalInfo(localInfo);
                        }
                    }
                }
            });
        }

        // Login only saves new credentials; nothing is uploaded until startSync runs again and
        // finds both values.
        if (TextUtils.isEmpty(carecleverAccountUuid) || TextUtils.isEmpty(carecleverAccessToken)) {
            Log.d(TAG, "startSync: 志强测试，走登录了：" + carecleverAccountUuid + "，accessToken：" + (TextUtils.isEmpty(carecleverAccessToken) ? "" : "***"));
            loginWithAccountEmail();
        } else {
            uploadLocalInfos(carecleverAccountUuid, carecleverAccessToken);
        }
    }

    /**
     * 当前账户的邮箱是否属于合作方域名
     */
    public static boolean isCarecleverAccount() {
        // Returns true only when the email ends with the marker, e.g.
        // "ab_123@clinic-partner.example"; an empty email gives false.
        String accountEmail = AccountPreferences.getAccountEmail();
        if (TextUtils.isEmpty(accountEmail)) {
            return false;
        }

        String marker = "@clinic-partner.example";
        if (accountEmail.endsWith(marker)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the first underscore and the first occurrence of the marker. For
     * "ab_123@clinic-partner.example" the underscore is at 2 and the marker at 6, giving ["ab",
     * "123"]. Returns null for an empty email, a missing marker or underscore, or either found at
     * index 0.
     */
    public List<String> fetchHospitalAcronymAndCaseId() {
        String accountEmail = AccountPreferences.getAccountEmail();
        if (TextUtils.isEmpty(accountEmail)) {
            return null;
        }

        String marker = "@clinic-partner.example";
        int markerStart = accountEmail.indexOf(marker);
        int slashPosition = accountEmail.indexOf("_");
        if (markerStart > 0 && slashPosition > 0) {
            String hospitalAcronym = accountEmail.substring(0, slashPosition);
            String caseId = accountEmail.substring(slashPosition+1, markerStart);
            List<String> infos = new ArrayList<>();
            infos.add(hospitalAcronym);
            infos.add(caseId);
            return infos;
        }
        return null;
    }

    private void loginWithAccountEmail() {
        List<String> hospitalAndCaseId = fetchHospitalAcronymAndCaseId();
        // Login needs both the hospital acronym and the case id.
        if (hospitalAndCaseId == null || hospitalAndCaseId.size() != 2) {
            return;
        }
        String accountEmail = AccountPreferences.getAccountEmail();
        String accountUUID = AccountPreferences.getAccountUUID();
        CarecleverApi.loginCareclever(hospitalAndCaseId.get(0), hospitalAndCaseId.get(1), accountEmail, accountUUID, new JsonResponseCallback() {
            @Override
            public void onSuccessResponse(JSONObject successResult) {
                if (successResult != null && successResult.has("data")) {
                    Log.d(TAG, "onSuccessResponse: 志强测试，登录成功");

                    try {
                        JSONObject jsonObject = successResult.getJSONObject("data");
                        // Credentials are saved only when all three fields are present and
                        // non-empty. Otherwise nothing is stored and parse errors are only
                        // printed.
                        if (jsonObject != null && jsonObject.has("account_uuid") && jsonObject.has("access_token") && jsonObject.has("refresh_token")) {
                            String accountUUID = jsonObject.getString("account_uuid");
                            String accessToken = jsonObject.getString("access_token");
                            String refreshToken = jsonObject.getString("refresh_token");

                            if (!TextUtils.isEmpty(accountUUID) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                                AccountPreferences.saveCarecleverCloudData(accountUUID, accessToken, refreshToken);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "onSuccessResponse: 志强测试152。参数解析失败：");
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                Log.d(TAG, "onErrorResponse: 志强测试，登录失败");
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * 刷新accessToken
     *
     * @param isForceRefresh 否 强制刷新
     */
    private void refreshAccessToken(boolean isForceRefresh) {

        long now = System.currentTimeMillis() / 1000;

        // E.g. last refresh at 1000 and now 1020: 20 < 30, so this call does nothing. Math.abs
        // also throttles when the clock has moved backwards.
        if (!isForceRefresh && Math.abs(now - lastRefreshTime) < MIN_REFRESH_INTERVAL_SEC) {
            return;
        }

        // Stamped before the credential check and the request, so a skipped or failed attempt
        // still starts a new 30-second window.
        lastRefreshTime = now;

        String carecleverAccountUuid = AccountPreferences.getCarecleverAccountUUID();
        String carecleverRefreshToken = AccountPreferences.getCarecleverRefreshToken();

        if (TextUtils.isEmpty(carecleverAccountUuid) || TextUtils.isEmpty(carecleverRefreshToken)) {
            return;
        }

        // The non-forced path uses the refresh token. The forced path skips it and logs in again
        // by email.
        if (!isForceRefresh) {
            CarecleverApi.refreshTokenCareclever(carecleverAccountUuid, carecleverRefreshToken, new JsonResponseCallback() {
                @Override
                public void onSuccessResponse(JSONObject successResult) {
                    if (successResult != null && successResult.has("data")) {
                        try {
                            JSONObject jsonObject = successResult.getJSONObject("data");
                            if (jsonObject != null && jsonObject.has("access_token")) {
                                String accessToken = jsonObject.getString("access_token");
                                if (!TextUtils.isEmpty(accessToken)) {
                                    Log.d(TAG, "onSuccessResponse: 志强测试，刷新的token");
                                    AccountPreferences.saveCarecleverAccessToken(accessToken);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(int errorCode) {
                    if (errorCode == 7 || errorCode == 8) {
                        // A one-shot timer runs a forced refresh, meaning a new login, 30 ms later
                        // (Timer delays are milliseconds). It cancels itself so its thread ends.
                        final Timer refreshTimer = new Timer();
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                refreshTimer.cancel();
                                refreshAccessToken(true);
                            }
                        }, 30);
                    }
                }

                @Override
                public void onStartRequest() {

                }
            });
        } else {
            loginWithAccountEmail();
        }
    }

    private void uploadLocalInfos(final String carecleverAccountUuid, final String carecleverAccessToken) {
        if (isUploading) {
            return;
        }

        isUploading = true;

        final LocalDataStore dataDbManager = AlarmDataManager.getDataDBManager(AccountPreferences.getAccountUUID());
        if (dataDbManager == null) {
            isUploading = false;
            return;
        }

        // Each call queries the store again instead of keeping an offset, so a follow-up batch
        // starts from whatever is still pending.
        List<LocalInfoEntity> localInfoEntities = dataDbManager.queryOutgoingLocalInfos();
        if (localInfoEntities == null || localInfoEntities.isEmpty()) {
            isUploading = false;
            return;
        }

        // 每次最多拿60条
        final boolean hasMore;
        // E.g. 150 pending rows: this call sends the first 60 with hasMore true, and the next
        // batch is queued after a success.
        if (localInfoEntities.size() > MAX_BATCH_SIZE) {
            // subList is a view on the queried list, not a copy.
            localInfoEntities = localInfoEntities.subList(0, MAX_BATCH_SIZE);
            hasMore = true;
        } else {
            hasMore = false;
        }

        // 记录这一次使用的lastId，上传成功之后，清除该id之前条目的isOutgoing
        final long lastId = localInfoEntities.get(localInfoEntities.size() - 1).localInfoID;
        CarecleverApi.uploadAccountGPSInfoToCareclever(carecleverAccountUuid, carecleverAccessToken, localInfoEntities, new JsonResponseCallback() {
            @Override
            public void onSuccessResponse(JSONObject successResult) {

                Log.d(TAG, "onSuccessResponse: 志强测试，上传地理位置成功");
                dataDbManager.clearIsOutgoingForLocalInfoBefore(lastId);
                if (hasMore) {
                    // One-shot timer that cancels itself after 5000 ms. isUploading is cleared
                    // below long before it fires, so the follow-up call is not blocked.
                    final Timer batchTimer = new Timer();
                    batchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            batchTimer.cancel();
                            uploadLocalInfos(carecleverAccountUuid, carecleverAccessToken);
                        }
                    }, 5000);
                }

                isUploading = false;
            }

            @Override
            public void onErrorResponse(int errorCode) {
                Log.d(TAG, "onSuccessResponse: 志强测试，上传地理位置失败：" + errorCode);
                // Cleared first so a later startSync can retry. Codes 5 to 8 all lead to a
                // non-forced refresh; any other code is only logged.
                isUploading = false;
                if (errorCode == 6 || errorCode == 5) {
                    refreshAccessToken(false);
                } else if (errorCode == 7 || errorCode == 8) {
                    refreshAccessToken(false);
                }
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * 删除之前的本地位置信息
     */
    public static void deletePastDueLocalInfo() {
        String accountUUID = AccountPreferences.getAccountUUID();
        if (TextUtils.isEmpty(accountUUID)) {
            return;
        }

        // Uses the app account UUID to pick the store, matching the store the location callback
        // writes to.
        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(accountUUID);
        if (dataDBManager == null) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        // E.g. now = 1000000 gives a cutoff of 1000000 − 604800 = 395200; fixes in the range from
        // 0 to that cutoff are deleted.
        long sevenDaysBefore = now - LOCAL_INFO_RETENTION_SEC; // 保留7天
        boolean result = dataDBManager.deleteLocalInfo(0, sevenDaysBefore); // 删除7天前的位置信息
        if (!result) {
            RaiingLog.d(TAG + ",deleteOverLocalInfo，删除地理位置失败");
        }
    }
}

/*
 * Static accessors that persist one signed-in account's state in the private preference file named
 * by ACCOUNT_SPF_NAME. Each getter or setter opens that file through
 * WellatecApplication.appContext, so that context must be set before any call. Most setters write
 * with apply(), while saveAllUserUUID uses commit(). The password is stored encrypted through
 * DesCipher. A second file, named by CARECLEVER_ACCOUNT_SPF_NAME, holds a separate uuid, access
 * token and refresh token, and it has its own clear method, so clear() leaves it untouched.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.util.DesCipher;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录信息
 *
 */
public class AccountPreferences {

    /**
     * 是否显示更新
     */

    private static final String SHOW_UPDATE_FIRMWARE_KEY = "is_show_update_firmware";

    /**
     * Writes the flag into the same account file as everything else, so clear() resets it to the
     * getter's default of false.
     */
    public static void setIsShowUpdateFirmware(boolean isShowUpdate) {
        WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SHOW_UPDATE_FIRMWARE_KEY, isShowUpdate).apply();
    }

    /**
     * Reads false until the flag has been set to true.
     */
    public static boolean isShowUpdateFirmware() {
        return WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE)
                .getBoolean(SHOW_UPDATE_FIRMWARE_KEY, false);
    }

    /**
     * Name of the main preference file that nearly every accessor here opens, and the one that
     * clear() wipes.
     */
    private static final String ACCOUNT_SPF_NAME = "account_spf";

    /**
     * Separate file written only by the careclever methods at the end of the class, so clearing
     * the account file does not remove those tokens.
     */
    private static final String CARECLEVER_ACCOUNT_SPF_NAME = "careclever_account_spf";

    /**
     * The login account is the one value that clear() reads first and writes back after wiping the
     * file.
     */
    private static final String LOGIN_ACCOUNT_KEY = "account_login";

    /**
     * Returns an empty string, not null, when no account has been saved.
     */
    public static String getLoginAccount() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(LOGIN_ACCOUNT_KEY, "");
    }

    public static void setLoginAccount(String account) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_ACCOUNT_KEY, account);
        editor.apply();
    }

    /**
     * Holds a uuid that is separate from the current-user uuid under CURRENT_ACCOUNT_UUID_KEY; the
     * two are read and written independently.
     */
    private static final String ACCOUNT_UUID_KEY = "account_uuid";

    public static String getAccountUUID() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(ACCOUNT_UUID_KEY, "");
    }

    public static void setAccountUUID(String uuid) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCOUNT_UUID_KEY, uuid);
        editor.apply();
    }

    private static final String CARECLEVER_ACCOUNT_UUID_KEY = "careclever_account_uuid";

    /**
     * The current uuid defaults to an empty string in its getter.
     */
    private static final String CURRENT_ACCOUNT_UUID_KEY="account_current_uuid";

    public static String getAccountCurrentUUID() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(CURRENT_ACCOUNT_UUID_KEY, "");
    }

    public static void setAccountCurrentUUID(String uuid) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_ACCOUNT_UUID_KEY, uuid);
        editor.apply();
    }

    /**
     * The main access token lives in ACCOUNT_SPF_NAME, and the careclever token in the next
     * constant lives in the separate careclever file.
     */
    private static final String ACCESS_TOKEN_KEY = "account_access_token";
    private static final String CARECLEVER_ACCESS_TOKEN_KEY = "careclever_access_token";

    public static String getAccountAccessToken() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(ACCESS_TOKEN_KEY, "");
    }

    public static void setAccountAccessToken(String token) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCESS_TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * Read and written only through the careclever file, together with its uuid and access token.
     */
    private static final String CARECLEVER_REFRESH_TOKEN_KEY = "careclever_refresh_token";

    private static final String DEVICE_TOKEN_KEY = "account_device_token";

    /**
     * Time of the device token, stored as an int; its getter returns 0 when unset.
     */
    private static final String DEVICE_TOKEN_TIME_KEY = "account_device_token_time";

    /**
     * The int is boxed into an Integer, but it is never null, because getInt falls back to 0.
     */
    public static Integer getAccountDeviceTokenTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(DEVICE_TOKEN_TIME_KEY,0);
    }

    public static void setAccountDeviceTokenTime(int time) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DEVICE_TOKEN_TIME_KEY, time);
        editor.apply();
    }

    /**
     * Unlike most string getters here, this one defaults to null, so callers must check for null
     * rather than for an empty string.
     */
    public static String getAccountDeviceToken() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(DEVICE_TOKEN_KEY, null);
    }

    public static void setAccountDeviceToken(String deviceToken) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICE_TOKEN_KEY, deviceToken);
        editor.apply();
    }

    private static final String ACCESS_TOKEN_CREATE_TIME_KEY = "account_access_token_create_time";

    /**
     * Defaults to -1, which separates a time that was never stored from a stored 0.
     */
    public static Integer getAccountAccessTokenCreateTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(ACCESS_TOKEN_CREATE_TIME_KEY,-1);
    }

    public static void setAccountAccessTokenCreateTime(int token) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ACCESS_TOKEN_CREATE_TIME_KEY, token);
        editor.apply();
    }

    private static final String ACCESS_TOKEN_VALID_TIME_KEY = "account_access_token_valid_time";

    public static void setAccountAccessTokenValidTime(int token) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ACCESS_TOKEN_VALID_TIME_KEY, token);
        editor.apply();
    }

    /**
     * Also defaults to -1 when no valid time has been stored.
     */
    public static Integer getAccountAccessTokenVaildTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(ACCESS_TOKEN_VALID_TIME_KEY, -1);
    }

    private static final String EMAIL_KEY = "account_email";

    public static String getAccountEmail() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(EMAIL_KEY, "");
    }

    public static void setAccountEmail(String email) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(EMAIL_KEY, email);
        editor.apply();
    }

    private static final String PHONE_KEY = "account_phone";

    public static String getAccountPhone() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PHONE_KEY, "");
    }

    public static void setAccountPhone(String account) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PHONE_KEY, account);
        editor.apply();
    }

    private static final String CITY_KEY = "account_city";

    public static String getAccountCity() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(CITY_KEY, null);
    }

    public static void setAccountCity(String city) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CITY_KEY, city);
        editor.apply();
    }

    private static final String REGION_KEY = "account_region";

    public static String getAccountRegion() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(REGION_KEY, null);
    }

    public static void setAccountRegion(String region) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(REGION_KEY, region);
        editor.apply();
    }

    private static final String COUNTRY_KEY = "account_country";

    public static String getAccountCountry() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(COUNTRY_KEY, null);
    }

    public static void setAccountCountry(String country) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(COUNTRY_KEY, country);
        editor.apply();
    }

    /**
     * Holds the password only after DesCipher encryption, never the plain text.
     */
    private static final String PASSWORD_KEY = "account_password";
    /**
     * Key passed to DesCipher for both encryption and decryption, so changing it makes any
     * password already stored unreadable.
     */
    private static final String PASSWORD_ENCRYPT_KEY = "PASSWORD_ENCRYPT_KEY_PLACEHOLDER";

    /**
     * Reads the stored ciphertext, which is an empty string if nothing was saved, and decrypts it
     * with the same key used by setAccountPassword.
     */
    public static String getAccountPassword() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        String encryptPassword = sp.getString(PASSWORD_KEY, "");
        String oldPassword = null;
        try {
            // Any exception from decryption is printed and swallowed, so the method then returns
            // null instead of throwing.
            oldPassword = DesCipher.decrypt(encryptPassword, PASSWORD_ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is either the decrypted text or null when decryption failed.
        return oldPassword;
    }

    public static void setAccountPassword(String password) {
        // A null or empty password is only logged, and any previously stored password is kept.
        if (TextUtils.isEmpty(password)) {
            RaiingLog.d("保存的密码为空");
            return;
        }

        // Encryption happens before the file is opened, so if it throws, nothing is written and
        // the old value stays.
        try {
            String encryptPassword = DesCipher.encrypt(password, PASSWORD_ENCRYPT_KEY);
            SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PASSWORD_KEY, encryptPassword);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //激活邮箱状态
    private static final String EMAIL_ACTIVE_KEY = "account_email_active";
    //邮箱未激活
    private static final String EMAIL_NOT_ACTIVATED = "2";
    //邮箱已激活
    public static final String EMAIL_ACTIVATED = "1";

    /**
     * Returns EMAIL_NOT_ACTIVATED ("2") when nothing is stored; callers compare the result with
     * the public EMAIL_ACTIVATED ("1").
     */
    public static String getAccountEmailActive() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(EMAIL_ACTIVE_KEY, EMAIL_NOT_ACTIVATED);
    }

    public static void setAccountEmailActive(String emailActive) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(EMAIL_ACTIVE_KEY, emailActive);
        editor.apply();
    }

    //发送激活邮件的时间
    private static final String ACTIVATE_EMAIL_SEND_DATE_KEY = "account_activate_email_send_date";

    /**
     * Stored as a long, and 0 when no send time has been recorded.
     */
    public static long getAccountActivateEmailSendDate() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(ACTIVATE_EMAIL_SEND_DATE_KEY, 0);
    }

    public static void setAccountActivateEmailSendDate(long activateEmailSendDate) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(ACTIVATE_EMAIL_SEND_DATE_KEY, activateEmailSendDate);
        editor.apply();
    }

    //所有用户的UUID的KEY
    private static final String ALL_USER_UUID_KEY = "account_all_user_uuid";

    /**
     * Stores the list as a count under ALL_USER_UUID_KEY plus one entry per index under the key
     * with suffix "_0", "_1" and so on. The list must not be null. All edits go through one editor
     * and one commit. Example: with 3 stored and 2 new, it removes _0 to _2, then writes count 2
     * with _0 and _1.
     */
    public static void saveAllUserUUID(List<String> list) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        //均移除之前保存的数据
        List<String> oldList = getAllUserUUID();
        // Removes entries using the old list's size, so indexes beyond the new size do not linger
        // in the file.
        for (int i = 0; i < oldList.size(); i++) {
            editor = editor.remove(ALL_USER_UUID_KEY + "_" + i);
        }

        // The new count is written first, and getAllUserUUID uses it to know how many indexed
        // entries to read.
        int size = list.size();
        editor.putInt(ALL_USER_UUID_KEY, size);
        for (int i = 0; i < size; i++) {
            editor.putString(ALL_USER_UUID_KEY + "_" + i, list.get(i));
        }

        // commit() runs synchronously and returns false on a failed write, which is only logged.
        if (!editor.commit()) {
            RaiingLog.e("所有的用户的UUID保存失败");
        }
    }

    /**
     * Rebuilds the list from the stored count and indexed entries. It returns an empty list when
     * no count is stored.
     */
    public static List<String> getAllUserUUID() {
        List<String> allUserUUIDList = new ArrayList<>();
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        // A missing count defaults to 0, so the loop does not run.
        int size = sp.getInt(ALL_USER_UUID_KEY, 0);
        for (int i = 0; i < size; i++) {
            String uuid = sp.getString(ALL_USER_UUID_KEY + "_" + i, "");
            // Empty or missing entries are skipped, so the returned list can be shorter than the
            // stored count.
            if (!TextUtils.isEmpty(uuid)) {
                allUserUUIDList.add(uuid);
            }
        }
        return allUserUUIDList;
    }

    private static final String SEND_HIGH_TEMP_TIME_KEY = "account_send_hight_temp_time";

    /**
     * The value is stored and read as an int, then widened to long on return; it defaults to 0.
     */
    public static long getAccountSendHighTempTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(SEND_HIGH_TEMP_TIME_KEY, 0);
    }

    public static void setAccountSendHighTempTime(int time) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SEND_HIGH_TEMP_TIME_KEY, time);
        editor.apply();
    }

    //保存IP定位的时间，和GPS定位时间
    private static final String ACCOUNT_LOCATION_TIME_KEY = "account_location_time";

    /**
     * Uses ACCOUNT_LOCATION_TIME_KEY, which is separate from the GPS time key below; both default
     * to 0.
     */
    public static int getIpLocationTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(ACCOUNT_LOCATION_TIME_KEY, 0);
    }

    public static void setIpLocationTime(int time) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ACCOUNT_LOCATION_TIME_KEY, time);
        editor.apply();
    }

    private static final String GPS_LOCATION_TIME_KEY = "gps_location_time";

    /**
     * The GPS time has its own key, so setting it leaves the IP location time unchanged.
     */
    public static int getGPSLocationTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(GPS_LOCATION_TIME_KEY, 0);
    }

    public static void setGPSLocationTime(int time) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(GPS_LOCATION_TIME_KEY, time);
        editor.apply();
    }

    /**
     * 清除保存的用户信息
     */
    public static void clear() {
        // Wipes every key in ACCOUNT_SPF_NAME except the login account, so the account name can
        // still be shown after logout.
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The account has to be read before the clear; afterwards the getter would return an empty
        // string.
        String account = getLoginAccount();
        // Removes all keys in this file, including the password, tokens, uuid list and
        // firmware-update flag.
        editor.clear();
        editor.apply();
        // apply() has already updated the in-memory copy, so this second edit writes the account
        // into the now-empty map.
        setLoginAccount(account);
    }

    /**
     * 保存careclever的uuid、access token和refresh token
     */

    public static void saveCarecleverCloudData(String uuid, String access_token, String refresh_token) {
        // All three values must be non-empty; otherwise nothing is written and the earlier values
        // stay as they were.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(access_token) || TextUtils.isEmpty(refresh_token)) {
            return;
        }
        // The three values go into one editor, so they are applied together.
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CARECLEVER_ACCOUNT_UUID_KEY, uuid);
        editor.putString(CARECLEVER_ACCESS_TOKEN_KEY, access_token);
        editor.putString(CARECLEVER_REFRESH_TOKEN_KEY, refresh_token);
        editor.apply();
    }

    /**
     * 保存新的access token
     */
    public static void saveCarecleverAccessToken(String access_token) {
        // Updates only the access token; an empty value is ignored, and the uuid and refresh token
        // are left untouched.
        if (TextUtils.isEmpty(access_token)) return;
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CARECLEVER_ACCESS_TOKEN_KEY, access_token);
        editor.apply();
    }

    /**
     * The three careclever getters return null, not an empty string, when nothing has been saved.
     */
    public static String getCarecleverAccountUUID() {
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CARECLEVER_ACCOUNT_UUID_KEY, null);
    }

    public static String getCarecleverAccessToken() {
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CARECLEVER_ACCESS_TOKEN_KEY, null);
    }

    public static String getCarecleverRefreshToken() {
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CARECLEVER_REFRESH_TOKEN_KEY, null);
    }

    /**
     * 清除保存的careclever信息
     */
    public static void carecleverCloudDataClear() {
        // Clears only the careclever file; the main account file is left as it is.
        SharedPreferences sharedPreferences = WellatecApplication.appContext.getSharedPreferences(CARECLEVER_ACCOUNT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}

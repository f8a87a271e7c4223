package com.wellatec.pudding.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.data.UserInfoEntity;

import darks.log.raiing.RaiingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's user list into UserInfoEntity objects, and tells whether a user's old
 * database still holds a table to copy.
 */
public class UserParser {

    private static final int INVALID = -1;

    /**
     * One event record as exchanged with the server.
     */
    public static class CommonEventRecord {
    }

    /**
     * Parses the "value" array of the user list answer. Each element gives one user under the
     * keys the app sends when it creates or updates a user (v_uuid, nick, user_img, sex,
     * relation_id, birthday, medical_history, vaccination) plus the account's email, mobile and
     * email_active. A missing number stays -1; an element without a uuid is skipped. Every user is
     * marked as created by accountUuid.
     */
    public static List<UserInfoEntity> parseUserData(JSONArray array, String accountUuid) {
        List<UserInfoEntity> users = new ArrayList<>();
        if (array == null) {
            RaiingLog.e("解析的用户列表为空");
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                RaiingLog.e("用户列表中第" + i + "个不是JSON对象");
                continue;
            }
            String uuid = obj.optString("v_uuid");
            if (TextUtils.isEmpty(uuid)) {
                uuid = obj.optString("uuid");
            }
            if (TextUtils.isEmpty(uuid)) {
                RaiingLog.e("用户列表中第" + i + "个没有uuid");
                continue;
            }
            UserInfoEntity user = new UserInfoEntity(
                    obj.optString("email"),
                    obj.optString("mobile"),
                    obj.isNull("user_img") ? null : obj.optString("user_img"),
                    obj.optString("nick"),
                    uuid,
                    accountUuid,
                    obj.optInt("sex", INVALID),
                    obj.optInt("relation_id", INVALID),
                    obj.optLong("birthday", INVALID),
                    obj.optInt("vaccination", INVALID),
                    obj.optInt("medical_history", INVALID),
                    obj.optInt("status", INVALID),
                    obj.optInt("permission_id", INVALID),
                    obj.optInt("email_active", INVALID));
            users.add(user);
        }
        return users;
    }

    /**
     * True when the user's old database file (uuid.db under AppPaths.DATABASE_DIR) exists and
     * still holds the given table, that is when its data has not been copied yet. The file is not
     * created when missing.
     */
    public static boolean isNeedCopy(String userUuid, String tableName) {
        if (TextUtils.isEmpty(userUuid) || TextUtils.isEmpty(tableName)) {
            RaiingLog.e("isNeedCopy参数为空");
            return false;
        }
        File dbFile = new File(AppPaths.DATABASE_DIR + userUuid + ".db");
        if (!dbFile.exists() || dbFile.length() == 0) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            RaiingLog.e("isNeedCopy打开旧数据库失败: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}

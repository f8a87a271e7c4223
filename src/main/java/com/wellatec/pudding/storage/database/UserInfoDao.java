/*
 * Stores the account's users in one SQLite table keyed by uuid, through a singleton built lazily
 * by getInstance whose public methods are synchronized on it, so only one thread at a time uses
 * the database through it. The create methods write whole rows by insert-or-replace, with -1 in
 * each field they get no value for; the update methods change only the columns they put and report
 * whether a row matched. Login and anonymous users share the table: a login user's create_uuid
 * equals its own uuid, and deletion and the account query rely on that equality.
 */
package com.wellatec.pudding.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.wellatec.pudding.data.UserInfoEntity;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the account's users in the users table of UserInfoDB.db in the app's own database
 * folder. initialize must be called with the application context before getInstance.
 */
public class UserInfoDao implements LocalUserStore {

    private static final String DB_NAME = "UserInfoDB.db";
    /**
     * onUpgrade is empty, so raising this version would leave the existing table as it is.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_NAME = "users";
    static final String UUID = "uuid";
    static final String CREATE_UUID = "create_uuid";
    static final String EMAIL = "email";
    static final String MOBILE = "mobile";
    static final String PHOTO_PATH = "photo_path";
    static final String NICK_NAME = "nick_name";
    static final String SEX = "sex";
    static final String RELATION = "relation";
    static final String BIRTHDAY = "birthday";
    static final String VACCINE = "vaccine";
    static final String CONDITION = "user_condition";
    static final String STATUS = "status";
    static final String PERMISSION_ID = "permission_id";
    static final String ACTIVE_EMAIL = "active_email";

    /**
     * Written by the create methods into fields they get no value for: for a login user relation,
     * birthday, vaccine, condition, status, permission_id and active_email; for an anonymous user
     * status, permission_id and active_email.
     */
    private static final int INVALID = -1;

    /**
     * Set by initialize; getInstance reads it only when building the instance, so a later
     * initialize does not change an instance already built.
     */
    private static Context sContext;
    private static UserInfoDao sInstance;

    private final SQLiteOpenHelper helper;

    private UserInfoDao(Context context) {
        // SQLiteOpenHelper opens or creates the database only on the first getWritableDatabase or
        // getReadableDatabase call, so constructing the DAO does no disk work.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // uuid is the primary key, which is what lets CONFLICT_REPLACE overwrite a user's
                // whole row; create_uuid has no unique rule, so many users can share one creator.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + UUID + " TEXT PRIMARY KEY, "
                        + CREATE_UUID + " TEXT, "
                        + EMAIL + " TEXT, "
                        + MOBILE + " TEXT, "
                        + PHOTO_PATH + " TEXT, "
                        + NICK_NAME + " TEXT, "
                        + SEX + " INTEGER, "
                        + RELATION + " INTEGER, "
                        + BIRTHDAY + " INTEGER, "
                        + VACCINE + " INTEGER, "
                        + CONDITION + " INTEGER, "
                        + STATUS + " INTEGER, "
                        + PERMISSION_ID + " INTEGER, "
                        + ACTIVE_EMAIL + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void initialize(Context context) {
        sContext = context;
    }

    public static synchronized UserInfoDao getInstance() {
        if (sContext == null) {
            throw new IllegalArgumentException("必须在Application中先调用initialize方法初始化为全局的Context对象");
        }
        if (sInstance == null) {
            sInstance = new UserInfoDao(sContext);
        }
        return sInstance;
    }

    @Override
    public synchronized boolean createLoginUser(String uuid, String email, String mobile, String nickName,
                                                String photoPath, int sex) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("createLoginUser的uuid为空");
            return false;
        }
        // The uuid goes into both uuid and create_uuid, which marks the row as the login user.
        // Creating an existing uuid replaces the whole row, so fields stored earlier become -1
        // again.
        UserInfoEntity user = new UserInfoEntity(email, mobile, photoPath, nickName, uuid, uuid,
                sex, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID, INVALID);
        return replace(user);
    }

    @Override
    public synchronized boolean createAnonymousUser(String uuid, String createUUID, String nickName, String photoPath,
                                                    int sex, int relation, long birthday, int condition, int vaccine) {
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(createUUID)) {
            RaiingLog.e("createAnonymousUser的uuid为空");
            return false;
        }
        // Email and mobile are stored as null; createUUID ties the user to the account whose
        // queryUserInfos lists it.
        UserInfoEntity user = new UserInfoEntity(null, null, photoPath, nickName, uuid, createUUID,
                sex, relation, birthday, vaccine, condition, INVALID, INVALID, INVALID);
        return replace(user);
    }

    @Override
    public synchronized boolean updateLoginUser(String uuid, String email, String mobile, String nickName,
                                                String photoPath, int sex, long birthday, int condition, int vaccine) {
        ContentValues values = new ContentValues();
        // Only email and mobile are skipped when null; every other column, nickName and photoPath
        // included, is overwritten even with null.
        if (email != null) {
            values.put(EMAIL, email);
        }
        if (mobile != null) {
            values.put(MOBILE, mobile);
        }
        values.put(NICK_NAME, nickName);
        values.put(PHOTO_PATH, photoPath);
        values.put(SEX, sex);
        values.put(BIRTHDAY, birthday);
        values.put(CONDITION, condition);
        values.put(VACCINE, vaccine);
        return update(uuid, values);
    }

    @Override
    public synchronized boolean updateAnonymousUser(String uuid, String nickName, String photoPath, int relation,
                                                    int sex, long birthday, int condition, int vaccine) {
        // Unlike updateLoginUser, relation is written here, and email and mobile never are.
        ContentValues values = new ContentValues();
        values.put(NICK_NAME, nickName);
        values.put(PHOTO_PATH, photoPath);
        values.put(RELATION, relation);
        values.put(SEX, sex);
        values.put(BIRTHDAY, birthday);
        values.put(CONDITION, condition);
        values.put(VACCINE, vaccine);
        return update(uuid, values);
    }

    @Override
    public synchronized boolean updateUserImageURL(String uuid, String photoPath) {
        ContentValues values = new ContentValues();
        values.put(PHOTO_PATH, photoPath);
        // false covers both an empty uuid and a uuid with no row.
        return update(uuid, values);
    }

    @Override
    public synchronized boolean deleteAnonymousUser(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("deleteAnonymousUser的uuid为空");
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The uuid != create_uuid clause keeps the login user from being deleted; a row whose
        // create_uuid is NULL is kept too, because that comparison yields NULL in SQL.
        int rows = db.delete(TABLE_NAME, UUID + " = ? AND " + UUID + " != " + CREATE_UUID, new String[]{uuid});
        return rows > 0;
    }

    @Override
    public synchronized boolean saveAllUserFromServer(List<UserInfoEntity> users) {
        if (users == null) {
            RaiingLog.e("saveAllUserFromServer的用户列表为空");
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // All rows go in one transaction: returning false before setTransactionSuccessful makes
        // endTransaction roll back the rows already written, so a failed list leaves the table as
        // it was.
        db.beginTransaction();
        try {
            for (UserInfoEntity user : users) {
                // Null users and users without a uuid are skipped, not treated as failure; an
                // empty list writes nothing and returns true.
                if (user == null || TextUtils.isEmpty(user.getUuid())) {
                    continue;
                }
                // The local row with the same uuid is replaced as a whole, so a column the server
                // entity leaves null becomes NULL.
                if (db.insertWithOnConflict(TABLE_NAME, null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized UserInfoEntity queryUserInfo(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        List<UserInfoEntity> users = query(UUID + " = ?", new String[]{uuid});
        // uuid is the primary key, so at most one row matches.
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public synchronized List<UserInfoEntity> queryUserInfos(String accountUuid) {
        if (TextUtils.isEmpty(accountUuid)) {
            return new ArrayList<>();
        }
        // The login user matches by its own uuid and anonymous users match by their creator; each
        // row is tested once, so the login user appears once. Rows come in rowid order, and a row
        // replaced through CONFLICT_REPLACE is deleted and inserted again with a new rowid, so it
        // moves to the end.
        return query(CREATE_UUID + " = ? OR " + UUID + " = ?", new String[]{accountUuid, accountUuid});
    }

    private boolean replace(UserInfoEntity user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // insertWithOnConflict returns -1 on error and the row id otherwise; only that difference
        // is reported.
        return db.insertWithOnConflict(TABLE_NAME, null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private boolean update(String uuid, ContentValues values) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("更新用户的uuid为空");
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the count of changed rows; 0 means no user has this uuid, and no row is
        // inserted then.
        return db.update(TABLE_NAME, values, UUID + " = ?", new String[]{uuid}) > 0;
    }

    private List<UserInfoEntity> query(String selection, String[] args) {
        List<UserInfoEntity> users = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null column list reads every column, which the mapping below needs by name.
        Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The argument order must match the UserInfoEntity constructor as the create
                // methods call it: email, mobile, photo path, nickname, uuid, create uuid, then
                // sex, relation, birthday, vaccine, condition, status, permission id and active
                // email.
                users.add(new UserInfoEntity(
                        cursor.getString(cursor.getColumnIndexOrThrow(EMAIL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MOBILE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(PHOTO_PATH)),
                        cursor.getString(cursor.getColumnIndexOrThrow(NICK_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(UUID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CREATE_UUID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(SEX)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(RELATION)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(BIRTHDAY)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(VACCINE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(CONDITION)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(PERMISSION_ID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(ACTIVE_EMAIL))));
            }
        } finally {
            // Closing in finally keeps the cursor from staying open when getColumnIndexOrThrow
            // throws.
            cursor.close();
        }
        return users;
    }

    /**
     * Every column is put, so a replace or server save through this map rewrites all fields of the
     * row.
     */
    private static ContentValues toValues(UserInfoEntity user) {
        ContentValues values = new ContentValues();
        values.put(UUID, user.getUuid());
        values.put(CREATE_UUID, user.getCreateUUID());
        values.put(EMAIL, user.getEmail());
        values.put(MOBILE, user.getMobile());
        values.put(PHOTO_PATH, user.getPhotoPath());
        values.put(NICK_NAME, user.getNickName());
        values.put(SEX, user.getSex());
        values.put(RELATION, user.getRelation());
        values.put(BIRTHDAY, user.getBirthday());
        values.put(VACCINE, user.getVaccine());
        values.put(CONDITION, user.getCondition());
        values.put(STATUS, user.getStatus());
        values.put(PERMISSION_ID, user.getPermissionID());
        values.put(ACTIVE_EMAIL, user.getActiveEmail());
        return values;
    }
}

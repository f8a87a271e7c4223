package com.wellatec.pudding.storage.database;

import com.wellatec.pudding.data.UserInfoEntity;

import java.util.List;

/**
 * The local store of the account's users: the login user (whose uuid is the account uuid) and the
 * anonymous users created under the account. Writes return true when a row was written.
 */
public interface LocalUserStore {

    boolean createLoginUser(String uuid, String email, String mobile, String nickName, String photoPath, int sex);

    boolean createAnonymousUser(String uuid, String createUUID, String nickName, String photoPath, int sex,
                                int relation, long birthday, int condition, int vaccine);

    /**
     * A null email or mobile leaves the stored one as it is.
     */
    boolean updateLoginUser(String uuid, String email, String mobile, String nickName, String photoPath, int sex,
                            long birthday, int condition, int vaccine);

    boolean updateAnonymousUser(String uuid, String nickName, String photoPath, int relation, int sex,
                                long birthday, int condition, int vaccine);

    boolean updateUserImageURL(String uuid, String photoPath);

    /**
     * Deletes an anonymous user; the login user is never deleted here.
     */
    boolean deleteAnonymousUser(String uuid);

    /**
     * Writes the users as the server gives them, replacing rows with the same uuid.
     */
    boolean saveAllUserFromServer(List<UserInfoEntity> users);

    UserInfoEntity queryUserInfo(String uuid);

    /**
     * The login user and every user created under the account.
     */
    List<UserInfoEntity> queryUserInfos(String accountUuid);
}

/*
 * Exercises the user store that UserInfoDao hands out. Users parsed from server JSON are saved per
 * account and replaced by UUID, and login and anonymous users are created, updated, queried and
 * deleted. setUp must initialize the DAO with the application before getInstance is called.
 */
package com.wellatec.pudding.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database.UserParser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The account's users as log-in saves them and the family screens change them. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    private LocalUserStore store;

    @Before
    public void setUp() {
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
        UserInfoDao.initialize(RuntimeEnvironment.getApplication());
        store = UserInfoDao.getInstance();
    }

    @Test
    public void usersFromServerAreListedPerAccountAndReplacedByUuid() throws Exception {
        assertTrue(store.saveAllUserFromServer(UserParser.parseUserData(
                new JSONArray("[{\"v_uuid\":\"acc\",\"nick\":\"Mum\"},{\"v_uuid\":\"kid\",\"nick\":\"Tom\"}]"), "acc")));
        // The second save holds only "kid" under "acc"; it renames that row to "Tommy" and leaves
        // the "acc" row in place.
        assertTrue(store.saveAllUserFromServer(UserParser.parseUserData(
                new JSONArray("[{\"v_uuid\":\"kid\",\"nick\":\"Tommy\"}]"), "acc")));
        assertTrue(store.createAnonymousUser("other", "acc2", "Ann", null, 2, 4, 0L, 0, 0));
        List<UserInfoEntity> users = store.queryUserInfos("acc");
        // Two rows, "acc" and one "kid": the user under "acc2" is not listed, and "kid" is not
        // duplicated.
        assertEquals(2, users.size());
        assertEquals("Tommy", store.queryUserInfo("kid").getNickName());
    }

    @Test
    public void anonymousUserIsUpdatedAndDeletedButLoginUserStays() {
        assertTrue(store.createLoginUser("acc", "m@x.example", null, "Mum", null, 2));
        assertTrue(store.createAnonymousUser("kid", "acc", "Tom", null, 1, 4, 1500000000L, 0, 1));
        assertTrue(store.updateAnonymousUser("kid", "Tommy", "p.png", 4, 1, 1500000001L, 1, 2));
        UserInfoEntity kid = store.queryUserInfo("kid");
        assertEquals("Tommy", kid.getNickName());
        assertEquals("p.png", kid.getPhotoPath());
        assertEquals(1500000001L, kid.getBirthday());
        assertTrue(store.updateLoginUser("acc", null, "123", "Mama", null, 2, 0L, -1, -1));
        assertEquals("m@x.example", store.queryUserInfo("acc").getEmail());
        assertEquals("123", store.queryUserInfo("acc").getMobile());
        // Delete refuses the login user and returns false; only the anonymous "kid" goes, which
        // leaves one user under "acc".
        assertFalse(store.deleteAnonymousUser("acc"));
        assertTrue(store.deleteAnonymousUser("kid"));
        assertNull(store.queryUserInfo("kid"));
        assertEquals(1, store.queryUserInfos("acc").size());
    }
}

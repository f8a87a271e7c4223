/*
 * Parses the user array of a server answer with UserParser and checks the users it returns for an
 * account. The three entries are an account holder, a child with photo, relation, birthday and
 * health fields, and an entry without v_uuid. Only the first two come back, in input order. Every
 * user takes the given account uuid as its creator.
 */
package com.wellatec.pudding.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The user list of the server's answer turned into users of the account. */
@RunWith(RobolectricTestRunner.class)
public class UserParserTest {

    @Before
    public void setUp() {
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void serverUsersBecomeUsersOfTheAccount() throws Exception {
        // The third entry has no v_uuid, and the size check at 636 shows that it is dropped.
        JSONArray value = new JSONArray("[{\"v_uuid\":\"acc\",\"nick\":\"Mum\",\"email\":\"m@x.example\","
                + "\"mobile\":\"123\",\"sex\":2,\"email_active\":1},"
                + "{\"v_uuid\":\"kid\",\"nick\":\"Tom\",\"user_img\":\"http://img.example/t.png\",\"sex\":1,"
                + "\"relation_id\":4,\"birthday\":1500000000,\"medical_history\":0,\"vaccination\":2},"
                + "{\"nick\":\"no uuid\"}]");
        // The second argument becomes the creator uuid of every parsed user, including the account
        // holder itself.
        List<UserInfoEntity> users = UserParser.parseUserData(value, "acc");
        assertEquals(2, users.size());
        UserInfoEntity mum = users.get(0);
        assertEquals("acc", mum.getUuid());
        assertEquals("acc", mum.getCreateUUID());
        assertEquals("m@x.example", mum.getEmail());
        assertEquals("123", mum.getMobile());
        assertEquals(1, mum.getActiveEmail());
        // An entry without a birthday reads back as -1, and one without user_img has a null photo
        // path.
        assertEquals(-1, mum.getBirthday());
        assertNull(mum.getPhotoPath());
        UserInfoEntity kid = users.get(1);
        assertEquals("kid", kid.getUuid());
        assertEquals("acc", kid.getCreateUUID());
        assertEquals("Tom", kid.getNickName());
        assertEquals("http://img.example/t.png", kid.getPhotoPath());
        assertEquals(1, kid.getSex());
        // The child's relation_id, medical_history and vaccination come back as relation,
        // condition and vaccine.
        assertEquals(4, kid.getRelation());
        assertEquals(1500000000L, kid.getBirthday());
        assertEquals(0, kid.getCondition());
        assertEquals(2, kid.getVaccine());
    }
}

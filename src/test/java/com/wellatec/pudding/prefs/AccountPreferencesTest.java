/*
 * Writes a password with non-ASCII letters through AccountPreferences and reads it back unchanged.
 * It then scans the raw "account_spf" preferences to check that no stored value holds the password
 * in the clear.
 */
package com.wellatec.pudding.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.wellatec.pudding.app.WellatecApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The log-in password is kept enciphered and read back as given. */
@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesTest {

    @Before
    public void setUp() {
        // Set before each test because no Application start runs here to fill the static context.
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void passwordIsReadBackAsGivenAndNotStoredInPlain() {
        AccountPreferences.setAccountPassword("pässwörd-123");
        assertEquals("pässwörd-123", AccountPreferences.getAccountPassword());
        Map<String, ?> stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("account_spf", Context.MODE_PRIVATE).getAll();
        for (Object value : stored.values()) {
            // Every value, whatever its key or type, is turned into a string and searched for
            // "pässwörd"; the "-123" tail alone is not checked.
            assertFalse(String.valueOf(value).contains("pässwörd"));
        }
    }
}

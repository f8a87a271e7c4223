/*
 * Logs in, walks from the left menu into the account settings and changes the password, then
 * checks that the new password is stored. It then plants a token the server will not accept.
 * Reopening the account screen has to log in again with the stored email and new password to
 * replace that token. Each step waits for the app to settle before the next tap.
 */
package com.wellatec.pudding.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.EditText;

import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.AppStart;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.leftmenu.LeftMenuFragment;
import com.wellatec.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen reached from the menu, against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void changedPasswordIsKeptAndServesTheTokenReLogin() throws Exception {
        AppStart.logIn(AppStart.start(), "password-change@example.com", "oak1234");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu fragment is found by its tag in the activity's fragment manager, and its root
        // view holds the menu items.
        LeftMenuFragment menu = (LeftMenuFragment) main.getFragmentManager().findFragmentByTag(FragmentTags.SLIDING_MENU_LEFT_FRAGMENT_TAG);
        AppStart.tap(menu.rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item7), 600);
        AppStart.tap(main.findViewById(R.id.setting_account_set), 600);
        AppStart.tap(main.findViewById(R.id.account_set_edit_password_liv), 600);
        ((EditText) main.findViewById(R.id.edit_password_old_liev)).setText("oak1234");
        ((EditText) main.findViewById(R.id.new_password_et)).setText("maple987");
        AppStart.tap(main.findViewById(R.id.edit_password_sure_btn), 600);
        // The change is saved after a server round trip, so the test waits until the stored
        // password matches.
        AppStart.waitFor(() -> "maple987".equals(AccountPreferences.getAccountPassword()));
        assertEquals("maple987", AccountPreferences.getAccountPassword());

        // A token the server no longer knows: the next call logs in again with the kept password.
        AccountPreferences.setAccountAccessToken("stale-token");
        // Two back presses leave the password and account screens and return to settings, where
        // the account entry is tapped again.
        main.onBackPressed();
        AppStart.idle(600);
        main.onBackPressed();
        AppStart.idle(600);
        AppStart.tap(main.findViewById(R.id.setting_account_set), 600);
        // Only a fresh login can replace the stale token, and the stored email stays the one used
        // to log in.
        AppStart.waitFor(() -> !"stale-token".equals(AccountPreferences.getAccountAccessToken()));
        assertNotEquals("stale-token", AccountPreferences.getAccountAccessToken());
        assertEquals("password-change@example.com", AccountPreferences.getAccountEmail());
    }
}

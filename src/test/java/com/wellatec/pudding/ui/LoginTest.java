/*
 * Logs in through the welcome page's log-in screen, first with a wrong password and then with the
 * right one, for an account registered just before. A refusal must show its dialog and start
 * nothing. Success must finish the launcher, start MainActivity and store the account's email and
 * access token.
 */
package com.wellatec.pudding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.view.LayoutItemEditView;
import com.wellatec.thermometer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log in from the welcome page's log-in screen against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String EMAIL = "login-test@example.com";

    @Test
    public void rightPasswordReachesMainScreenWrongOneIsRefused() throws Exception {
        Activity launcher = AppStart.start();
        // Registering must return 0 before the log-in can succeed.
        assertEquals(0, AppStart.register(EMAIL, "right-pw1"));

        launcher.findViewById(R.id.fragment_welcome_login_or_regist).performClick();
        // Runs the main looper's queued work so the log-in screen's fields exist before logIn
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        logIn(launcher, "wrong-pw1");
        String refusal = launcher.getString(R.string.login_error_body);
        // The condition reads the latest dialog on each check, so it only holds once the refusal
        // dialog is shown.
        AppStart.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(refusal));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused).contains(refusal));
        // The refusal dialog must carry exactly one confirm button.
        assertEquals(1, Collections.frequency(texts(refused), launcher.getString(R.string.button_confirm)));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Dismissed so the second attempt runs with no dialog in front.
        refused.dismiss();

        logIn(launcher, "right-pw1");
        // The launcher finishing is the sign that the log-in went through and the next screen was
        // started.
        AppStart.waitFor(() -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EMAIL, AccountPreferences.getAccountEmail());
        assertFalse(AccountPreferences.getAccountAccessToken().isEmpty());
    }

    /**
     * A null dialog gives an empty list, so waitFor's condition stays false instead of throwing
     * before any dialog appears.
     */
    private static List<String> texts(Dialog dialog) {
        return dialog == null ? new ArrayList<>() : AppStart.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void logIn(Activity launcher, String password) {
        ((LayoutItemEditView) launcher.findViewById(R.id.fragment_login_email)).getEditText().setText(EMAIL);
        ((EditText) launcher.findViewById(R.id.both_register_password_et)).setText(password);
        launcher.findViewById(R.id.fragment_login_login).performClick();
    }
}

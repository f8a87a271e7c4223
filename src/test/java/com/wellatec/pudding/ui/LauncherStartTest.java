/*
 * Starts the app through AppStart with no account and checks that the launcher shows the welcome
 * fragment with its view drawn.
 */
package com.wellatec.pudding.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import com.wellatec.pudding.ui.welcome.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: with nobody logged in, the launcher ends on the welcome page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void welcomePageShowsWhenNobodyIsLoggedIn() throws Exception {
        Activity screen = AppStart.start();
        assertTrue(screen instanceof LauncherActivity);
        // The welcome fragment is looked up by its tag; at least two visible texts show its view
        // is filled.
        Fragment welcome = screen.getFragmentManager().findFragmentByTag("WelcomeFragment");
        assertTrue(welcome instanceof WelcomeFragment);
        assertTrue(welcome.isVisible());
        assertTrue(AppStart.visibleTexts(welcome.getView()).size() >= 2);
    }
}

package com.wellatec.pudding.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.storage.database.UserInfoDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Starts the app in Robolectric as its manifest joins it: the Application, the launcher's cover,
 * the storage permission it asks for, its timer, then the welcome page (nobody logged in) or the
 * next step. Prints the screen that shows and its visible texts (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void showStartScreen() throws Exception {
        assertFalse(start().isFinishing());
    }

    /**
     * Starts the launcher, grants what it asks for, lets its timer run; returns the screen shown.
     * The app's own config.json points its servers at start.server (this machine); start.account
     * saves a log-in for that e-mail before the launcher decides.
     */
    static Activity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        thermometersInRange();
        String server = System.getProperty("start.server", "http://127.0.0.1:8080/");
        new File(AppPaths.CONFIG_FILE).getParentFile().mkdirs();
        try (FileWriter config = new FileWriter(AppPaths.CONFIG_FILE)) {
            config.write(new JSONObject().put("base_url", server).put("firmware_base_url", server)
                    .put("update_url", server + "update.json").put("maintenance_url", server + "notice.json").toString());
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        String account = System.getProperty("start.account");
        if (account != null) {
            String uuid = UUID.nameUUIDFromBytes(account.getBytes()).toString();
            AccountPreferences.setAccountEmail(account);
            AccountPreferences.setAccountUUID(uuid);
            UserInfoDao.getInstance().createLoginUser(uuid, account, null, "Baby", null, 2);
        }
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();

        Activity screen = launcher;
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + fragmentsShown(screen));
        System.out.println("Texts: " + visibleTexts(screen.getWindow().getDecorView()));
        return screen;
    }

    /** Stand-in thermometers (README) put in range by start.thermometer=38.4 (38.4,36.9: two), each reading that °C. */
    static final List<StandInThermometer> thermometers = new ArrayList<>();

    private static void thermometersInRange() {
        String readings = System.getProperty("start.thermometer");
        for (String reading : readings == null ? new String[0] : readings.split(",")) {
            int n = thermometers.size() + 1;
            thermometers.add(new StandInThermometer("7A0000" + n, "C0:FF:EE:00:00:0" + n, Double.parseDouble(reading))
                    .inRange(RuntimeEnvironment.getApplication()));
        }
    }

    private static List<String> fragmentsShown(Activity screen) {
        List<String> names = new ArrayList<>();
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names;
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || !view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

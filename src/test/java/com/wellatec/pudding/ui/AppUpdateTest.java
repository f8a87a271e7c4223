/*
 * Drives the in-app update from the settings menu to the package installer. A test server starts
 * on a free port with no update.json, and AppStart starts the app and logs in against it. The
 * start-up dialogs are closed, then an APK with versionCode 7 is built with aapt and offered
 * through update.json. The test taps through the menu and lets the offer dialog's OK start the
 * download on Wi-Fi. It then checks the installer intent's type, flag and content URI, whose bytes
 * must match the APK.
 */
package com.wellatec.pudding.ui;

import static com.wellatec.pudding.ui.ThermometerBindTest.dialogWith;
import static com.wellatec.pudding.ui.ThermometerBindTest.viewWithText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatec.appupdate.dialog.WellatecModuleDialogActivity;
import com.wellatec.thermometer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import server.CloudServer;

/**
 * From the start, logged in, on Wi-Fi, the server then offering version 7 of the app: Settings →
 * Check for updates → Update now downloads its APK and hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void updateNowDownloadsTheApkAndOpensTheInstaller() throws Exception {
        File files = new File("target/update-server");
        new File(files, "update.json").delete(); // the server starts with no update
        String server = CloudServer.start(0, files).url;
        // AppStart.start reads these properties: it points the app's servers at this one, and it
        // registers and logs in this account before the launcher decides.
        System.setProperty("start.server", server);
        System.setProperty("start.account", "ursula.update@example.org");
        MainActivity main = (MainActivity) AppStart.start();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the main screen redraws without end
        // Start-up shows a firmware update dialog and a screen with Skip; both are closed before
        // the menu is used.
        AppStart.tap(viewWithText(dialogWith("Firmware update").getWindow().getDecorView(), "Cancel"), 100);
        AppStart.tap(viewWithText(main.getWindow().getDecorView(), "Skip"), 100);

        // version 7 is out: its APK (made by aapt, as build.sh makes the app's) and update.json naming it
        File apk = new File(files, "files/thermometer-1.7.apk"), manifest = new File(files, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.wellatec.thermometer\" android:versionCode=\"7\" android:versionName=\"1.7\"/>");
        // aapt must be on the path and framework-res.apk at that location; a nonzero exit fails
        // here.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).start().waitFor());
        // app_version "7" matches the built manifest's versionCode, and url points at the APK
        // under the server's files folder.
        Files.writeString(new File(files, "update.json").toPath(), new JSONObject().put("app_version", "7")
                .put("app_id", "com.wellatec.thermometer").put("title", new JSONObject().put("en_us", "Version 1.7"))
                .put("content", new JSONObject().put("en_us", "Version 1.7: quieter alarms"))
                .put("url", server + "files/thermometer-1.7.apk").put("dispose_type", new JSONObject().put("default", 100)).toString());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, // it downloads on Wi-Fi only
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        AppStart.tap(main.findViewById(R.id.main_fragment_left_toggle), 100);
        AppStart.tap(main.findViewById(R.id.fragment_slidingmenu_left_bg_item7), 100);
        AppStart.tap(main.findViewById(R.id.setting_update), 100);
        // Robolectric only records the started activity, so the offer dialog is built here from
        // the intent that started() picks up.
        ActivityController<WellatecModuleDialogActivity> offer = Robolectric.buildActivity(
                WellatecModuleDialogActivity.class, started(app)).setup();
        assertTrue(AppStart.visibleTexts(offer.get().getWindow().getDecorView()).contains("Version 1.7"));
        AppStart.tap(offer.get().findViewById(R.id.update_bt_ok), 100);
        offer.pause().stop().destroy(); // it finished: Android takes it down

        Intent install = started(app);
        assertEquals("the installer, not " + install, Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI with read permission, not a file path; the bytes read
        // through that URI must equal the APK on disk.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /** The next screen the app starts (permission requests aside), waited for. */
    private static Intent started(Application app) throws InterruptedException {
        Intent[] next = {null};
        // Each poll takes the next recorded intent, so permission requests are consumed and passed
        // over. If nothing else comes within waitFor's ten seconds, null or the last permission
        // request is returned, and the caller's checks fail.
        AppStart.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }
}

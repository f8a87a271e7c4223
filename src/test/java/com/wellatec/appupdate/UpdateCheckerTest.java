/*
 * Configures UpdateConfig with a local URL and a connected shadow Wi‑Fi network, then imitates
 * UpdateInfoRequest. The server JSON goes into shared preferences and the parsed info is handed
 * straight to UpdateChecker.onUpdateInfoRequestSuccess, so no request is made. The outcome is read
 * from the activity Robolectric recorded as started, or from the result codes collected through
 * showUpdateResult. The configured version code is "1", so "2" counts as newer and "1" as the
 * same.
 */
package com.wellatec.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatec.appupdate.dialog.WellatecModuleDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The update check: a newer version on the server opens the update dialog, the same one does not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private Application app;
    /**
     * Result codes passed to showUpdateResult; it stays empty when the checker opens the dialog
     * instead of reporting.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Replaces AppUpdateLog's printer with one that drops every message.
        AppUpdateLog.setPrintLog(new AppUpdateLog.LogPrinter() {
            @Override
            public void print(Object log) {
            }
        });
        // Sets the update URL, a download directory under the app's files directory and a
        // notification icon; the version code that the first test checks comes from this config.
        UpdateConfig.initUpdateConfig(app, "http://127.0.0.1/update.json",
                app.getFilesDir().getAbsolutePath() + "/update/", android.R.drawable.stat_sys_download);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected Wi‑Fi network for any code that
        // checks connectivity during the update check.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What UpdateInfoRequest receives from the server: it keeps the JSON and hands the parsed info to the checker. */
    private void serverAnswers(String appVersion) {
        // Title and content are given only under en_us, and the test expects them to become the
        // dialog's title and message.
        String json = "{\"app_version\":\"" + appVersion + "\",\"app_id\":\"" + app.getPackageName() + "\","
                + "\"title\":{\"en_us\":\"New version\"},\"content\":{\"en_us\":\"Fixes\"},"
                + "\"url\":\"http://127.0.0.1/app.apk\",\"dispose_type\":{\"default\":100}}";
        // commit() writes synchronously, so the JSON is stored before the checker runs.
        app.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit()
                .putString(Constants.prefsKeyJson, json).commit();
        UpdateChecker checker = new UpdateChecker(app, new UpdateChecker.UpdateDialogCallback() {
            @Override
            public void showDialog() {
            }

            @Override
            public void dismissDialog() {
            }

            @Override
            public void showUpdateResult(int result) {
                results.add(result);
            }
        });
        // parseUpdateInfo1 parses the same JSON that was stored, so the checker and the
        // preferences agree.
        checker.onUpdateInfoRequestSuccess(new UpdateInfoRequest().parseUpdateInfo1(json));
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        assertEquals("1", UpdateConfig.versionCode);
        serverAnswers("2");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // A newer version starts the module's dialog activity, with the texts passed as the
        // "title", "message" and "confirm" extras.
        assertEquals(WellatecModuleDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("New version", started.getStringExtra("title"));
        assertEquals("Fixes", started.getStringExtra("message"));
        assertEquals(app.getString(R.string.appupdate_error_update_yes), started.getStringExtra("confirm"));
        // When the dialog opens, no result code is reported.
        assertEquals(0, results.size());
        // Handling a newer version also fills in UpdateConfig.apkFileName.
        assertEquals("com.wellatec.thermometer2.apk", UpdateConfig.apkFileName);
    }

    @Test
    public void sameVersionReportsNoUpdate() {
        serverAnswers("1");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, results.size());
        // With an equal version, no activity is started and the checker reports -1 exactly once.
        assertEquals(-1, (int) results.get(0));
    }
}

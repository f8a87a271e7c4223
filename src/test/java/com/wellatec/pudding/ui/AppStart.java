package com.wellatec.pudding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.wheelviewlibrary.WheelView;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.ui.login.presenter.LoginPresenter;
import com.wellatec.pudding.ui.login.view.LoginView;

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
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/**
 * Starts the app in Robolectric as its manifest joins it: the Application, the launcher's cover,
 * the storage permission it asks for, its timer, then the welcome page (nobody logged in) or the
 * next step. Prints the screen that shows and its visible texts (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static CloudServer server;

    @Test
    public void showStartScreen() throws Exception {
        assertFalse(start().isFinishing());
    }

    /**
     * Starts the launcher, grants what it asks for, lets its timer run; returns the screen shown.
     * The app's own config.json points every server at the replacement (stubs/server) or at
     * start.server; start.account (with start.password) is made and logged in before the
     * launcher decides.
     */
    public static Activity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        thermometersInRange();
        String server = server();
        new File(AppPaths.CONFIG_FILE).getParentFile().mkdirs();
        try (FileWriter config = new FileWriter(AppPaths.CONFIG_FILE)) {
            config.write(new JSONObject().put("base_url", server).put("firmware_base_url", server)
                    .put("update_url", server + "update.json").put("maintenance_url", server + "notice.json")
                    .put("base_url_2", server).put("careclever_url", server).put("app_log_url", server + "uplog.php")
                    .put("domain_url", server + "domain.json").put("ip_info_url", server + "ip.json")
                    .put("thermia_url", server + "thermiaAPI.php").toString());
        }
        for (String ping : new String[]{"eventlibrary.ping_url_domestic", "eventlibrary.ping_url_abroad",
                "appupdate.primary_check_url", "appupdate.backup_check_url"}) {
            System.setProperty(ping, server + "test/http.json");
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
            logIn(launcher, account, System.getProperty("start.password", "secret1"));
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
        runServices();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + fragmentsShown(screen));
        System.out.println("Texts: " + visibleTexts(screen.getWindow().getDecorView()));
        return screen;
    }

    /** The replacement of the servers (stubs/server): start.server, else one started here. */
    static String server() throws Exception {
        String named = System.getProperty("start.server");
        if (named != null) {
            return named;
        }
        if (server == null) {
            File files = new File("target/server-files");
            try {
                server = CloudServer.start(8080, files);
            } catch (BindException e) {
                server = CloudServer.start(0, files);
            }
        }
        return server.url;
    }

    /**
     * Makes the account through the app's own e-mail registration (refused with 20002 when it
     * is there already), then logs in through the log-in screen's presenter, which stores the
     * token, the password and the user list as a log-in from the screen does.
     */
    public static void logIn(Activity screen, String email, String password) throws Exception {
        int registered = register(email, password);
        final String[] outcome = {null};
        new LoginPresenter(screen, new LoginView() {
            public void jumpCreateUser() { outcome[0] = "create user"; }
            public void showHintDialog(String title, String message) { outcome[0] = message; }
            public void cancelDialog() {}
            public void showDialog() {}
            public void showToast(String msg) { outcome[0] = msg; }
            public void jumpNext() { outcome[0] = "logged in"; }
        }).requestLogin(email, password);
        waitFor(() -> outcome[0] != null);
        System.out.println("Account " + email + ": register errcode " + registered + ", log-in: " + outcome[0]);
    }

    /** The app's own e-mail registration call; returns its errcode (or transport error). */
    static int register(String email, String password) throws Exception {
        final int[] registered = {-1};
        UserApi.registerForForeign(email, password, "Baby", "US", "en_US", new JsonResponseCallback() {
            public void onStartRequest() {}

            public void onSuccessResponse(JSONObject response) {
                registered[0] = response.optInt("errcode", 2);
            }

            public void onErrorResponse(int code) {
                registered[0] = code;
            }
        });
        waitFor(() -> registered[0] >= 0);
        return registered[0];
    }

    /** Creates and starts the services the app started (Robolectric only records them), as Android would. */
    public static void runServices() throws Exception {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                    service).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper (where Volley answers) until done, at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A tap after the screens' 400 ms double-tap guard, then the given time passes. */
    public static void tap(View view, long millis) throws InterruptedException {
        Thread.sleep(420);
        view.performClick();
        idle(millis);
    }

    /** Real time and the main looper's clock run on together (network answers, delayed posts). */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Turns a picker wheel to the item as a finger would (scroll, lift); it must then be the one chosen. */
    public static void turn(WheelView wheel, String item) throws InterruptedException {
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        for (int i = 1; i < rows.getChildCount() - 1; i++) {
            if (item.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                wheel.scrollTo(0, (i - 1) * rows.getChildAt(i).getLayoutParams().height);
            }
        }
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
        assertEquals(item, wheel.getSeletedItem());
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

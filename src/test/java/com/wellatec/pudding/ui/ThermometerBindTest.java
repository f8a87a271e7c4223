package com.wellatec.pudding.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.ui.tempalert.TempAlertActivity;
import com.wellatec.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * From the start with two stand-in thermometers in range: the pull on the main screen lists both,
 * a tap binds one, its pushed reading shows on the main screen, and a reading over the alarm line
 * opens the fever alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerBindTest {

    @Test
    public void pullListsTapBindsReadingShowsAndFeverOpensAlarm() throws Exception {
        MainActivity main = startWith("bind@example.com", "38.4,36.9");
        // The app lists what it found only once its periodic scan has seen more than one thermometer.
        assertTrue(waitFor(() -> DevicePrefs.getBleDevices().size() == 2, 20));
        pull(main);
        ScanFragment[] list = {null};
        assertTrue(waitFor(() -> (list[0] = (ScanFragment) main.getFragmentManager().findFragmentByTag("ScanFragment")) != null
                && list[0].listView.getChildCount() == 3, 10)); // 1 px header + 2 rows
        ScanFragment scan = list[0];
        assertTrue(AppStart.visibleTexts(scan.listView).containsAll(java.util.Arrays.asList("7A00001", "7A00002")));

        int row = AppStart.visibleTexts(scan.listView.getChildAt(1)).contains("7A00001") ? 1 : 2;
        scan.listView.performItemClick(scan.listView.getChildAt(row), row, row);
        TextView shown = main.findViewById(R.id.fragment_main_pager1_round_text);
        assertTrue(waitFor(() -> shown.getText().toString().startsWith("38.40"), 20));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
                + R.raw.temperature), new ShadowMediaPlayer.MediaInfo());
        AppStart.thermometers.get(0).celsius = 39.6;
        Intent[] alert = {null};
        assertTrue(waitFor(() -> (alert[0] = startedFromApp(TempAlertActivity.class)) != null, 20));
        Activity screen = Robolectric.buildActivity(TempAlertActivity.class, alert[0]).setup().get();
        assertTrue(shown.getText().toString().startsWith("39.60"));
        assertTrue(!screen.isFinishing());
    }

    /** Starts the app as AppStart does, logged in, with stand-ins reading the given °C in range. */
    static MainActivity startWith(String account, String readings) throws Exception {
        System.setProperty("start.account", account);
        System.setProperty("start.thermometer", readings);
        MainActivity main = (MainActivity) AppStart.start();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: endless animations stay finite
        idle(2);
        return main;
    }

    /** The user's pull on the main screen: a drag down over the refresh frame and release. */
    static void pull(MainActivity main) throws Exception {
        View frame = main.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** The shown dialog holding that text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppStart.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen started from the application context if it is of that class. */
    static Intent startedFromApp(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    static boolean waitFor(BooleanSupplier done, double seconds) throws Exception {
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            idle(0.1);
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper's due tasks for about that long, the clock moving with real time (the
     * app's Bluetooth work runs on its own threads). A task that posts itself again at once (the
     * refresh header's scroller) runs a bounded number of times per step instead of for ever.
     */
    static void idle(double seconds) throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            for (int k = 0; k < 200; k++) {
                Duration next = looper.getNextScheduledTaskTime();
                if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                    break;
                }
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

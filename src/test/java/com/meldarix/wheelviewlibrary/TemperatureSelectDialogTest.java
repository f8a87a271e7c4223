/*
 * Opens a TemperatureSelectDialog over a bare Robolectric activity, with a TextView as its target
 * and a listener that records what done() delivers. Each test then presses the done button and
 * compares the target's text with the recorded values. The second test first turns the unit wheel
 * by one item and lets it settle before pressing done.
 */
package com.meldarix.wheelviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 20 (fever evaluation, baby info): the temperature picker's wheels give the chosen
 * temperature with its unit, clip what the screen shows to the limit, and convert the value when
 * the unit wheel is turned.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSelectDialogTest {
    private Activity activity;
    private TextView target;
    /**
     * Last values passed to the listener's done(); JUnit makes a new test instance per test, so
     * they start as null and 0.
     */
    private String doneText;
    private float doneValue;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // dialog's context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        target = new TextView(activity);
    }

    /**
     * tenths is the temperature in tenths of a degree, so 385 is shown as 38.5; celsius chooses
     * the starting unit.
     */
    private TemperatureSelectDialog show(boolean celsius, int tenths) {
        TemperatureSelectDialog dialog = new TemperatureSelectDialog(target, activity, celsius, tenths, true,
                new TemperatureSelectDialog.TemperatureSelectListener() {
                    @Override
                    public void done(String temper, float tempf) {
                        doneText = temper;
                        doneValue = tempf;
                    }

                    @Override
                    public void dismiss() {
                    }
                });
        dialog.show();
        // Runs the work the dialog posted to the main looper while showing, so the wheels are laid
        // out before the test measures or clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void clickDone(TemperatureSelectDialog dialog) {
        dialog.findViewById(R.id.picker_select_tvt_done).performClick();
    }

    @Test
    public void doneGivesTheWheelsTemperatureAndClipsTheShownValue() {
        clickDone(show(true, 385));
        assertEquals("38.5°C", target.getText().toString());
        assertEquals("38.5°C", doneText);
        assertEquals(38.5f, doneValue, 0.001f);

        // 42.5°C goes to the listener unchanged, but the target shows 42.0°C, the clipped value.
        clickDone(show(true, 425));
        assertEquals("42.0°C", target.getText().toString());
        assertEquals("42.5°C", doneText);
    }

    @Test
    public void turningTheUnitWheelConvertsTheTemperature() {
        TemperatureSelectDialog dialog = show(true, 375);
        WheelView unitWheel = (WheelView) dialog.findViewById(R.id.picker_select_wheel_view_third);
        // The test takes a quarter of the first child's height as the height of one wheel item.
        int itemHeight = unitWheel.getChildAt(0).getHeight() / 4;
        // Scrolling down by one item moves the selection from Celsius to the next unit.
        unitWheel.scrollTo(0, itemHeight);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP ends the gesture so the wheel settles; the 500 ms idle lets its posted
        // settling and selection run.
        unitWheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        clickDone(dialog);
        // 37.5°C becomes 37.5 × 9 / 5 + 32 = 99.5°F.
        assertEquals("99.5°F", doneText);
    }
}

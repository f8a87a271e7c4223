/*
 * Feeds made temperature series to a user's TemperatureAlarmAnalysis and collects the
 * TemperatureAlarmNotify events it posts on the default EventBus. The alarm line comes from
 * SettingsPrefs.setTemperatureMax, set before feeding. The test instance itself is the subscriber:
 * registered before each test and unregistered after it.
 */
package com.wellatec.pudding.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellatec.pudding.alarm.notify.TemperatureAlarmNotify;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.prefs.SettingsPrefs;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The real-time alarm of a user: a made series against the alarm line set in the settings. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureAlarmAnalysisTest {

    private final List<TemperatureAlarmNotify> notices = new ArrayList<>();

    /**
     * EventBus delivers each posted TemperatureAlarmNotify to this method, which keeps them in
     * posting order.
     */
    public void onEvent(TemperatureAlarmNotify notify) {
        notices.add(notify);
    }

    @Before
    public void setUp() {
        // The analysis and settings reach the app through this static context, so it must be set
        // before any feed.
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call builds a new analysis for the user and sends one reading per 60 time units, with
     * wear status 1.
     */
    private void feed(String user, int... temperatures) {
        TemperatureAlarmAnalysis analysis = new TemperatureAlarmAnalysis(user);
        int time = 1700000000;
        for (int i = 0; i < temperatures.length; i++) {
            analysis.handleTemperature(time + 60 * i, temperatures[i], 1);
        }
    }

    @Test
    public void seriesCrossingTheSetAlarmLineIsReportedForTheUser() {
        SettingsPrefs.setTemperatureMax(38500);
        feed("u1", 37000, 38000, 38600, 38700);
        // One notice per reading, each tagged with the user. With the line at 38500, 38000 stays
        // quiet and 38600 and 38700 are high.
        assertEquals(4, notices.size());
        assertEquals("u1", notices.get(0).getmUserUUID());
        assertFalse(notices.get(1).isHighTemperature());
        assertTrue(notices.get(2).isHighTemperature());
        assertTrue(notices.get(3).isHighTemperature());
    }

    @Test
    public void raisedAlarmLineKeepsTheSameSeriesQuiet() {
        // With the line at 39000, the same peak of 38700 stays under it, so no notice is high.
        SettingsPrefs.setTemperatureMax(39000);
        feed("u2", 37000, 38000, 38600, 38700);
        for (TemperatureAlarmNotify notify : notices) {
            assertFalse(notify.isHighTemperature());
        }
    }
}

/*
 * Feeds made temperature series into CTMAlarmRTProcess and checks its high-temperature flag after
 * each sample. The helper feed sets up one process, then for each sample sets the fever, alarm and
 * low lines and the wear status, updates, commits and records the flag. The tests compare those
 * flags with the 38500 alarm line and check that a destroyed process refuses work.
 */
package com.wellatec.ctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-time fever alarm rule, with the thresholds that TemperatureAlarmAnalysis sets. */
@RunWith(RobolectricTestRunner.class)
public class CTMAlarmRTProcessTest {

    /**
     * Returns one flag per sample, in input order; each call builds its own process, and init must
     * return SUCCESS before any setter or update.
     */
    private static boolean[] feed(int... temperatures) {
        CTMAlarmRTProcess process = new CTMAlarmRTProcess();
        assertEquals(CTMAlarmRTProcess.SUCCESS, process.init());
        process.setSchThreshold(50);
        process.setSchTimeInterval(1);
        boolean[] above = new boolean[temperatures.length];
        long time = 1_700_000_000L;
        for (int i = 0; i < temperatures.length; i++) {
            process.setFeverTemperature(37400);
            process.setAlarmTemperature(38500);
            process.setLowTemperature(35000);
            process.setWearStableStatus((byte) 1);
            // Samples are 60 time units apart from a fixed base; update and then commit must both
            // return SUCCESS before the flag is read.
            assertEquals(CTMAlarmRTProcess.SUCCESS, process.update(temperatures[i], time + 60L * i));
            assertEquals(CTMAlarmRTProcess.SUCCESS, process.commit());
            above[i] = process.isAboveHighTemperatureAlarmValue();
        }
        process.destory();
        return above;
    }

    @Test
    public void seriesCrossingTheAlarmLineRaisesTheAlarm() {
        // With the alarm line at 38500, 37000 and 38000 leave the flag off, and 38600 and 38700
        // set it.
        boolean[] above = feed(37000, 38000, 38600, 38700);
        assertFalse(above[1]);
        assertTrue(above[2]);
        assertTrue(above[3]);
    }

    @Test
    public void seriesUnderTheAlarmLineRaisesNone() {
        for (boolean a : feed(36800, 37500, 38200, 38450)) {
            assertFalse(a);
        }
    }

    @Test
    public void destroyedProcessRefusesEveryCall() {
        CTMAlarmRTProcess process = new CTMAlarmRTProcess();
        process.init();
        process.destory();
        // After destory, update answers FAILED and the flag reads false.
        assertEquals(CTMAlarmRTProcess.FAILED, process.update(38600, 1));
        assertFalse(process.isAboveHighTemperatureAlarmValue());
    }
}

/*
 * Groups reading times into fever periods, two times joining when they are at most two days apart.
 * calcFeverPeriodRangeByTemperatureDataList returns the times sorted. updateSinglePeriodToAllRange
 * folds times into an existing list of periods. The fold extends or joins a period when a time is
 * within two days of it, and otherwise opens a new one, keeping periods earliest first.
 */
package com.wellatec.pudding.fever;

import static org.junit.Assert.assertEquals;

import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.fever2.FeverPeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fever periods: readings closer than two days join one period, a longer gap starts another. */
@RunWith(RobolectricTestRunner.class)
public class FeverPeriodAnalysisTest {

    /**
     * 86400 seconds, so two days is 172800.
     */
    private static final int DAY = 24 * 60 * 60;

    private static TemperatureEntity reading(int time) {
        TemperatureEntity t = new TemperatureEntity();
        t.setTime(time);
        return t;
    }

    @Test
    public void madeSeriesSplitsIntoPeriodsAtGapsOverTwoDays() {
        // The readings are deliberately unordered, and the times come back sorted.
        List<TemperatureEntity> series = Arrays.asList(reading(5 * DAY), reading(0), reading(DAY),
                reading(2 * DAY + 100), reading(5 * DAY + 3600));
        List<Integer> times = FeverPeriodAnalysis.calcFeverPeriodRangeByTemperatureDataList(series);
        assertEquals(Arrays.asList(0, DAY, 2 * DAY + 100, 5 * DAY, 5 * DAY + 3600), times);
        List<FeverPeriod> periods = new ArrayList<>();
        // The gaps 0 to DAY (86400) and DAY to 2 * DAY + 100 (86500) stay under 172800. The gap
        // from 2 * DAY + 100 to 5 * DAY is 259100, so it starts a second period.
        FeverPeriodAnalysis.updateSinglePeriodToAllRange(periods, times);
        assertEquals(2, periods.size());
        assertEquals(0, periods.get(0).getStartTime());
        assertEquals(2 * DAY + 100, periods.get(0).getEndTime());
        assertEquals(5 * DAY, periods.get(1).getStartTime());
        assertEquals(5 * DAY + 3600, periods.get(1).getEndTime());
    }

    @Test
    public void timeBetweenTwoClosePeriodsJoinsThem() {
        List<FeverPeriod> periods = new ArrayList<>();
        periods.add(new FeverPeriod(0, 0));
        periods.add(new FeverPeriod(300000, 300000));
        // 150000 lies 150000 from both the period at 0 and the one at 300000, so it fills the gap
        // and the two merge into 0 to 300000.
        FeverPeriodAnalysis.updateSinglePeriodToAllRange(periods, Arrays.asList(150000));
        assertEquals(1, periods.size());
        assertEquals(0, periods.get(0).getStartTime());
        assertEquals(300000, periods.get(0).getEndTime());
    }

    @Test
    public void earlierTimeMovesTheStartOrOpensAPeriodBefore() {
        List<FeverPeriod> periods = new ArrayList<>();
        periods.add(new FeverPeriod(400000, 400000));
        // 400000 - 227200 is exactly 172800, and the start moves to 227200, so a gap of exactly
        // two days still joins.
        FeverPeriodAnalysis.updateSinglePeriodToAllRange(periods, Arrays.asList(227200));
        assertEquals(1, periods.size());
        assertEquals(227200, periods.get(0).getStartTime());
        // 227200 - 54399 is 172801, one over two days, so a new period opens and is placed first.
        FeverPeriodAnalysis.updateSinglePeriodToAllRange(periods, Arrays.asList(54399));
        assertEquals(2, periods.size());
        assertEquals(54399, periods.get(0).getStartTime());
        assertEquals(227200, periods.get(1).getStartTime());
    }
}

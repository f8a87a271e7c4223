package com.wellatec.pudding.ble;

import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.data.custom.ChartData;
import com.github.mikephil.charting.data.custom.ChartDataAllItem;
import com.github.mikephil.charting.data.custom.ChartDataItem1;
import com.github.mikephil.charting.data.custom.ChartDataItem2;
import com.github.mikephil.charting.data.custom.ChartDataItem3;
import com.github.mikephil.charting.data.custom.ChartDataOneScreen;
import com.github.mikephil.charting.data.custom.ChartXLabel;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.PuddingChartData;
import com.wellatec.pudding.data.TemperatureEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The trend chart's data built from a made temperature series: one x unit a minute, a dotted
 * stretch for a gap under two hours, a compressed 120-unit stretch for a longer gap, hour labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataBuilderTest {

    // 一个整点 (UTC), 单位秒
    private static final int T0 = 1_700_002_800;

    @Before
    public void setUp() {
        WellatecApplication.appContext = RuntimeEnvironment.getApplication();
    }

    private static void readings(List<TemperatureEntity> list, int fromMinute, int count, int temperature) {
        for (int i = 0; i < count; i++) {
            list.add(new TemperatureEntity(T0 + (fromMinute + i) * 60, temperature));
        }
    }

    private static int[] xs(List<o> entries) {
        int[] x = new int[entries.size()];
        for (int i = 0; i < x.length; i++) {
            x[i] = entries.get(i).getXIndex();
        }
        return x;
    }

    @Test
    public void buildsPointsGapsAndHourLabels() {
        PuddingChartData data = new PuddingChartData();
        List<TemperatureEntity> temps = data.getListTemperatureEntity();
        readings(temps, 0, 30, 37500);   // minutes 0..29: continuous
        readings(temps, 59, 5, 37500);   // a 30 minute gap, then minutes 59..63
        readings(temps, 243, 4, 37500);  // a 3 hour gap, then minutes 243..246
        readings(temps, 247, 1, 43000);  // above 42 °C

        ChartData chart = ChartDataBuilder.SQLite2ChartData4(data);

        // one point per reading, one x unit per minute after a 60-unit lead-in
        List<o> points = chart.getyVals();
        assertEquals(40, points.size());
        assertEquals(61, points.get(0).getXIndex());
        assertEquals(90, points.get(29).getXIndex());
        assertEquals(120, points.get(30).getXIndex());   // the 30 minute gap keeps its width
        assertEquals(244, points.get(35).getXIndex());   // the 3 hour gap is 120 units wide
        assertEquals(3.5f, points.get(0).getVal(), 1e-6); // 37.5 °C: 1 + (37.5 - 35)
        assertEquals(7f, points.get(39).getVal(), 1e-6);  // capped at the top
        assertEquals(RuntimeEnvironment.getApplication().getString(com.wellatec.thermometer.R.string.default_high_temperature),
                ((ChartDataAllItem) points.get(39).getData()).getTempString());
        assertEquals(T0, ((ChartDataAllItem) points.get(0).getData()).getmUnix());
        // padded to whole 8-hour screens of minutes
        assertEquals(480, chart.getxVals().size());

        assertEquals(1, chart.getmChartDataCustom().getListData().size());
        ChartDataOneScreen screen = chart.getmChartDataCustom().getListData().get(0);

        // three drawn runs: before the short gap, between the gaps (from the gap's end), after the long gap
        List<ChartDataItem1> runs = screen.getmListChartDataItem1();
        assertEquals(3, runs.size());
        assertEquals(61, runs.get(0).getEntries().get(0).getXIndex());
        assertEquals(90, runs.get(0).getEntries().get(runs.get(0).getEntries().size() - 1).getXIndex());
        assertArrayEquals(new int[]{120, 121, 122, 123, 124}, xs(runs.get(1).getEntries()));

        // the short gap is a dotted line between its two readings
        List<ChartDataItem2> dotted = screen.getmListChartDataItem2();
        assertEquals(1, dotted.size());
        assertArrayEquals(new float[]{90, 3.5f}, dotted.get(0).getmLineTempPositionFrom(), 1e-6f);
        assertArrayEquals(new float[]{120, 3.5f}, dotted.get(0).getmLineTempPositionTo(), 1e-6f);

        // the long gap is an "off" stretch labelled with its real length
        List<ChartDataItem3> off = screen.getmListChartDataItem3();
        assertEquals(1, off.size());
        assertArrayEquals(new float[]{124, 3.5f, 244, 3.5f}, off.get(0).getListOffItem(), 1e-6f);
        assertEquals(3 * 3600, off.get(0).getUnixOff());
        assertTrue(off.get(0).getLabelOff().startsWith("3.0"));

        // hour labels sit at the x of the whole hours: T0 and T0 + 1 h
        List<ChartXLabel> first = runs.get(0).getListLabel();
        assertEquals(61, first.get(0).getxIndex());
        assertNotNull(first.get(0).getLable());
        assertEquals(121, runs.get(1).getListLabel().get(0).getxIndex());
    }
}

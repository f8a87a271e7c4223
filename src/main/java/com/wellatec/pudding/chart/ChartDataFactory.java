/*
 * Builds a synthetic temperature history for a line chart, with one simulated reading per minute
 * over 1933 x indices. generateTestData2 first fills the instance fields in one pass over the
 * indices: five data segments, gap regions, three connecting bands, hour labels and event icons.
 * It then walks 25 overlapping nine-hour windows and clips every segment, band, gap and icon to
 * each window. buildPath turns a slice of points into a closed fill shape. buildSampleData reads
 * moreEntries, so it needs generateTestData2 to have run on the same instance.
 */
package com.wellatec.pudding.chart;

import android.graphics.Path;
import android.util.Log;

import com.github.mikephil.charting.data.custom.ChartDataItem2;
import com.github.mikephil.charting.data.custom.ChartDataItem3;
import com.github.mikephil.charting.data.custom.ChartDataItem4;
import com.github.mikephil.charting.data.custom.ChartDataPair;
import com.github.mikephil.charting.data.custom.ChartDataItemOffLabels;
import com.github.mikephil.charting.data.custom.ChartDataItemOff;
import com.github.mikephil.charting.data.custom.ChartDataOneScreen;
import com.github.mikephil.charting.data.custom.ChartEventIcon;
import com.github.mikephil.charting.d.o;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.thermometer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图形数据工厂，创建历史折线图所需的数据
 */
public class ChartDataFactory {
    /**
     * 吃药图标范围距吃药点的x距离
     */
    private static final int CHART_EVENT_DRUG_ICON_ITEM = 15;
    /**
     * 吃药点距离y轴距离
     */
    private static final int CHART_EVENT_DRUG_INDEX = 230;
    /**
     * 喝水图标范围距喝水点的x距离
     */
    private static final int CHART_EVENT_WATER_ICON_ITEM = 15;
    /**
     * 喝水点距离y轴距离
     */
    private static final int CHART_EVENT_WATER_INDEX = 430;

    /**
     * 测量图标范围距测量点的x距离
     */
    private static final int CHART_EVENT_MORE_ICON_ITEM = 15;
    /**
     * 测量点距离y轴距离
     */
    private static final int CHART_EVENT_MORE_INDEX = 80;


    /**
     * Every index from 0 to 1932 gets one entry in both dataPoints and listYvals, so a point's
     * position in listYvals equals its xIndex; 1932 is also the hard end of the last screen.
     */
    private static final int CHART_POINT_NUMBER = 1933;// 图表整个实例y坐标点数
    /**
     * Screens start 60 indices apart and span 540 more, so neighbouring screens overlap; the last
     * of the 25 screens would start at 1440 and reach 1980, so the split loop clamps it to 1932.
     */
    private static final int CHART_SCREEN_NUMBER = 25;// 一个完整的图表可以分为的屏数


    /**
     * Rebuilt on every generateTestData2 call. The segments cover x 60..100, 200..260, 400..660,
     * 671..917 and 1100..1692, and each list holds consecutive x indices with no gaps, which the
     * screen split relies on when it slices by list position.
     */
    List<o> moreEntries, drugEntries, waterEntries,// 测量、吃药、喝水
            range3Entries, range4Entries;// 第3,4范围的数据

    /**
     * Labels are added only where the index is a multiple of 60, so each list holds the whole-hour
     * marks that fall inside its segment.
     */
    List<com.github.mikephil.charting.data.custom.ChartXLabel> moreLabels, drugLabels,// 各范围内的小时标签
            waterLabels, range3Labels, range4Labels;


    /**
     * Filled in the fixed order more, drug, water, range3, range4, and read back by position in
     * the screen split.
     */
    LinkedList<ChartDataPair> dataSets;// 数据源列表
    /**
     * Each array is filled inside the point loop, at x 260, 1100 and 900 respectively, using the
     * reading at that index for one of its y values.
     */
    float[] rangeOneBounds, rangeTwoBounds, rangeThreeBounds;// 第1,2,3范围的左下角点的x坐标，y坐标，右上角点的x坐标和y坐标，第3个是偏移区域内的2个点
    List<com.github.mikephil.charting.data.custom.ChartXLabel> rangeOneLabels, rangeTwoLabels; // 第1,2范围内数据点信息的list
    /**
     * Set to 21600 seconds when the loop reaches x 900, the same six hours added to the hour
     * counter there and to the unix time after x 1099.
     */
    int offUnix;// 第3个偏移区域显示的时间长度
    String offTimeLabel;// 第3个偏移区域显示的时间描述
    /**
     * Holds bands one and two, each pairing its bounds with its hour labels; the screen split
     * turns them into clipped item2 lines.
     */
    List<ChartDataItemOffLabels> offsetSets; // 偏移区域列表
    /**
     * Holds only band three, which is copied unclipped to every screen it overlaps.
     */
    List<ChartDataItemOff> offsetItems; // 偏移临时范围数据点
    /**
     * Both use the layout [startX, 1, endX, 1]: 0..60 before the first segment and 1693..1932
     * after the last.
     */
    float[] nullDataStart, nullDataEnd; // 绘制无数据范围的起始
    List<com.github.mikephil.charting.data.custom.ChartXLabel> startLabels, endLabels; // 无数据范围的label
    /**
     * Holds the leading gap first and the trailing gap second.
     */
    List<ChartDataItem4> nullDataSets; // 无数据列表
    /**
     * One icon per event index (80, 230, 430), kept apart from the per-point icons attached inside
     * the event windows; the screen split filters these by x.
     */
    List<ChartEventIcon> chartNotes; // 事件标记


    /**
     * 格式化小时显示
     *
     * @param hour 小时
     * @return 小时格式化后的字符串
     */
    private static String formatHour(int hour) {
        // The modulo wraps counters past a day, e.g. 24 becomes "00:00" and 25 becomes "01:00";
        // the hour counter in generateTestData2 goes past 24 after its six-hour jump.
        hour = hour % 24;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":00";
    }

    /**
     * 绘制路径
     *
     * @param points  点集合
     * @param start   开始下标
     * @param end     结束下标
     * @param xOffset 路径底部的y坐标
     * @return 图形路径
     */
    private static Path buildPath(List<o> points, float xOffset,
                                  int start, int end) {
        // Produces a closed area: it starts on the baseline under the first point, rises to it,
        // follows the points up to index end - 1, and drops back to the baseline under that last
        // point. xOffset is used as the baseline y value. The final drop clamps its index into
        // 0..size - 1. Example: 41 points with start 0 and end 41 trace indices 0 to 40 and drop
        // at index 40.
        Path path = new Path();
        //画一条线到屏幕底部
        path.moveTo(points.get(start).getXIndex(), xOffset);
        // Coordinates stay in data units: x is the point's index and y its stored value.
        path.lineTo(points.get(start).getXIndex(), points.get(start).getVal() * 1f);

        // With integer bounds this small, the ceil expression equals end exactly, so end is
        // exclusive and the loop covers start + 1 to end - 1.
        for (int i = start + 1; i < Math.ceil((end - start) * 1f + start); i++) {
            o evt = points.get(i);
            path.lineTo(evt.getXIndex(), evt.getVal() * 1f);
        }
        //画一条线到屏幕底部
        path.lineTo(points.get(
                Math.max(Math.min((int) Math.ceil((end - start) * 1f + start) - 1, points.size() - 1), 0)).getXIndex(), xOffset);
        // close() adds the baseline segment from the last point's x back to the first point's x,
        // sealing the fill area.
        path.close();
        return path;
    }

    /**
     * 获取测试用每日数据
     */
    public com.github.mikephil.charting.data.custom.ChartData generateTestData2() {
        // Every field list is recreated here, so each call replaces whatever an earlier call left
        // on this instance.
        com.github.mikephil.charting.data.custom.ChartData dailyData = new com.github.mikephil.charting.data.custom.ChartData();
        new Random();
        int[] additional = {1100, 1932};


        moreEntries = new ArrayList<o>();
        drugEntries = new ArrayList<o>();
        waterEntries = new ArrayList<o>();
        range3Entries = new ArrayList<o>();
        range4Entries = new ArrayList<o>();


        moreLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        drugLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        waterLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        range3Labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        range4Labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();

        dataSets = new LinkedList<ChartDataPair>();
        rangeOneBounds = new float[4];
        rangeTwoBounds = new float[4];
        rangeOneLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        rangeTwoLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        offsetSets = new ArrayList<ChartDataItemOffLabels>();
        rangeThreeBounds = new float[4];
        offsetItems = new ArrayList<ChartDataItemOff>();

        // Counts whole hours for the labels. It is bumped at each index divisible by 60 before
        // that point is handled, so index 0 reads 1 and index 60 reads 2.
        AtomicInteger hours = new AtomicInteger();

        // The x-axis values are placeholders: all 1933 strings are "-1".
        List<String> dataPoints = new ArrayList<String>();
        for (int i = 0; i < CHART_POINT_NUMBER; i++) {
            dataPoints.add("-1");
        }

        // Receives every point in index order, gap points included; it becomes the y values of the
        // returned data.
        List<o> listYvals = new ArrayList<o>();

        nullDataStart = new float[4];
        nullDataEnd = new float[4];
        startLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        endLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
        nullDataSets = new ArrayList<ChartDataItem4>();


        chartNotes = new ArrayList<ChartEventIcon>();

        // Cycles 1 to 10 and then 0, because the eleventh increment exceeds 10 and is reset. Its
        // value is appended as text to "5.3" further down.
        AtomicInteger increment = new AtomicInteger(0);
        // Start time in seconds. It is advanced by 60 before each point is stamped, so the first
        // point gets this value plus 60.
        int unix = 1430672400;

        for (int i = 0; i < CHART_POINT_NUMBER/* (及 1933个点)*/; i++) {
            // Minute within the current hour; 0 marks a whole-hour boundary, where the label
            // blocks below add a label.
            int hourPerPoint = i % 60; // 每小时60个点

            if (hourPerPoint == 0) {
                hours.incrementAndGet();
            }


            // Example: at index 0 the counter becomes 1, so the text is "5.31" and the reading is
            // 39.31. A counter of 10 gives "5.310", which parses to 5.31, and 0 gives 5.30.
            // Concatenation binds tighter than the ternary, so indices 200..260 take a plain 4.4
            // with no suffix.
            if (increment.incrementAndGet() > 10)
                increment.set(0);
            // 图表中的值；"5.3"与计数拼接成字符串后再解析
            float cCent = Float.valueOf(i >= 200 && i <= 260 ? "4.4" : "5.3" + increment.get());


            // 实际显示的温度
            float tempValue = cCent + 34f;


            // Default item with no icon; points inside an event window get a separate item that
            // carries an icon instead.
            com.github.mikephil.charting.data.custom.ChartDataAllItem evt = new com.github.mikephil.charting.data.custom.ChartDataAllItem();

            // 每个点间隔60秒
            unix += 60;
            evt.setmUnix(unix);
            // 每分钟一个
            evt.setmTempValue(tempValue);
            // 设置字符显示
            evt.setTempString(tempValue + "℃");
            // 设置位置
            float[] position = {i * 1.0f, 0};
            // 临时范围内进入list前判断是否需要设置事件标记
            evt.setmChartEventIcon(null);

            // Measurement segment 60..100. Points within 80 ± 15, i.e. 65..95, get their own item
            // with an icon, and the rest reuse evt. Each point object is added to both listYvals
            // and the segment list.
            if (i >= 60 && i <= 100) {
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel k = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    k.setLable(formatHour(hours.get()));
                    k.setxIndex(i);
                    moreLabels.add(k);
                }
                if (i >= (CHART_EVENT_MORE_INDEX - CHART_EVENT_MORE_ICON_ITEM) && i <= (CHART_EVENT_MORE_INDEX + CHART_EVENT_MORE_ICON_ITEM)) {
                    com.github.mikephil.charting.data.custom.ChartDataAllItem iconItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    iconItem.setmUnix(unix);
                    // 每分钟一个
                    iconItem.setmTempValue(tempValue);
                    // 设置字符显示
                    iconItem.setTempString(tempValue + "℃");

                    // A fresh icon is made for each point, so the 31 points of this window carry
                    // 31 icons, each placed at its own point's x and reading.
                    ChartEventIcon icon = new ChartEventIcon();
                    icon.setIconId(R.drawable.chart_note_more);
                    icon.setTag("fuck1");
                    icon.setPosition(new float[]{i * 1.0f, cCent});
                    iconItem.setmChartEventIcon(icon);

                    o v = new o(cCent, i, iconItem);
                    listYvals.add(v);

                    moreEntries.add(v);

                } else {
                    o v = new o(cCent, i, evt);
                    moreEntries.add(v);
                    listYvals.add(v);
                }

            } else if (i >= 200 && i <= 260) {
                // Drug segment 200..260, where every reading is 4.4; only points 215..245 carry
                // the drug icon.
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel k = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    k.setLable(formatHour(hours.get()));
                    k.setxIndex(i);
                    drugLabels.add(k);
                }
                if (i >= (CHART_EVENT_DRUG_INDEX - CHART_EVENT_DRUG_ICON_ITEM) && i <= (CHART_EVENT_DRUG_INDEX + CHART_EVENT_DRUG_ICON_ITEM)) {
                    com.github.mikephil.charting.data.custom.ChartDataAllItem iconItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    iconItem.setmUnix(unix);
                    // 每分钟一个
                    iconItem.setmTempValue(tempValue);
                    // 设置字符显示
                    iconItem.setTempString(tempValue + "℃");

                    ChartEventIcon icon = new ChartEventIcon();
                    icon.setIconId(R.drawable.chart_note_drug);
                    icon.setTag("fuck2");
                    icon.setPosition(new float[]{i * 1.0f, cCent});
                    iconItem.setmChartEventIcon(icon);

                    o v = new o(cCent, i, iconItem);
                    listYvals.add(v);

                    drugEntries.add(v);

                } else {
                    o v = new o(cCent, i, evt);
                    drugEntries.add(v);
                    listYvals.add(v);
                }

            } else if (i >= 400 && i <= 660) {
                // Water segment 400..660; only points 415..445 carry the water icon, so most of
                // this segment uses plain items.
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel k = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    k.setLable(formatHour(hours.get()));
                    k.setxIndex(i);
                    waterLabels.add(k);
                }

                if (i >= (CHART_EVENT_WATER_INDEX - CHART_EVENT_WATER_ICON_ITEM) && i <= (CHART_EVENT_WATER_INDEX + CHART_EVENT_WATER_ICON_ITEM)) {
                    com.github.mikephil.charting.data.custom.ChartDataAllItem iconItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    iconItem.setmUnix(unix);
                    // 每分钟一个
                    iconItem.setmTempValue(tempValue);
                    // 设置字符显示
                    iconItem.setTempString(tempValue + "℃");

                    ChartEventIcon icon = new ChartEventIcon();
                    icon.setIconId(R.drawable.chart_note_water);
                    icon.setTag("fuck3");
                    icon.setPosition(new float[]{i * 1.0f, cCent});
                    iconItem.setmChartEventIcon(icon);

                    o v = new o(cCent, i, iconItem);
                    listYvals.add(v);

                    waterEntries.add(v);
                } else {
                    o v = new o(cCent, i, evt);
                    waterEntries.add(v);
                    listYvals.add(v);
                }

            } else if (i >= 671 && i <= 917) {
                // Segments 671..917 and 1100..1692 carry no icons; their points go straight into
                // the shared list and the segment list.
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel k = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    k.setLable(formatHour(hours.get()));
                    k.setxIndex(i);
                    range3Labels.add(k);
                }
                // 常规的弄进list里面的时候就可以了
                o v = new o(cCent, i, evt);
                listYvals.add(v);
                range3Entries.add(v);
            } else if (i >= 1100 && i < 1693) {
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel k = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    k.setLable(formatHour(hours.get()));
                    k.setxIndex(i);
                    range4Labels.add(k);
                }
                // 常规的弄进list里面的时候就可以了
                o v = new o(cCent, i, evt);
                listYvals.add(v);
                range4Entries.add(v);
            } else {
                //数据为空的地方
                o v = new o(-1, i, evt);
                // Indices outside every segment (0..59, 101..199, 261..399, 661..670, 918..1099,
                // 1693..1932) get value -1 and join no segment list.
                listYvals.add(v);
            }

            // Runs after this point's label has been made, so the label at 900 still shows
            // "16:00". From 960 on the counter is six hours ahead, e.g. 1020 reads 24 and prints
            // "00:00".
            if (i == 900) {
                hours.set(hours.get() + 6);
            }

            // The gap before the first segment spans x 0 to 60 at a constant y of 1.
            if (i == 0) { //记录绘制无数据起始点内容
                nullDataStart[0] = 0;
                nullDataStart[1] = 1f;
                nullDataStart[2] = 60;
                nullDataStart[3] = 1f;
            } else if (i == 1693) {//记录绘制无数据结束点内容
                // The trailing gap spans 1693 to the final index 1932, also at y 1.
                nullDataEnd[0] = 1693;
                nullDataEnd[1] = 1f;
                nullDataEnd[2] = 1932;
                nullDataEnd[3] = 1f;
            }

            // Band bounds take the current reading at one end. At 260 the reading is 4.4, so band
            // one runs from (260, 4.4) to (330, 3.2). At 1100 the reading becomes the right end of
            // the 1020..1100 band.
            if (i == 260) {
                rangeOneBounds[0] = 260;
                rangeOneBounds[1] = cCent;
                rangeOneBounds[2] = 330;
                rangeOneBounds[3] = 3.2f;
                Log.d("", "测试-->>260-->>" + cCent);
            } else if (i == 1100) {
                rangeTwoBounds[0] = 1020;
                rangeTwoBounds[1] = 4.1f;
                rangeTwoBounds[2] = 1100;
                rangeTwoBounds[3] = cCent;
            } else if (i == 1099) {//只用于偏移时间标记
                // Added after index 1099 has been stamped, so index 1100 is stamped six hours and
                // 60 seconds after 1099.
                unix += 60 * 60 * 6;/* 6个小时 */
            } else if (i == 900) {
                // Band three runs from the reading at 900 to (1020, 4.1), which is also where
                // rangeTwoBounds begins.
                rangeThreeBounds[0] = 900;
                rangeThreeBounds[1] = cCent;
                rangeThreeBounds[2] = 1020;
                rangeThreeBounds[3] = 4.1f;
                offUnix = 60 * 60 * 6;
                offTimeLabel = TimeFormats.changeSeconds(offUnix) + "小时";

            }
            // These label blocks run apart from the segment branches. Each whole hour inside
            // 0..59, 260..329, 1020..1100 or from 1693 on goes to the matching gap or band list.
            // Example: only index 0 falls in 0..59, giving "01:00", and 300 reads hour 6, giving
            // "06:00" in rangeOneLabels.
            if (i >= 0 && i < 60) {
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel label = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    label.setLable(formatHour(hours.get()));
                    label.setxIndex(i);
                    startLabels.add(label);
                }
            } else if (i >= 260 && i < 330) {

                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel l1 = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    l1.setLable(formatHour(hours.get()));
                    l1.setxIndex(i);
                    rangeOneLabels.add(l1);
                }
            }

            // Example: 1020 and 1080 give "00:00" and "01:00" after the six-hour jump, and the
            // trailing gap gets labels at 1740, 1800, 1860 and 1920.
            if (i >= 1020 && i <= 1100) {
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel l1 = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    l1.setLable(formatHour(hours.get()));
                    l1.setxIndex(i);
                    rangeTwoLabels.add(l1);
                }
            } else if (i >= 1693) {
                if (hourPerPoint == 0) {
                    com.github.mikephil.charting.data.custom.ChartXLabel label = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    label.setLable(formatHour(hours.get()));
                    label.setxIndex(i);
                    endLabels.add(label);
                }
            }

            // 记录事件标记位置
            if (i == CHART_EVENT_MORE_INDEX) {
                // These markers sit at their event index with the reading there as y, kept apart
                // from the icons attached to points.
                ChartEventIcon icon = new ChartEventIcon();
                icon.setIconId(R.drawable.chart_note_more);
                icon.setPosition(new float[]{CHART_EVENT_MORE_INDEX, cCent});
                icon.setTag("fuck1");
                chartNotes.add(icon);
            } else if (i == CHART_EVENT_DRUG_INDEX) {
                ChartEventIcon icon = new ChartEventIcon();
                icon.setIconId(R.drawable.chart_note_drug);
                icon.setPosition(new float[]{CHART_EVENT_DRUG_INDEX, cCent});
                icon.setTag("fuck2");
                chartNotes.add(icon);
            } else if (i == CHART_EVENT_WATER_INDEX) {
                ChartEventIcon icon = new ChartEventIcon();
                icon.setIconId(R.drawable.chart_note_water);
                icon.setPosition(new float[]{CHART_EVENT_WATER_INDEX, cCent});
                icon.setTag("fuck3");
                chartNotes.add(icon);
            }
        }

        {
            // Insertion order fixes the order of the item1 entries on every screen: more, drug,
            // water, then range3 before range4.
            ChartDataPair m1 = new ChartDataPair();
            m1.setyVals(moreEntries);
            m1.setListLable(moreLabels);
            dataSets.add(m1);

            ChartDataPair m2 = new ChartDataPair();
            m2.setyVals(drugEntries);
            m2.setListLable(drugLabels);
            dataSets.add(m2);

            ChartDataPair m3 = new ChartDataPair();
            m3.setyVals(waterEntries);
            m3.setListLable(waterLabels);
            dataSets.add(m3);

            ChartDataPair m5 = new ChartDataPair();
            m5.setyVals(range3Entries);
            m5.setListLable(range3Labels);
            dataSets.add(m5);

            ChartDataPair m4 = new ChartDataPair();
            m4.setyVals(range4Entries);
            m4.setListLable(range4Labels);
            dataSets.add(m4);

            // Bands one and two carry their own hour labels, while band three is stored as a
            // ChartDataItemOff with the six-hour span and its text instead.
            ChartDataItemOffLabels r1 = new ChartDataItemOffLabels();
            r1.setListOffItem(rangeOneBounds);
            r1.setListLabelOff1(rangeOneLabels);
            offsetSets.add(r1);

            ChartDataItemOffLabels r2 = new ChartDataItemOffLabels();
            r2.setListOffItem(rangeTwoBounds);
            r2.setListLabelOff1(rangeTwoLabels);
            offsetSets.add(r2);

            ChartDataItemOff r3 = new ChartDataItemOff();
            r3.setListOffItem(rangeThreeBounds);
            r3.setLabelOff(offTimeLabel);
            r3.setUnixOff(offUnix);
            offsetItems.add(r3);


            ChartDataItem4 hd1 = new ChartDataItem4();
            hd1.setNullData(nullDataStart);
            hd1.setListLabel(startLabels);

            ChartDataItem4 hd2 = new ChartDataItem4();
            hd2.setNullData(nullDataEnd);
            hd2.setListLabel(endLabels);
            nullDataSets.add(hd1);
            nullDataSets.add(hd2);

        }
        int tempUnit = 0;
        com.github.mikephil.charting.data.custom.ChartDataCustom


                chartData = new com.github.mikephil.charting.data.custom.ChartDataCustom();
        chartData.setmTempUnit(tempUnit);
        LinkedList<ChartDataOneScreen> listY256 = new LinkedList<ChartDataOneScreen>();
        Log.d("", "screenCount-->>"
                + CHART_SCREEN_NUMBER + ", listYvals.size()-->>" + dataSets.size());
        // 分割整一天
        for (int i = 0; i < CHART_SCREEN_NUMBER/* 屏的话 */; i++) {
            // Each screen collects five kinds of content clipped to its window: segment slices
            // (l1), band lines (l2), offset spans (l3), gap areas (l4) and event icons.
            ChartDataOneScreen y256 = new ChartDataOneScreen();
            List<com.github.mikephil.charting.data.custom.ChartDataItem1> l1 = new ArrayList<com.github.mikephil.charting.data.custom.ChartDataItem1>();
            List<ChartDataItem2> l2 = new ArrayList<ChartDataItem2>();
            List<ChartDataItem3> l3 = new ArrayList<ChartDataItem3>();
            List<ChartDataItem4> l4 = new ArrayList<ChartDataItem4>();
            List<ChartEventIcon> listChartNotes = new ArrayList<ChartEventIcon>();

            // The window is inclusive at both ends: screen i covers 60i to 60i + 540, so screen 3
            // covers 180..720.
            int start = i * 60;
            int end = start + 60 * 9;
            // The last screen starts at 1440 and would otherwise end at 1980, past the final index
            // 1932.
            if (i == 24) {
                end = 1932;
            }
            for (int j = 0; j < dataSets.size(); j++) {
                com.github.mikephil.charting.data.custom.ChartDataPair itemSet = dataSets.get(j);
                List<o> y256s = itemSet.getyVals();
                List<com.github.mikephil.charting.data.custom.ChartXLabel> listLabel = itemSet
                        .getListLable();
                // Each segment must be non-empty; min and max are its first and last x index.
                o startY = y256s.get(0);
                o endY = y256s.get(y256s.size() - 1);
                int min = startY.getXIndex();
                int max = endY.getXIndex();
                int size = y256s.size();
                com.github.mikephil.charting.data.custom.ChartDataItem1 item1 = new com.github.mikephil.charting.data.custom.ChartDataItem1();
                List<o> entries = null;
                List<com.github.mikephil.charting.data.custom.ChartXLabel> labels = null;
                // Slicing by index assumes each set holds consecutive x indices with no gaps, so a
                // list position equals xIndex minus min. Example: start 1440 against the
                // 1100..1692 set gives startIndex 340. This branch takes the slice up to end, or
                // up to the set's last point when end lies past it.
                if (start >= min && start <= max) {
                    // 如果start在range里，根据start与min的差值，得出最后的开始点，结束点为size
                    int startIndex = start - min;
                    entries = y256s.subList(startIndex, Math.min(size, end - min + 1));
                    labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                    // Only whole-hour labels whose x lies in [start, end] are kept; each branch
                    // repeats this same filter.
                    for (int k = 0; listLabel != null
                            && k < listLabel.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ls = listLabel.get(k);
                        if ((ls.getxIndex() >= start && ls.getxIndex() <= end)) {
                            labels.add(ls);
                        }
                    }
                } else if (end >= min && end <= max) {
                    // 如果end在range里，开始点为0，根据end与max的差值，得出结束点
                    entries = y256s.subList(0, size - (max - end));
                    // The slice above keeps the points from the segment's start through end.
                    // Example: segment 1100..1692 (593 points) on screen 600..1140 gives 593 -
                    // (1692 - 1140) = 41 points, x 1100..1140.
                    labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                    for (int k = 0; listLabel != null
                            && k < listLabel.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ls = listLabel.get(k);
                        if ((ls.getxIndex() >= start && ls.getxIndex() <= end)) {
                            labels.add(ls);
                        }
                    }
                } else if (start <= min && end >= max) {
                    // 如果start <= min且end >= max，最后的开始点为0，最后的结束点为size
                    entries = y256s.subList(0, size);
                    // The whole segment fits inside the window; for example, segment 60..100 on
                    // screen 0..540 keeps all 41 points.
                    labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                    for (int k = 0; listLabel != null
                            && k < listLabel.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ls = listLabel.get(k);
                        if ((ls.getxIndex() >= start && ls.getxIndex() <= end)) {
                            labels.add(ls);
                        }
                    }
                } else if (start >= min && end <= max) {
                    // 根据start与min的差值，得出最后的开始点。 根据end与max的差值，得出开始结束点
                    entries = y256s.subList(start - min, size - (end - max));
                    labels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                    for (int k = 0; listLabel != null
                            && k < listLabel.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ls = listLabel.get(k);
                        if ((ls.getxIndex() >= start && ls.getxIndex() <= end)) {
                            labels.add(ls);
                        }
                    }
                }
                // A segment that doesn't overlap leaves entries null and adds nothing, so a screen
                // can hold fewer than five item1 entries. entries is a subList view over the
                // segment list, and its path uses y 1 as the baseline.
                if (entries != null) {
                    item1.setmPath(buildPath(entries, 1f, 0, entries.size()));
                    item1.setListLabel(labels);
                    item1.setEntries(entries);
                    l1.add(item1);
                }
            }

            // Band lines are clipped in x only, and the from and to y values stay those of the
            // band's own endpoints. Example: band 1020..1100 on screen 1080..1620 runs from (1080,
            // 4.1) to (1100, reading at 1100).
            for (int j = 0; j < offsetSets.size(); j++) {
                ChartDataItemOffLabels ol = offsetSets.get(j);
                float[] off = ol.getListOffItem();
                List<com.github.mikephil.charting.data.custom.ChartXLabel> offLabels = offsetSets.get(j).getListLabelOff1();
                int startX = (int) off[0];
                int endX = (int) off[2];
                ChartDataItem2 item2 = new ChartDataItem2();
                float[] preDotForm = new float[2];
                float[] preDotTo = new float[2];
                preDotForm[1] = off[1];
                preDotTo[1] = off[3];
                List<com.github.mikephil.charting.data.custom.ChartXLabel> tempLable = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                if (start >= startX && start <= endX) {
                    // 开始点为start,结束点为前缀end
                    preDotForm[0] = start;
                    preDotTo[0] = endX;
                    for (int k = 0; k < (offLabels == null ? 0
                            : offLabels.size()); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ow = offLabels.get(k);
                        if (ow.getxIndex() >= start && ow.getxIndex() <= end) {
                            tempLable.add(ow);
                        }
                    }
                } else if (end >= startX && end <= endX) {
                    // 开始点为前缀start,结束点为end
                    preDotForm[0] = startX;
                    preDotTo[0] = end;
                    for (int k = 0; k < (offLabels == null ? 0
                            : offLabels.size()); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ow = offLabels.get(k);
                        if (ow.getxIndex() >= start && ow.getxIndex() <= end) {
                            tempLable.add(ow);
                        }
                    }
                } else if (start <= startX && end >= endX) {
                    // 开始点为前缀start,结束点为前缀end
                    preDotForm[0] = startX;
                    preDotTo[0] = endX;
                    for (int k = 0; k < (offLabels == null ? 0
                            : offLabels.size()); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ow = offLabels.get(k);
                        if (ow.getxIndex() >= start && ow.getxIndex() <= end) {
                            tempLable.add(ow);
                        }
                    }
                } else if (start >= startX && end <= endX) {
                    // 开始点为start,结束点为end
                    preDotForm[0] = start;
                    preDotTo[0] = end;
                    for (int k = 0; k < (offLabels == null ? 0
                            : offLabels.size()); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel ow = offLabels.get(k);
                        if (ow.getxIndex() >= start && ow.getxIndex() <= end) {
                            tempLable.add(ow);
                        }
                    }
                } else {
                    // The band doesn't overlap this window, so it is left off this screen.
                    preDotForm = null;
                    preDotTo = null;
                }
                if (preDotForm != null && preDotTo != null) {
                    item2.setmLineTempPositionFrom(preDotForm);
                    item2.setmLineTempPositionTo(preDotTo);
                    item2.setListLabel(tempLable);
                    l2.add(item2);
                }
            }

            // Offset spans are not clipped: whenever the window overlaps 900..1020, the bounds
            // array, span and text are passed on unchanged. That holds for start values 360
            // through 1020, i.e. screens 6 to 17.
            for (int j = 0; offsetItems != null
                    && j < offsetItems.size(); j++) {
                ChartDataItemOff lo = offsetItems.get(j);
                ChartDataItem3 item3 = new ChartDataItem3();
                float[] off = lo.getListOffItem();
                int startX = (int) off[0];
                int endX = (int) off[2];
                if (start >= startX && start <= endX) {
                    // 开始点为start,结束点为前缀end
                    item3.setUnixOff(lo.getUnixOff());
                    item3.setLabelOff(lo.getLabelOff());
                    item3.setListOffItem(lo.getListOffItem());
                } else if (end >= startX && end <= endX) {
                    // 开始点为前缀start,结束点为end
                    item3.setUnixOff(lo.getUnixOff());
                    item3.setLabelOff(lo.getLabelOff());
                    item3.setListOffItem(lo.getListOffItem());
                } else if (start <= startX && end >= endX) {
                    // 开始点为前缀start,结束点为前缀end
                    item3.setUnixOff(lo.getUnixOff());
                    item3.setLabelOff(lo.getLabelOff());
                    item3.setListOffItem(lo.getListOffItem());
                } else if (start >= startX && end <= endX) {
                    // 开始点为start,结束点为end
                    item3.setUnixOff(lo.getUnixOff());
                    item3.setLabelOff(lo.getLabelOff());
                    item3.setListOffItem(lo.getListOffItem());
                } else {
                    item3 = null;
                }
                if (item3 != null) {
                    l3.add(item3);
                }

            }

            // Gap areas are clipped like band lines but keep y 1 at both ends. Example: the
            // trailing gap becomes [1693, 1, 1920, 1] on screen 1380..1920 and [1693, 1, 1932, 1]
            // on the last screen.
            for (int j = 0; nullDataSets != null
                    && j < nullDataSets.size(); j++) {
                ChartDataItem4 hd = nullDataSets.get(j);
                List<com.github.mikephil.charting.data.custom.ChartXLabel> labels = hd.getListLabel();
                ChartDataItem4 item4 = new ChartDataItem4();
                float[] off = hd.getNullData();
                int startX = (int) off[0];
                int endX = (int) off[2];
                List<com.github.mikephil.charting.data.custom.ChartXLabel> tempLabels = new ArrayList<com.github.mikephil.charting.data.custom.ChartXLabel>();
                float[] added = new float[4];
                if (start >= startX && start <= endX) {
                    // 开始点为start,结束点为前缀end
                    added[0] = start;
                    added[1] = 1f;
                    added[2] = endX;
                    added[3] = 1f;
                    for (int k = 0; labels != null && k < labels.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel label = labels.get(k);
                        if (label.getxIndex() >= start && label.getxIndex() <= end) {
                            tempLabels.add(label);
                        }
                    }
                } else if (end >= startX && end <= endX) {
                    // 开始点为前缀start,结束点为end
                    added[0] = startX;
                    added[1] = 1f;
                    added[2] = end;
                    added[3] = 1f;
                    for (int k = 0; labels != null && k < labels.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel label = labels.get(k);
                        if (label.getxIndex() >= start && label.getxIndex() <= end) {
                            tempLabels.add(label);
                        }
                    }
                } else if (start <= startX && end >= endX) {
                    // 开始点为前缀start,结束点为前缀end
                    added[0] = startX;
                    added[1] = 1f;
                    added[2] = endX;
                    added[3] = 1f;
                    for (int k = 0; labels != null && k < labels.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel label = labels.get(k);
                        if (label.getxIndex() >= start && label.getxIndex() <= end) {
                            tempLabels.add(label);
                        }
                    }
                } else if (start >= startX && end <= endX) {
                    // 开始点为start,结束点为end
                    added[0] = start;
                    added[1] = 1f;
                    added[2] = end;
                    added[3] = 1f;
                    for (int k = 0; labels != null && k < labels.size(); k++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel label = labels.get(k);
                        if (label.getxIndex() >= start && label.getxIndex() <= end) {
                            tempLabels.add(label);
                        }
                    }
                } else {
                    // With no overlap, both the area and its labels are nulled, so nothing is
                    // added for this gap.
                    added = null;
                    tempLabels = null;
                }
                // 无数据显示的区域
                if (added != null) {
                    item4.setNullData(added);
                    item4.setListLabel(tempLabels);
                    l4.add(item4);
                }

            }
            // 收集本屏范围内的事件图标
            for (int j = 0; j < chartNotes.size(); j++) {
                // An icon appears on every screen whose inclusive window contains its x, so the
                // icon at 80 shows on screens 0 and 1 and the one at 430 on screens 0 through 7.
                ChartEventIcon en = chartNotes.get(j);
                float[] pos = chartNotes.get(j).getPosition();
                int eventIndex = (int) pos[0];
                if (start <= eventIndex && end >= eventIndex) {
                    listChartNotes.add(en);
                }
            }
            // The lists are set even when empty, so every screen gets all five lists.
            y256.setmListChartEventIcon(listChartNotes);
            y256.setmListChartDataItem4(l4);
            y256.setmListChartDataItem3(l3);
            y256.setmListChartDataItem2(l2);
            y256.setmListChartDataItem1(l1);
            listY256.add(y256);
        }
        // The result pairs the full 1933-point series (placeholder x values and every y point)
        // with the per-screen breakdown; chartData also takes the application context from
        // WellatecApplication.appContext.
        chartData.setListData(listY256);
        chartData.setContext(WellatecApplication.appContext);
        dailyData.setxVals(dataPoints);
        dailyData.setyVals(listYvals);
        dailyData.setmChartDataCustom(chartData);
        return dailyData;
    }

    /**
     * 构造用于渲染的绘图数据包装类
     *
     * @return 只包含测量数据路径的绘图数据
     */
    private ChartDataOneScreen buildSampleData() {
        // Wraps moreEntries as one item1 with a path from buildPath on baseline 1. moreEntries is
        // assigned only by generateTestData2, so that method must run on this instance first.
        ChartDataOneScreen y256 = new ChartDataOneScreen();
        List<com.github.mikephil.charting.data.custom.ChartDataItem1> list = new ArrayList<com.github.mikephil.charting.data.custom.ChartDataItem1>();
        com.github.mikephil.charting.data.custom.ChartDataItem1 it1 = new com.github.mikephil.charting.data.custom.ChartDataItem1();
        it1.setEntries(moreEntries);
        it1.setmPath(buildPath(moreEntries, 1f, 0, 100));
        list.add(it1);
        y256.setmListChartDataItem1(list);
        return y256;
    }
}

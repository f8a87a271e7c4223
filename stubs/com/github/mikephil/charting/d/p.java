/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.custom.ChartDataCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Line data: the x labels, the line data sets, and the app's own per-screen chart data that its
 * line renderer draws.
 */
public class p {

    private final List<String> xVals;
    private final List<q> dataSets;
    private ChartDataCustom mChartDataCustom;

    public p(List<String> xVals, List<q> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<q>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<q> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public q getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public int getYValCount() {
        int count = 0;
        for (q set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public ChartDataCustom getmChartDataCustom() {
        return mChartDataCustom;
    }

    public void setmChartDataCustom(ChartDataCustom chartDataCustom) {
        mChartDataCustom = chartDataCustom;
    }
}

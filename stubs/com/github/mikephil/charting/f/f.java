/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.f;

import android.graphics.RectF;

import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.e.a;
import com.github.mikephil.charting.k.m;

/**
 * Line data provider: what the line renderer asks of its chart.
 */
public interface f {
    p getLineData();

    m getTransformer(g.a_2 axis);

    a getFillFormatter();

    float getYChartMax();

    float getYChartMin();

    float getXChartMax();

    float getXChartMin();

    int getMaxVisibleCount();

    RectF getContentRect();

    int getHeight();
}

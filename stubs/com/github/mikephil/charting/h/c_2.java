/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.h;

import android.view.MotionEvent;

/**
 * Chart gesture listener.
 */
public interface c_2 {
    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}

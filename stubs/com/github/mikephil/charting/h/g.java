/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.h;

import com.github.mikephil.charting.data.custom.ChartEventIcon;

/**
 * Told which event icon of the chart the selected point belongs to (null when none).
 */
public interface g {
    void onClickEventIcon(ChartEventIcon entity);
}

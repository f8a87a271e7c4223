/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.h;

import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.k.h;

/**
 * Listener told when a value of the chart is selected by a tap, or the selection is cleared.
 */
public interface d {
    void onValueSelected(o e, int dataSetIndex, h h);

    void onNothingSelected();
}

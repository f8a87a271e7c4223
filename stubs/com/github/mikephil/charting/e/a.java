/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;

/**
 * Fill formatter: the y value down to which a filled line is closed.
 */
public interface a {
    float getFillLinePosition(q dataSet, p data, float chartMaxY, float chartMinY);
}

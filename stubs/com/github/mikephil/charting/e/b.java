/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.e;

/**
 * Value formatter: the text drawn for a value.
 */
public interface b {
    String getFormattedValue(float value);
}

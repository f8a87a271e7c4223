/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.d;

/**
 * Candle entry: an entry of a candle-stick chart. The app's marker only tells it apart from
 * plain entries.
 */
public class k extends o {

    public k(float val, int xIndex) {
        super(val, xIndex);
    }
}

/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.c;

/**
 * X axis.
 */
public class f extends a {

    /** where the x axis labels sit */
    public enum a_2 {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private a_2 position = a_2.TOP;

    public void setPosition(a_2 position) {
        this.position = position;
    }

    public a_2 getPosition() {
        return position;
    }
}

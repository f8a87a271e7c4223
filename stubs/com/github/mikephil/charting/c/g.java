/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.c;

/**
 * Y axis.
 */
public class g extends a {

    /** the side of the chart an axis belongs to */
    public enum a_2 {
        LEFT, RIGHT
    }

    /** where the y axis labels sit */
    public enum b_2 {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final a_2 side;
    private b_2 position = b_2.OUTSIDE_CHART;

    public g(a_2 side) {
        this.side = side;
    }

    public a_2 getAxisDependency() {
        return side;
    }

    public void setPosition(b_2 position) {
        this.position = position;
    }

    public b_2 getLabelPosition() {
        return position;
    }
}

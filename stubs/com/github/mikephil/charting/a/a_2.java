/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.a;

/**
 * Chart animator: the phases by which the renderer trims the drawn part of the data. The stand-in
 * does not animate, so both phases stay at 1 (everything drawn).
 */
public class a_2 {

    private float phaseX = 1f;
    private float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }
}

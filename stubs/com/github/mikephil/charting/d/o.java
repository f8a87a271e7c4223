/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.d;

import java.io.Serializable;

/**
 * Entry: one y value at an x index, with an optional object of the app's own data.
 */
public class o implements Serializable {

    private float val;
    private int xIndex;
    private Object data;

    public o(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public o(float val, int xIndex, Object data) {
        this(val, xIndex);
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}

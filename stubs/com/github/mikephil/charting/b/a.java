/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.d.o;

import java.util.List;

/**
 * Buffer of x, y floats that the renderer fills from entries and converts to pixels in place.
 */
public abstract class a {

    /** the floats: value units after feed, pixels after the transformer ran over them */
    public final float[] a;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int from;
    protected int to;

    public a(int size) {
        a = new float[Math.max(size, 0)];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void limitFrom(int from) {
        this.from = Math.max(from, 0);
    }

    public void limitTo(int to) {
        this.to = Math.max(to, 0);
    }

    /** the end index after the x phase trims the range [from, to) */
    protected int phasedEnd(List<? extends o> entries) {
        int end = (int) Math.ceil((to - from) * phaseX + from);
        return Math.min(end, entries.size());
    }

    protected void put(float x, float y) {
        if (index + 1 < a.length) {
            a[index++] = x;
            a[index++] = y;
        }
    }

    public abstract void feed(List<? extends o> entries);
}

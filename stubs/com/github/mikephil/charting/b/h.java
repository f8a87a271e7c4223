/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.d.o;

import java.util.List;

/**
 * Line buffer: x0, y0, x1, y1 for each segment between neighbouring entries.
 */
public class h extends a {

    public h(int size) {
        super(size);
    }

    @Override
    public void feed(List<? extends o> entries) {
        index = 0;
        int end = phasedEnd(entries);
        for (int i = from + 1; i < end; i++) {
            o prev = entries.get(i - 1);
            o cur = entries.get(i);
            put(prev.getXIndex(), prev.getVal() * phaseY);
            put(cur.getXIndex(), cur.getVal() * phaseY);
        }
    }
}

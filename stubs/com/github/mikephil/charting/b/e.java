/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.d.o;

import java.util.List;

/**
 * Circle buffer: one x, y pair per entry.
 */
public class e extends a {

    public e(int size) {
        super(size);
    }

    @Override
    public void feed(List<? extends o> entries) {
        index = 0;
        int end = phasedEnd(entries);
        for (int i = from; i < end; i++) {
            o entry = entries.get(i);
            put(entry.getXIndex(), entry.getVal() * phaseY);
        }
    }
}

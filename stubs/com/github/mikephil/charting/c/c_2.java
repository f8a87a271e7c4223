/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.c;

/**
 * Legend. The stand-in keeps its form; the app shows no legend entries.
 */
public class c_2 {

    /** the form drawn beside a legend label */
    public enum b_2 {
        SQUARE, CIRCLE, LINE
    }

    private b_2 form = b_2.SQUARE;

    public void setForm(b_2 form) {
        this.form = form;
    }

    public b_2 getForm() {
        return form;
    }
}

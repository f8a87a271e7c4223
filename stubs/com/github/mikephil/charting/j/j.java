/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.j;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.k.h;

/**
 * Base of the line renderer: the paints, the animator, the view port and the x range in view.
 */
public abstract class j {

    /** animator */
    protected com.github.mikephil.charting.a.a_2 e_3;
    /** view port */
    protected com.github.mikephil.charting.k.q x;
    /** paint for lines and fills */
    protected Paint f_3;
    /** paint for gradient fills */
    protected Paint g;
    /** paint for the highlight lines */
    protected Paint h;
    /** paint for the value texts */
    protected Paint j;
    /** lowest and highest x index drawn */
    protected int y;
    protected int A;
    /** lowest x index in view */
    protected int z;

    public j(com.github.mikephil.charting.a.a_2 animator, com.github.mikephil.charting.k.q viewPortHandler) {
        e_3 = animator;
        x = viewPortHandler;
        f_3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        f_3.setStyle(Paint.Style.FILL);
        g = new Paint(Paint.ANTI_ALIAS_FLAG);
        h = new Paint(Paint.ANTI_ALIAS_FLAG);
        h.setStyle(Paint.Style.STROKE);
        h.setColor(Color.rgb(255, 187, 115));
        j = new Paint(Paint.ANTI_ALIAS_FLAG);
        j.setTextAlign(Paint.Align.CENTER);
    }

    /** sets the x range in view, lowest and highest index, before drawing */
    public void calcXBounds(int lowestVisibleX, int highestVisibleX) {
        z = lowestVisibleX;
        y = lowestVisibleX;
        A = highestVisibleX;
    }

    /** applies a data set's value text style to the value paint */
    protected void a(q dataSet) {
        j.setColor(dataSet.getValueTextColor());
        j.setTextSize(dataSet.getValueTextSize());
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas canvas);

    public abstract void drawValues(Canvas canvas);

    public abstract void drawExtras(Canvas canvas);

    public abstract void drawHighlighted(Canvas canvas, h[] indices);
}

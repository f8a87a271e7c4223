/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.c;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.d.o;

/**
 * Marker view: a layout that the chart draws over a selected value, filled by refreshContent.
 */
public abstract class e extends RelativeLayout {

    public e(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** fills the marker's views for the selected entry */
    public abstract void refreshContent(o e, int dataSetIndex);

    public abstract int getXOffset();

    public abstract int getYOffset();

    /** measures the marker and draws it with its offsets from the given pixel position */
    public void draw(Canvas canvas, float posX, float posY) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float x = posX + getXOffset();
        float y = posY + getYOffset();
        canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restore();
    }
}

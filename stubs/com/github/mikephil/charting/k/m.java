/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.k;

import android.graphics.Matrix;
import android.graphics.Path;

import com.github.mikephil.charting.d.o;

import java.util.List;

/**
 * Transformer: turns values (x index, y value) into pixels of the content rectangle, for the
 * visible window that starts at lowestX and spans xRange values.
 */
public class m {

    private final q viewPort;
    private float lowestX;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public m(q viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float lowestX, float xRange, float yMin, float yMax) {
        this.lowestX = lowestX;
        this.xRange = xRange > 0 ? xRange : 1f;
        this.yMin = yMin;
        this.yRange = yMax - yMin > 0 ? yMax - yMin : 1f;
    }

    private float scaleX() {
        return viewPort.contentWidth() / xRange;
    }

    private float scaleY() {
        return viewPort.contentHeight() / yRange;
    }

    /** converts x, y pairs in place */
    public void pointValuesToPixel(float[] pts) {
        float sx = scaleX();
        float sy = scaleY();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPort.contentLeft() + (pts[i] - lowestX) * sx;
            pts[i + 1] = viewPort.contentBottom() - (pts[i + 1] - yMin) * sy;
        }
    }

    /** converts a path in value units to pixels in place */
    public void pathValueToPixel(Path path) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(-lowestX, -yMin);
        matrix.postScale(scaleX(), -scaleY());
        matrix.postTranslate(viewPort.contentLeft(), viewPort.contentBottom());
        path.transform(matrix);
    }

    /** the x value at a pixel x */
    public float pixelToValueX(float px) {
        return lowestX + (px - viewPort.contentLeft()) / scaleX();
    }

    /** the pixel x, y pairs of the entries from 'from', as many as the x phase leaves of [from, to) */
    public float[] generateTransformedValuesLine(List<? extends o> entries, float phaseX, float phaseY,
                                                 int from, int to) {
        int count = Math.max((int) Math.ceil((to - from) * phaseX), 0);
        float[] values = new float[count * 2];
        for (int j = 0; j < count && from + j < entries.size(); j++) {
            o e = entries.get(from + j);
            values[j * 2] = e.getXIndex();
            values[j * 2 + 1] = e.getVal() * phaseY;
        }
        pointValuesToPixel(values);
        return values;
    }
}

/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 */
package com.github.mikephil.charting.d;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.e.b;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Line data set: the entries of one line (in ascending x order) and how the line is drawn.
 */
public class q {

    private final List<o> yVals;
    private final String label;
    private boolean visible = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private boolean drawValues = true;
    /**
     * This stub has no setter for this flag, so cubic lines are never enabled here; the library's
     * line data set offers setDrawCubic.
     */
    private boolean drawCubic = false;
    private boolean highlightEnabled = true;
    private int color = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private int highLightColor = Color.rgb(255, 187, 115);
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private float cubicIntensity = 0.2f;
    private float highlightLineWidth = 0.5f;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    /**
     * This stub never sets the dash effect, so it stays null and dashed lines are never enabled
     * here; the library sets it through enableDashedLine.
     */
    private DashPathEffect dashPathEffect;
    private final b valueFormatter = new b() {
        private final DecimalFormat format = new DecimalFormat("0.0");

        @Override
        public String getFormattedValue(float value) {
            return format.format(value);
        }
    };

    public q(List<o> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<o>() : yVals;
        this.label = label;
    }

    public List<o> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    /** the position of the entry at the x index, or of the last one before it; -1 when none */
    private int positionAtOrBefore(int xIndex) {
        int low = 0;
        int high = yVals.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (yVals.get(mid).getXIndex() <= xIndex) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /** the entry at the x index, or the closest one before it (the first entry when none is) */
    public o getEntryForXIndex(int xIndex) {
        if (yVals.isEmpty()) {
            return null;
        }
        int pos = positionAtOrBefore(xIndex);
        return yVals.get(pos < 0 ? 0 : pos);
    }

    public int getEntryPosition(o entry) {
        if (entry == null) {
            return -1;
        }
        for (int i = 0; i < yVals.size(); i++) {
            if (yVals.get(i) == entry) {
                return i;
            }
        }
        return -1;
    }

    /** the value at exactly this x index, NaN when no entry has it */
    public float getYValForXIndex(int xIndex) {
        int pos = positionAtOrBefore(xIndex);
        if (pos >= 0 && yVals.get(pos).getXIndex() == xIndex) {
            return yVals.get(pos).getVal();
        }
        return Float.NaN;
    }

    /**
     * This stub always gives LEFT; the library's data sets carry an axis dependency that can be
     * set, with LEFT as the default.
     */
    public g.a_2 getAxisDependency() {
        return g.a_2.LEFT;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public boolean isDashedLineEnabled() {
        return dashPathEffect != null;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    /**
     * This stub ignores the index and gives one color; the library keeps a list of circle colors
     * and picks one by index.
     */
    public int getCircleColor(int index) {
        return circleColor;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public b getValueFormatter() {
        return valueFormatter;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (o e : yVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (o e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }
}

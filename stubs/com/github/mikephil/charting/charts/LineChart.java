/*
 * Stand-in for the chart library that the app carries under obfuscated names (not served by any
 * registry). A plain replacement written from the app's calls: only the members the app uses.
 * The chart keeps its data and, when drawn, hands its canvas to the app's own line renderer
 * (com.github.mikephil.charting.j.i), which draws the curve, labels and event icons.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.c.c_2;
import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.data.custom.ChartDataCustom;
import com.github.mikephil.charting.data.custom.ChartLabelConstants;
import com.github.mikephil.charting.h.d;
import com.github.mikephil.charting.j.i;
import com.github.mikephil.charting.k.h;
import com.github.mikephil.charting.k.m;

/**
 * Line chart view. The x axis runs over the x labels' indices; the y axis spans 0 to 7, the scale
 * that the app maps temperatures onto (1 to 7, with its time labels in the band under 1), or the
 * data's maximum when larger. A horizontal drag moves the window in view, a tap selects the value
 * under it.
 */
public class LineChart extends e implements com.github.mikephil.charting.f.f {

    /** told whether the window in view touches the data's left and right ends */
    public interface a_2 {
        void onEdage(int direction);
    }

    /** edge states handed to {@link a_2#onEdage}: none, left end, right end, both ends in view */
    public static final int EDGE_NONE = 0;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTH = 3;

    private static final float Y_AXIS_TOP = 7f;

    /** true while the user drags the chart */
    public boolean a;

    /** whether the next data runs the chart's entry animation; the stand-in does not animate */
    public boolean runAni = true;

    private p mData;
    private final com.github.mikephil.charting.a.a_2 animator = new com.github.mikephil.charting.a.a_2();
    private final com.github.mikephil.charting.k.q viewPort = new com.github.mikephil.charting.k.q();
    private final m transformer = new m(viewPort);
    private final i renderer;
    private final f xAxis = new f();
    /**
     * Only the right axis is drawn in this stub; the left axis keeps its settings but nothing here
     * reads them, unlike MPAndroidChart, which renders both y axes.
     */
    private final g axisLeft = new g(g.a_2.LEFT);
    private final g axisRight = new g(g.a_2.RIGHT);
    /**
     * The legend is kept but never drawn in this stub, unlike MPAndroidChart, which draws its
     * legend.
     */
    private final c_2 legend = new c_2();
    private final com.github.mikephil.charting.e.a fillFormatter = new com.github.mikephil.charting.e.a() {
        @Override
        public float getFillLinePosition(q dataSet, p data, float chartMaxY, float chartMinY) {
            return chartMinY > 0 ? chartMinY : Math.min(0f, chartMaxY);
        }
    };
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private com.github.mikephil.charting.c.e marker;
    private a_2 edgeListener;
    private com.github.mikephil.charting.h.g chartEventCallback;
    private com.github.mikephil.charting.h.c_2 gestureListener;
    private d selectionListener;

    private String description = "";
    private String noDataTextDescription = "";
    private boolean drawGridBackground = true;
    private boolean drawBorders = false;
    private boolean highlightEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    /**
     * The scale and pinch-zoom flags are stored but never read, and the stub handles no pinch
     * gesture, unlike MPAndroidChart, where these flags enable zooming by touch.
     */
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;

    private float scaleX = 1f;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;
    private float lowestX;

    private h[] highlighted;
    private float downX;
    private float lastX;
    private boolean moved;
    private int lastEdge = -1;

    public LineChart(Context context) {
        super(context);
        renderer = init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        renderer = init();
    }

    private i init() {
        i r = new i(this, animator, viewPort);
        r.setChart(this);
        // half sizes of the event icons, normal and selected
        i.a = (int) com.github.mikephil.charting.k.o.convertDpToPixel(8);
        i.b = (int) com.github.mikephil.charting.k.o.convertDpToPixel(12);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(10));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        descriptionPaint.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(9));
        return r;
    }

    // ---------------------------------------------------------------- settings

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text == null ? "" : text;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setMarkerView(com.github.mikephil.charting.c.e markerView) {
        marker = markerView;
    }

    public f getXAxis() {
        return xAxis;
    }

    public g getAxisLeft() {
        return axisLeft;
    }

    public g getAxisRight() {
        return axisRight;
    }

    public c_2 getLegend() {
        return legend;
    }

    public void setOnChartGestureListener(com.github.mikephil.charting.h.c_2 listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(d listener) {
        selectionListener = listener;
    }

    public void setmOnScrolledgeListener(a_2 listener) {
        edgeListener = listener;
    }

    public void setmChartEventCallback(com.github.mikephil.charting.h.g callback) {
        chartEventCallback = callback;
    }

    public com.github.mikephil.charting.h.g getmChartEventCallback() {
        return chartEventCallback;
    }

    // ---------------------------------------------------------------- data and window

    /** shows new data; the selection is cleared and the window kept within the data */
    public void setData(p data) {
        mData = data;
        highlighted = null;
        renderer.setCurrentMarkerEntry(null);
        if (data != null) {
            renderer.initBuffers();
        }
        applyScale();
        invalidate();
    }

    @Override
    public p getLineData() {
        return mData;
    }

    private float deltaX() {
        float delta = getXChartMax() - getXChartMin();
        return delta > 0 ? delta : 1f;
    }

    private float visibleXRange() {
        return deltaX() / scaleX;
    }

    private void applyScale() {
        scaleX = Math.min(Math.max(scaleX, minScaleX), maxScaleX);
        viewPort.setScaleX(scaleX);
        clampWindow();
    }

    private void clampWindow() {
        float maxLowest = getXChartMax() - visibleXRange();
        lowestX = Math.max(getXChartMin(), Math.min(lowestX, maxLowest));
    }

    /** the smallest x scale: scaleX times the whole data's width fills the view */
    public void setScaleMinima(float scaleX, float scaleY) {
        // Only the x minimum is kept; this stub ignores scaleY, unlike MPAndroidChart, which also
        // sets a minimum y scale.
        minScaleX = Math.max(1f, scaleX);
        applyScale();
    }

    /** the fewest x values the view may show, which caps the x scale */
    public void setVisibleXRangeMinimum(float minXRange) {
        maxScaleX = Math.max(1f, deltaX() / minXRange);
        applyScale();
    }

    /** moves the window so that it starts at the x index, as far as the data reaches */
    public void moveViewToX(float xIndex) {
        lowestX = xIndex;
        clampWindow();
        invalidate();
    }

    public int getLowestVisibleXIndex() {
        return (int) lowestX;
    }

    public int getHighestVisibleXIndex() {
        return (int) Math.min(Math.ceil(lowestX + visibleXRange()), getXChartMax());
    }

    @Override
    public float getXChartMin() {
        return 0f;
    }

    @Override
    public float getXChartMax() {
        return mData == null ? 0f : Math.max(mData.getXValCount() - 1, 0);
    }

    @Override
    public float getYChartMin() {
        float min = 0f;
        if (mData != null) {
            for (q set : mData.getDataSets()) {
                if (set.getEntryCount() > 0) {
                    min = Math.min(min, set.getYMin());
                }
            }
        }
        return min;
    }

    @Override
    public float getYChartMax() {
        float max = Y_AXIS_TOP;
        if (mData != null) {
            for (q set : mData.getDataSets()) {
                if (set.getEntryCount() > 0) {
                    max = Math.max(max, set.getYMax());
                }
            }
        }
        return max;
    }

    @Override
    public m getTransformer(g.a_2 axis) {
        // The axis argument is ignored and one transformer serves both sides, unlike
        // MPAndroidChart, which keeps a separate transformer for each y axis.
        return transformer;
    }

    @Override
    public com.github.mikephil.charting.e.a getFillFormatter() {
        return fillFormatter;
    }

    @Override
    public int getMaxVisibleCount() {
        // A fixed 100 in this stub; MPAndroidChart returns the count set by
        // setMaxVisibleValueCount, which defaults to 100.
        return 100;
    }

    @Override
    public RectF getContentRect() {
        return viewPort.getContentRect();
    }

    /** a copy of the content rectangle */
    public RectF getContentRect4() {
        return new RectF(viewPort.getContentRect());
    }

    // ---------------------------------------------------------------- drawing

    private String[] axisLabels() {
        ChartDataCustom custom = mData == null ? null : mData.getmChartDataCustom();
        return custom != null && custom.getmTempUnit() == 1
                ? ChartLabelConstants.LABELS_96_104 : ChartLabelConstants.LABELS_36_40;
    }

    private void prepareViewPort() {
        float pad = com.github.mikephil.charting.k.o.convertDpToPixel(4);
        float right = pad;
        if (axisRight.isEnabled() && axisRight.getLabelPosition() == g.b_2.OUTSIDE_CHART) {
            float widest = 0;
            for (String label : axisLabels()) {
                widest = Math.max(widest, axisPaint.measureText(label));
            }
            right += widest + pad;
        }
        viewPort.setChartDimens(getWidth(), getHeight(), pad, pad * 2, right, pad);
        transformer.prepare(lowestX, visibleXRange(), getYChartMin(), getYChartMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0 || mData.getmChartDataCustom() == null) {
            if (noDataTextDescription.length() > 0) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, descriptionPaint);
            }
            return;
        }
        prepareViewPort();
        renderer.calcXBounds(getLowestVisibleXIndex(), getHighestVisibleXIndex());
        RectF content = viewPort.getContentRect();
        if (drawGridBackground) {
            canvas.drawRect(content, backgroundPaint);
        }
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        }
        drawRightAxis(canvas);

        renderer.drawData(canvas);
        renderer.drawExtras(canvas);
        renderer.drawHighlighted(canvas, highlighted);
        renderer.drawValues(canvas);
        canvas.save();
        renderer.drawEventIcon(canvas);
        canvas.restore();

        if (marker != null && highlighted != null && renderer.getCurrentMarkerEntry() != null) {
            o entry = renderer.getCurrentMarkerEntry();
            float[] pos = new float[]{entry.getXIndex(), entry.getVal()};
            transformer.pointValuesToPixel(pos);
            if (viewPort.isInBoundsX(pos[0])) {
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
        if (description.length() > 0) {
            canvas.drawText(description, getWidth() - 10, getHeight() - 10, descriptionPaint);
        }
    }

    /** the right axis: the temperature labels at y 2, 3, ... with their grid lines */
    private void drawRightAxis(Canvas canvas) {
        if (!axisRight.isEnabled()) {
            return;
        }
        String[] labels = axisLabels();
        RectF content = viewPort.getContentRect();
        gridPaint.setPathEffect(axisRight.getGridDashPathEffect());
        boolean outside = axisRight.getLabelPosition() == g.b_2.OUTSIDE_CHART;
        axisPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float textX = outside ? content.right + com.github.mikephil.charting.k.o.convertDpToPixel(4) : content.right;
        for (int n = 0; n < labels.length; n++) {
            float[] pt = new float[]{0, n + 2};
            transformer.pointValuesToPixel(pt);
            if (axisRight.isDrawGridLinesEnabled()) {
                Path line = new Path();
                line.moveTo(content.left, pt[1]);
                line.lineTo(content.right, pt[1]);
                canvas.drawPath(line, gridPaint);
            }
            canvas.drawText(labels[n], textX, pt[1] + axisPaint.getTextSize() / 3, axisPaint);
        }
    }

    // ---------------------------------------------------------------- touch

    private int edgeState() {
        boolean left = lowestX <= getXChartMin();
        boolean right = lowestX >= getXChartMax() - visibleXRange();
        return (left ? EDGE_LEFT : 0) | (right ? EDGE_RIGHT : 0);
    }

    private void reportEdge() {
        int edge = edgeState();
        if (edgeListener != null && edge != lastEdge) {
            edgeListener.onEdage(edge);
        }
        lastEdge = edge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                moved = false;
                lastEdge = -1;
                reportEdge();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (!moved && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved && dragEnabled && viewPort.contentWidth() > 0) {
                    a = true;
                    lowestX -= dx * visibleXRange() / viewPort.contentWidth();
                    clampWindow();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, 0);
                    }
                    reportEdge();
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    highlightAt(event.getX());
                }
                a = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                a = false;
                return true;
            default:
                return true;
        }
    }

    /** selects the value of the first data set at the tapped x, or clears the selection */
    private void highlightAt(float px) {
        if (!highlightEnabled || mData.getDataSetCount() == 0 || viewPort.contentWidth() <= 0) {
            return;
        }
        prepareViewPort();
        int xIndex = Math.round(transformer.pixelToValueX(px));
        q set = mData.getDataSetByIndex(0);
        o entry = set.getEntryForXIndex(xIndex);
        if (entry == null || (highlighted != null && highlighted[0].getXIndex() == entry.getXIndex())) {
            highlighted = null;
            renderer.setCurrentMarkerEntry(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            h highlight = new h(entry.getXIndex(), 0);
            highlighted = new h[]{highlight};
            renderer.setCurrentMarkerEntry(entry);
            if (marker != null) {
                marker.refreshContent(entry, 0);
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(entry, 0, highlight);
            }
        }
        invalidate();
    }
}

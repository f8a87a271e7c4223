/*
 * Draws a line chart onto an Android Canvas from the data provider d, building shapes in value
 * space and mapping them to pixels through per-axis transformers. drawData builds the shared
 * gradient c the first time it runs, then sends each visible data set either to cubic path drawing
 * or to b. b draws the custom data block at index B: solid segments with a gradient fill, dashed
 * segments with a translucent fill, text items and plain lines, with labels along the bottom.
 * drawValues, drawExtras and drawHighlighted add value text, circles and a dashed highlight line,
 * and drawEventIcon draws bitmap icons for the same block B and reports the selected icon through
 * the chart callback. B is updated only in b, E comes from setCurrentMarkerEntry, initBuffers must
 * size w before circles are drawn, and setChart must be called before labels are drawn.
 */
package com.github.mikephil.charting.j;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

/**
 * 最基本的线绘制器。
 */
public class i extends j {

    /**
     * the path that is reused for the cubic-line drawing
     */
    protected Path t = new Path();

    /**
     * Scratch path for the cubic fill. The stroked path t is copied into it, so closing it down to
     * the fill line leaves t open for the stroke.
     */
    protected Path u = new Path();

    /**
     * Supplies the line data, transformers, chart bounds and fill formatter. drawEventIcon casts
     * it to LineChart, so in that method it must be a LineChart.
     */
    protected com.github.mikephil.charting.f.f d;

    /**
     * Hole paint for value circles. a(Canvas) replaces its white color with each data set's hole
     * color before drawing.
     */
    protected Paint k;

    /**
     * Inner dot of the highlight marker, drawn with radius 4 on top of the outer dot r.
     */
    protected Paint q;
    /**
     * Outer dot of the highlight marker, drawn with radius 8 under the inner dot q.
     */
    protected Paint r;
    /**
     * White width-3 paint for the baseline drawn under every solid, dashed and plain line item in
     * b.
     */
    protected Paint l;
    /**
     * Translucent fill for the area between a dashed segment and its baseline.
     */
    protected Paint n;
    /**
     * Dashed stroke for the dashed segments in b.
     */
    protected Paint m;
    /**
     * Centered label paint. Its text size is switched between 8dp and 10dp in the label method,
     * and that size stays on the paint afterwards.
     */
    protected Paint o_2;
    /**
     * Left-aligned paint for the ChartDataItem3 texts. Its alignment is offset by hand with half
     * the text width so the text ends up centered.
     */
    protected Paint p;

    /**
     * buffers for the circles
     */
    protected com.github.mikephil.charting.b.e[] w;

    /**
     * buffers for the lines
     */
    protected com.github.mikephil.charting.b.h[] v;

    /**
     * Stores the provider and builds every paint once. Later code only changes k's color and o_2's
     * text size.
     */
    public i(com.github.mikephil.charting.f.f dataProvider, com.github.mikephil.charting.a.a_2 animator,
             com.github.mikephil.charting.k.q viewPortHandler) {
        super(animator, viewPortHandler);
        this.d = dataProvider;
        //单独的一个白色圆点
        k = new Paint(Paint.ANTI_ALIAS_FLAG);
        k.setStyle(Paint.Style.FILL);
        k.setColor(Color.WHITE);
        //内部圆点的颜色
        q = new Paint(Paint.ANTI_ALIAS_FLAG);
        q.setStyle(Paint.Style.FILL);
        q.setColor(Color.parseColor("#53B1F0"));
        //外部黄色
        r = new Paint(Paint.ANTI_ALIAS_FLAG);
        r.setStyle(Paint.Style.FILL);
        r.setColor(Color.YELLOW);
        //白色线
        l = new Paint(Paint.ANTI_ALIAS_FLAG);
        l.setStyle(Paint.Style.FILL);
        l.setColor(Color.WHITE);
        l.setStrokeWidth(3);
        //填充色
        n = new Paint(Paint.ANTI_ALIAS_FLAG);
        n.setStyle(Paint.Style.FILL);
        n.setColor(Color.parseColor("#323597F0"));

        m = new Paint(Paint.ANTI_ALIAS_FLAG);
        m.setStyle(Paint.Style.STROKE);
        // Dash pattern of 8 pixels drawn and 8 skipped, starting at phase 0.
        DashPathEffect effect = new DashPathEffect(new float[]{8, 8}, 0);
        m.setPathEffect(effect);
        m.setColor(Color.YELLOW);
        m.setStrokeWidth(3);

        o_2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        o_2.setTextAlign(Paint.Align.CENTER);
        // 10dp is converted to pixels so the text keeps the same physical size on any screen
        // density.
        o_2.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(10));
        o_2.setColor(Color.WHITE);

        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(10));
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);

        //高亮线
        s = new Paint(Paint.ANTI_ALIAS_FLAG);
        s.setStyle(Paint.Style.STROKE);
        DashPathEffect effect2 = new DashPathEffect(new float[]{8, 8}, 0);
        s.setPathEffect(effect2);
        s.setColor(Color.YELLOW);
        s.setStrokeWidth(2);
    }

    @Override
    public void initBuffers() {

        // Sizes one line buffer and one circle buffer for each data set. a(Canvas) indexes w by
        // data set position, so this must run again whenever the number of sets changes.
        com.github.mikephil.charting.d.p lineData = d.getLineData();
        v = new com.github.mikephil.charting.b.h[lineData.getDataSetCount()];
        w = new com.github.mikephil.charting.b.e[lineData.getDataSetCount()];

        for (int i = 0; i < v.length; i++) {
            com.github.mikephil.charting.d.q set = lineData.getDataSetByIndex(i);
            // A set with n entries has n-1 segments of two x,y points, so it needs (n-1)*4 floats.
            // For example, 5 entries need 16 floats.
            v[i] = new com.github.mikephil.charting.b.h((set.getEntryCount() - 1) * 4);
            // Circle buffer holds one x,y pair per entry. For example, 5 entries need 10 floats.
            w[i] = new com.github.mikephil.charting.b.e(set.getEntryCount() * 2);
        }
    }

    /**
     * Vertical gradient shared by g and by the gradient fills of f_3. It is built only on the
     * first drawData call, from the provider height at that time, and is then kept.
     */
    public LinearGradient c;

    @Override
    public void drawData(Canvas canvas) {
        // The gradient runs from y=0 to the chart height between two translucent whites and
        // repeats beyond that span. It is attached to g with full paint alpha and no dash, so the
        // item fills in b draw with it.
        if (c == null) {
            c = new LinearGradient(0, 0, 0, d.getHeight(), new int[]{
                    Color.parseColor("#66FFFFFF"),
                    Color.parseColor("#1Affffff")}, null, Shader.TileMode.REPEAT);
            g.setShader(c);
            g.setStyle(Paint.Style.FILL);
            g.setPathEffect(null);
            g.setAlpha(255);
        }

        //绘制曲线
        for (com.github.mikephil.charting.d.q set : d.getLineData().getDataSets()) {
            if (set.isVisible()){
                a(canvas, set );
            }
        }
    }

    /**
     * draws one data set, either as a cubic or as a linear line
     */
    protected void a(Canvas canvas, com.github.mikephil.charting.d.q dataSet) {

        // A set with no entries draws nothing. The stroke width and dash are set before the branch
        // so both branches use them.
        List<com.github.mikephil.charting.d.o> mYvals = dataSet.getYVals();

        if (mYvals.size() < 1)
            return;

        f_3.setStrokeWidth(dataSet.getLineWidth());
        f_3.setPathEffect(dataSet.getDashPathEffect());

        // draw the line (for filled line this is only the bottom line)
        if (dataSet.isDrawCubicEnabled()) {
            a(canvas, dataSet, mYvals);
        } else {
            b(canvas, dataSet, mYvals);
        }
        // The dash is cleared so later fills and circles drawn with f_3 come out solid.
        f_3.setPathEffect(null);

    }

    /**
     * builds the cubic path of the visible entries
     */
    protected void a(Canvas canvas, com.github.mikephil.charting.d.q dataSet,
                     List<com.github.mikephil.charting.d.o> mYvals) {

        // Transformer for the set's axis. It maps the value-space path to pixels only after the
        // fill copy has been taken.
        com.github.mikephil.charting.k.m mTrans = d.getTransformer(dataSet.getAxisDependency());

        // y and A are the x-index bounds of the visible range. The entries at those positions set
        // the first index and the exclusive end index.
        com.github.mikephil.charting.d.o entryFrom = dataSet.getEntryForXIndex(y);
        com.github.mikephil.charting.d.o entryTo = dataSet.getEntryForXIndex(A);

        // minx is kept at 0 or above, and maxx is one past the last visible entry, capped at the
        // list size.
        int minx = Math.max(dataSet.getEntryPosition(entryFrom), 0);
        int maxx = Math.min(dataSet.getEntryPosition(entryTo) + 1, mYvals.size());

        float phaseX = e_3.getPhaseX();
        float phaseY = e_3.getPhaseY();
        float intensity = dataSet.getCubicIntensity();

        t.reset();
        // Animation reveal: size is the exclusive end index after applying phaseX. With minx=2,
        // maxx=12 and phaseX=0.5 it is ceil(10*0.5+2)=7, so entries 2..6 are drawn.
        int size = (int) Math.ceil((maxx - minx) * phaseX + minx);
        //曲线
        if (size - minx >= 2) {
            // prev, cur and next all start at minx, so the first cubicTo ends where the path
            // starts and adds no visible length.
            com.github.mikephil.charting.d.o prev = mYvals.get(minx);
            com.github.mikephil.charting.d.o cur = mYvals.get(minx);
            com.github.mikephil.charting.d.o next = mYvals.get(minx);
            com.github.mikephil.charting.d.o nextNext = mYvals.get(minx + 1);

            t.moveTo(cur.getXIndex(), cur.getVal() * phaseY);

            float prevDx = (cur.getXIndex() - prev.getXIndex()) * intensity;
            float prevDy = (cur.getVal() - prev.getVal()) * intensity;
            float curDx = (nextNext.getXIndex() - cur.getXIndex()) * intensity;
            float curDy = (nextNext.getVal() - cur.getVal()) * intensity;

            t.cubicTo(prev.getXIndex() + prevDx, (prev.getVal() + prevDy)
                            * phaseY, cur.getXIndex() - curDx,
                    (cur.getVal() - curDy) * phaseY, cur.getXIndex(),
                    cur.getVal() * phaseY);

            // Each pass adds the curve from entry j-1 to entry j. Its first control point is cur
            // plus (next-prev)*intensity and its second is next minus (nextNext-cur)*intensity.
            // With intensity 0.2, x values 0,1,2,3 and j=2, the x control points are 1+0.4 and
            // 2-0.4. The loop stops at n-1 so that j+1 stays in range.
            for (int j = minx + 1, count = Math.min(size, mYvals.size() - 1); j < count; j++) {
                // At j==1 there is no entry j-2, so entry 0 stands in as the previous point.
                prev = mYvals.get(j == 1 ? 0 : j - 2);
                cur = mYvals.get(j - 1);
                next = mYvals.get(j);
                nextNext = mYvals.get(j + 1);

                prevDx = (next.getXIndex() - prev.getXIndex()) * intensity;
                prevDy = (next.getVal() - prev.getVal()) * intensity;
                curDx = (nextNext.getXIndex() - cur.getXIndex()) * intensity;
                curDy = (nextNext.getVal() - cur.getVal()) * intensity;

                t.cubicTo(cur.getXIndex() + prevDx,
                        (cur.getVal() + prevDy) * phaseY, next.getXIndex()
                                - curDx, (next.getVal() - curDy) * phaseY, next.getXIndex(),
                        next.getVal() * phaseY);
            }

            // Once the reveal reaches the last entry, the final segment from n-2 to n-1 is added
            // here, because the loop above stopped before it. Its tangent uses entry n-3, or n-2
            // when only two entries exist.
            if (size > mYvals.size() - 1) {
                cur = mYvals.get(mYvals.size() >= 3 ? mYvals.size() - 3
                        : mYvals.size() - 2);
                prev = mYvals.get(mYvals.size() - 2);
                next = mYvals.get(mYvals.size() - 1);

                prevDx = (next.getXIndex() - cur.getXIndex()) * intensity;
                prevDy = (next.getVal() - cur.getVal()) * intensity;
                curDx = (next.getXIndex() - prev.getXIndex()) * intensity;
                curDy = (next.getVal() - prev.getVal()) * intensity;

                t.cubicTo(prev.getXIndex() + prevDx, (prev.getVal() + prevDy)
                        * phaseY, next.getXIndex() - curDx, (next.getVal() - curDy)
                        * phaseY, next.getXIndex(), next.getVal() * phaseY);
            }
        }

        // if filled is enabled, close the path
        if (dataSet.isDrawFilledEnabled()) {
            // The copy is taken while t is still in value space. The fill method closes and maps u
            // on its own.
            u.reset();
            u.addPath(t);
            a(canvas, dataSet, u, mTrans, entryFrom.getXIndex(), entryFrom.getXIndex()
                    + size);
        }
        f_3.setColor(dataSet.getColor());
        // STROKE is set again because the fill method leaves f_3 in FILL style.
        f_3.setStyle(Paint.Style.STROKE);
        // pathValueToPixel converts t to pixels in place, which is why it is reset at the start of
        // each call.
        mTrans.pathValueToPixel(t);
        canvas.drawPath(t, f_3);
        f_3.setPathEffect(null);
    }

    /**
     * 填充曲线范围区域
     */
    protected void a(Canvas canvas, com.github.mikephil.charting.d.q dataSet, Path spline,
                     com.github.mikephil.charting.k.m matrix, int from, int to) {

        // fillMin is the value-space y that the bottom of the fill runs along, as given by the
        // provider's fill formatter.
        float fillMin = d.getFillFormatter().getFillLinePosition(dataSet, d.getLineData(),
                d.getYChartMax(), d.getYChartMin());

        // max always equals to. With from=3 and to=10 the outline drops to (9, fillMin), runs back
        // to (3, fillMin), and close() returns it to the spline's first point.
        int len = to - from;
        int max = from + len;

        spline.lineTo(max - 1, fillMin);
        spline.lineTo(from, fillMin);
        spline.close();

        f_3.setStyle(Paint.Style.FILL);
        f_3.setColor(dataSet.getFillColor());
        f_3.setAlpha(dataSet.getFillAlpha());
        matrix.pathValueToPixel(spline);
        canvas.drawPath(spline, f_3);

        // Alpha goes back to opaque so the stroke drawn next in the caller is not faded by the
        // fill alpha.
        f_3.setAlpha(255);
    }

    /**
     * 真正曲线条数的绘制
     */
    protected void b(Canvas canvas, com.github.mikephil.charting.d.q dataSet,
                     List<com.github.mikephil.charting.d.o> mYvals) {
        // Draws the custom items of data block B in four passes: solid segments, dashed segments,
        // text items and plain lines. The entries in mYvals are not read here.
        com.github.mikephil.charting.k.m mTrans = d.getTransformer(dataSet.getAxisDependency());

        // Height of a sample string at o_2's current size. It is used to center the label baseline
        // vertically.
        float dayTextHeight = com.github.mikephil.charting.k.o.calcTextHeight(o_2, "20:39");
        // Places the labels' middle half of one seventh of the content height above the content
        // bottom. With contentBottom 700, contentHeight 560 and text height 20, this gives
        // 700-40+10=670.
        float extraBottomSpace = x.contentBottom() - x.contentHeight() / 7 / 2 + dayTextHeight / 2;

        Canvas drawCanvas = canvas;
        if (!dataSet.isDashedLineEnabled()) {
            drawCanvas = canvas;
        }

        // Integer division picks the data block, for example z=125 gives B=2. drawEventIcon reuses
        // this B and checks it against the list size before use.
        B = z / 60;

        List<com.github.mikephil.charting.data.custom.ChartDataItem1> itemList = d.getLineData().getmChartDataCustom().getListData().get(B).getmListChartDataItem1();
        if (itemList != null && itemList.size() > 0) {
            for (int position = 0; position < itemList.size(); position++) {
                com.github.mikephil.charting.data.custom.ChartDataItem1 item = d.getLineData().getmChartDataCustom().
                        getListData().get(B).getmListChartDataItem1().get(position);

                // A fresh buffer of (n-1)*4 floats is built per item. Phases of 1 and limits 0..n
                // cover every entry without animation. drawLines then reads the floats in groups
                // of four (x0,y0,x1,y1), so 4 entries give 12 floats and 3 segments.
                com.github.mikephil.charting.b.h buff_1 = new com.github.mikephil.charting.b.h((item.getEntries().size() - 1) * 4);
                buff_1.setPhases(1f, 1f);
                buff_1.limitFrom(0);
                buff_1.limitTo(item.getEntries().size());
                buff_1.feed(item.getEntries());

                mTrans.pointValuesToPixel(buff_1.a);

                f_3.setColor(dataSet.getColor());
                drawCanvas.drawLines(buff_1.a, 0, (item.getEntries().size() - 1) * 4, f_3);
                f_3.setPathEffect(null);

                // The gradient fill uses a path the item already carries, not one built from the
                // entries.
                if (dataSet.isDrawFilledEnabled()) {
                    a(canvas, item, mTrans);
                }
                // Baseline endpoints are the first and last entry x at value 1. They are mapped to
                // pixels and drawn with the white paint l.
                float[] start = new float[]{item.getEntries().get(0).getXIndex(), 1f};
                float[] end = new float[]{item.getEntries().get(item.getEntries().size() - 1).getXIndex(), 1f};

                mTrans.pointValuesToPixel(start);
                mTrans.pointValuesToPixel(end);

                drawCanvas.drawLine(start[0], start[1], end[0], end[1], l);

                a(drawCanvas, mTrans, item, extraBottomSpace);
            }
        }
        List<com.github.mikephil.charting.data.custom.ChartDataItem2> dottedItemList = d.getLineData().getmChartDataCustom().
                getListData().get(B).getmListChartDataItem2();
        if (dottedItemList != null && dottedItemList.size() > 0) {
            for (int i = 0; i < dottedItemList.size(); i++) {
                com.github.mikephil.charting.data.custom.ChartDataItem2 dottedItem = dottedItemList.get(i);
                // top and bottom are the dashed segment's ends. start1 and end2 are the same x
                // values dropped to value 1 on the baseline.
                float[] top = new float[]{dottedItem.getmLineTempPositionFrom()[0],
                        dottedItem.getmLineTempPositionFrom()[1]};
                float[] bottom = new float[]{dottedItem.getmLineTempPositionTo()[0],
                        dottedItem.getmLineTempPositionTo()[1]};
                float[] start1 = new float[]{dottedItem.getmLineTempPositionFrom()[0], 1f};
                float[] end2 = new float[]{dottedItem.getmLineTempPositionTo()[0], 1f};

                mTrans.pointValuesToPixel(top);
                mTrans.pointValuesToPixel(bottom);
                mTrans.pointValuesToPixel(start1);
                mTrans.pointValuesToPixel(end2);

                drawCanvas.drawLine(start1[0], start1[1], end2[0], end2[1], l);

                // A new Path is built for each item, so nothing carries over between dashed items.
                Path dotPath = new Path();
                dotPath.moveTo(top[0], top[1]);
                dotPath.lineTo(bottom[0], bottom[1]);
                drawCanvas.drawPath(dotPath, m);

                // Quadrilateral top, bottom, end2, start1. Filling closes it implicitly, and it is
                // drawn after the dashed line, so the translucent fill covers that line.
                Path fillPath = new Path();
                fillPath.moveTo(top[0], top[1]);
                fillPath.lineTo(bottom[0], bottom[1]);
                fillPath.lineTo(end2[0], end2[1]);
                fillPath.lineTo(start1[0], start1[1]);
                drawCanvas.drawPath(fillPath, n);

                a(drawCanvas, mTrans, dottedItem, extraBottomSpace);
            }
        }
        List<com.github.mikephil.charting.data.custom.ChartDataItem3> offItemList = d.getLineData().getmChartDataCustom().getListData().get(B).getmListChartDataItem3();
        // The null check sits in the loop condition, so a null list simply skips this pass.
        for (int i = 0; offItemList != null && i < offItemList.size(); i++) {
            com.github.mikephil.charting.data.custom.ChartDataItem3 offItem = offItemList.get(i);
            float[] offList = offItem.getListOffItem();
            String offString = offItem.getLabelOff();
            int textLenth = com.github.mikephil.charting.k.o.calcTextWidth(p, offString);
            // The text anchor is offset from the item's first x by fixed value-space amounts.
            // textLenth/2 is integer division, so a width of 45 px moves the text left by 22 px.
            float[] offStart = new float[]{offList[0] + 66f, 3.7f};
            mTrans.pointValuesToPixel(offStart);
            drawCanvas.drawText(offString, offStart[0] - textLenth / 2, offStart[1], p);
        }

        List<com.github.mikephil.charting.data.custom.ChartDataItem4> nullItemList = d.getLineData().getmChartDataCustom().
                getListData().get(B).getmListChartDataItem4();
        for (int i = 0; nullItemList != null && i < nullItemList.size(); i++) {
            com.github.mikephil.charting.data.custom.ChartDataItem4 nullItem = nullItemList.get(i);
            // nullData holds x0, y0, x1, y1 in value space. Both points are mapped and joined with
            // the white baseline paint.
            float[] nullList = nullItem.getNullData();
            float[] xStart = new float[]{nullList[0], nullList[1]};
            float[] xEnd = new float[]{nullList[2], nullList[3]};

            mTrans.pointValuesToPixel(xStart);
            mTrans.pointValuesToPixel(xEnd);
            drawCanvas.drawLine(xStart[0], xStart[1], xEnd[0], xEnd[1], l);

            a(drawCanvas, mTrans, nullItem, extraBottomSpace);
        }
    }

    // builds the cubic path from the given points once, afterwards the cached path is reused
    private void a(Canvas canvas, float[] fl, com.github.mikephil.charting.k.m mTrans, com.github.mikephil.charting.d.q dataSet) {
        // Once C has been built, a copy is transformed and drawn, so the cached C is not converted
        // again on each call. With no cache, C is built from fl, reading a point at every fourth
        // float, with intensity 1.
        if (C != null) {
            Log.d("", "不为空-->>" + (C == null));
            Path cached = new Path(C);
            mTrans.pathValueToPixel(cached);
            f_3.setColor(dataSet.getColor());
            canvas.drawPath(cached, f_3);
        } else if (fl.length >= 2) {
            float intensity = 1;
            float prevDx;
            float prevDy;
            float curDx;
            float curDy;

            C = new Path();

            C.moveTo(fl[0], fl[1]);
            // All four deltas are zero here, so the opening cubic collapses onto the starting
            // point.
            prevDx = (fl[0] - fl[0]) * intensity;
            prevDy = (fl[1] - fl[1]) * intensity;
            curDx = (fl[2] - fl[2]) * intensity;
            curDy = (fl[3] - fl[3]) * intensity;

            C.cubicTo(fl[0] + prevDx, (fl[1] + prevDy), fl[0] - curDx,
                    (fl[1] - curDy), fl[0],
                    fl[1]);
            // Each pass curves from point i-4 to point i, with tangents taken from the points four
            // floats before and after. The loop stops eight floats short of the end of fl.
            for (int i = 4, j = fl.length - 8; i < j; i += 4) {
                int prevInd = i == 4 ? 0 : i - 8;
                prevDx = (fl[i] - fl[prevInd]) * intensity;
                prevDy = (fl[i + 1] - fl[prevInd + 1]) * intensity;
                curDx = (fl[i + 4] - fl[i - 4]) * intensity;
                curDy = (fl[i + 5] - fl[i - 3]) * intensity;

                C.cubicTo(fl[i - 4] + prevDx,
                        (fl[i - 3] + prevDy), fl[i]
                                - curDx, (fl[i + 1] - curDy), fl[i],
                        fl[i + 1]);
            }
            f_3.setColor(dataSet.getColor());
            canvas.drawPath(C, f_3);
        }
    }

    //绘制标签
    protected void a(Canvas canvas, com.github.mikephil.charting.k.m mTrans, com.github.mikephil.charting.data.custom.ChartDataItemP1 item, float extraBottomSpace) {
        // Only the x slot carries data. The y slot holds 1 for the transform and is then replaced
        // by the pixel baseline extraBottomSpace.
        float xPos[] = new float[]{0f, 1f};
        List<com.github.mikephil.charting.data.custom.ChartXLabel> labelItemList1 = item.getListLabel();
        if (labelItemList1 != null && labelItemList1.size() >= 1) {
            for (int position = 0; position < labelItemList1.size(); position++) {
                xPos[0] = labelItemList1.get(position).getxIndex();
                mTrans.pointValuesToPixel(xPos);
                // Labels whose pixel x falls outside the content's horizontal bounds are skipped.
                if (x.isInBoundsX(xPos[0])) {
                    String label = labelItemList1.get(position).getLable();
                    // When there are several labels, the last one is moved left by half its width
                    // if it is wider than twice the right offset and would run past the chart
                    // width. For example, with width 60, offsetRight 20, x 1050 and chartWidth
                    // 1080, x becomes 1020.
                    if (position == labelItemList1.size() - 1 && labelItemList1.size() > 1) {
                        float width = com.github.mikephil.charting.k.o.calcTextWidth(o_2, label);
                        if (width > x.offsetRight() * 2 && xPos[0] + width > x.getChartWidth())
                            xPos[0] -= width / 2;
                    }
                    xPos[1] = extraBottomSpace;
                    // getChart() must have been set through setChart, since its context is read
                    // here. In 12-hour mode the labels use 8dp, otherwise 10dp.
                    if (a(getChart().getContext()).equals("12")) {
                        o_2.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(8));
                    } else {
                        o_2.setTextSize(com.github.mikephil.charting.k.o.convertDpToPixel(10));
                    }
                    canvas.drawText(label, xPos[0], xPos[1], o_2);
                }
            }
        }
    }

    private String a(Context mContext) {
        // Reads the system 12/24-hour setting and returns it as the string "24" or "12".
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        if (is24HourFormat) {
            return "24";
        } else {
            return "12";
        }
    }

    //绘制填色区域
    protected void a(Canvas canvas, com.github.mikephil.charting.data.custom.ChartDataItem1 item,
                     com.github.mikephil.charting.k.m mTrans) {
        // Works on a copy, so the item's own path stays in value space from frame to frame. g
        // carries the gradient set up in drawData.
        Path filledPath = new Path(item.getmPath());
        mTrans.pathValueToPixel(filledPath);
        canvas.drawPath(filledPath, g);
    }

    //使用线性渲染设置背景样式
    protected void a(Canvas canvas, com.github.mikephil.charting.d.q dataSet,
                     List<com.github.mikephil.charting.d.o> mYVals, int from, int to, com.github.mikephil.charting.k.m trans) {

        // Builds the closed fill outline with the private path helper, maps it to pixels and draws
        // it with gradient c. Alpha goes back to 255 afterwards, but c stays set as f_3's shader.
        f_3.setStyle(Paint.Style.FILL);
        f_3.setAlpha(dataSet.getFillAlpha());

        Path filled = a(mYVals,
                d.getFillFormatter().getFillLinePosition(dataSet, d.getLineData(),
                        d.getYChartMax(), d.getYChartMin()), from, to);

        trans.pathValueToPixel(filled);

        f_3.setShader(c);
        canvas.drawPath(filled, f_3);

        f_3.setAlpha(255);
    }

    // fills the area below each line segment, with a gradient chosen by the segment index
    protected void b(Canvas canvas, com.github.mikephil.charting.d.q dataSet,
                     List<com.github.mikephil.charting.d.o> mYVals, int from, int to, com.github.mikephil.charting.k.m trans) {
        final float phaseX = e_3.getPhaseX(); //value of animator
        final float phaseY = e_3.getPhaseY(); //value of animator
        // cnt is the animated exclusive end, for example from=0, to=10 and phaseX=0.4 give 4.
        // Segments run from index to index+1, so the loop ends at cnt-1.
        int cnt = (int) Math.ceil((to - from) * phaseX + from);
        LinearGradient sg = null;
        for (int index = from; index < cnt - 1; index++) {

            Path filled = new Path();

            float curX = mYVals.get(index).getXIndex();
            float curY = mYVals.get(index).getVal() * phaseY;
            float nexX = mYVals.get(index + 1).getXIndex();
            float nexY = mYVals.get(index + 1).getVal() * phaseY;
            // The lower right corner uses the entry at (index+1)*phaseX, truncated. At phaseX 1
            // this is simply entry index+1.
            float valX = mYVals.get((int) ((index + 1) * phaseX)).getXIndex();

            // Quadrilateral from the two data points down to value 1 at valX and curX, then
            // closed.
            filled.moveTo(curX, curY);
            filled.lineTo(nexX, nexY);
            filled.lineTo(valX, 1);
            filled.lineTo(curX, 1);
            filled.close();

            // set the fill drawable, 设置填充背景
            f_3.setStyle(Paint.Style.FILL);
            f_3.setAlpha(dataSet.getFillAlpha());
            trans.pathValueToPixel(filled);
            // Indices equal to 1000000, 12000000 or 140000000 get their own red gradients. Every
            // other index uses the shared gradient c.
            if (index == 1000000) {
                sg = new LinearGradient(0, 600f, 0, 0f, new int[]{Color.RED, Color.GREEN}, null,
                        Shader.TileMode.CLAMP);
                f_3.setShader(sg);
            } else if (index == 12000000) {
                // The gradient spans from the pixel y of the higher of the two values down to the
                // pixel y of value 1.
                float[] values = new float[]{0, curY > nexY ? curY : nexY};
                float[] temless = new float[]{0, 1};
                trans.pointValuesToPixel(values);
                trans.pointValuesToPixel(temless);
                sg = new LinearGradient(0, values[1], 0, temless[1], new int[]{Color.RED, Color.BLACK}, null,
                        Shader.TileMode.REPEAT);
                f_3.setShader(sg);
            } else if (index == 140000000) {
                sg = new LinearGradient(0, mYVals.get(index + 1).getVal() * phaseY * x.getScaleX(), 0,
                        1 * x.getScaleX(), new int[]{
                        Color.rgb(255, 0, 0),
                        Color.rgb(0, 0, 0),
                }, null, Shader.TileMode.REPEAT);
                f_3.setShader(sg);
            } else {
                f_3.setShader(c);
            }
            // The segment at index 16 is built but not drawn.
            if (index != 16) {
                canvas.drawPath(filled, f_3);
            }
            f_3.setAlpha(255);
        }
    }

    /**
     * Generates the path that is used for filled drawing.
     * 生成用于绘制填充数据的路径
     */
    private Path a(List<com.github.mikephil.charting.d.o> dataSets, float fillMin, int from, int to) {

        final float phaseX = e_3.getPhaseX();
        final float phaseY = e_3.getPhaseY();

        final Path filled = new Path();
        // The outline starts on the fill line under the first entry, then rises to that entry's
        // scaled value.
        filled.moveTo(dataSets.get(from).getXIndex(), fillMin);
        filled.lineTo(dataSets.get(from).getXIndex(), dataSets.get(from).getVal() * phaseY);

        // create a new path
        double range = (to - from) * phaseX + from;
        final int leftBound = from;
        int size = (int) Math.ceil(range);
        // This loop variable x hides the viewport field x inside the loop.
        for (int x = leftBound + 1; x < size; x++) {

            com.github.mikephil.charting.d.o e = dataSets.get(x);

            final float y = e.getVal() * phaseY;
            filled.lineTo(e.getXIndex(), y);
        }

        // close up
        filled.lineTo(dataSets.get(Math.max(Math.min((int) Math.ceil(range) - 1, dataSets.size() - 1), 0)).getXIndex(), fillMin);
        filled.close();

        return filled;
    }

    @Override
    public void drawValues(Canvas canvas) {

        // if values are drawn / 画值
        if (d.getLineData().getYValCount() < d.getMaxVisibleCount()
                * x.getScaleX()) {

            List<com.github.mikephil.charting.d.q> dataSets = d.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                com.github.mikephil.charting.d.q dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled())
                    continue;

                a(dataSet);

                com.github.mikephil.charting.k.m trans = d.getTransformer(dataSet.getAxisDependency());

                // make sure the circles don't do shitty things outside bounds
                int valOffset = (int) (dataSet.getCircleSize() * 1.75f);

                if (!dataSet.isDrawCirclesEnabled())
                    valOffset = valOffset / 2;

                //Y轴具体实体对象
                List<com.github.mikephil.charting.d.o> yVals = dataSet.getYVals();

                com.github.mikephil.charting.d.o entryFrom = dataSet.getEntryForXIndex(y);
                com.github.mikephil.charting.d.o entryTo = dataSet.getEntryForXIndex(A);

                int minx = Math.max(dataSet.getEntryPosition(entryFrom), 0);
                int maxx = Math.min(dataSet.getEntryPosition(entryTo) + 1, yVals.size());

                // Returns x,y pixel pairs for entries minx..maxx after the phases. A pair at
                // position index maps back to entry index/2+minx.
                float[] positions = trans.generateTransformedValuesLine(yVals, e_3.getPhaseX(), e_3.getPhaseY(),
                        minx, maxx);

                for (int index = 0; index < positions.length; index += 2) {

                    float xPos = positions[index];
                    float yPos = positions[index + 1];

                    // Stopping at the first point past the right edge is correct only while
                    // entries are in ascending x order.
                    if (!x.isInBoundsRight(xPos))
                        break;

                    if (!x.isInBoundsLeft(xPos) || !x.isInBoundsY(yPos))
                        continue;

                    com.github.mikephil.charting.d.o entry = yVals.get(index / 2 + minx);

                    canvas.drawText(dataSet.getValueFormatter().getFormattedValue(entry.getVal()), xPos,
                            yPos - valOffset, j);
                }
            }
        }
    }

    @Override
    public void drawExtras(Canvas canvas) {
        // Extras are the value circles drawn by a(Canvas).
        a(canvas);
    }

    //绘制圆圈
    protected void a(Canvas canvas) {
        f_3.setStyle(Paint.Style.FILL);
        float phaseX = e_3.getPhaseX();
        float phaseY = e_3.getPhaseY();
        List<com.github.mikephil.charting.d.q> dataSets = d.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            com.github.mikephil.charting.d.q dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            // The hole paint takes this set's hole color for every circle of the set.
            k.setColor(dataSet.getCircleHoleColor());
            com.github.mikephil.charting.k.m trans = d.getTransformer(dataSet.getAxisDependency());  //把X，Y轴实体转换为坐标点
            List<com.github.mikephil.charting.d.o> yVals = dataSet.getYVals();    //Y轴数据
            // A negative start x index is raised to 0 here before the entry lookup.
            com.github.mikephil.charting.d.o entryFrom = dataSet.getEntryForXIndex(y < 0 ? 0 : y);
            com.github.mikephil.charting.d.o entryTo = dataSet.getEntryForXIndex(A);
            int minx = Math.max(dataSet.getEntryPosition(entryFrom), 0);
            int maxx = Math.min(dataSet.getEntryPosition(entryTo) + 1, yVals.size());
            // Uses the buffer sized by initBuffers for this set's position, so initBuffers must
            // have run for the current data.
            com.github.mikephil.charting.b.e buffer = w[i];
            buffer.setPhases(phaseX, phaseY);
            buffer.limitFrom(minx);
            buffer.limitTo(maxx);
            buffer.feed(yVals);
            trans.pointValuesToPixel(buffer.a);
            float radius = dataSet.getCircleSize() / 2f;
            // Number of floats to visit. For minx 0, maxx 10 and phaseX 0.35 it is ceil(3.5)*2=8,
            // so 4 circles.
            int size = (int) Math.ceil((maxx - minx) * phaseX + minx) * 2;
            for (int index = 0; index < size; index += 2) {

                float xPos = buffer.a[index];

                float yPos = buffer.a[index + 1];

                if (!x.isInBoundsRight(xPos))
                    break;

                if (!x.isInBoundsLeft(xPos) || !x.isInBoundsY(yPos))
                    continue;

                int circleColor = dataSet.getCircleColor(index / 2 + minx);
                f_3.setColor(circleColor);
                // The outer circle uses the full circle size as its radius. The hole uses half of
                // it and is skipped when its color matches the circle color.
                canvas.drawCircle(xPos, yPos, dataSet.getCircleSize(), f_3);
                if (dataSet.isDrawCircleHoleEnabled()
                        && circleColor != k.getColor()) {
                    canvas.drawCircle(xPos, yPos, radius, k);
                }
            }
        }
    }

    /**
     * Entry under the marker, supplied through setCurrentMarkerEntry. Its data is cast to
     * ChartDataAllItem wherever it is read.
     */
    private com.github.mikephil.charting.d.o E;
    /**
     * Pixel position of the last highlight dot. It is cleared when highlights are removed or when
     * the point reaches the content's right edge.
     */
    private float[] D;
    /**
     * Half the side of each icon's square in drawEventIcon. a is used for unselected icons and b
     * for the selected one. Both are static, so every instance shares them.
     */
    public static int a;
    public static int b;
    protected Paint s;

    /***
     * 画高亮线（虚线）
     */
    @Override
    public void drawHighlighted(Canvas canvas, com.github.mikephil.charting.k.h[] indices) {
        // A null array clears D. With no marker entry, no data, or an empty temp string, nothing
        // is drawn.
        if (indices == null) {
            D = null;
            return;
        }

        if (E == null) {
            return;
        }
        if (E.getData() == null) {
            return;
        }
        if (TextUtils.isEmpty(((com.github.mikephil.charting.data.custom.ChartDataAllItem) E.getData()).getTempString())) {
            return;
        }
        for (int i = 0; i < indices.length; i++) {
            com.github.mikephil.charting.d.q set = d.getLineData().getDataSetByIndex(indices[i].getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            h.setColor(set.getHighLightColor());   //线条颜色
            h.setStrokeWidth(set.getHighlightLineWidth()); //线条宽度
            int xIndex = indices[i].getXIndex(); // get the x-position
            // Points beyond the revealed part are skipped, for example with xChartMax 100 and
            // phaseX 0.5, x index 60.
            if (xIndex > d.getXChartMax() * e_3.getPhaseX()) {
                continue;
            }
            float yVal = set.getYValForXIndex(xIndex);
            if (Float.isNaN(yVal)) {
                continue;
            }
            // This local y hides the field y for the rest of the loop.
            float y = yVal * e_3.getPhaseY(); // get the y-position
            // Pixel y where the vertical line starts: 1.33 sevenths of the view height below the
            // content top, plus 10 px.
            float allTextHeight = d.getHeight() / 7f * 1.33f
                    + d.getContentRect().top + 14 - 4;
            float[] pts = new float[]{
                    // create a vertical highlight line   创建垂直高亮线
                    xIndex, d.getYChartMax() - allTextHeight - 14,
                    xIndex, 1,
                    // create a horizontal highlight line   创建水平线
                    d.getXChartMin(), y,
                    d.getXChartMax(), y};
            com.github.mikephil.charting.k.m trans = d.getTransformer(set.getAxisDependency());
            trans.pointValuesToPixel(pts);
            boolean bound = x.isInBoundsRight(pts[0]);
            if (!bound) {
                continue;
            }
            // The mapped top y is replaced by the pixel value computed above, so the dashed line
            // runs from there down to the pixel y of value 1.
            pts[1] = allTextHeight;
            Path verticalPath = new Path();
            verticalPath.moveTo(pts[0], pts[1]);
            verticalPath.lineTo(pts[2], pts[3]);
            canvas.drawPath(verticalPath, s);
            com.github.mikephil.charting.k.m tempTrans = d.getTransformer(set.getAxisDependency()); //把X，Y轴实体转换为坐标点
            float[] tempPts = new float[]{
                    xIndex, yVal,
            };
            tempTrans.pointValuesToPixel(tempPts);
            // A highlighted point at or beyond the content's right edge clears D.
            if (tempPts[0] >= d.getContentRect().right) {
                D = null;
            }
        }
    }

    /***
     * 画点
     */
    private void a(Canvas canvas, float[] tempPts, com.github.mikephil.charting.k.m tempTrans) {
        // Draws two concentric marker dots and records their center in D.
        canvas.drawCircle(tempPts[0], tempPts[1], 8, r);
        canvas.drawCircle(tempPts[0], tempPts[1], 4, q);
        D = new float[]{tempPts[0], tempPts[1]};
        if (E != null) {
            com.github.mikephil.charting.data.custom.ChartDataAllItem tempData = (com.github.mikephil.charting.data.custom.ChartDataAllItem) E.getData();
            if (tempData == null) {
                return;
            }
            com.github.mikephil.charting.data.custom.ChartEventIcon eventIcon = tempData.getmChartEventIcon();
            if (eventIcon == null) {
                return;
            }
            float[] eventPosition = new float[2];
            eventPosition[0] = eventIcon.getPosition()[0];
            eventPosition[1] = eventIcon.getPosition()[1];
            // An icon y of -1 is replaced by value 1 before mapping, the same rule drawEventIcon
            // applies.
            if (eventPosition[1] == -1) {
                eventPosition[1] = 1;
            }
            tempTrans.pointValuesToPixel(eventPosition);
        }
    }

    public com.github.mikephil.charting.d.o getCurrentMarkerEntry() {
        return E;
    }

    public void setCurrentMarkerEntry(com.github.mikephil.charting.d.o currentMarkerEntry) {
         this.E = currentMarkerEntry;
    }

    public void drawEventIcon(Canvas canvas) {
        // The clip stays on the canvas after this method returns, because no save or restore is
        // done here.
        canvas.clipRect(x.getContentRect());
        // Uses the first data set's transformer, so at least one data set must exist.
        com.github.mikephil.charting.k.m mTrans = d.getTransformer(d.getLineData().getDataSets().get(0).getAxisDependency());
        // B comes from the last run of b. Out of range, the method logs and draws nothing.
        if (B > d.getLineData().getmChartDataCustom().getListData().size() - 1) {
            Log.d("witchScreen-->>", "witchScreen-->>" + B + ", listData.size-->>"
                    + d.getLineData().getmChartDataCustom().getListData().size());
            return;
        } else {
            List<com.github.mikephil.charting.data.custom.ChartEventIcon> list = d.getLineData().getmChartDataCustom().getListData().get(B).getmListChartEventIcon();
            boolean ItemSelected = false;
            for (int i = 0; list != null && i < list.size(); i++) {
                com.github.mikephil.charting.data.custom.ChartEventIcon icon = list.get(i);
                float[] iconPosition = new float[2];
                boolean iconSelected = false;
                // An icon counts as selected when the marker entry's own icon has an equal tag. In
                // that case the marker's icon object and its position are drawn in place of the
                // list's.
                if (E != null && E.getData() != null) {
                    com.github.mikephil.charting.data.custom.ChartDataAllItem currentTempData = (com.github.mikephil.charting.data.custom.ChartDataAllItem) E.getData();
                    com.github.mikephil.charting.data.custom.ChartEventIcon currentIcon = currentTempData.getmChartEventIcon();
                    if (currentIcon != null && icon.getTag().equals(currentIcon.getTag())) {
                        //选中当前
                        ItemSelected = true;
                        iconSelected = true;
                        icon = currentIcon;
                        iconPosition[0] = icon.getPosition()[0];
                        iconPosition[1] = icon.getPosition()[1];
                    } else {
                        iconPosition[0] = icon.getPosition()[0];
                        iconPosition[1] = icon.getPosition()[1];
                    }
                } else {
                    iconPosition[0] = icon.getPosition()[0];
                    iconPosition[1] = icon.getPosition()[1];
                }
                if (iconPosition[1] == -1) {
                    iconPosition[1] = 1;
                }
                mTrans.pointValuesToPixel(iconPosition);
                // The bitmap is decoded from resources each time an icon is drawn.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        d.getLineData().getmChartDataCustom().getContext().getResources(), icon.getIconId());
                // The icon is drawn into a square of side 2*iconSize centered on its mapped
                // position. The selected icon uses b and is passed to the chart callback.
                int iconSize = a;
                if (iconSelected) {
                    iconSize = b;
                    if (((LineChart) d).getmChartEventCallback() != null) {
                        ((LineChart) d).getmChartEventCallback().onClickEventIcon(icon);
                    }
                }
                canvas.drawBitmap(bitmap, null, new RectF(iconPosition[0] - iconSize, iconPosition[1] - iconSize, iconPosition[0] + iconSize, iconPosition[1] + iconSize), null);

            }
            // With no icon selected in this pass, the callback receives null.
            if (!ItemSelected && ((LineChart) d).getmChartEventCallback() != null) {
                ((LineChart) d).getmChartEventCallback().onClickEventIcon(null);
            }
        }

    }

    /**
     * Chart whose context is read for the 12/24-hour check in the label method. It is set through
     * setChart.
     */
    private com.github.mikephil.charting.charts.e F;

    public com.github.mikephil.charting.charts.e getChart() {
        return F;
    }

    public void setChart(com.github.mikephil.charting.charts.e chart) {
        this.F = chart;
    }

    /**
     * Cached cubic path. The private a(Canvas, float[], ...) builds it once and reuses it on later
     * calls.
     */
    private Path C;

    /**
     * Index of the custom data block. b sets it from z and drawEventIcon reads it.
     */
    private int B;


}

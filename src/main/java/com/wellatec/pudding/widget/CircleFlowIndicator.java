/*
 * Draws one dot per count taken from the attached ViewFlow and fills the dot of the current
 * position. onSwitched records the position and redraws. onMeasure and onDraw share a 4-radius
 * slot per dot, so the measured width fits the drawn row.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a {@link ViewFlow}, one per real item (the flow's side buffer), the current
 * one filled.
 */
public class CircleFlowIndicator extends View implements ViewFlowScrollListener {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int currentPosition = 0;
    private float radius;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 4 dp converted to pixels, so at density 2 it is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        // Inactive dots are white at alpha 0x66.
        inactivePaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        invalidate();
    }

    private int getCount() {
        // Before setViewFlow the count is 0, and onDraw then draws nothing.
        return viewFlow == null ? 0 : viewFlow.getmSideBuffer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one dot is measured even when the count is 0. Each dot gets 4 radii: with r=8
        // and 3 dots the width is 96 plus padding and the height is 16.
        int count = Math.max(getCount(), 1);
        int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float spacing = radius * 4;
        // The row is centred with each dot in the middle of its slot. A width of 96, spacing 32
        // and 3 dots give centres at 16, 48 and 80.
        float left = (getWidth() - spacing * count) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        // The modulo folds positions beyond the count back onto the dots, so position 4 with 3
        // dots fills dot 1.
        int active = currentPosition % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == active ? activePaint : inactivePaint);
        }
    }
}

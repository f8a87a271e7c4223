/*
 * Draws an on/off switch and flips it on each tap. The switch is its own click listener, and the
 * listener's open or close is called after the flip. setState changes the drawing without any
 * callback.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb at its right end when on. A tap turns it
 * over and tells the listener; setState only shows the given state.
 */
public class SlideSwitchView extends View implements View.OnClickListener {

    // 打开和关闭时轨道的颜色
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isOpen = false;
    private SlideSwitchListener listener;

    public SlideSwitchView(Context context) {
        super(context);
        // The switch registers itself as its click listener. A later setOnClickListener from
        // outside would replace this and stop the toggling.
        setOnClickListener(this);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setSlideListener(SlideSwitchListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so isOpen() inside open() or close() already
        // returns the new value.
        isOpen = !isOpen;
        invalidate();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Half the height makes both track ends full semicircles. For example, w=100 and h=40 give
        // a radius of 20.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits one radius in from the chosen end: x=80 when on and x=20 when
        // off, with y=20.
        float thumbX = isOpen ? w - radius : radius;
        // The thumb's radius is 3 px smaller, leaving a 3 px rim of track around it (17 in the
        // example).
        canvas.drawCircle(thumbX, radius, radius - 3, paint);
    }

    /**
     * Told when a tap turns the switch on or off.
     */
    public interface SlideSwitchListener {
        void open();

        void close();
    }
}

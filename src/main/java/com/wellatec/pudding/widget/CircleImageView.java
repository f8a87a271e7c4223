/*
 * Clips the image's own drawing to the largest centred circle. When isDark is set, a half-opaque
 * black disc of the same size is painted on top.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cut to a circle; when set dark, a translucent black disc covers it (a member
 * that is not the selected one).
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isDark = false;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        darkPaint.setColor(Color.argb(0x80, 0, 0, 0));
    }

    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter side sets the circle, so a 100x60 view gets a radius of 30 centred at
        // (50,30).
        float radius = Math.min(cx, cy);
        // The path is reused between draws. Without the reset, each frame would add another circle
        // to it.
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip before the dark disc is drawn. The disc is limited only by its
        // own radius.
        canvas.restore();
        if (isDark) {
            canvas.drawCircle(cx, cy, radius, darkPaint);
        }
    }
}

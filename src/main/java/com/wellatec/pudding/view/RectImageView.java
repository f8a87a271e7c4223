/*
 * ImageView that draws its content with rounded corners by clipping the canvas to a rounded
 * rectangle covering the whole view before the normal image drawing.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        // Corner radius in pixels on both axes; for a 200×100 view, each corner is cut to a
        // 10-pixel quarter circle.
        int radio = 10;

        Path path = new Path();
        RectF rectF = new RectF(0, 0, w, h);

        path.addRoundRect(rectF, radio, radio, Path.Direction.CW);
        // Clipping must come before super.onDraw, because only drawing done after the clip is cut
        // to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

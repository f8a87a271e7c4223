/*
 * Dims its image to half opacity while pressed and restores it on release.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while it is pressed, so a tap shows.
 */
public class PressImageView extends ImageView {

    // 按下时的透明度
    private static final float PRESSED_ALPHA = 0.5f;

    public PressImageView(Context context) {
        super(context);
        // An ImageView is not clickable by default, and without this its pressed state would not
        // change on touch.
        setClickable(true);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every drawable-state change, so the alpha follows the press and release.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}

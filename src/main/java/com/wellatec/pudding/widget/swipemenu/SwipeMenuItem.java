/*
 * Holds what one swipe-menu button shows. The row layout copies the title, colour, size and
 * background into a text view when it builds the row, and sums the widths to size the whole menu.
 */
package com.wellatec.pudding.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, colours and width.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private Drawable background;
    private int titleColor;
    /**
     * The size defaults to 14 sp when none is set, but the width defaults to 0. A 0 width gives
     * the button no room and adds nothing to the menu width.
     */
    private int titleSize = 14;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /** the title's size in sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** the width in pixels */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}

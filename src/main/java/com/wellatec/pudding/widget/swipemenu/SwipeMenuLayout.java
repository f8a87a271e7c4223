/*
 * Wraps an adapter's row view and a horizontal strip of buttons built from a swipe menu, placed
 * just right of the row. An offset between 0 and the sum of the item widths shifts both children
 * left together, so the strip slides in as the row slides out. open and close set the two ends of
 * that range. Each button reports the row's position, the menu and its index to the shared
 * listener, then closes the row.
 */
package com.wellatec.pudding.widget.swipemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with its swipe menu laid out just past its right end: moving the row left by up to
 * the menu's width brings the menu into view.
 */
public class SwipeMenuLayout extends ViewGroup {

    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;
    private int offset;

    /**
     * The listener comes in a one-element array and is read at tap time, so whatever the caller
     * puts in slot 0 later is the one told.
     */
    public SwipeMenuLayout(Context context, SwipeMenu menu, final SwipeMenuListener.OnMenuItemClickListener[] listener) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setBackground(item.getBackground());
            // Copied so each click handler keeps its own button's index rather than the loop
            // variable.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener[0] != null) {
                        listener[0].onMenuItemClick(position, SwipeMenuLayout.this.menu, index);
                    }
                    close();
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView);
    }

    /** puts the adapter's row view for this position into the layout */
    public void setContentView(View view, int position) {
        this.position = position;
        // Passing the same view again skips the remove and add. A new view goes in at index 0,
        // ahead of the menu strip in child order.
        if (contentView != view) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, 0);
        }
        close();
    }

    public View getContentView() {
        return contentView;
    }

    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    /** moves the row left by the given pixels, within 0 and the menu's width */
    public void setOffset(int offset) {
        // Clamped to the menu's range: with a 300 px menu, setOffset(450) stores 300 and
        // setOffset(-20) stores 0. Both children then get the same negative translation.
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        if (contentView != null) {
            contentView.setTranslationX(-this.offset);
        }
        menuView.setTranslationX(-this.offset);
    }

    public int getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            // The row takes the full given width, and its measured height then fixes both the
            // layout's height and the menu's height, so the buttons match the row.
            measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = contentView.getMeasuredHeight();
        }
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        // The strip starts at the right edge, outside the visible bounds, and is seen only when
        // the translation pulls it in.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
    }
}

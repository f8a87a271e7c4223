/*
 * Builds a scrolling picker that shows three fixed-height rows of strings, with one blank padding
 * row above and below the list. A scroll offset of index times the row height therefore puts that
 * item in the middle row. When a touch ends, a posted task polls the scroll position until it
 * stops moving. It then snaps to the nearest row, recolours the rows and notifies the listener.
 * selectedIndex may be set before the items; setItems clamps it once the list is known.
 */
package com.meldarix.wheelviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串滚轮: 显示三行, 中间一行为选中项. 松手停下后对齐到最近的一项并通知 OnWheelViewListener.
 */
public class WheelView extends ScrollView {
    /** 选中项上下各留出的空行数 */
    private static final int OFFSET = 1;
    /**
     * Three rows in view: the selected one plus OFFSET rows on each side.
     */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
    private static final int ITEM_HEIGHT_DP = 40;
    /**
     * The poll period for detecting that scrolling has stopped, after a touch or a fling.
     */
    private static final int CHECK_DELAY_MILLIS = 50;

    /**
     * 选中项改变的回调
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final int itemHeight;
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private OnWheelViewListener listener;
    /**
     * -1 means no position has been sampled yet, so the first poll always records and reposts.
     */
    private int lastScrollY = -1;

    /**
     * Snap rounding, for example with itemHeight 120: y = 290 gives index 2 and remainder 50,
     * which is not above 60, so the view goes to 240. y = 310 gives remainder 70, so the index
     * rises to 3 and the view goes to 360.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY_MILLIS);
                return;
            }
            lastScrollY = -1;
            int remainder = y % itemHeight;
            int index = y / itemHeight;
            if (remainder > itemHeight / 2) {
                index++;
            }
            smoothScrollTo(0, index * itemHeight);
            // onSelectedIndex clamps the index and does nothing while the list is empty.
            onSelectedIndex(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row height in pixels, fixed at construction from 40 dp and the display density.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置备选字符串, 保留此前 setSeletion 给出的选中项 (越界时取最近的一项)
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItemView(""));
        }
        for (String item : items) {
            views.addView(createItemView(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItemView(""));
        }
        // With no items, clamp yields 0, because min(-1, x) is raised back to 0.
        selectedIndex = clamp(selectedIndex);
        refreshItemColors();
        // Posted so the jump runs after the new rows are laid out and the content is tall enough
        // to scroll to.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    /**
     * 选中第 position 项 (未设置备选字符串时先记下, 设置后生效)
     */
    public void setSeletion(int position) {
        // With no items yet, only negative positions are corrected, and the value waits for
        // setItems to clamp it. The smooth scroll does not notify the listener.
        selectedIndex = items.isEmpty() ? Math.max(0, position) : clamp(position);
        refreshItemColors();
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    /**
     * 当前选中的字符串, 没有备选字符串时为 null
     */
    public String getSeletedItem() {
        if (items.isEmpty()) {
            return null;
        }
        // Clamps again as a guard, in case selectedIndex was set while the list was empty.
        return items.get(clamp(selectedIndex));
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private void onSelectedIndex(int index) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = clamp(index);
        refreshItemColors();
        if (listener != null) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private TextView createItemView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void refreshItemColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // The child index minus OFFSET gives the item index. Padding rows map to -1 or
            // items.size(), so they stay grey.
            tv.setTextColor(i - OFFSET == selectedIndex ? Color.BLACK : Color.LTGRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly three rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    public void fling(int velocityY) {
        // Cuts fling speed to a third, so a flick crosses fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the end of a touch starts polling. Removing the pending task first keeps a single
        // poller. Resetting lastScrollY makes the first check repost, so snapping happens at least
        // two periods after release.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY_MILLIS);
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * Shows one adapter view at a time while keeping at most three children: the previous, current and
 * next positions. fillPages rebuilds these from the adapter whenever the position or the data
 * changes, and onLayout places them side by side at minus one, zero and one view widths. A drag
 * scrolls the whole group, and the release picks a page through setSelection. The auto-flow task
 * reposts itself on a main-thread handler every timeSpan, and the indicator hears both scroll
 * changes and page switches.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal flow of the adapter's views, one page wide each: a drag of a third of the width
 * turns to the neighbouring page, and the auto-flow timer turns to the next page every time span.
 * The side buffer is the number of real items (an adapter may repeat them endlessly); the flow
 * indicator shows the position among them.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    /**
     * Kept within 0..count-1 by setSelection and the observer; it is 0 for an empty or missing
     * adapter.
     */
    private int currentPosition = 0;
    /**
     * Kept at 1 or more; this class only stores it and hands itself to the indicator again when it
     * changes.
     */
    private int mSideBuffer = 1;
    /**
     * Milliseconds between automatic page turns.
     */
    private long timeSpan = 3000;
    private boolean autoFlow = false;
    private ViewFlowScrollListener indicator;
    private ViewSwitchListener switchListener;
    // 当前页和左右两页: 下标0为前一页,1为当前页,2为后一页
    private final View[] pages = new View[3];
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    /**
     * Bound to the main looper, so the task runs on the UI thread where the views are changed,
     * whichever thread starts the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Pulls the position back inside a shrunken data set: from position 7 with 5 items
            // left it becomes 4, and with none it becomes 0.
            currentPosition = Math.max(0, Math.min(currentPosition, adapter.getCount() - 1));
            fillPages();
        }

        @Override
        public void onInvalidated() {
            fillPages();
        }
    };

    private final Runnable autoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (!autoFlow) {
                return;
            }
            // Skips a turn while the user drags, and stops advancing at the last item without
            // wrapping, yet keeps rescheduling until the timer is stopped.
            if (!dragging && adapter != null && currentPosition + 1 < adapter.getCount()) {
                setSelection(currentPosition + 1);
            }
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at its first item, and the previous adapter no longer
        // notifies this view.
        currentPosition = 0;
        fillPages();
    }

    @Override
    public View getSelectedView() {
        return pages[1];
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    @Override
    public void setSelection(int position) {
        // With no items nothing changes and no listener is told.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        fillPages();
        // Both the indicator and the switch listener hear the new page only after its views are
        // rebuilt.
        if (indicator != null) {
            indicator.onSwitched(pages[1], currentPosition);
        }
        if (switchListener != null) {
            switchListener.onSwitched(pages[1], currentPosition);
        }
    }

    public void setmSideBuffer(int sideBuffer) {
        // Values below 1 become 1, and an attached indicator is handed this flow again.
        mSideBuffer = Math.max(sideBuffer, 1);
        if (indicator != null) {
            indicator.setViewFlow(this);
        }
    }

    public int getmSideBuffer() {
        return mSideBuffer;
    }

    public void setFlowIndicator(ViewFlowScrollListener flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
        // Attaching also reports the current page at once, so the indicator does not wait for the
        // next switch.
        indicator.onSwitched(pages[1], currentPosition);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first keeps repeated starts from running two chains of the task.
        handler.removeCallbacks(autoFlowTask);
        handler.postDelayed(autoFlowTask, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(autoFlowTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending turns are dropped when the view leaves the window.
        handler.removeCallbacks(autoFlowTask);
    }

    /** gets the views of the current page and its neighbours from the adapter */
    private void fillPages() {
        // The old views serve only as recycle candidates: slot i offers its previous view to the
        // adapter for whatever position now falls in that slot.
        View[] old = pages.clone();
        removeAllViewsInLayout();
        for (int i = 0; i < 3; i++) {
            // Slots cover currentPosition - 1 to currentPosition + 1; an out-of-range slot stays
            // null, which the drag and release code reads as no neighbour on that side.
            int position = currentPosition - 1 + i;
            pages[i] = null;
            if (adapter != null && position >= 0 && position < adapter.getCount()) {
                View convert = old[i];
                pages[i] = adapter.getView(position, convert, this);
                LayoutParams params = pages[i].getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                // Adding in layout avoids a layout request per view; a single request follows
                // after all three slots are filled.
                addViewInLayout(pages[i], -1, params, true);
            }
        }
        // Resets the scroll so the new current page sits at x = 0 after a drag.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children get this view's full width and, unless the height is unspecified, its full
        // height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Without an exact height the flow becomes as tall as its tallest page.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = tallest;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < 3; i++) {
            View page = pages[i];
            if (page != null) {
                // Slot 0 sits one width to the left and slot 2 one width to the right, so a scroll
                // of +width shows the next page.
                int left = (i - 1) * width;
                page.layout(left, 0, left + width, page.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (indicator != null) {
            indicator.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested; past the slop the gesture is taken from the
                // children.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes dx positive and scrolls toward the next page.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int target = getScrollX() + (int) dx;
                    // 没有前一页或后一页时不能拖过去
                    if ((target < 0 && pages[0] == null) || (target > 0 && pages[2] == null)) {
                        // Snapping to 0 rather than stopping at the edge drops any step toward a
                        // missing side entirely.
                        target = 0;
                    }
                    scrollTo(target, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scrolled = getScrollX();
                dragging = false;
                // A third of the width decides: on a 900 px view a release at scroll 350 turns to
                // the next page, while one at 250 scrolls back to 0.
                if (scrolled > getWidth() / 3 && pages[2] != null) {
                    setSelection(currentPosition + 1);
                } else if (scrolled < -getWidth() / 3 && pages[0] != null) {
                    setSelection(currentPosition - 1);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                // Every event is consumed so the gesture stays with this view after its
                // ACTION_DOWN.
                return true;
        }
    }

    /**
     * Told when the flow turns to another page.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}

/*
 * Draws a vertical wheel of adapter texts around a centre row and turns vertical drags into
 * changes of the current item. Touch moves add to a pixel offset. scrollBy turns each row height
 * of offset into one step of currentItem, and onDraw shifts every row by what remains, so the text
 * follows the finger. Release drops the offset, so the current item snaps to the centre. Listeners
 * hear a start at the first nonzero move and a finish on release or cancel.
 */
package datewheel.raiing.com.datewheel_libary.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import datewheel.raiing.com.datewheel_libary.wheelview.adapters.NumericWheelAdapter;

/**
 * 上下拖动选择的滚轮: 显示 visibleItems 行, 中间一行为当前项; 可循环滚动. 拖动开始和松手停下时通知滚动监听.
 */
public class WheelView extends View {
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 16;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * The height of one row in pixels, converted once from 40 dp. Rows, the centre band and the
     * default view height all use it.
     */
    private final int itemHeight;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;

    private boolean scrolling;
    private float lastTouchY;
    /**
     * Leftover drag in pixels, kept within half a row either way by scrollBy. A positive value
     * moves the rows down.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the current index so it is wrapped or clamped against the new item count.
        setCurrentItem(currentItem);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设为第 index 项: 循环时越界的序号绕回, 否则限定在首项和末项之间
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives in range: with 12 items, -1 gives ((-1 % 12) + 12)
            // % 12 = 11, and 13 gives 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    /**
     * 设为第 index 项; 新的一项立即显示 (不播放滚动动画)
     */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // One extra row is drawn beyond each half so rows sliding in at the edges appear. With 5
        // visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        // Half of descent plus ascent is negative. Subtracting it from y puts the middle of the
        // text on the row's centre.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Rows fade with distance from the centre. With 5 rows, a row three rows away gives
            // distance 3 / 3.5 ≈ 0.86 and alpha 255 × (1 − 0.6) ≈ 102.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(String.valueOf(adapter.getItemText(index)), getWidth() / 2f, y - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once the wheel has the
                    // down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                if (!scrolling && dy != 0) {
                    scrolling = true;
                    // Iterates a copy, so a listener may add listeners during the callback without
                    // a concurrent-modification error.
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset snaps the current item to the centre. No settle animation
                // runs.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 拖动 dy 像素: 向下拖动选上一项, 向上拖动选下一项, 不循环时停在首项和末项
     */
    private void scrollBy(float dy) {
        int count = itemsCount();
        scrollOffset += dy;
        // Each step trades one row height of offset for one item. With 40 px rows, an offset of 50
        // selects the previous item and leaves 10 px.
        while (scrollOffset > itemHeight / 2f) {
            if (!cyclic && currentItem == 0) {
                // At the first item without wrapping, the offset is capped at half a row, so the
                // wheel cannot be dragged past the end.
                scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
                break;
            }
            currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
                break;
            }
            currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
            scrollOffset += itemHeight;
        }
        invalidate();
    }
}

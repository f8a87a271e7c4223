/*
 * Turns a plain list into one whose rows can be dragged sideways to reveal a menu. setAdapter
 * wraps the caller's adapter in SwipeMenuAdapter, which puts each swipeable data row inside a
 * SwipeMenuLayout built from the menu creator and passes every other call straight to the wrapped
 * adapter. Touch handling is split over two methods that share downX, downY, startOffset, swiping
 * and touchedRow. onInterceptTouchEvent picks the row on ACTION_DOWN and claims the gesture once
 * it turns horizontal. onTouchEvent then moves that row's offset and snaps it open or closed on
 * release.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellatec.pudding.widget.swipemenu.MenuCreator;
import com.wellatec.pudding.widget.swipemenu.SwipeMenu;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuLayout;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuListener;

/**
 * A list whose rows show a swipe menu (made by the menu creator) when dragged to the left. Rows at
 * or above the disabled position (in the adapter's data) do not swipe. A tap on a menu item tells
 * the listener the row's position in the adapter's data.
 */
public class DiagnosisListView extends ListView {

    /**
     * Null means no row is swipeable, both in touch handling and in getView.
     */
    private MenuCreator menuCreator;
    /**
     * A one-element holder rather than a plain field: the array itself is handed to every
     * SwipeMenuLayout built in getView, so replacing element 0 later also changes what rows
     * already built hold.
     */
    private final SwipeMenuListener.OnMenuItemClickListener[] menuItemClickListener =
            new SwipeMenuListener.OnMenuItemClickListener[1];
    // 此位置及之前的条目不能滑动
    private int disablePosition = -1;
    private SwipeMenuAdapter swipeAdapter;
    /**
     * The swipeable row under the last ACTION_DOWN, or null when the finger landed elsewhere;
     * onTouchEvent only acts while it is set.
     */
    private SwipeMenuLayout touchedRow;
    private float downX;
    private float downY;
    /**
     * The row's offset at ACTION_DOWN, so a drag on a row whose menu is already open continues
     * from where it is instead of jumping back to zero.
     */
    private int startOffset;
    /**
     * Set once the movement passes the touch slop and is more horizontal than vertical; cleared on
     * the next ACTION_DOWN or when a swipe ends.
     */
    private boolean swiping;
    private final int touchSlop;

    public DiagnosisListView(Context context) {
        this(context, null);
    }

    public DiagnosisListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DiagnosisListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter stays null so the list shows nothing; any other adapter is wrapped
        // afresh, and the wrapper is what the ListView observes.
        swipeAdapter = adapter == null ? null : new SwipeMenuAdapter(adapter);
        super.setAdapter(swipeAdapter);
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (swipeAdapter != null) {
            // Rebuilds the visible rows so they pick up or drop the menu from the new creator.
            swipeAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(SwipeMenuListener.OnMenuItemClickListener listener) {
        menuItemClickListener[0] = listener;
    }

    public void setDisablePosition(int disablePosition) {
        this.disablePosition = disablePosition;
    }

    private boolean isSwipeable(int dataPosition) {
        // Positions are in the adapter's data, not counting header views. With the default -1
        // every row swipes; with 2, data rows 0 to 2 stay fixed and row 3 onward swipe.
        return menuCreator != null && dataPosition > disablePosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                SwipeMenuLayout row = null;
                int position = pointToPosition((int) downX, (int) downY);
                if (position != INVALID_POSITION) {
                    // pointToPosition gives a list position including headers, and child views are
                    // indexed from the first visible one, hence this subtraction and the header
                    // count taken off before isSwipeable.
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof SwipeMenuLayout
                            && isSwipeable(position - getHeaderViewsCount())) {
                        row = (SwipeMenuLayout) child;
                    }
                }
                // 按下别的条目时收起已打开的菜单
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof SwipeMenuLayout && child != row) {
                        ((SwipeMenuLayout) child).close();
                    }
                }
                touchedRow = row;
                startOffset = row == null ? 0 : row.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Returning true takes the rest of the gesture from the child row and routes it to
                // onTouchEvent; short or mostly vertical moves fall through so the list still
                // scrolls and rows still get clicks.
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchedRow != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    // Repeats the intercept test because, once no child has taken ACTION_DOWN, the
                    // framework sends later events straight here without calling
                    // onInterceptTouchEvent.
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                    }
                    if (swiping) {
                        // Dragging left makes dx negative and so raises the offset: from
                        // startOffset 0, a move 120 px to the left sets the offset to 120.
                        touchedRow.setOffset(startOffset - (int) dx);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        // Snaps to whichever state is nearer: with a 200 px menu, an offset of 120
                        // opens it and one of 90 closes it.
                        if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                            touchedRow.open();
                        } else {
                            touchedRow.close();
                        }
                        swiping = false;
                        touchedRow = null;
                        // The ListView still holds a press from this gesture; a copy of the event
                        // turned into ACTION_CANCEL ends it so the release is not also taken as a
                        // row click, and the obtained copy is recycled once used.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Puts each row of the given adapter into a row layout with its swipe menu.
     */
    private class SwipeMenuAdapter extends BaseAdapter {

        /**
         * The caller's adapter; every data, id, type and enabled query is answered by it.
         */
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types are reported unchanged, so a recycled view of a type may be either a
            // SwipeMenuLayout or a bare row view, which is why getView tests with instanceof.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering with both lets the ListView hear notifyDataSetChanged on this wrapper,
            // as setMenuCreator sends, and also changes announced by the wrapped adapter.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null || !isSwipeable(position)) {
                // Passes null instead of a recycled SwipeMenuLayout, so the wrapped adapter only
                // ever gets its own kind of view to reuse.
                View convert = convertView instanceof SwipeMenuLayout ? null : convertView;
                return adapter.getView(position, convert, parent);
            }
            SwipeMenuLayout layout;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // Keeps the recycled wrapper and lets the wrapped adapter rebind the content view
                // inside it.
                content = adapter.getView(position, layout.getContentView(), parent);
            } else {
                // Each new row layout gets its own menu instance, filled by the creator.
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(getContext(), menu, menuItemClickListener);
                content = adapter.getView(position, null, parent);
            }
            // The data position goes along with the content; menu taps report this position to the
            // listener.
            layout.setContentView(content, position);
            return layout;
        }
    }
}

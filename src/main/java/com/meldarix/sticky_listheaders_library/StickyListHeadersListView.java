/*
 * A FrameLayout that holds a ListView with one extra header view laid over its top. The caller's
 * adapter is wrapped so that each row is a vertical LinearLayout of header and item, with the
 * header shown only on the first item of a group. The scroll listener and a data observer call
 * updateStickyHeader, which keeps the overlay showing the group header of the first visible
 * position. Header clicks from the rows and from the overlay go to one listener, with a flag
 * telling whether the clicked header was the sticky one.
 */
package com.meldarix.sticky_listheaders_library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组头悬停的列表: 每组第一个条目上方显示该组的头, 列表顶部始终悬停当前第一个可见条目所在组的头
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * 点击分组头的回调
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                           boolean currentlySticky);
    }

    /**
     * Package-visible so the expandable subclass can walk the list's children and read header ids.
     */
    final ListView list;
    StickyListHeadersAdapter adapter;
    private OnHeaderClickListener headerClickListener;
    private View stickyHeader;
    /**
     * The position whose header the overlay shows; -1 makes the next update rebuild the overlay.
     */
    private int stickyPosition = -1;
    /**
     * Both observers are kept so that setAdapter can unregister them from the old adapter.
     */
    private DataSetObserver stickyObserver;
    private DataSetObserver wrapperObserver;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        // The list is added first, so the sticky header added later is drawn on top of it.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll callback passes the first visible position to the overlay update.
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        // Both observers are removed from the old adapter before it is replaced, so it stops
        // updating this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(stickyObserver);
            this.adapter.unregisterDataSetObserver(wrapperObserver);
        }
        this.adapter = adapter;
        // Reset so the new adapter's header is built even when its id matches the old one.
        stickyPosition = -1;
        if (adapter == null) {
            list.setAdapter(null);
            removeStickyHeader();
            return;
        }
        // This observer rebuilds the overlay from the first visible position after a data change;
        // WrapperAdapter's constructor then registers the second observer.
        adapter.registerDataSetObserver(stickyObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                stickyPosition = -1;
                updateStickyHeader(list.getFirstVisiblePosition());
            }
        });
        list.setAdapter(new WrapperAdapter());
        // Shows the overlay for position 0 right away, before any scroll callback.
        updateStickyHeader(0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    /**
     * 位置 position 的条目是否为所在组的第一个 (其上方显示组头)
     */
    private boolean isFirstOfSection(int position) {
        // A group starts at position 0 or wherever the header id differs from the one before. With
        // ids [1, 1, 2], positions 0 and 2 start groups.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private void updateStickyHeader(int firstVisible) {
        // A null or empty adapter, or a position out of range, removes the overlay.
        if (adapter == null || adapter.getCount() == 0 || firstVisible < 0 || firstVisible >= adapter.getCount()) {
            removeStickyHeader();
            return;
        }
        // If the first visible position is still in the same group as the overlay, the current
        // header stays.
        if (stickyPosition >= 0 && adapter.getHeaderId(stickyPosition) == adapter.getHeaderId(firstVisible)) {
            return;
        }
        stickyPosition = firstVisible;
        // The current overlay is offered for reuse. If the adapter returns it, it stays in place;
        // if not, the old view is removed and the new one is added on top.
        View header = adapter.getHeaderView(firstVisible, stickyHeader, this);
        if (header != stickyHeader) {
            removeStickyHeader();
            stickyHeader = header;
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The click listener keeps the position from this update and reports the header as
        // currently sticky.
        final int position = firstVisible;
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
                            adapter.getHeaderId(position), true);
                }
            }
        });
    }

    /**
     * 条目 item 刚绑定到分组 headerId 的一行时调用, 子类可据此设置它的状态
     */
    void onItemBound(View item, long headerId) {
    }

    private void removeStickyHeader() {
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
        }
    }

    /**
     * 把组头和条目放在同一行里的适配器, 行号与原适配器的位置一致
     */
    private class WrapperAdapter extends BaseAdapter {

        /**
         * Forwards the wrapped adapter's change and invalidation events to the ListView, which
         * observes this wrapper.
         */
        WrapperAdapter() {
            adapter.registerDataSetObserver(wrapperObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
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
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldItem = null;
            // Only rows of the wrapper's own shape, a LinearLayout with exactly two children, are
            // reused. Their old header and item go back to the adapter as convertViews and are
            // detached first so they can be added again.
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
                row = (LinearLayout) convertView;
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            View header = adapter.getHeaderView(position, oldHeader, row);
            View item = adapter.getView(position, oldItem, row);
            row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The header shows only on a group's first row; on the other rows the sticky overlay
            // shows it.
            header.setVisibility(isFirstOfSection(position) ? View.VISIBLE : View.GONE);
            // Called after the item is in the row, with its group id, so a subclass can set its
            // state, for example hiding collapsed items.
            onItemBound(item, adapter.getHeaderId(position));
            // Row headers report currentlySticky as false, unlike the overlay's listener.
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
                                adapter.getHeaderId(position), false);
                    }
                }
            });
            return row;
        }
    }
}

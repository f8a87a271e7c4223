/*
 * Adds collapsible groups to the sticky-header list by keeping the set of collapsed header ids.
 * expand and collapse change the set and then animate the rows of that group that are on screen.
 * The parent calls onItemBound as each row is bound, and it sets the item's visibility from the
 * set, so rows that scroll in later still match. Animation goes to an optional executor; without
 * one, items just change visibility.
 */
package com.meldarix.sticky_listheaders_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 可折叠分组的悬停头列表: 记录折叠的分组, 折叠/展开的动画交给 IAnimationExecutor
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * 折叠/展开动画的执行者
     *
     * @see #setAnimExecutor(IAnimationExecutor)
     */
    public interface IAnimationExecutor {
        /**
         * @param animType 0 展开, 1 折叠
         */
        void executeAnim(View target, int animType);
    }

    /**
     * A header id in this set is collapsed; an id not in it is expanded.
     */
    private final Set<Long> collapsedHeaderIds = new HashSet<>();
    private IAnimationExecutor animExecutor;

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimExecutor(IAnimationExecutor animExecutor) {
        this.animExecutor = animExecutor;
    }

    /**
     * 分组 headerId 当前是否处于折叠状态
     */
    public boolean isHeaderCollapsed(long headerId) {
        return collapsedHeaderIds.contains(headerId);
    }

    /**
     * 展开分组 headerId
     */
    public void expand(long headerId) {
        // remove returns false for a group that is not collapsed, so expanding an already expanded
        // group does nothing.
        if (collapsedHeaderIds.remove(headerId)) {
            animateItems(headerId, 0);
        }
    }

    /**
     * 折叠分组 headerId
     */
    public void collapse(long headerId) {
        // add returns false for a group already in the set, so collapsing it twice animates only
        // once.
        if (collapsedHeaderIds.add(headerId)) {
            animateItems(headerId, 1);
        }
    }

    @Override
    void onItemBound(View item, long headerId) {
        item.setVisibility(isHeaderCollapsed(headerId) ? View.GONE : View.VISIBLE);
    }

    private void animateItems(long headerId, int animType) {
        // Only the rows now on screen are walked. Child i is adapter position firstVisible + i, so
        // with position 5 first visible, child 2 is position 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (adapter.getHeaderId(list.getFirstVisiblePosition() + i) != headerId) {
                continue;
            }
            // In each wrapper row, child 0 is the header and child 1 is the item.
            View item = ((ViewGroup) list.getChildAt(i)).getChildAt(1);
            // 折叠后才绑定的条目从未布局过, 没有可供动画的高度, 直接显示
            if (animExecutor != null && item.isLaidOut()) {
                animExecutor.executeAnim(item, animType);
            } else {
                // Without an executor, or for an item never laid out, visibility switches at once:
                // 0 shows the item and 1 hides it.
                item.setVisibility(animType == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}

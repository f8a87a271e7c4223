package com.meldarix.sticky_listheaders_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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
}

package com.wellatec.pudding.widget.swipemenu;

/**
 * Listeners of the swipe menus.
 */
public final class SwipeMenuListener {

    private SwipeMenuListener() {
    }

    /**
     * Told when an item of a row's swipe menu is tapped: the row's position in the adapter's
     * data, the menu, and the item's index in it.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}

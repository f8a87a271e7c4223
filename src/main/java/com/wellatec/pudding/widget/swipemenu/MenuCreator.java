package com.wellatec.pudding.widget.swipemenu;

/**
 * Fills the swipe menu of a list row with its items.
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}

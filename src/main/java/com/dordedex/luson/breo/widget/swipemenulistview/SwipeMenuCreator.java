/*
 * Callback through which callers add their SwipeMenuItems to each new row's menu.
 */
package com.dordedex.luson.breo.widget.swipemenulistview;

/**
 * Fills the swipe menu of a row; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

/*
 * Collects SwipeMenuItems in the order added; the list view turns each one into a button of the
 * row's menu.
 */
package com.dordedex.luson.breo.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped, in order; filled by the SwipeMenuCreator.
 */
public class SwipeMenu {
    private final Context mContext;
    /**
     * This order is the button order and the index given to the item click listener; getMenuItems
     * returns this list itself.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

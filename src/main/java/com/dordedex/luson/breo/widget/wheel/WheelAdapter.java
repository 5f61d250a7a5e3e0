/*
 * The contract through which a WheelView reads its item count and item text.
 */
package com.dordedex.luson.breo.widget.wheel;

/**
 * The items a WheelView scrolls through.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * @return the text of the item at index, 0 to getItemsCount() - 1
     */
    String getItem(int index);
}

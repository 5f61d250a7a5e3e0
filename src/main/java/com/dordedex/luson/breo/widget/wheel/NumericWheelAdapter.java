/*
 * Supplies the consecutive numbers min..max as item text, computing each item from its index
 * instead of storing a list.
 */
package com.dordedex.luson.breo.widget.wheel;

/**
 * The whole numbers from min to max, both included: item i is min + i.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // A min above max gives zero items rather than a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(minValue + index);
    }
}

/*
 * Wraps one WheelView as a non-cyclic number picker: initValue fills it with min..max and selects
 * a number, and getValue turns the wheel's index back into that number using the stored min.
 * initValue must be called before getValue.
 */
package com.dordedex.luson.breo.widget.wheel;

import android.view.View;

/**
 * Sets up a WheelView as a picker of the whole numbers min to max (height, weight, temperature)
 * and reads the picked number back.
 */
public class OtherNumberWheelMain {
    private final WheelView wheelView;
    private int minValue;

    /**
     * @param view the WheelView itself
     */
    public OtherNumberWheelMain(View view) {
        this.wheelView = (WheelView) view;
    }

    public void initValue(int current, String label, int minValue, int maxValue) {
        initValue(current, label, null, minValue, maxValue, null);
    }

    /**
     * @param current   the number shown first; outside min..max it is clamped
     * @param label     shown beside the middle item, may be null
     * @param appendTxt appended to every item, may be null
     * @param listener  told about the user's scrolling and selections, may be null
     */
    public void initValue(int current, String label, String appendTxt, int minValue, int maxValue,
                          OnItemSelectedListener listener) {
        // Kept because the wheel only knows indexes; min 100 and current 170 select index 70.
        this.minValue = minValue;
        wheelView.setAdapter(new NumericWheelAdapter(minValue, maxValue));
        wheelView.setCyclic(false);
        wheelView.setLabel(label);
        wheelView.setAppendTxt(appendTxt);
        wheelView.setCurrentItem(current - minValue);
        // Set last and replaced every time, so a null listener removes an earlier one; the
        // setCurrentItem above does not reach any listener.
        wheelView.setOnItemSelectedListener(listener);
    }

    /**
     * @return the number now in the middle of the wheel
     */
    public int getValue() {
        return minValue + wheelView.getCurrentItem();
    }
}

package com.dordedex.luson.breo.widget.wheel;

/**
 * Told what the user does with a WheelView. Selections made in code are not reported.
 */
public interface OnItemSelectedListener {

    /**
     * The wheel has come to rest on the item at index after the user scrolled it.
     */
    void onItemSelected(WheelView wheel, int index);

    /**
     * Called on every step while the user drags or flings the wheel.
     */
    void onWheelScrolled();
}

/*
 * Overrides only the direction; drawing and checking come from RotateView.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The anticlockwise knead-direction button: a RotateView turning the other way (R.anim.eastern).
 */
public class RotateViewEastern extends RotateView {

    public RotateViewEastern(Context context) {
        super(context);
    }

    public RotateViewEastern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false negates the sweep and the arrow direction and makes setChecked play
     * R.anim.eastern.
     */
    @Override
    protected boolean isClockwise() {
        return false;
    }
}

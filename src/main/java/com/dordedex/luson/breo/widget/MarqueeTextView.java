/*
 * A TextView that always reports itself as focused, so the marquee set up by the layout attributes
 * in the class comment keeps scrolling even while another view holds focus. Focus-loss callbacks
 * are also dropped, so the view never receives the signal that would stop the scroll.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 走马灯跑马效果TextView
 * 加入 android:singleLine="true"  android:ellipsize="marquee"  android:marqueeRepeatLimit="marquee_forever"
 * 加入 android:focusableInTouchMode="true" android:focusable="true"
 */

public class MarqueeTextView extends TextView {
    private boolean	isStop = false;
    private int	textWidth;
    private boolean	isMeasure = false;
    private int	currentScrollX;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true on every call keeps the marquee running, because TextView checks focus when
     * deciding whether to scroll ellipsized single-line text.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Only a focus gain reaches the superclass; a loss is ignored so TextView is never told to
     * stop the marquee.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * The same rule applies to window focus: losing it is not forwarded, so switching windows does
     * not pause the scroll.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}

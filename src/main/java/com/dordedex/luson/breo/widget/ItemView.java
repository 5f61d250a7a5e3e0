package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty FrameLayout subclass. Only the three-argument constructor calls init, and init has an
 * empty body, so every constructor yields a plain FrameLayout.
 */
public class ItemView extends FrameLayout {
    public ItemView(Context context) {
        super(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

    }
}

/*
 * A TextView subclass with no behaviour of its own, so icon, text and tint are all set through the
 * plain TextView API.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bottom-tab label with its icon. MainActivity only keeps a list of these and calls nothing on
 * them, so it adds nothing to TextView (icon through the compound drawables, text as usual).
 */
public class ChangeColorIconTextView extends TextView {

    public ChangeColorIconTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so declaring the view in XML depends
     * on it.
     */
    public ChangeColorIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

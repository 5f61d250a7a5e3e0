/*
 * Value holder for one menu button; the list view reads these values once, when it builds the
 * row's buttons.
 */
package com.dordedex.luson.breo.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, title size (sp) and colour, background and width
 * (px).
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    private Drawable background;
    /**
     * Used as sp, and 16 unless set.
     */
    private int titleSize = 16;
    private int titleColor;
    /**
     * Width in px, 0 unless set; a row whose items sum to 0 never starts a swipe.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        // Only a resource id is accepted, and the string is looked up once, when this is called.
        this.title = mContext.getString(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

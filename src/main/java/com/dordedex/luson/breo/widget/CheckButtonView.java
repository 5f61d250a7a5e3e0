/*
 * A text button whose look depends only on the View selected state: a ColorStateList switches the
 * text colour and a StateListDrawable switches the frame. SeemCheckButtonView reuses both static
 * builders. In group mode performClick selects the button before normal click handling. The
 * overridden setSelected forwards every call, changed or not, to the one widget listener the group
 * installs.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Selectable label button. Selected shows amber text in an amber frame, unselected white text.
 * Outside a CheckButtonGroup a click does not change the selection (the caller toggles it); inside
 * one (setListenerByGroup(true)) a click can only select, and every setSelected call is reported
 * to the group, as SeemCustomButtonView does.
 */
public class CheckButtonView extends TextView {
    /**
     * The group sets this; while it is false, a click has no effect on selection and the caller's
     * own click listener decides.
     */
    private boolean byGroup = false;
    private OnSelectedChangeListener mOnSelectedChangeWidgetListener;

    public CheckButtonView(Context context) {
        this(context, null);
    }

    public CheckButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Eight dp of padding on each side, for example 16px at density 2, rounded to whole
        // pixels.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setTextColor(selectedColors(0xFFFFB600, Color.WHITE));
        setBackgroundDrawable(selectedFrame(context));
        setClickable(true);
    }

    /**
     * Colors for the selected state and for every other state.
     */
    static ColorStateList selectedColors(int selected, int normal) {
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so the selected entry must come first or the normal colour would always win.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /**
     * An amber rounded frame while selected, nothing otherwise.
     */
    static StateListDrawable selectedFrame(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.round(2 * density), 0xFFFFB600);
        frame.setCornerRadius(6 * density);
        StateListDrawable drawable = new StateListDrawable();
        // The empty state set matches everything, so it is added last; added first, it would hide
        // the frame even while selected.
        drawable.addState(new int[]{android.R.attr.state_selected}, frame);
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    @Override
    public boolean performClick() {
        // Selecting before super.performClick means a hooked group has already stored the new id
        // by the time the view's own click listener runs.
        if (byGroup) {
            setSelected(true);
        }
        return super.performClick();
    }

    public void setListenerByGroup(boolean byGroup) {
        this.byGroup = byGroup;
    }

    public void setOnSelectedChangeWidgetListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.mOnSelectedChangeWidgetListener = onSelectedChangeListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected refreshes the drawable state, so colour and frame have changed before
        // the listener hears of it.
        super.setSelected(selected);
        if (mOnSelectedChangeWidgetListener != null) {
            mOnSelectedChangeWidgetListener.onSelectedChanged(this, selected);
        }
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(CheckButtonView checkButtonView, boolean selected);
    }
}

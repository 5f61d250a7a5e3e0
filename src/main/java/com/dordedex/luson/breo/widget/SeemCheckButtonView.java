/*
 * A FrameLayout wrapping one centred TextView. The text is read once from android:text at
 * construction. The frame from CheckButtonView.selectedFrame goes on the layout itself, and the
 * colours from CheckButtonView.selectedColors go on the inner text. Selection lives in the View
 * selected state: in group mode performClick selects, and the overridden setSelected forwards
 * every call to the single widget listener.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Selectable text button of the iSeem screens, a sibling of SeemCustomButtonView: its text comes
 * from android:text, selected shows amber text in an amber frame. Inside a SeemCheckButtonGroup
 * (setListenerByGroup(true)) a click can only select, and every setSelected call is reported to the
 * group. getText() gives the text as a String (the custom-mode name).
 */
public class SeemCheckButtonView extends FrameLayout {
    private static final int[] ATTRS = {android.R.attr.text};
    /**
     * While this is false, a click has no effect on selection.
     */
    private boolean byGroup = false;
    private OnSelectedChangeListener mOnSelectedChangeWidgetListener;
    private final TextView tvText;

    public SeemCheckButtonView(Context context) {
        this(context, null);
    }

    public SeemCheckButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeemCheckButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only android:text is requested, so index 0 of the TypedArray refers to ATTRS[0]; the
        // array is recycled once the text is read.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence text = a.getText(0);
        a.recycle();
        tvText = new TextView(context);
        tvText.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        tvText.setPadding(pad, pad, pad, pad);
        tvText.setTextColor(CheckButtonView.selectedColors(0xFFFFB600, Color.WHITE));
        tvText.setText(text);
        addView(tvText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundDrawable(CheckButtonView.selectedFrame(context));
        setClickable(true);
    }

    public String getText() {
        // toString turns the TextView's CharSequence, which may be styled, into a plain String.
        return tvText.getText().toString();
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    @Override
    public boolean performClick() {
        // Selecting before super.performClick means a hooked group has already stored the new id
        // when click listeners run.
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

    /**
     * super passes the state on to the text, so its color follows.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Reported even when the state did not change, so the group treats reselecting the checked
        // child as a new choice.
        if (mOnSelectedChangeWidgetListener != null) {
            mOnSelectedChangeWidgetListener.onSelectedChanged(this, selected);
        }
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(SeemCheckButtonView seemCheckButtonView, boolean selected);
    }
}

/*
 * A single-choice group of CheckButtonView children built on SingleSelectGroup. Each added child
 * is switched to group mode, and its selection reports are routed to onChildSelected. That method
 * deselects the old choice and then passes the new id to this class's listener.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Keeps one of its CheckButtonView children selected, in the manner of RadioGroup. A child
 * becoming selected, by a click or by child.setSelected(true), becomes the checked one, even if it
 * already was: the previously checked child is deselected, then the listener is called with the
 * new id, which getCheckedRadioButtonId() already returns. Children's own click listeners are not
 * used.
 */
public class CheckButtonGroup extends SingleSelectGroup<CheckButtonView> {
    private OnSelectChangeListener mOnCheckedChangeListener;

    public CheckButtonGroup(Context context) {
        this(context, null);
    }

    public CheckButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs, CheckButtonView.class);
    }

    /**
     * Runs from SingleSelectGroup.addView before the child is attached, so any later setSelected
     * call on the child reaches the group.
     */
    @Override
    void hookChild(CheckButtonView child) {
        child.setListenerByGroup(true);
        child.setOnSelectedChangeWidgetListener(this::onChildSelected);
    }

    /**
     * Receives every id that SingleSelectGroup.setCheckedId stores; with no listener set, the id
     * is still kept.
     */
    @Override
    void onCheckedIdSet(int checkedId) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(CheckButtonGroup group, int checkedId);
    }
}

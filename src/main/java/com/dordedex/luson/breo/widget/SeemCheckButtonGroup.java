/*
 * A single-choice group of SeemCheckButtonView children built on SingleSelectGroup. Children are
 * hooked in group mode, their selection reports go to onChildSelected, and the new id reaches this
 * class's listener. It also opens setCheckedStateForView and resetCheckId to callers.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

/**
 * Keeps one of its SeemCheckButtonView children selected, in the manner of RadioGroup. A child
 * becoming selected, by a click, by child.setSelected(true) or by setCheckedStateForView(id, true),
 * becomes the checked one, even if it already was: the previously checked child is deselected,
 * then the listener is called with the new id, which getCheckedRadioButtonId() already returns.
 * Children's own click listeners are not used.
 */
public class SeemCheckButtonGroup extends SingleSelectGroup<SeemCheckButtonView> {
    private OnSelectChangeListener mOnCheckedChangeListener;

    public SeemCheckButtonGroup(Context context) {
        this(context, null);
    }

    public SeemCheckButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs, SeemCheckButtonView.class);
    }

    @Override
    void hookChild(SeemCheckButtonView child) {
        child.setListenerByGroup(true);
        child.setOnSelectedChangeWidgetListener(this::onChildSelected);
    }

    @Override
    void onCheckedIdSet(int checkedId) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, checkedId);
        }
    }

    /**
     * Public only to widen access. Passing true goes through the child's setSelected and so
     * reports the new id; passing false deselects the child without changing the checked id.
     */
    @Override
    public void setCheckedStateForView(int viewId, boolean checked) {
        super.setCheckedStateForView(viewId, checked);
    }

    /**
     * Afterwards no child counts as checked, so the next selected child deselects no other child.
     */
    @Override
    public void resetCheckId() {
        super.resetCheckId();
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(SeemCheckButtonGroup group, @IdRes int checkedId);
    }
}

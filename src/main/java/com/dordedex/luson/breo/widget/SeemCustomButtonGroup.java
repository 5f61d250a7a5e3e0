/*
 * A single-choice group of SeemCustomButtonView children built on SingleSelectGroup. Children are
 * hooked in group mode with their selection reports routed to onChildSelected. The group opens
 * setCheckedStateForView and setCheckedId to callers.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

/**
 * Keeps at most one of its SeemCustomButtonView children selected, in the manner of RadioGroup.
 * Each child is put in group mode (a click can only select). A child becoming selected becomes the
 * checked one, even if it already was: the previously checked child is deselected, then the
 * listener is called with the new id, which getCheckedRadioButtonId() already returns.
 */
public class SeemCustomButtonGroup extends SingleSelectGroup<SeemCustomButtonView> {
    private OnSelectChangeListener mOnCheckedChangeListener;

    public SeemCustomButtonGroup(Context context) {
        this(context, null);
    }

    public SeemCustomButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs, SeemCustomButtonView.class);
    }

    @Override
    void hookChild(SeemCustomButtonView child) {
        child.setListenerByGroup(true);
        child.setOnSelectedChangeWidgetListener(this::onChildSelected);
    }

    /**
     * Called last in each selection, after the old child has been deselected, so the listener sees
     * only the new choice selected.
     */
    @Override
    void onCheckedIdSet(int checkedId) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, checkedId);
        }
    }

    /**
     * Public only to widen access; passing true selects the child and so reports its id through
     * onChildSelected.
     */
    @Override
    public void setCheckedStateForView(int viewId, boolean checked) {
        super.setCheckedStateForView(viewId, checked);
    }

    /**
     * Stores and reports the id only; no child is selected or deselected here.
     */
    @Override
    public void setCheckedId(@IdRes int id) {
        super.setCheckedId(id);
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(SeemCustomButtonGroup group, @IdRes int checkedId);
    }
}

/*
 * The whole state is one checked id, with -1 meaning none, plus a reentrancy flag. Children of
 * type T are hooked as they are added. A child that becomes selected then calls onChildSelected,
 * which deselects the previous id through setCheckedStateForView and commits the new one through
 * setCheckedId, which notifies the subclass. Views of other types are laid out but otherwise
 * ignored.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Shared part of CheckButtonGroup, SeemCheckButtonGroup and SeemCustomButtonGroup: keeps one of its
 * children of type T selected, in the manner of RadioGroup. A subclass puts each child in group mode
 * with its selected-change listener sent to onChildSelected, and calls its own listener from
 * onCheckedIdSet. The methods here are package-private; each subclass makes public the ones its
 * callers use.
 */
abstract class SingleSelectGroup<T extends View> extends LinearLayout {
    private final Class<T> mChildType;
    /**
     * -1 means none; because View.NO_ID is also -1, selecting a child without an id leaves the
     * group showing none.
     */
    private int mCheckedId = -1;
    /**
     * Set while the old child is deselected, so that child's own report back into onChildSelected
     * is ignored.
     */
    private boolean mProtectFromCheckedChange = false;

    SingleSelectGroup(Context context, AttributeSet attrs, Class<T> childType) {
        super(context, attrs);
        mChildType = childType;
    }

    /**
     * Puts the child in group mode and sends its selected-change listener to onChildSelected.
     */
    abstract void hookChild(T child);

    /**
     * Calls the group's listener, if any, with the id just set.
     */
    abstract void onCheckedIdSet(int checkedId);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mChildType.isInstance(child)) {
            hookChild(mChildType.cast(child));
            // A child already selected when added becomes the checked id without deselecting
            // others or calling the listener; if several are, the last one added wins.
            if (child.isSelected()) {
                mCheckedId = child.getId();
            }
        }
        super.addView(child, index, params);
    }

    /**
     * A child becoming selected becomes the checked one, even if it already was: the previously
     * checked child is deselected, then the new id is set and reported.
     */
    final void onChildSelected(View view, boolean selected) {
        if (mProtectFromCheckedChange || !selected) {
            return;
        }
        mProtectFromCheckedChange = true;
        // Reselecting the checked child skips the deselect but still stores and reports its id
        // again.
        if (mCheckedId != -1 && mCheckedId != view.getId()) {
            setCheckedStateForView(mCheckedId, false);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(view.getId());
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * Only selects or deselects the child; -1 (nothing checked) does nothing.
     */
    void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        // isInstance is false for null, so an id that matches no view, or a view of another type,
        // is skipped.
        if (mChildType.isInstance(checkedView)) {
            checkedView.setSelected(checked);
        }
    }

    /**
     * Forgets the checked id without calling the listener.
     */
    void resetCheckId() {
        mCheckedId = -1;
    }

    /**
     * Sets the checked id and calls the listener with it; -1 means nothing is checked.
     */
    void setCheckedId(int id) {
        mCheckedId = id;
        onCheckedIdSet(mCheckedId);
    }
}

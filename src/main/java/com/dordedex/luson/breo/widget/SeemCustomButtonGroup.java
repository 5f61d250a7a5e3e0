package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps at most one of its SeemCustomButtonView children selected, in the manner of RadioGroup.
 * Each child is put in group mode (a click can only select). A child becoming selected becomes the
 * checked one, even if it already was: the previously checked child is deselected, then the
 * listener is called with the new id, which getCheckedRadioButtonId() already returns.
 */
public class SeemCustomButtonGroup extends LinearLayout {
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange = false;
    private OnSelectChangeListener mOnCheckedChangeListener;
    private final SeemCustomButtonView.OnSelectedChangeListener mChildListener = new SeemCustomButtonView.OnSelectedChangeListener() {
        @Override
        public void onSelectedChanged(SeemCustomButtonView view, boolean selected) {
            if (mProtectFromCheckedChange || !selected) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1 && mCheckedId != view.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(view.getId());
        }
    };

    public SeemCustomButtonGroup(Context context) {
        super(context);
    }

    public SeemCustomButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof SeemCustomButtonView) {
            SeemCustomButtonView button = (SeemCustomButtonView) child;
            button.setListenerByGroup(true);
            button.setOnSelectedChangeWidgetListener(mChildListener);
            if (button.isSelected()) {
                mCheckedId = button.getId();
            }
        }
        super.addView(child, index, params);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * Only selects or deselects the child; -1 (nothing checked) does nothing.
     */
    public void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof SeemCustomButtonView) {
            checkedView.setSelected(checked);
        }
    }

    /**
     * Sets the checked id and calls the listener with it; -1 means nothing is checked.
     */
    public void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(SeemCustomButtonGroup group, @IdRes int checkedId);
    }
}

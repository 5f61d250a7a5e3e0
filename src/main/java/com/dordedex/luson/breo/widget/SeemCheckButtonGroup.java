package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one of its SeemCheckButtonView children selected, in the manner of RadioGroup. A child
 * becoming selected, by a click, by child.setSelected(true) or by setCheckedStateForView(id, true),
 * becomes the checked one, even if it already was: the previously checked child is deselected,
 * then the listener is called with the new id, which getCheckedRadioButtonId() already returns.
 * Children's own click listeners are not used.
 */
public class SeemCheckButtonGroup extends LinearLayout {
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange = false;
    private OnSelectChangeListener mOnCheckedChangeListener;
    private final SeemCheckButtonView.OnSelectedChangeListener mChildListener = new SeemCheckButtonView.OnSelectedChangeListener() {
        @Override
        public void onSelectedChanged(SeemCheckButtonView view, boolean selected) {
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

    public SeemCheckButtonGroup(Context context) {
        super(context);
    }

    public SeemCheckButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof SeemCheckButtonView) {
            SeemCheckButtonView button = (SeemCheckButtonView) child;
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
        if (checkedView instanceof SeemCheckButtonView) {
            checkedView.setSelected(checked);
        }
    }

    /**
     * Forgets the checked id without calling the listener.
     */
    public void resetCheckId() {
        mCheckedId = -1;
    }

    private void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(SeemCheckButtonGroup group, @IdRes int checkedId);
    }
}

package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one of its CheckButtonView children selected, in the manner of RadioGroup. A child
 * becoming selected, by a click or by child.setSelected(true), becomes the checked one, even if it
 * already was: the previously checked child is deselected, then the listener is called with the
 * new id, which getCheckedRadioButtonId() already returns. Children's own click listeners are not
 * used.
 */
public class CheckButtonGroup extends LinearLayout {
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange = false;
    private OnSelectChangeListener mOnCheckedChangeListener;
    private final CheckButtonView.OnSelectedChangeListener mChildListener = new CheckButtonView.OnSelectedChangeListener() {
        @Override
        public void onSelectedChanged(CheckButtonView view, boolean selected) {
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

    public CheckButtonGroup(Context context) {
        super(context);
    }

    public CheckButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CheckButtonView) {
            CheckButtonView button = (CheckButtonView) child;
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

    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof CheckButtonView) {
            checkedView.setSelected(checked);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onSelectedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectedChanged(CheckButtonGroup group, int checkedId);
    }
}

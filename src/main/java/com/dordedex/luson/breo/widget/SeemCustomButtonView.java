/*
 * Builds a compound button from an inflated layout holding an icon, a name label and a hint label,
 * styled once from XML attributes. The constructor reads every attribute into final fields and
 * recycles the TypedArray. Then init pushes those values onto the bound child views, so binding
 * has to come before init. Selection set on the container is copied to all three children and
 * reported to the listener. In group mode a click also selects the button.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordedex.luson.breo.R;

public class SeemCustomButtonView extends RelativeLayout {
    /**
     * When true, each click sets the button selected; a click never clears it, so deselection has
     * to come from a setSelected(false) call.
     */
    private boolean byGroup;

    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    private final Drawable mImgSrc;
    private OnSelectedChangeListener mOnSelectedChangeWidgetListener;
    private final CharSequence mText;
    private final ColorStateList mTextColor;
    private final CharSequence mHint;
    private final ColorStateList mHintColor;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Pixel size from nameTextSize; when the attribute is absent the default 12 is taken as 12 px,
     * not 12 sp, and the hint size falls back to 10 px the same way.
     */
    private final int mTextSize;
    private final int mHintSize;

    public SeemCustomButtonView(Context context) {
        this(context, null);
    }

    public SeemCustomButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeemCustomButtonView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        byGroup = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Values come from the XML attributes and then from the theme style named by defStyleAttr;
        // no default style resource is given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeemCustomButtonView, defStyleAttr, 0);
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout; a layout given through customLayout still needs views with the ivIcon,
        // tvName and tvHint ids.
        ButterKnife.bind(this, inflater.inflate(a.getResourceId(R.styleable.SeemCustomButtonView_customLayout, R.layout.layout_seem_custom_button), this));
        mImgSrc = a.getDrawable(R.styleable.SeemCustomButtonView_imgSrc);
        mText = a.getText(R.styleable.SeemCustomButtonView_nameText);
        mHint = a.getText(R.styleable.SeemCustomButtonView_hintText);
        mTextSize = a.getDimensionPixelSize(R.styleable.SeemCustomButtonView_nameTextSize, 12);
        mTextColor = a.getColorStateList(R.styleable.SeemCustomButtonView_nameTextColor);
        mHintColor = a.getColorStateList(R.styleable.SeemCustomButtonView_hintTextColor);
        mHintSize = a.getDimensionPixelSize(R.styleable.SeemCustomButtonView_hintTextSize, 10);
        // Recycled only after every read; the TypedArray must not be read after this.
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        // A null list means nameTextColor was not set, so the name falls back to white in every
        // state.
        if (mTextColor != null) {
            tvName.setTextColor(mTextColor);
        } else {
            tvName.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        // The size is already in pixels, so it is applied as PX; applying it as sp would scale it
        // again, turning 24 px into 24 sp.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tvName.setText(mText);
        ivIcon.setImageDrawable(mImgSrc);
        tvHint.setText(mHint);
        if (mHintColor != null) {
            tvHint.setTextColor(mHintColor);
        } else {
            tvHint.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
    }

    /**
     * Group mode selects first, so the selection listener runs before any click listener. Because
     * super.performClick plays the click sound only when a click listener exists, the sound is
     * played here when it returns false.
     */
    public boolean performClick() {
        if (this.byGroup) {
            setSelected(true);
        }
        boolean clicked = super.performClick();
        if (!clicked) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return clicked;
    }

    public void setHint(String hint) {
        this.tvHint.setText(hint);
    }

    public void setHintColor(ColorStateList colorStateList) {
        this.tvHint.setTextColor(colorStateList);
    }

    public void setIvIcon(int resId) {
        this.ivIcon.setImageResource(resId);
    }

    public void setListenerByGroup(boolean byGroup) {
        this.byGroup = byGroup;
    }

    /**
     * A non-null listener makes the view clickable so taps reach performClick; passing null leaves
     * the clickable state as it was.
     */
    public void setOnSelectedChangeWidgetListener(OnSelectedChangeListener onSelectedChangeListener) {
        if (onSelectedChangeListener != null) {
            setClickable(true);
        }
        this.mOnSelectedChangeWidgetListener = onSelectedChangeListener;
    }

    /**
     * The children get the same state so their own state-list drawables and colors follow the
     * container. The listener is told on every call, even when the value is unchanged, as with
     * repeated clicks in group mode.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.tvName.setSelected(selected);
        this.ivIcon.setSelected(selected);
        this.tvHint.setSelected(selected);
        if (this.mOnSelectedChangeWidgetListener != null) {
            this.mOnSelectedChangeWidgetListener.onSelectedChanged(this, selected);
        }
    }

    public void setText(String text) {
        this.tvName.setText(text);
    }

    /**
     * Replaces any state list with one color for all states, so selection no longer changes the
     * name color.
     */
    public void setTextColor(int color) {
        this.tvName.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        this.tvName.setTextColor(colors);
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(SeemCustomButtonView seemCustomButtonView, boolean selected);
    }
}

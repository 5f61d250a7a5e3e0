/*
 * Compound tile view that inflates its own layout into this FrameLayout. It switches between a
 * selected and an unselected look by swapping the icon background and the label colour. It also
 * carries plain int fields that other code sets and reads back through the getters and setters.
 * Those fields have no effect on drawing and are not checked against any range.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

/**
 * Air-pressure tile with an icon and a label, a sibling of HcView, KdView and McView. It keeps the
 * air-pressure screen's state while that screen is replaced: the mode (0 loop, 1 strong, 2 middle,
 * 3 weak, 4 custom) and the raw slider progress of the three areas.
 */
public class ApView extends FrameLayout {

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    private boolean selected = false;
    private int mode = 0;
    private int earEye = 0;
    private int fengchi = 0;
    private int temple = 0;

    public ApView(Context context) {
        this(context, null);
    }

    public ApView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout root's own layout params. addView then gives
        // it FrameLayout's default match-parent params.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_airpressure, null);
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.ivAp);
        textView = (TextView) rootView.findViewById(R.id.tvAp);
        textView.setText(R.string.air_pressure);
        // This must run after both child views are found, because setSelected uses them; it also
        // gives the tile its unselected look at start.
        setSelected(false);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getEarEye() {
        return earEye;
    }

    public void setEarEye(int earEye) {
        this.earEye = earEye;
    }

    public int getFengchi() {
        return fengchi;
    }

    public void setFengchi(int fengchi) {
        this.fengchi = fengchi;
    }

    public int getTemple() {
        return temple;
    }

    public void setTemple(int temple) {
        this.temple = temple;
    }

    /**
     * Kept in its own field like the sibling tiles; super is not called.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            imageView.setBackgroundResource(R.mipmap.dream_airpressure1);
            // The amber 255, 182, 0 is the same colour FlickerTextView sweeps across its text.
            textView.setTextColor(Color.rgb(255, 182, 0));
        } else {
            // The unselected look restores the plain icon and the white label, and the flag and
            // the look always change together here.
            imageView.setBackgroundResource(R.mipmap.dream_airpressure);
            textView.setTextColor(Color.rgb(255, 255, 255));
        }
    }
}

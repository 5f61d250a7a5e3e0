/*
 * Builds a hot-compress tile by inflating a layout with an icon and a label into this FrameLayout.
 * It keeps its own open and selected flags. Changing selection swaps the icon and the label
 * colour, and changing the open flag swaps the label text.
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

public class HcView extends FrameLayout {

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    /**
     * The overrides below read and write only this field and do not call super, so View's own
     * selected state is left untouched.
     */
    private boolean selected = false;
    private boolean isOpen = true;

    public HcView(Context context) {
        this(context, null);
    }

    public HcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent drops the layout root's own params, so addView gives it
        // default FrameLayout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_hotcompress, null);
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.ivHc);
        textView = (TextView) rootView.findViewById(R.id.tvHc);
    }

    public boolean isOpen(){
        return this.isOpen;
    }

    @Override
    public boolean isSelected(){
        return this.selected;
    }

    public void setOpen(boolean open){
        this.isOpen = open;

        // The label stays as inflated until setOpen is first called, even though isOpen starts
        // true.
        if(isOpen)
            textView.setText(R.string.temp_42);
        else
            textView.setText(R.string.text_close);
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;

        // Selected shows the highlighted icon with amber text (255,182,0); unselected restores the
        // plain icon with white text.
        if(selected){
            imageView.setBackgroundResource(R.mipmap.dream_hotcompress1);
            textView.setTextColor(Color.rgb(255,182,0));
        }
        else {
            imageView.setBackgroundResource(R.mipmap.dream_hotcompress);
            textView.setTextColor(Color.rgb(255,255,255));
        }
    }
}

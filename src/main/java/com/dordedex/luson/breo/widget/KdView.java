/*
 * Builds a kneading tile with an icon and a label, holding open, selected and mode state. setOpen
 * changes the label text, setSelected changes the icon and the text colour, and closing the tile
 * resets mode to 0. Nothing here interprets the mode value; it is only stored and returned.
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

public class KdView extends FrameLayout {

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    private boolean isOpen = true;
    private boolean selected = false;
    /**
     * Starts at 0 and returns to 0 whenever setOpen(false) is called, and any other value holds
     * until setMode or a close.
     */
    private int mode = 0;

    public KdView(Context context) {
        this(context, null);
    }

    public KdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_knead, null);
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.ivKnead);
        textView = (TextView) rootView.findViewById(R.id.tvKnead);
    }

    public int getMode(){
        return this.mode;
    }

    public boolean isOpen(){
        return this.isOpen;
    }

    @Override
    public boolean isSelected(){
        return this.selected;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setOpen(boolean open){
        this.isOpen = open;

        // Opening leaves mode unchanged; only the closed branch clears it.
        if(isOpen)
            textView.setText(R.string.text_open);
        else{
            textView.setText(R.string.text_close);
            setMode(0);
        }
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;

        // Selected shows the knead highlight icon with amber text (255,182,0); unselected shows
        // the plain icon with white text.
        if(selected){
            imageView.setBackgroundResource(R.mipmap.dream_knead1);
            textView.setTextColor(Color.rgb(255,182,0));
        }
        else {
            imageView.setBackgroundResource(R.mipmap.dream_knead);
            textView.setTextColor(Color.rgb(255,255,255));
        }
    }
}

/*
 * One weighted cell in a row of command modes. It inflates its layout into itself, binds the icon
 * through ButterKnife, takes the caller's view id and image, and carries an integer mode for
 * callers to read and change. It is built only from code, since no AttributeSet constructor
 * exists.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordedex.luson.breo.R;

/**
 * wowo 指令模块自定义view
 */

public class ModelView extends LinearLayout {
    private int mode;
    @BindView(R.id.ivMode)
    ImageView ivMode;
    @BindView(R.id.llModelParent)
    LinearLayout llModelParent;
    public ModelView(Context context, int id, int imageID, int mode) {
        super(context);
        init(context, id, imageID, mode);
    }
    private void init(Context context, int id, int imageID, int mode) {
        // Inflating with this view as root attaches the layout's children directly, so the
        // returned view is this ModelView and binding against it finds ivMode.
        View rootView =LayoutInflater.from(context).inflate(R.layout.view_model_control,this);
        ButterKnife.bind(this,rootView);
        // Right after construction no parent has assigned params yet, so this normally creates a
        // width of 0 with weight 1. Equal cells then share a LinearLayout row evenly.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams==null){
            layoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        }
        setLayoutParams(layoutParams);
        setId(id);
        ivMode.setImageResource(imageID);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

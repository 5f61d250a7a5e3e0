/*
 * A home-screen function button. The constructor reads the background, icon, label and initial
 * checked state from XML attributes, then inflates a layout with a backdrop image, an icon and a
 * label and applies those values to it. setChecked swaps the backdrop between the attribute
 * drawable and a default image and recolours the label. On a layout pass where the bounds changed,
 * the icon is resized to a square sized from the content row's measured height minus a margin.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordedex.luson.breo.R;

import timber.log.Timber;

/**
 * 首页功能按钮自定义view
 */

public class MyItemView extends FrameLayout {

    private boolean isChecked;
    private Drawable bgDrawable;
    private Drawable icDrawable;
    private Bitmap icBitmap;
    private Bitmap bgBitmap;
    private String text;
    private TextView textView;
    public  ImageView imageButton;
    private ImageView ivBackImg;
    private View rootView;
    private LinearLayout llcontent;
    public MyItemView(Context context) {
        this(context,null);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isChecked = false;
        // The attributes must be read before init, because init applies icDrawable, text and
        // isChecked. The TypedArray is recycled in finally even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
        try {
            bgDrawable  = typedArray.getDrawable(R.styleable.MyItemView_bgDrawable);
            icDrawable  = typedArray.getDrawable(R.styleable.MyItemView_icDrawable);
            text = typedArray.getString(R.styleable.MyItemView_itemText);
            // When the attribute is absent, this falls back to the false assigned just above.
            isChecked = typedArray.getBoolean(R.styleable.MyItemView_isChecked,isChecked);
        } finally {
            typedArray.recycle();
        }
        init(context);
        invalidate();
    }

    private void init(Context context) {
        // The layout is inflated with no parent and then added, so its root's layout_* attributes
        // are not applied against this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_item, null);
        addView(rootView);
        ivBackImg = (ImageView) rootView.findViewById(R.id.ivBackImg);
        imageButton = (ImageView) rootView.findViewById(R.id.ibtItem);
        textView = (TextView) rootView.findViewById(R.id.tvItem);
        llcontent = (LinearLayout) rootView.findViewById(R.id.llcontent);
        // The default backdrop is set first, and setChecked below replaces it with bgDrawable when
        // the item starts checked.
        ivBackImg.setImageResource(R.mipmap.wowo_bg_item);
        imageButton.setBackgroundDrawable(icDrawable);


        textView.setText(text);
        setChecked(isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The icon is resized only when the bounds changed, not on every layout pass. For example,
        // a content height of 120 px and a tint_margin of 20 px give a 100 x 100 px icon.
        if(changed){
            int measureHeight = llcontent.getMeasuredHeight();
            // getDimension returns pixels as a float, and the int cast truncates the difference.
            // For example, 120 - 19.5 = 100.5 becomes 100.
            int imageButtonHeight = (int) (measureHeight-getResources().getDimension(R.dimen.tint_margin));
            // The cast requires the icon's parent to be a LinearLayout; with any other parent it
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
            if(layoutParams==null){
                layoutParams = new LinearLayout.LayoutParams(imageButtonHeight, imageButtonHeight);
            }else {
                layoutParams.width = imageButtonHeight;
                layoutParams.height = imageButtonHeight;
            }
            imageButton.setLayoutParams(layoutParams);
            imageButton.invalidate();
            Timber.d("measureHeight:"+imageButtonHeight);
        }
    }

    /**
     * A null Boolean throws when it is unboxed at the assignment. If the bgDrawable attribute was
     * missing, checking the item clears the backdrop image, because setImageDrawable receives
     * null.
     */
    public void setChecked(Boolean checked) {
        this.isChecked = checked;
        if (checked) {
            ivBackImg.setImageDrawable(this.bgDrawable);
            textView.setTextColor(0xFFFFB600);
        } else {
            ivBackImg.setImageResource(R.mipmap.wowo_bg_item);
            textView.setTextColor(Color.WHITE);
        }
    }

}

/*
 * An image view that accepts a press only where its own rendered pixel is not fully transparent,
 * so irregular shapes can sit close together. It keeps a drawing cache of itself and, on
 * ACTION_DOWN, samples that bitmap at the touch point. All later events go straight to the
 * superclass.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义view(触摸区域不规则图片)
 */

public class PolygonView extends AppCompatImageView {
    //height，width用来记录View的实际大小，在按下时尺寸有变就重新获取
    private int width = -1;
    private int height = -1;

    public PolygonView(Context context) {
        this(context,null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //如果用getDrawingCache,就必须要setDrawingCacheEnable(true)
        this.setDrawingCacheEnabled(true);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //只在按下时检查触摸点，透明区域不接收事件流
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The coordinates are view-local, so they index the drawing cache directly; truncating
            // to int picks the pixel under the finger.
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            //获得bitmap对象
            Bitmap bmp = getDrawingCache();
            // Size is taken again on a press after the view was resized, so the bounds match the
            // drawing cache.
            if(width!=getWidth()||height!=getHeight()){
                width = getWidth();
                height = getHeight();
            }
            //触摸点须在view范围内
            if (bmp != null && x>=0 && y>=0 && x<width && y<height) {
                //获取像素对象
                int pixel = bmp.getPixel(x, y);
                //检测此像素点是否透明,透明区域不需接收
                if (pixel != Color.TRANSPARENT) {
                    if (super.onTouchEvent(event)) {
                        return true;
                    }
                }
            }
        } else {
            // Non-down events are forwarded as they come. After a down that returned false, the
            // framework normally sends no more events of that gesture to this view.
            return super.onTouchEvent(event);
        }
        // A rejected down returns false, so the touch goes on to the views underneath.
        return false;
    }
}

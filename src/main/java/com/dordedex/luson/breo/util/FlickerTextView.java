/*
 * Draws its text with a horizontal gradient shader on the text paint and animates that shader.
 * onSizeChanged builds the gradient for the current width. Each onDraw shifts the gradient and
 * schedules the next redraw, so the view keeps redrawing itself for as long as it is drawn.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Timer label whose text flickers: an amber light band sweeps across it over and over. The text
 * itself is an ordinary TextView text.
 */
public class FlickerTextView extends TextView {
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private int viewWidth = 0;
    /**
     * The shader's x offset in pixels, kept across frames.
     */
    private int translate = 0;

    public FlickerTextView(Context context) {
        super(context);
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (w > 0) {
            int color = getCurrentTextColor();
            // The gradient spans -w to 0, outside the view, and CLAMP paints everything beyond
            // that span in the text colour. So the amber band shows only once it has been shifted
            // in. The base colour is the text colour at resize time.
            gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, 0xFFFFB600, color},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient != null) {
            // The band moves a fifth of the width every 100 ms and starts again off the left edge.
            translate += viewWidth / 5;
            // With w = 500 the step is 100, so the offsets run 100 to 1000; 1100 then exceeds 1000
            // and the offset resets to -500. The amber middle sits at the offset minus 250, so it
            // crosses the text while the offset is between 250 and 750.
            if (translate > 2 * viewWidth) {
                translate = -viewWidth;
            }
            matrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(100);
        }
    }
}

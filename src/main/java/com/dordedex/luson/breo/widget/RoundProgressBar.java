/*
 * Keeps max and progress and draws from them in each onDraw. The setters only store a value and
 * invalidate, while startFlicker attaches an endless alpha animation.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A grey ring with an amber arc covering progress / max of it, clockwise from the top. The max
 * starts at 100. startFlicker makes the whole ring blink until the view goes away.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the ring's full width inside the padding.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFB600);
        // Progress above max is capped to a full ring, and a max of zero or below draws no arc;
        // progress 30 of 120 gives 90 degrees.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Only the lower end is clamped here; values above max are kept and capped when drawn.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void startFlicker() {
        AlphaAnimation flicker = new AlphaAnimation(1f, 0.2f);
        flicker.setDuration(600);
        flicker.setRepeatCount(Animation.INFINITE);
        // Reverse repeat fades from full to 0.2 and back, each half taking 600 ms; calling this
        // again replaces the running animation.
        flicker.setRepeatMode(Animation.REVERSE);
        startAnimation(flicker);
    }
}

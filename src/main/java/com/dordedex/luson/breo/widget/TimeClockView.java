/*
 * Draws a dial whose filled sector and hand both follow one angle, which setSweepAngle stores
 * before asking for a redraw. onDraw rebuilds the geometry from the view's current size on every
 * pass, so the dial always fits the smaller side.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clock dial for the iSeem session time: a ring with twelve ticks and an amber sector from twelve
 * o'clock, clockwise over the given angle (a full turn is 20 minutes for the caller), with a hand
 * at its end.
 */
public class TimeClockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweepAngle = 0;

    public TimeClockView(Context context) {
        this(context, null);
    }

    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off so the ring's outer edge stays inside the view.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66FFB600);
        // A start angle of -90 puts 0 at twelve o'clock, and useCenter true fills a pie slice
        // rather than a band.
        canvas.drawArc(oval, -90, sweepAngle, true, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI / 6 * i;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            // x uses sin and y uses minus cos, so angles run clockwise from the top; each tick
            // spans 85% to 100% of the radius, 30 degrees apart.
            canvas.drawLine(cx + sin * radius * 0.85f, cy - cos * radius * 0.85f, cx + sin * radius, cy - cos * radius, paint);
        }
        double hand = Math.toRadians(sweepAngle);
        paint.setColor(0xFFFFB600);
        // The mapping is the same as for the ticks: an angle of 90 gives sin 1 and cos 0, so the
        // hand points to three o'clock at 80% of the radius.
        canvas.drawLine(cx, cy, cx + (float) Math.sin(hand) * radius * 0.8f, cy - (float) Math.cos(hand) * radius * 0.8f, paint);
    }

    /**
     * @param sweepAngle degrees clockwise from twelve o'clock, 0 to 360
     */
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }
}

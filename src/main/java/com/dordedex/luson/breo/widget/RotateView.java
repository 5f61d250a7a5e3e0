/*
 * Draws a 300 degree arc with a triangular arrowhead at its end, both in one paint whose colour
 * depends on checked. The turning direction comes from the overridable isClockwise, which sets
 * both the drawing and the animation chosen in setChecked.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dordedex.luson.breo.R;

/**
 * Knead-direction button drawn as a round arrow turning clockwise. Checked draws it amber and keeps
 * it spinning (R.anim.clockwise); unchecked draws it white and still.
 */
public class RotateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private boolean checked = false;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /**
     * The direction the arrow turns and the view spins.
     */
    protected boolean isClockwise() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking 0.7 of the half-size leaves room around the arc for the stroke and the arrowhead.
        float radius = Math.min(cx, cy) * 0.7f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(checked ? 0xFFFFB600 : 0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        // A 300 degree arc from the top; the arrowhead sits at its end and points along it.
        float sweep = isClockwise() ? 300 : -300;
        canvas.drawArc(oval, -90, sweep, false, paint);
        // Clockwise, the arc ends at 210 degrees, upper left of the centre; anticlockwise it ends
        // at -390, which is -30 degrees, upper right.
        double end = Math.toRadians(-90 + sweep);
        float ex = cx + (float) (radius * Math.cos(end));
        float ey = cy + (float) (radius * Math.sin(end));
        // Unit vector along the arc's direction of travel at its end.
        float dx = (float) -Math.sin(end) * (isClockwise() ? 1 : -1);
        float dy = (float) Math.cos(end) * (isClockwise() ? 1 : -1);
        float head = radius * 0.35f;
        arrow.reset();
        // The tip lies head ahead of the arc's end; the two base corners sit 0.6 head to either
        // side of the end, across the direction of travel, giving a base 1.2 head wide.
        arrow.moveTo(ex + dx * head, ey + dy * head);
        arrow.lineTo(ex - dy * head * 0.6f, ey + dx * head * 0.6f);
        arrow.lineTo(ex + dy * head * 0.6f, ey - dx * head * 0.6f);
        arrow.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrow, paint);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            // The animation is loaded anew on every check; clearAnimation on uncheck stops the
            // spin, and invalidate repaints the colour in both cases.
            startAnimation(AnimationUtils.loadAnimation(getContext(), isClockwise() ? R.anim.clockwise : R.anim.eastern));
        } else {
            clearAnimation();
        }
        invalidate();
    }
}

/*
 * Draws five stars in equal cells across the width and tracks a lit count, starNum, in the range 0
 * to 5. On down and move, onTouchEvent maps the finger's x to a count, and it redraws and reports
 * only when that count changes. The up event becomes a click. onDraw rebuilds the one shared Path
 * for each star before filling it.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; touching or sliding over it sets how many are lit (amber) and reports the
 * count. setStar only shows a count and does not call the listener.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starNum = 0;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32dp per star when wrap_content.
        int side = Math.round(32 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size from the parent and caps the wanted size under at_most;
        // at density 2 the wanted size is 320x64.
        setMeasuredDimension(resolveSize(side * STAR_COUNT, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / STAR_COUNT;
        // Taking 0.45 of the smaller of cell width and height keeps each star inside its cell with
        // a small gap.
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(cell * i + cell / 2, getHeight() / 2f, radius);
            paint.setColor(i < starNum ? 0xFFFFB600 : 0xFF888888);
            canvas.drawPath(star, paint);
        }
    }

    /**
     * Five-pointed star centred on (cx, cy), first point upwards, inner radius 0.4 of the outer.
     */
    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees, which points straight up
            // because screen y grows downwards; even vertices are outer points, odd ones inner
            // notches.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The star under the finger and all before it are lit.
                int count = (int) Math.ceil(event.getX() / ((float) getWidth() / STAR_COUNT));
                // Example: a width of 320 gives 64px cells, so x = 100 is 1.56 cells and rounds up
                // to 2; x at or left of 0 gives 0, and past the right edge the count is capped at
                // 5.
                count = Math.max(0, Math.min(STAR_COUNT, count));
                if (count != starNum) {
                    starNum = count;
                    invalidate();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(starNum);
                    }
                }
                // Returning true for the down event keeps the move and up events of the same
                // gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Lets click listeners and accessibility see the touch as a click; the count was
                // already set on down or move.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setStar(int starNum) {
        this.starNum = Math.max(0, Math.min(STAR_COUNT, starNum));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int count);
    }
}

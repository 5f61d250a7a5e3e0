/*
 * Turns a stock SeekBar vertical by swapping width and height when measuring and sizing, rotating
 * the canvas before drawing, and mapping the touch y position to progress itself, with the top
 * edge at max. Change callbacks go to a listener kept in this class rather than in SeekBar, so
 * they come only from onTouchEvent. A down starts tracking, moves report progress, and up and
 * cancel stop tracking.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * This listener is never handed to SeekBar, so the base class never calls it, and a
     * setProgress from code notifies nobody.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called only from the move branch of onTouchEvent.
     */
    private void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.mOnSeekBarChangeListener != null) {
            this.mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    void notifyStartTracking() {
        if (this.mOnSeekBarChangeListener != null) {
            this.mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (this.mOnSeekBarChangeListener != null) {
            this.mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees about the top-left corner turns the horizontal drawing upward,
        // out of the view. Shifting by -height along the rotated x axis brings it back, so
        // progress grows from bottom to top.
        c.rotate(-90.0f);
        c.translate(-getHeight(), 0.0f);
        super.onDraw(c);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures with the specs swapped, as if the view lay on its side, and the
        // result is swapped back: a 40 by 300 px slot is measured as 300 by 40 and reported as 40
        // by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size so it lays out the track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the event, so the touch is left to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // A cancel ends tracking and keeps the progress it had. The top
            // edge maps to max and the bottom to 0: with max 100 and height 400, y = 100 gives 100
            // - 25 = 75. Touches above or below the view give values outside 0..max, which
            // ProgressBar clamps.
            case MotionEvent.ACTION_DOWN:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                notifyStartTracking();
                break;
            case MotionEvent.ACTION_UP:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                notifyStopTracking();
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                // Only moves report onProgressChanged, with the clamped progress the bar shows. Down
                // and up report start and stop of tracking, but not the value at that point.
                onProgressChanged(this, getProgress(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                break;
        }
        // Every event is consumed while enabled, including actions no case handles.
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.mOnSeekBarChangeListener = l;
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the base class's size handling with the current size places thumb and track
        // again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}

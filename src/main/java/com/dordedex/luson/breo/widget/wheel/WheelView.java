/*
 * Draws a centred column of adapter items and turns vertical drags into a fractional offset plus a
 * current index. Touch moves feed moveBy directly. On release, either a fling or a short snap runs
 * through one Scroller, and computeScroll steps it, chaining the fling into a snap and ending in
 * onItemSelected. currentItem and offset together give the wheel's position, and every path that
 * ends an animation resets offset to 0.
 */
package com.dordedex.luson.breo.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical picker showing five items of its adapter, the current one in the middle in amber with
 * the label beside it and the append text after every item. Dragging or flinging moves the items;
 * when they come to rest on an item, that item is current and the listener's onItemSelected is
 * called. A cyclic wheel wraps around from the last item to the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * scrollState tells computeScroll which animation the shared Scroller is running: none, a
     * fling that a snap follows, or the snap that ends in onItemSelected.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_FLING = 1;
    private static final int SCROLL_SNAP = 2;

    private WheelAdapter adapter;
    private boolean isCyclic = false;
    private String label = "";
    private String appendTxt = "";
    private int currentItem = 0;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private int scrollState = SCROLL_NONE;
    /**
     * The last Scroller y seen, since the Scroller reports absolute positions from 0 but moveBy
     * takes deltas.
     */
    private int lastScrollerY;
    private float lastTouchY;
    /**
     * How far the items are drawn below their rest position, in px; kept within half an item.
     */
    private float offset = 0;
    /**
     * Starts at twice the text size for measuring, then is recomputed from the real height in
     * onSizeChanged.
     */
    private int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFF999999);
        centerPaint.setTextSize(textSize * 1.2f);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFFFFB600);
        labelPaint.setTextSize(textSize * 0.8f);
        labelPaint.setColor(0xFFFFB600);
        itemHeight = Math.round(textSize * 2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Runs the old index through normalize against the new item count, so it is kept where it
        // still fits and is clamped or wrapped otherwise.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setAppendTxt(String appendTxt) {
        this.appendTxt = appendTxt == null ? "" : appendTxt;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at index without telling the listener. An index outside the items is wrapped
     * on a cyclic wheel and clamped otherwise (so -1 gives the first item).
     */
    public void setCurrentItem(int index) {
        // Any running fling or snap is stopped first; otherwise its next computeScroll step would
        // move the wheel off the new item and report a selection.
        scroller.forceFinished(true);
        scrollState = SCROLL_NONE;
        offset = 0;
        currentItem = normalize(index);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (isCyclic) {
            // Adding count after the remainder turns negative indexes positive: with 12 items, -1
            // gives (-1 + 12) % 12 = 11.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the width of about five characters of centre text and the height of five rows;
        // an exact size from the layout overrides both.
        int width = resolveSize(Math.round(centerPaint.getTextSize() * 5), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            // Each row gets a fifth of the height, at least 1 px, so the loops in moveBy always
            // move offset.
            itemHeight = Math.max(1, h / VISIBLE_ITEMS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        itemPaint.setColor(0xFF999999);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, itemPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, itemPaint);
        // Three rows on each side, one more than fit above and below the centre, so a row sliding
        // in by offset is drawn before it reaches the view.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index) + appendTxt;
            float y = centerY + i * itemHeight + offset;
            Paint paint = i == 0 ? centerPaint : itemPaint;
            // Items fade out towards the top and bottom edges.
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            // Alpha falls from 255 at the centre to round(255 * 0.3) = 77 at half the height away,
            // and the extra rows fade further until it is clamped at 0.
            paint.setAlpha(Math.max(0, Math.round(255 * (1 - distance * 0.7f))));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so this puts the glyphs' vertical middle on y.
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, centerX, baseline, paint);
            if (i == 0 && label.length() > 0) {
                canvas.drawText(label, centerX + paint.measureText(text) / 2 + itemHeight / 4f, baseline, labelPaint);
            }
        }
    }

    /**
     * Moves the items by dy px, stepping the current item whenever they pass half an item. A
     * non-cyclic wheel stops at its first and last items.
     *
     * @return true if the move was stopped at such an end
     */
    private boolean moveBy(float dy) {
        int last = getItemsCount() - 1;
        if (last < 0) {
            return true;
        }
        // Positive dy, the finger moving down, pushes items down, and past half a row the previous
        // item becomes current. With 80 px rows, offset 0 plus dy 100 gives 100, which is past 40,
        // so current steps back one and offset becomes 20.
        offset += dy;
        while (offset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
            currentItem = normalize(currentItem - 1);
            offset -= itemHeight;
        }
        // The mirror case for upward moves; both loops stop at the ends of a non-cyclic wheel and
        // leave any leftover offset to the check below.
        while (offset < -itemHeight / 2f && (isCyclic || currentItem < last)) {
            currentItem = normalize(currentItem + 1);
            offset += itemHeight;
        }
        boolean atEnd = false;
        // Pulling past the first or last item is cancelled by zeroing offset, so a non-cyclic
        // wheel never shows space beyond its items.
        if (!isCyclic && ((currentItem == 0 && offset > 0) || (currentItem == last && offset < 0))) {
            offset = 0;
            atEnd = true;
        }
        invalidate();
        return atEnd;
    }

    private void notifyScrolled() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onWheelScrolled();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views while the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrollState = SCROLL_NONE;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over a vertical drag that starts on the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                notifyScrolled();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in px per second and is compared with the platform's minimum
                // fling speed; the tracker is recycled here and obtained again on the next
                // gesture.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    scrollState = SCROLL_FLING;
                    // The fling starts at 0 and may travel up to 100 rows either way;
                    // computeScroll turns its positions into moveBy deltas.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * 100, itemHeight * 100);
                    postInvalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /**
     * Glides the items onto the nearest rest position; onItemSelected follows when it ends.
     */
    private void snap() {
        lastScrollerY = 0;
        scrollState = SCROLL_SNAP;
        // Scrolls by minus the offset over 200 ms so the items land on a rest position; an offset
        // of 30 px scrolls by -30.
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollState == SCROLL_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean atEnd = moveBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scrollState == SCROLL_FLING) {
                // Only fling steps report onWheelScrolled; a snap moves the items silently.
                notifyScrolled();
                // A non-cyclic wheel that reached its end stops the fling there.
                if (atEnd) {
                    scroller.forceFinished(true);
                }
            }
            postInvalidate();
            return;
        }
        if (scrollState == SCROLL_FLING) {
            // When the fling ends, or is cut short at an end, a snap aligns whatever offset is
            // left.
            snap();
            return;
        }
        scrollState = SCROLL_NONE;
        // Rounding in the snap can leave a fraction of a pixel, so offset is zeroed before the
        // item is reported.
        offset = 0;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, currentItem);
        }
    }
}

/*
 * Wraps the caller's adapter so every row becomes a MenuRow, which holds the adapter's view and a
 * strip of buttons laid out past its edge. Each gesture is then tracked from ACTION_DOWN: onDown
 * finds the row under the finger and closes any other open menu, and startSwipeIfHorizontal
 * decides between a sideways swipe and a vertical scroll. onTouchEvent then scrolls the row, and
 * on release lets it slide open or closed. mOpenRow is shared by the gesture code, closeMenu and
 * the adapter, which forgets it when that row is recycled.
 */
package com.dordedex.luson.breo.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows can be swiped sideways to show a menu of buttons made by the
 * SwipeMenuCreator. Direction 1 swipes to the left and shows the menu at the right end, -1 the
 * other way. A row let go more than halfway open opens fully, otherwise it closes. While a menu is
 * open, a touch anywhere but on its buttons only closes it. A button tap reports the row position
 * and the button index; the menu then closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {
    /**
     * The direction is the sign of the row's scrollX when open: a positive scrollX reveals a menu
     * laid out at the right end, a negative one a menu at the left end.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;
    /**
     * Each gesture starts undecided, then becomes a sideways swipe or a vertical scroll, and keeps
     * that until the next ACTION_DOWN.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    /**
     * Distance in px the finger must move before a gesture counts as a swipe or a scroll.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * Adapter position under the finger at ACTION_DOWN, or -1 when there is none.
     */
    private int mTouchPosition;
    /**
     * Row under the finger at ACTION_DOWN; null when that child is not a MenuRow or no child is
     * there.
     */
    private MenuRow mTouchRow;
    /**
     * The only row tracked as open; there is at most one, since any ACTION_DOWN elsewhere closes
     * it.
     */
    private MenuRow mOpenRow;
    /**
     * Set when the current gesture only closes an open menu.
     */
    private boolean mSwallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            // Intercepting a swallowed gesture keeps it from the row's views, so the tap that
            // closes the menu does not also click them.
            if (mSwallow) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        mSwallow = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition works in adapter positions, so the first visible position is subtracted
        // to get the child index.
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // A touch on the open row's visible buttons passes through so the button gets the tap; any
        // other touch closes the open menu, and the gesture is swallowed.
        if (mOpenRow != null && !(mOpenRow == mTouchRow && mOpenRow.isInMenu(mDownX))) {
            closeMenu(mOpenRow);
            mSwallow = true;
        }
    }

    /**
     * Starts a sideways swipe once the finger has moved past the touch slop sideways before it
     * did so up or down.
     */
    private boolean startSwipeIfHorizontal(MotionEvent ev) {
        // The direction is decided once per gesture, and never for a gesture with no row under it
        // or one that only closes a menu.
        if (mTouchState != TOUCH_STATE_NONE || mTouchRow == null || mSwallow) {
            return false;
        }
        // Vertical is checked first, so with a slop of 16 px a move of 20 px down and 30 px across
        // becomes a scroll.
        if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mTouchState = TOUCH_STATE_Y;
            return false;
        }
        // A row whose menu is 0 px wide never swipes.
        if (Math.abs(ev.getX() - mDownX) > mTouchSlop && mTouchRow.getMenuWidth() > 0) {
            mTouchState = TOUCH_STATE_X;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The list's own press and scroll handling for this gesture ends here.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // The copied event is recycled once the list has seen it.
            cancel.recycle();
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchPosition);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwallow) {
            // Every event of a swallowed gesture is consumed, so it neither clicks nor scrolls the
            // list.
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // When no child took ACTION_DOWN, later events reach onTouchEvent without passing
            // through onInterceptTouchEvent, so the swipe check runs here too.
            startSwipeIfHorizontal(ev);
        }
        if (mTouchState != TOUCH_STATE_X) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // The offset is measured from the down point: moving the finger 100 px left gives
            // +100, which reveals a menu at the right end; swipeTo clamps it.
            mTouchRow.swipeTo((int) (mDownX - ev.getX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchState = TOUCH_STATE_NONE;
            // Half of the menu width decides: with a 300 px menu the limit is 150, so a release at
            // 160 px opens and one at 140 px closes.
            if (Math.abs(mTouchRow.getScrollX()) > mTouchRow.getMenuWidth() / 2) {
                mTouchRow.smoothTo(true);
                mOpenRow = mTouchRow;
                if (mOnMenuStateChangeListener != null) {
                    mOnMenuStateChangeListener.onMenuOpen(mTouchPosition);
                }
            } else {
                mTouchRow.smoothTo(false);
            }
            if (mOnSwipeListener != null) {
                // The swipe end is reported on every release or cancel of a swipe, whether the row
                // opened or not.
                mOnSwipeListener.onSwipeEnd(mTouchPosition);
            }
        }
        return true;
    }

    /**
     * Any row can be closed, but only for the tracked open row is mOpenRow cleared and the close
     * callback fired.
     */
    private void closeMenu(MenuRow row) {
        row.smoothTo(false);
        if (mOpenRow == row) {
            mOpenRow = null;
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(row.position);
            }
        }
    }

    /**
     * A list row: the adapter's view, with the menu laid out just beyond its end; swiping scrolls
     * the row sideways to bring the menu in.
     */
    private class MenuRow extends ViewGroup {
        /**
         * content is the adapter's view at child index 0 and menuView is the button strip after
         * it, so the buttons draw over the content; position is the adapter position last bound.
         */
        private View content;
        private final LinearLayout menuView;
        private SwipeMenu menu;
        private int position;
        private final Scroller scroller;

        MenuRow(Context context) {
            super(context);
            scroller = new Scroller(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        /**
         * Runs once per row view, and recycled rows keep their buttons, so the creator is called
         * once per row view; it is never called if it was unset when the row was first bound.
         */
        void buildMenuIfNeeded() {
            if (menu != null || mMenuCreator == null) {
                return;
            }
            menu = new SwipeMenu(getContext());
            mMenuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No listener, or a listener that returns false, closes the menu after the
                        // tap.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            closeMenu(MenuRow.this);
                        }
                    }
                });
                // Each button is its item's width in px and the row's full height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        void setContent(View view) {
            // When the adapter hands back the same view it was given, that view stays in place; a
            // new view replaces the old one at index 0.
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        /**
         * The item widths are summed, so two 180 px items give 360; the result is 0 when no menu
         * was built.
         */
        int getMenuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        /**
         * Tests x against the part of the row the menu covers now: a row 1080 px wide scrolled by
         * 360 means x above 720 for direction 1, or below 360 for direction -1.
         */
        boolean isInMenu(float x) {
            int shown = Math.abs(getScrollX());
            return mDirection == DIRECTION_LEFT ? x > getWidth() - shown : x < shown;
        }

        /**
         * Scrolls the row by x px (positive towards the menu of direction 1), kept between closed
         * and fully open.
         */
        void swipeTo(int x) {
            // With a 360 px menu, direction 1 clamps to 0 through 360 (500 becomes 360, -50
            // becomes 0), and direction -1 clamps to -360 through 0.
            int open = getMenuWidth();
            if (mDirection == DIRECTION_LEFT) {
                scrollTo(Math.max(0, Math.min(open, x)), 0);
            } else {
                scrollTo(Math.max(-open, Math.min(0, x)), 0);
            }
        }

        void smoothTo(boolean open) {
            int target = open ? getMenuWidth() * (mDirection == DIRECTION_LEFT ? 1 : -1) : 0;
            // Animates over 250 ms from wherever the row is now.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
            // The redraw calls computeScroll, which applies each scroller step and asks for the
            // next.
            postInvalidate();
        }

        void closeImmediately() {
            // Stops any running animation so it cannot reopen a row that is about to show another
            // position.
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A positive fixed height in the content's layout params is used exactly; MATCH_PARENT
            // and WRAP_CONTENT are negative constants, so with them the content is measured
            // unbounded.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            // The strip is measured to the menu width and the content's height, so the buttons are
            // as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            content.layout(0, 0, width, height);
            int menuWidth = menuView.getMeasuredWidth();
            if (mDirection == DIRECTION_LEFT) {
                // The strip lies just outside the row's bounds, to the right for direction 1 and
                // to the left for -1, and only scrolling brings it into view.
                menuView.layout(width, 0, width + menuWidth, height);
            } else {
                menuView.layout(-menuWidth, 0, 0, height);
            }
        }
    }

    /**
     * Wraps the caller's adapter so each of its views sits in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            // A recycled row is about to show another position and is closed at once, so it stops
            // being the open row.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.closeImmediately();
            row.buildMenuIfNeeded();
            // The previous content is passed as convertView so the wrapped adapter can reuse it.
            row.setContent(mAdapter.getView(position, row.content, SwipeMenuListView.this));
            // Set on every bind, so clicks and the close callback report the position the row
            // shows now.
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data change notices reach the
            // list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so the list recycles rows whose content
            // has the matching type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @return false to close the menu, true to keep it open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        /**
         * Open fires when a released swipe passes half the menu width; close fires when the
         * tracked open row is closed.
         */
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}

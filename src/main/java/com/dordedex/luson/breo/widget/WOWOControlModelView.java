/*
 * Shows five mode icons in a row and slides the chosen one into the middle slot, enlarged, keeping
 * the rest in ascending mode order around it, and labels each slot with its mode's title. Mode
 * values double as child indices and title indices, and lastModelOrder lists which mode sits in
 * each slot from left to right. Children never change their layout position: doSelect computes the
 * new slot order, changeMode turns it into translation and scale targets per child, and moveView
 * animates them. The first onLayout does the initial placement without animation, because it needs
 * screen positions.
 */
package com.dordedex.luson.breo.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordedex.luson.breo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import timber.log.Timber;

public class WOWOControlModelView extends LinearLayout implements View.OnClickListener {
    /**
     * Vertical pixel shift given to whichever view sits in the middle slot, on top of its 1.2
     * scale.
     */
    private static final int DEFAULT_OFFSET_Y = 40;
    /**
     * Each mode value is also the index of its child view, its MoveValue and its title, since
     * initModel adds the views in this order.
     */
    public static final int MODE_1 = 0;
    public static final int MODE_2 = 1;
    public static final int MODE_3 = 2;
    public static final int MODE_4 = 3;
    public static final int MODE_5 = 4;
    OnAnimListener animListener;
    int currentMode;
    @BindView(R.id.llControlModel)
    LinearLayout llControlModel;
    OnControlModeSelectListener modeSelectListener;
    @BindView(R.id.tvMode1)
    TextView tvMode1;
    @BindView(R.id.tvMode2)
    TextView tvMode2;
    @BindView(R.id.tvMode3)
    TextView tvMode3;
    @BindView(R.id.tvMode4)
    TextView tvMode4;
    @BindView(R.id.tvMode5)
    TextView tvMode5;
    /**
     * Mode held by each slot from left to right; it starts as 0 to 4 from the add order and is
     * replaced after each reordering.
     */
    private ArrayList<Integer> lastModelOrder;
    /**
     * Set by the first layout; until then setSelectMode only stores the mode.
     */
    private boolean isCallLayout;
    private ArrayList<String> titleTexts;
    /**
     * Translation and scale per child, indexed by child index; these are totals measured from the
     * child's layout position, not step deltas.
     */
    private ArrayList<MoveValue> viewMoveValues;

    public interface OnAnimListener {
        void onAnimationEnd();

        void onAnimationStart();
    }

    public interface OnControlModeSelectListener {
        void onModeSelect(int mode);
    }

    /**
     * Copied so changeMode can write new values while still reading the old scales. The fields are
     * all floats, so the Object.clone copy shares nothing with the original.
     */
    static class MoveValue implements Cloneable {
        private float moveValueX;
        private float moveValueY;
        private float scale;

        public MoveValue(float moveValueX, float moveValueY, float scale) {
            this.moveValueX = moveValueX;
            this.moveValueY = moveValueY;
            this.scale = scale;
        }

        public float getMoveValueX() {
            return this.moveValueX;
        }

        public void setMoveValueX(float moveValueX) {
            this.moveValueX = moveValueX;
        }

        public float getMoveValueY() {
            return this.moveValueY;
        }

        public void setMoveValueY(float moveValueY) {
            this.moveValueY = moveValueY;
        }

        public float getScale() {
            return this.scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public MoveValue clone() {
            MoveValue value = this;
            try {
                value = (MoveValue) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    public WOWOControlModelView(Context context) {
        this(context, null);
    }

    public WOWOControlModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WOWOControlModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.currentMode = 0;
        this.lastModelOrder = new ArrayList();
        this.titleTexts = new ArrayList();
        this.viewMoveValues = new ArrayList();
        this.isCallLayout = false;
        setWillNotDraw(false);
        init(context);
    }

    /**
     * For every slot i, the view in it moves to the on-screen centre of the view that now occupies
     * its new slot j, and that delta is added to its existing translation. Example: choosing mode
     * 4 from the order [0,1,2,3,4] gives [0,1,4,2,3]. View 2 then moves to where view 3 is, and
     * view 4 moves to view 2's place, the middle.
     */
    private void changeMode(ArrayList<Integer> resultOrder, boolean isAnim) {
        int i;
        int j = 0;
        ArrayList<MoveValue> resultViewMoveValues = new ArrayList();
        Iterator<MoveValue> it = this.viewMoveValues.iterator();
        while (it.hasNext()) {
            MoveValue value = it.next();
            resultViewMoveValues.add(value.clone());
        }
        for (i = 0; i < this.lastModelOrder.size(); i++) {
            View currentView = this.llControlModel.getChildAt(this.lastModelOrder.get(i));
            j = 0;
            for (int k = 0; k < resultOrder.size(); k++) {
                if (resultOrder.get(k).intValue() == this.lastModelOrder.get(i).intValue()) {
                    j = k;
                    break;
                }
            }
            View targetView = this.llControlModel.getChildAt(this.lastModelOrder.get(j));
            // Both centres use the scales from before this change, read from the list that is not
            // being written.
            int[] startLocation = getCenterOnScreen(currentView, this.viewMoveValues.get(this.lastModelOrder.get(i)).getScale());
            int[] endLocation = getCenterOnScreen(targetView, this.viewMoveValues.get(this.lastModelOrder.get(j)).getScale());
            // A target that is now the enlarged middle view has the 40 px shift in its screen
            // position, and it is taken off here; the middle check below adds it back when the
            // destination is the middle.
            int offsetY = this.viewMoveValues.get(this.lastModelOrder.get(j)).getScale() > 1.0f ? DEFAULT_OFFSET_Y : 0;
            resultViewMoveValues.get(this.lastModelOrder.get(i)).setMoveValueX(resultViewMoveValues.get(this.lastModelOrder.get(i)).getMoveValueX() + (endLocation[0] - startLocation[0]));
            resultViewMoveValues.get(this.lastModelOrder.get(i)).setMoveValueY(resultViewMoveValues.get(this.lastModelOrder.get(i)).getMoveValueY() + (endLocation[1] - startLocation[1]) - offsetY);
            float scale = 1.0f;
            // With five modes the middle index is 2; that slot gets the 40 px shift and scale 1.2,
            // and every other slot goes back to scale 1.
            if (j == resultOrder.size() / 2) {
                resultViewMoveValues.get(this.lastModelOrder.get(i)).setMoveValueY(resultViewMoveValues.get(this.lastModelOrder.get(i)).getMoveValueY() + DEFAULT_OFFSET_Y);
                scale = 1.2f;
            }
            resultViewMoveValues.get(this.lastModelOrder.get(i)).setScale(scale);
        }
        this.viewMoveValues = resultViewMoveValues;
        // The unanimated path still runs animators, only over 10 ms.
        long time = isAnim ? 200 : 10;
        for (i = 0; i < this.llControlModel.getChildCount(); i++) {
            // Animators aim at absolute values, so each child animates from its present
            // translation and scale to the new totals.
            moveView(this.llControlModel.getChildAt(i), this.viewMoveValues.get(i), time);
        }
    }

    /**
     * All children are disabled first so no click starts a second reordering during the animation;
     * the animation end listener enables them again. Example: currentMode 0 with the order
     * [0,1,2,3,4] removes 0, sorts [1,2,3,4] and inserts 0 at index 2, giving [1,2,0,3,4].
     */
    private void doSelect(boolean isAnim) {
        setControlModelEnable(false);
        ArrayList<Integer> resultOrder = new ArrayList();
        resultOrder.addAll(this.lastModelOrder);
        // Passing an Integer object makes remove drop that value instead of the element at index
        // currentMode.
        resultOrder.remove(new Integer(this.currentMode));
        Collections.sort(resultOrder, new Comparator<Integer>() {
            public int compare(Integer lhs, Integer rhs) {
                return lhs.intValue() - rhs.intValue();
            }
        });
        // After the removal four entries remain, so size / 2 = 2 puts the current mode in the
        // middle of five.
        resultOrder.add(resultOrder.size() / 2, Integer.valueOf(this.currentMode));
        changeMode(resultOrder, isAnim);
        // Assigned only after changeMode, which needs the old order to find where each view is
        // now.
        this.lastModelOrder = resultOrder;
        selectModelView();
    }

    private int[] getCenterOnScreen(View view, float currentScale) {
        int[] modeLocation = new int[2];
        view.getLocationOnScreen(modeLocation);
        Timber.d("location:[0]:%s,[1]:%s", Integer.valueOf(modeLocation[0]), Integer.valueOf(modeLocation[1]));
        // Half the measured size is cut to an int before scaling: a width of 101 at scale 1.2
        // gives 50 × 1.2 = 60 px.
        modeLocation[0] = modeLocation[0] + Math.round(((float) (view.getMeasuredWidth() / 2)) * currentScale);
        modeLocation[1] = modeLocation[1] + Math.round(((float) (view.getMeasuredHeight() / 2)) * currentScale);
        return modeLocation;
    }

    private void init(Context context) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_control_model, this));
        initTitleText();
        initModel(context);
    }

    private void initModel(Context context) {
        addControlModelView(new ModelView(context, R.id.mode1, R.drawable.selector_model1, MODE_1));
        addControlModelView(new ModelView(context, R.id.mode2, R.drawable.selector_model2, MODE_2));
        addControlModelView(new ModelView(context, R.id.mode3, R.drawable.selector_model3, MODE_3));
        addControlModelView(new ModelView(context, R.id.mode4, R.drawable.selector_model4, MODE_4));
        addControlModelView(new ModelView(context, R.id.mode5, R.drawable.selector_model5, MODE_5));
    }

    private void initTitleText() {
        this.titleTexts.add(getResources().getString(R.string.tv_mode_1));
        this.titleTexts.add(getResources().getString(R.string.tv_mode_2));
        this.titleTexts.add(getResources().getString(R.string.tv_mode_3));
        this.titleTexts.add(getResources().getString(R.string.tv_mode_4));
        this.titleTexts.add(getResources().getString(R.string.tv_mode_5));
    }

    /**
     * Each call starts its own AnimatorSet, so one reordering runs one set per child. The first
     * set to end re-enables every child, and OnAnimListener gets a start and an end from each set.
     */
    private void moveView(View targetView, MoveValue moveValue, long duration) {
        Timber.d("targetView:%s, moveValueX:%s,moveValueY:%S,scale:%s", targetView, Float.valueOf(moveValue.getMoveValueX()), Float.valueOf(moveValue.getMoveValueY()), Float.valueOf(moveValue.getScale()));
        ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(targetView, "TranslationX", new float[]{moveValue.getMoveValueX()});
        ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(targetView, "TranslationY", new float[]{moveValue.getMoveValueY()});
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{moveValue.getScale()});
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(targetView, "scaleY", new float[]{moveValue.getScale()});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{translateAnimatorX, translateAnimatorY, scaleAnimatorX, scaleAnimatorY});
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                if (WOWOControlModelView.this.animListener != null) {
                    WOWOControlModelView.this.animListener.onAnimationStart();
                }
            }

            public void onAnimationEnd(Animator animation) {
                WOWOControlModelView.this.setControlModelEnable(true);
                if (WOWOControlModelView.this.animListener != null) {
                    WOWOControlModelView.this.animListener.onAnimationEnd();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(duration);
        set.start();
    }

    private void selectModelView() {
        for (int i = 0; i < this.llControlModel.getChildCount(); i++) {
            ModelView modelView = (ModelView) this.llControlModel.getChildAt(i);
            // Only the child whose mode equals currentMode ends up selected.
            modelView.setSelected(modelView.getMode() == this.currentMode);
        }
        // The labels follow slot order, so tvMode3 shows the title of the mode in the middle; this
        // reads five entries of lastModelOrder.
        this.tvMode1.setText(this.titleTexts.get(this.lastModelOrder.get(0)));
        this.tvMode2.setText(this.titleTexts.get(this.lastModelOrder.get(1)));
        this.tvMode3.setText(this.titleTexts.get(this.lastModelOrder.get(2)));
        this.tvMode4.setText(this.titleTexts.get(this.lastModelOrder.get(3)));
        this.tvMode5.setText(this.titleTexts.get(this.lastModelOrder.get(4)));
    }

    private void setControlModelEnable(boolean isEnable) {
        for (int i = 0; i < this.llControlModel.getChildCount(); i++) {
            this.llControlModel.getChildAt(i).setEnabled(isEnable);
        }
    }

    /**
     * The view must be a ModelView or the cast throws. The children, the order list and the move
     * values grow together, and changeMode's lookups match only when each mode equals its child's
     * index.
     */
    public void addControlModelView(View modelView) {
        this.llControlModel.addView(modelView);
        modelView.setOnClickListener(this);
        this.lastModelOrder.add(Integer.valueOf(((ModelView) modelView).getMode()));
        this.viewMoveValues.add(new MoveValue(0.0f, 0.0f, 1.0f));
    }

    public OnControlModeSelectListener getOnControlModeSelectListener() {
        return this.modeSelectListener;
    }

    public int getSelectMode() {
        return this.currentMode;
    }

    public String getTitleText(int index) {
        return this.titleTexts.get(index);
    }

    /**
     * Clicking the mode already selected does nothing; otherwise the reordering starts and the
     * listener gets the new mode.
     */
    public void onClick(View v) {
        if (this.currentMode != ((ModelView) v).getMode()) {
            this.currentMode = ((ModelView) v).getMode();
            doSelect(true);
            if (this.modeSelectListener != null) {
                this.modeSelectListener.onModeSelect(this.currentMode);
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only once, because screen positions are known only after layout, and this first
        // placement is not animated.
        if (!this.isCallLayout) {
            doSelect(false);
            this.isCallLayout = true;
        }
    }

    public void setOnAnimListener(OnAnimListener onAnimListener) {
        this.animListener = onAnimListener;
    }

    public void setOnControlModeSelectListener(OnControlModeSelectListener l) {
        this.modeSelectListener = l;
    }

    /**
     * Unlike a click, this reorders even when the mode is unchanged and never calls the
     * mode-select listener. Before the first layout the value is only stored, and that layout
     * applies it.
     */
    public void setSelectMode(int selectMode) {
        this.currentMode = selectMode;
        if (this.isCallLayout) {
            doSelect(true);
        }
    }
}

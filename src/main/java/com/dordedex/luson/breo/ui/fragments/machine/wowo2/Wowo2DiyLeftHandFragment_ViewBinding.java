/*
 * Links Wowo2DiyLeftHandFragment's background and five finger views to the layout by id, and
 * routes a click on any finger to the fragment's onViewClicked. unbind undoes both steps. The
 * finger views are also kept in this class's own fields, so their listeners can still be detached
 * after the fragment's fields have been nulled.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.PolygonView;

public class Wowo2DiyLeftHandFragment_ViewBinding implements Unbinder {
    private Wowo2DiyLeftHandFragment target;

    /**
     * Each finger view is held here separately, so unbind can remove its click listener without
     * going through the fragment.
     */
    private View finger1ClickView;
    private View finger2ClickView;
    private View finger3ClickView;
    private View finger4ClickView;
    private View finger5ClickView;

    @UiThread
    public Wowo2DiyLeftHandFragment_ViewBinding(final Wowo2DiyLeftHandFragment target, View source) {
        this.target = target;

        View view;
        target.pvBgLeftHand = Utils.findRequiredViewAsType(source, R.id.pvBgLeftHand, "field 'pvBgLeftHand'", PolygonView.class);
        // The view is looked up as a plain View first, so one reference serves both the typed
        // field and the listener. castView fails at bind time if the view is not a PolygonView.
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger1, "field 'pvLeftHandFinger1' and method 'onViewClicked'");
        target.pvLeftHandFinger1 = Utils.castView(view, R.id.pvLeftHandFinger1, "field 'pvLeftHandFinger1'", PolygonView.class);
        finger1ClickView = view;
        // ButterKnife's debouncing base calls doClick only while its shared enabled flag is set,
        // then clears the flag until a posted task restores it. A second click, on any bound view,
        // that arrives before then is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Fingers 2 to 5 follow the same pattern. All of them forward to one method, which tells
        // them apart by view id.
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger2, "field 'pvLeftHandFinger2' and method 'onViewClicked'");
        target.pvLeftHandFinger2 = Utils.castView(view, R.id.pvLeftHandFinger2, "field 'pvLeftHandFinger2'", PolygonView.class);
        finger2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger3, "field 'pvLeftHandFinger3' and method 'onViewClicked'");
        target.pvLeftHandFinger3 = Utils.castView(view, R.id.pvLeftHandFinger3, "field 'pvLeftHandFinger3'", PolygonView.class);
        finger3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger4, "field 'pvLeftHandFinger4' and method 'onViewClicked'");
        target.pvLeftHandFinger4 = Utils.castView(view, R.id.pvLeftHandFinger4, "field 'pvLeftHandFinger4'", PolygonView.class);
        finger4ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger5, "field 'pvLeftHandFinger5' and method 'onViewClicked'");
        target.pvLeftHandFinger5 = Utils.castView(view, R.id.pvLeftHandFinger5, "field 'pvLeftHandFinger5'", PolygonView.class);
        finger5ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Wowo2DiyLeftHandFragment target = this.target;
        // The first call clears target, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pvBgLeftHand = null;
        target.pvLeftHandFinger1 = null;
        target.pvLeftHandFinger2 = null;
        target.pvLeftHandFinger3 = null;
        target.pvLeftHandFinger4 = null;
        target.pvLeftHandFinger5 = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the fragment as target.
        finger1ClickView.setOnClickListener(null);
        finger1ClickView = null;
        finger2ClickView.setOnClickListener(null);
        finger2ClickView = null;
        finger3ClickView.setOnClickListener(null);
        finger3ClickView = null;
        finger4ClickView.setOnClickListener(null);
        finger4ClickView = null;
        finger5ClickView.setOnClickListener(null);
        finger5ClickView = null;
    }
}

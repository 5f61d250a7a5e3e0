/*
 * Binds the right-hand fragment's views. ButterKnife.bind builds this with the fragment and its
 * inflated view. It finds the background view and five finger views and assigns them to the
 * fragment's fields. It routes each finger's click to onViewClicked through a
 * DebouncingOnClickListener. Each finger view is also kept in a field of this class, so unbind can
 * detach its listener after nulling the fragment's references. A second unbind throws instead of
 * repeating the work.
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

public class Wowo2DiyRightHandFragment_ViewBinding implements Unbinder {
    private Wowo2DiyRightHandFragment target;

    /**
     * Kept here because unbind nulls the fragment's fields first but still needs these views to
     * remove their listeners.
     */
    private View finger1ClickView;
    private View finger2ClickView;
    private View finger3ClickView;
    private View finger4ClickView;
    private View finger5ClickView;

    @UiThread
    public Wowo2DiyRightHandFragment_ViewBinding(final Wowo2DiyRightHandFragment target, View source) {
        this.target = target;

        target.pvBgRightHand = Utils.findRequiredViewAsType(source, R.id.pvBgRightHand, "field 'pvBgRightHand'", PolygonView.class);

        View view;

        // The message names both the field and the click method, so a missing id reports
        // everything that depends on it.
        view = Utils.findRequiredView(source, R.id.pvRightHandFinger1, "field 'pvRightHandFinger1' and method 'onViewClicked'");
        // castView checks the found view is a PolygonView and fails with the field name otherwise.
        target.pvRightHandFinger1 = Utils.castView(view, R.id.pvRightHandFinger1, "field 'pvRightHandFinger1'", PolygonView.class);
        finger1ClickView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
        // click has been handled; the fragment's own 1500 ms grouping comes on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All five listeners call the same onViewClicked, which tells the fingers apart by
                // the view id.
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.pvRightHandFinger2, "field 'pvRightHandFinger2' and method 'onViewClicked'");
        target.pvRightHandFinger2 = Utils.castView(view, R.id.pvRightHandFinger2, "field 'pvRightHandFinger2'", PolygonView.class);
        finger2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.pvRightHandFinger3, "field 'pvRightHandFinger3' and method 'onViewClicked'");
        target.pvRightHandFinger3 = Utils.castView(view, R.id.pvRightHandFinger3, "field 'pvRightHandFinger3'", PolygonView.class);
        finger3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.pvRightHandFinger4, "field 'pvRightHandFinger4' and method 'onViewClicked'");
        target.pvRightHandFinger4 = Utils.castView(view, R.id.pvRightHandFinger4, "field 'pvRightHandFinger4'", PolygonView.class);
        finger4ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.pvRightHandFinger5, "field 'pvRightHandFinger5' and method 'onViewClicked'");
        target.pvRightHandFinger5 = Utils.castView(view, R.id.pvRightHandFinger5, "field 'pvRightHandFinger5'", PolygonView.class);
        finger5ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Wowo2DiyRightHandFragment target = this.target;
        // A repeated unbind throws rather than touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pvBgRightHand = null;
        target.pvRightHandFinger1 = null;
        target.pvRightHandFinger2 = null;
        target.pvRightHandFinger3 = null;
        target.pvRightHandFinger4 = null;
        target.pvRightHandFinger5 = null;

        // Detaching the listeners stops later taps from calling onViewClicked once the fragment's
        // view fields are null.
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

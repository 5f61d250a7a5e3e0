package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.PolygonView;

/**
 * Binds the background and the five finger views. Every finger click is routed to onViewClicked.
 */
public class Wowo2DiyLeftHandFragment_ViewBinding implements Unbinder {
    private Wowo2DiyLeftHandFragment target;

    /**
     * Kept so unbind can detach the click listeners from the same views.
     */
    private View view2131690023;
    private View view2131690024;
    private View view2131690025;
    private View view2131690026;
    private View view2131690027;

    @UiThread
    public Wowo2DiyLeftHandFragment_ViewBinding(final Wowo2DiyLeftHandFragment target, View source) {
        this.target = target;

        View view;
        target.pvBgLeftHand = Utils.findRequiredViewAsType(source, R.id.pvBgLeftHand, "field 'pvBgLeftHand'", PolygonView.class);
        // The error text names both the field and onViewClicked, because this view feeds both.
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger1, "field 'pvLeftHandFinger1' and method 'onViewClicked'");
        target.pvLeftHandFinger1 = Utils.castView(view, R.id.pvLeftHandFinger1, "field 'pvLeftHandFinger1'", PolygonView.class);
        view2131690023 = view;
        // DebouncingOnClickListener drops a click that comes before the main thread has finished
        // with the previous one. The guard is shared by all such listeners, so two fingers tapped
        // at once may count as one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger2, "field 'pvLeftHandFinger2' and method 'onViewClicked'");
        target.pvLeftHandFinger2 = Utils.castView(view, R.id.pvLeftHandFinger2, "field 'pvLeftHandFinger2'", PolygonView.class);
        view2131690024 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger3, "field 'pvLeftHandFinger3' and method 'onViewClicked'");
        target.pvLeftHandFinger3 = Utils.castView(view, R.id.pvLeftHandFinger3, "field 'pvLeftHandFinger3'", PolygonView.class);
        view2131690025 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger4, "field 'pvLeftHandFinger4' and method 'onViewClicked'");
        target.pvLeftHandFinger4 = Utils.castView(view, R.id.pvLeftHandFinger4, "field 'pvLeftHandFinger4'", PolygonView.class);
        view2131690026 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pvLeftHandFinger5, "field 'pvLeftHandFinger5' and method 'onViewClicked'");
        target.pvLeftHandFinger5 = Utils.castView(view, R.id.pvLeftHandFinger5, "field 'pvLeftHandFinger5'", PolygonView.class);
        view2131690027 = view;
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
        // Clearing target makes a second unbind throw IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pvBgLeftHand = null;
        target.pvLeftHandFinger1 = null;
        target.pvLeftHandFinger2 = null;
        target.pvLeftHandFinger3 = null;
        target.pvLeftHandFinger4 = null;
        target.pvLeftHandFinger5 = null;

        // With the listeners detached, the views no longer call into the fragment after unbind.
        view2131690023.setOnClickListener(null);
        view2131690023 = null;
        view2131690024.setOnClickListener(null);
        view2131690024 = null;
        view2131690025.setOnClickListener(null);
        view2131690025 = null;
        view2131690026.setOnClickListener(null);
        view2131690026 = null;
        view2131690027.setOnClickListener(null);
        view2131690027 = null;
    }
}

/*
 * Fills the annotated view fields of a WOWOControlModelView from its inflated layout and clears
 * them on unbind; ButterKnife.bind in that view's init creates it with the view as both target and
 * source.
 */
package com.dordedex.luson.breo.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;

public class WOWOControlModelView_ViewBinding implements Unbinder {
    private WOWOControlModelView target;

    @UiThread
    public WOWOControlModelView_ViewBinding(WOWOControlModelView target) {
        this(target, target);
    }

    @UiThread
    public WOWOControlModelView_ViewBinding(WOWOControlModelView target, View source) {
        this.target = target;
        // Each lookup throws when the layout has no view with the id or the view has another type,
        // so layout_control_model must contain all six views.
        target.tvMode1 = Utils.findRequiredViewAsType(source, R.id.tvMode1, "field 'tvMode1'", TextView.class);
        target.tvMode2 = Utils.findRequiredViewAsType(source, R.id.tvMode2, "field 'tvMode2'", TextView.class);
        target.tvMode4 = Utils.findRequiredViewAsType(source, R.id.tvMode4, "field 'tvMode4'", TextView.class);
        target.tvMode5 = Utils.findRequiredViewAsType(source, R.id.tvMode5, "field 'tvMode5'", TextView.class);
        target.llControlModel = Utils.findRequiredViewAsType(source, R.id.llControlModel, "field 'llControlModel'", LinearLayout.class);
        target.tvMode3 = Utils.findRequiredViewAsType(source, R.id.tvMode3, "field 'tvMode3'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        WOWOControlModelView target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this the view's bound fields are null, so methods that use them, such as
        // selectModelView, can no longer run.
        target.tvMode1 = null;
        target.tvMode2 = null;
        target.tvMode4 = null;
        target.tvMode5 = null;
        target.llControlModel = null;
        target.tvMode3 = null;
    }
}

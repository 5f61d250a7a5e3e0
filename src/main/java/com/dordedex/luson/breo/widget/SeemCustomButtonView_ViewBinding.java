package com.dordedex.luson.breo.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;

public class SeemCustomButtonView_ViewBinding implements Unbinder {
    private SeemCustomButtonView target;

    @UiThread
    public SeemCustomButtonView_ViewBinding(SeemCustomButtonView target) {
        this(target, target);
    }

    @UiThread
    public SeemCustomButtonView_ViewBinding(SeemCustomButtonView target, View source) {
        this.target = target;
        // Throws if the layout has no view with this id or the view has another type, so a custom
        // layout given through customLayout must contain ivIcon, tvName and tvHint.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        SeemCustomButtonView target = this.target;
        if (target == null) {
            // A second unbind is an error, not a no-op.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivIcon = null;
        target.tvName = null;
        target.tvHint = null;
    }
}

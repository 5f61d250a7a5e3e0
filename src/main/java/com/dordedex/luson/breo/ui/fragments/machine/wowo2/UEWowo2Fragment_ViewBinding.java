/*
 * Links UEWowo2Fragment's four view fields to the views with matching ids in an inflated layout,
 * and clears them again on unbind. Each lookup is required and typed, so a missing id or a view of
 * the wrong class fails here, at bind time, rather than on first use.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.widget.CheckButtonGroup;
import com.dordedex.luson.breo.widget.CheckButtonView;

public class UEWowo2Fragment_ViewBinding implements Unbinder {
    private UEWowo2Fragment target;

    @UiThread
    public UEWowo2Fragment_ViewBinding(UEWowo2Fragment target, View source) {
        this.target = target;

        target.rgClassic = Utils.findRequiredViewAsType(source, R.id.rgClassic, "field 'rgClassic'", CheckButtonGroup.class);
        target.rbRf = Utils.findRequiredViewAsType(source, R.id.rbRf, "field 'rbRf'", CheckButtonView.class);
        target.img_back_wowo = Utils.findRequiredViewAsType(source, R.id.img_house_ue_wowo, "field 'img_back_wowo'", ImageView.class);
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.text_timer_dream, "field 'tvTimer'", FlickerTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UEWowo2Fragment target = this.target;
        // The first call clears target, so any second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgClassic = null;
        target.rbRf = null;
        target.img_back_wowo = null;
        target.tvTimer = null;
    }
}

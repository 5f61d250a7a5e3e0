/*
 * Binds and releases the DIY mode fragment's views. ButterKnife.bind builds this with the fragment
 * and its inflated view. The constructor looks up each id and assigns the view to the fragment's
 * matching field. unbind nulls those fields again and refuses a second call.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.CheckButtonGroup;
import com.dordedex.luson.breo.widget.CheckButtonView;

public class Wowo2DiyModeFragment_ViewBinding implements Unbinder {
    private Wowo2DiyModeFragment target;

    @UiThread
    public Wowo2DiyModeFragment_ViewBinding(Wowo2DiyModeFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent; the quoted text names the field in that
        // error.
        target.viewTitleBg = Utils.findRequiredView(source, R.id.viewTitleBg, "field 'viewTitleBg'");
        // The AsType lookups also check the view's class and fail with the field name on a
        // mismatch.
        target.cbvLeftHand = Utils.findRequiredViewAsType(source, R.id.cbvLeftHand, "field 'cbvLeftHand'", CheckButtonView.class);
        target.cbvRightHand = Utils.findRequiredViewAsType(source, R.id.cbvRightHand, "field 'cbvRightHand'", CheckButtonView.class);
        target.cbgHand = Utils.findRequiredViewAsType(source, R.id.cbgHand, "field 'cbgHand'", CheckButtonGroup.class);
        target.flWowoDiyContainer = Utils.findRequiredViewAsType(source, R.id.flWowoDiyContainer, "field 'flWowoDiyContainer'", FrameLayout.class);
        target.lineTitleUeWowo = Utils.findRequiredViewAsType(source, R.id.line_title_ue_wowo, "field 'lineTitleUeWowo'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Wowo2DiyModeFragment target = this.target;
        // Fails fast on a repeated unbind instead of silently nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first means later calls hit the guard above.
        this.target = null;

        target.viewTitleBg = null;
        target.cbvLeftHand = null;
        target.cbvRightHand = null;
        target.cbgHand = null;
        target.flWowoDiyContainer = null;
        target.lineTitleUeWowo = null;
    }
}

/*
 * Uses ButterKnife to bind Wowo2Fragment's four view fields to their layout ids, and clears them
 * again on unbind.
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

public class Wowo2Fragment_ViewBinding implements Unbinder {
  private Wowo2Fragment target;

  @UiThread
  public Wowo2Fragment_ViewBinding(Wowo2Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or has the wrong type. Note
    // that img_back_wowo comes from the img_house_ue_wowo id.
    target.rgClassic = Utils.findRequiredViewAsType(source, R.id.rgClassic, "field 'rgClassic'", CheckButtonGroup.class);
    target.rbRf = Utils.findRequiredViewAsType(source, R.id.rbRf, "field 'rbRf'", CheckButtonView.class);
    target.img_back_wowo = Utils.findRequiredViewAsType(source, R.id.img_house_ue_wowo, "field 'img_back_wowo'", ImageView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.text_timer_dream, "field 'tvTimer'", FlickerTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Wowo2Fragment target = this.target;
    // target is nulled before the fields, so a second unbind call throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgClassic = null;
    target.rbRf = null;
    target.img_back_wowo = null;
    target.tvTimer = null;
  }
}

/*
 * Uses ButterKnife to bind Wowo2NormalModeFragment's three views, and routes ivDiy clicks to the
 * fragment's onClick. unbind clears the fields and detaches that click listener.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.WOWOControlModelView;

public class Wowo2NormalModeFragment_ViewBinding implements Unbinder {
  private Wowo2NormalModeFragment target;

  /**
   * The ivDiy view is held here so that unbind can still remove its listener after the fragment's
   * field is nulled.
   */
  private View ivDiyView;

  @UiThread
  public Wowo2NormalModeFragment_ViewBinding(final Wowo2NormalModeFragment target, View source) {
    this.target = target;

    View view;
    target.icmvControl = Utils.findRequiredViewAsType(source, R.id.icmvControl, "field 'icmvControl'", WOWOControlModelView.class);
    view = Utils.findRequiredView(source, R.id.ivDiy, "field 'ivDiy' and method 'onClick'");
    target.ivDiy = Utils.castView(view, R.id.ivDiy, "field 'ivDiy'", ImageView.class);
    ivDiyView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset runs on the next
    // frame, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cbWOWO = Utils.findRequiredViewAsType(source, R.id.cbWOWO, "field 'cbWOWO'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Wowo2NormalModeFragment target = this.target;
    // A second unbind call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icmvControl = null;
    target.ivDiy = null;
    target.cbWOWO = null;

    // Removing the listener stops the view from keeping a reference to the fragment through the
    // click callback.
    ivDiyView.setOnClickListener(null);
    ivDiyView = null;
  }
}

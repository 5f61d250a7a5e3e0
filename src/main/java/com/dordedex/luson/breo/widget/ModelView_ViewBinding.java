/*
 * ButterKnife binding for ModelView. The constructor finds the icon and the parent layout in the
 * source view and assigns them to the target's package-private fields, and unbind sets them back
 * to null. Binding has to happen first, and unbind may run only once.
 */
package com.dordedex.luson.breo.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;

public class ModelView_ViewBinding implements Unbinder {
  private ModelView target;

  @UiThread
  public ModelView_ViewBinding(ModelView target) {
    this(target, target);
  }

  @UiThread
  public ModelView_ViewBinding(ModelView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message uses the quoted field name.
    target.ivMode = Utils.findRequiredViewAsType(source, R.id.ivMode, "field 'ivMode'", ImageView.class);
    target.llModelParent = Utils.findRequiredViewAsType(source, R.id.llModelParent, "field 'llModelParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelView target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMode = null;
    target.llModelParent = null;
  }
}

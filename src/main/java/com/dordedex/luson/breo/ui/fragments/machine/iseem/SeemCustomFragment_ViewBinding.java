/*
 * Binds SeemCustomFragment's view fields to views looked up by id in a given root view, using
 * ButterKnife's Unbinder contract. The constructor assigns all of the fields in one pass, and
 * unbind sets the same fields back to null so the fragment stops holding the views. The fields
 * must be reachable from this class, so they cannot be private. A binder can be unbound once only;
 * a second call throws.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.SeemCheckButtonGroup;
import com.dordedex.luson.breo.widget.SeemCheckButtonView;
import com.dordedex.luson.breo.widget.SeemCustomButtonGroup;
import com.dordedex.luson.breo.widget.SeemCustomButtonView;
import com.dordedex.luson.breo.widget.TimeClockView;
import com.dordedex.luson.breo.widget.VerticalSeekBar;
import com.dordedex.luson.breo.widget.wheel.WheelView;

public class SeemCustomFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind. Null here means the bindings were already cleared.
   */
  private SeemCustomFragment target;

  /**
   * Must be called on the UI thread with the inflated root that holds every listed id. Each lookup
   * is required: if an id is missing or its view has the wrong type, ButterKnife throws, and the
   * quoted field name appears in the error message.
   */
  @UiThread
  public SeemCustomFragment_ViewBinding(SeemCustomFragment target, View source) {
    this.target = target;

    // The check-button groups and the custom button views come first; every lookup that follows
    // works the same way, only with a different id and type.
    target.scb_group = Utils.findRequiredViewAsType(source, R.id.scb_group, "field 'scb_group'", SeemCustomButtonGroup.class);
    target.scb_modeGroup = Utils.findRequiredViewAsType(source, R.id.scb_modeGroup, "field 'scb_modeGroup'", SeemCheckButtonGroup.class);
    target.scb_freqGroup = Utils.findRequiredViewAsType(source, R.id.scb_freqGroup, "field 'scb_freqGroup'", SeemCheckButtonGroup.class);
    target.scb_freq = Utils.findRequiredViewAsType(source, R.id.scb_freq, "field 'scb_freq'", SeemCustomButtonView.class);
    target.scb_temp = Utils.findRequiredViewAsType(source, R.id.scb_temp, "field 'scb_temp'", SeemCustomButtonView.class);
    target.scb_pressure = Utils.findRequiredViewAsType(source, R.id.scb_pressure, "field 'scb_pressure'", SeemCustomButtonView.class);
    target.scb_time = Utils.findRequiredViewAsType(source, R.id.scb_time, "field 'scb_time'", SeemCustomButtonView.class);
    target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    target.iv_switch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.ll_navigator = Utils.findRequiredViewAsType(source, R.id.ll_navigator, "field 'll_navigator'", LinearLayout.class);
    target.ll_customFreq = Utils.findRequiredViewAsType(source, R.id.ll_customFreq, "field 'll_customFreq'", LinearLayout.class);
    target.ll_customTmp = Utils.findRequiredViewAsType(source, R.id.ll_customTmp, "field 'll_customTmp'", LinearLayout.class);
    target.ll_customPressure = Utils.findRequiredViewAsType(source, R.id.ll_customPressure, "field 'll_customPressure'", LinearLayout.class);
    target.ll_customTime = Utils.findRequiredViewAsType(source, R.id.ll_customTime, "field 'll_customTime'", LinearLayout.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    // The two wheels take temperature and time input. As with every field here, they become null
    // again after unbind.
    target.tmpWheel = Utils.findRequiredViewAsType(source, R.id.tmpWheel, "field 'tmpWheel'", WheelView.class);
    target.timeWheel = Utils.findRequiredViewAsType(source, R.id.timeWheel, "field 'timeWheel'", WheelView.class);
    target.iv_faceTmp = Utils.findRequiredViewAsType(source, R.id.iv_faceTmp, "field 'iv_faceTmp'", ImageView.class);
    target.scb_mode1 = Utils.findRequiredViewAsType(source, R.id.scb_mode1, "field 'scb_mode1'", SeemCheckButtonView.class);
    target.scb_mode2 = Utils.findRequiredViewAsType(source, R.id.scb_mode2, "field 'scb_mode2'", SeemCheckButtonView.class);
    target.scb_mode3 = Utils.findRequiredViewAsType(source, R.id.scb_mode3, "field 'scb_mode3'", SeemCheckButtonView.class);
    target.vsb_pressure = Utils.findRequiredViewAsType(source, R.id.vsb_pressure, "field 'vsb_pressure'", VerticalSeekBar.class);
    target.tcView = Utils.findRequiredViewAsType(source, R.id.tcView, "field 'tcView'", TimeClockView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local and the field is cleared before the views are released, so
    // a repeated call hits the null check and throws IllegalStateException.
    SeemCustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field that the constructor assigned, so the fragment keeps no references to the
    // views after it is unbound.
    target.scb_group = null;
    target.scb_modeGroup = null;
    target.scb_freqGroup = null;
    target.scb_freq = null;
    target.scb_temp = null;
    target.scb_pressure = null;
    target.scb_time = null;
    target.iv_edit = null;
    target.iv_switch = null;
    target.iv_face = null;
    target.ll_navigator = null;
    target.ll_customFreq = null;
    target.ll_customTmp = null;
    target.ll_customPressure = null;
    target.ll_customTime = null;
    target.tv_timer = null;
    target.tmpWheel = null;
    target.timeWheel = null;
    target.iv_faceTmp = null;
    target.scb_mode1 = null;
    target.scb_mode2 = null;
    target.scb_mode3 = null;
    target.vsb_pressure = null;
    target.tcView = null;
  }
}

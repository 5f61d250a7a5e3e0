/*
 * Connects each view field of a UESeemFragment to its view in an inflated layout, and clears those
 * fields on unbind. The constructor looks up each id in the source view and casts it to the
 * field's declared type. unbind sets the same fields back to null, so the fragment keeps no views
 * after its layout is destroyed. Each instance serves one target, and a second unbind throws.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.MarqueeTextView;

public class UESeemFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. It becomes null in unbind, which lets a repeated call be detected.
   */
  private UESeemFragment target;

  /**
   * Must run on the UI thread after fragment_seem is inflated. Each lookup fails with an error
   * naming the quoted field if its id is missing or the view has another class.
   */
  @UiThread
  public UESeemFragment_ViewBinding(UESeemFragment target, View source) {
    this.target = target;

    target.img_house_seem = Utils.findRequiredViewAsType(source, R.id.image_house_seem, "field 'img_house_seem'", ImageView.class);
    target.tv_default = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'tv_default'", TextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", TextView.class);
    target.title_seem = Utils.findRequiredViewAsType(source, R.id.title_seem, "field 'title_seem'", TextView.class);
    target.rl_music = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rl_music'", RelativeLayout.class);
    target.ll_music_show = Utils.findRequiredViewAsType(source, R.id.ll_music_show, "field 'll_music_show'", LinearLayout.class);
    target.iv_musicController = Utils.findRequiredViewAsType(source, R.id.iv_musicController, "field 'iv_musicController'", ImageView.class);
    target.iv_nextSong = Utils.findRequiredViewAsType(source, R.id.iv_nextSong, "field 'iv_nextSong'", ImageView.class);
    target.iv_switchMusic = Utils.findRequiredViewAsType(source, R.id.iv_switchMusic, "field 'iv_switchMusic'", ImageView.class);
    target.iv_hide = Utils.findRequiredViewAsType(source, R.id.iv_hide, "field 'iv_hide'", ImageView.class);
    // tv_songName must be declared in the layout as a MarqueeTextView for this typed lookup to
    // succeed.
    target.tv_songName = Utils.findRequiredViewAsType(source, R.id.tv_songName, "field 'tv_songName'", MarqueeTextView.class);
    target.tv_musicType = Utils.findRequiredViewAsType(source, R.id.tv_musicType, "field 'tv_musicType'", TextView.class);
    target.tv_music = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'tv_music'", TextView.class);
    target.rl_modifyMode = Utils.findRequiredViewAsType(source, R.id.rl_modifyMode, "field 'rl_modifyMode'", RelativeLayout.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_giveUp = Utils.findRequiredViewAsType(source, R.id.btn_giveUp, "field 'btn_giveUp'", Button.class);
    target.edt_modeName = Utils.findRequiredViewAsType(source, R.id.edt_modeName, "field 'edt_modeName'", EditText.class);
  }

  /**
   * Clears target before the fields, so the second call throws instead of repeating the work. The
   * CallSuper mark requires overrides to call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    UESeemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets every field the constructor set, in the same order. Adding a bound field means
    // updating both lists.
    target.img_house_seem = null;
    target.tv_default = null;
    target.tv_custom = null;
    target.title_seem = null;
    target.rl_music = null;
    target.ll_music_show = null;
    target.iv_musicController = null;
    target.iv_nextSong = null;
    target.iv_switchMusic = null;
    target.iv_hide = null;
    target.tv_songName = null;
    target.tv_musicType = null;
    target.tv_music = null;
    target.rl_modifyMode = null;
    target.btn_confirm = null;
    target.btn_giveUp = null;
    target.edt_modeName = null;
  }
}

/*
 * Connects each view field of a SeemFragment to its view in an inflated layout, and clears those
 * fields again on unbind. The constructor looks up every id in the source view and casts the
 * result to the field's declared type. unbind sets the same fields back to null, so the fragment
 * no longer holds views once its layout is gone. Each instance serves one target and unbinds only
 * once; a second call throws.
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
import com.dordedex.luson.breo.widget.RatingBar;
import com.dordedex.luson.breo.widget.RoundProgressBar;

public class SeemFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. It becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  private SeemFragment target;

  /**
   * Must run on the UI thread after the layout is inflated. Each lookup fails with an error naming
   * the quoted field if its id is absent from source or the view has a different class, so every
   * listed view is required.
   */
  @UiThread
  public SeemFragment_ViewBinding(SeemFragment target, View source) {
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
    // The layout element for tv_songName must be the MarqueeTextView widget, not a plain TextView,
    // or the typed lookup fails.
    target.tv_songName = Utils.findRequiredViewAsType(source, R.id.tv_songName, "field 'tv_songName'", MarqueeTextView.class);
    target.tv_musicType = Utils.findRequiredViewAsType(source, R.id.tv_musicType, "field 'tv_musicType'", TextView.class);
    target.tv_music = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'tv_music'", TextView.class);
    target.rl_modifyMode = Utils.findRequiredViewAsType(source, R.id.rl_modifyMode, "field 'rl_modifyMode'", RelativeLayout.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_giveUp = Utils.findRequiredViewAsType(source, R.id.btn_giveUp, "field 'btn_giveUp'", Button.class);
    target.edt_modeName = Utils.findRequiredViewAsType(source, R.id.edt_modeName, "field 'edt_modeName'", EditText.class);
    // These two custom progress and rating widgets follow the same rule: the layout must declare
    // these ids with exactly these classes.
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
  }

  /**
   * Reads and clears target before touching any field, so a second call sees null and throws
   * instead of nulling again. The CallSuper mark requires overrides to call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    SeemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, in the same order. A field added to one
    // list must also be added to the other.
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
    target.roundProgressBar = null;
    target.ratingBar = null;
  }
}

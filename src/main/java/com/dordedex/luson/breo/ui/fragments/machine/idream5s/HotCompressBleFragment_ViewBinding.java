/*
 * Copies each view of the inflated layout into the matching HotCompressBleFragment field by id. It
 * also routes clicks on llTempBg to the fragment's onClick through a debouncing listener. unbind
 * clears every field and the listener, and it may run only once per binding.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.wheel.WheelView;

public class HotCompressBleFragment_ViewBinding implements Unbinder {
    private HotCompressBleFragment target;

    /**
     * Kept so that unbind can detach the click listener after the fragment's field has been
     * cleared.
     */
    private View llTempBgView;

    @UiThread
    public HotCompressBleFragment_ViewBinding(final HotCompressBleFragment fragment, View source) {
        target = fragment;

        fragment.ivTemp = Utils.findRequiredViewAsType(source, R.id.ivTemp, "field 'ivTemp'", ImageView.class);
        fragment.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", TextView.class);
        fragment.wheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'wheelView'", WheelView.class);
        // findRequiredView throws when the id is missing, so a layout without llTempBg fails at
        // bind time rather than on the first click.
        View view = Utils.findRequiredView(source, R.id.llTempBg, "field 'llTempBg' and method 'onClick'");
        fragment.llTempBg = Utils.castView(view, R.id.llTempBg, "field 'llTempBg'", FrameLayout.class);
        llTempBgView = view;
        // DebouncingOnClickListener drops extra clicks that arrive right after one it has already
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onClick(source);
            }
        });
        fragment.powerHc = Utils.findRequiredViewAsType(source, R.id.power_hc, "field 'powerHc'", CheckBox.class);
        fragment.rlTempUnselected = Utils.findRequiredViewAsType(source, R.id.rlTempUnselected, "field 'rlTempUnselected'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotCompressBleFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTemp = null;
        target.tvTemp = null;
        target.wheelView = null;
        target.llTempBg = null;
        target.powerHc = null;
        target.rlTempUnselected = null;

        llTempBgView.setOnClickListener(null);
        llTempBgView = null;
    }
}

/*
 * Hot-compress control screen: a power checkbox switches the compress picture between its off and
 * on images and records the on/off state in the shared HcView passed in through setTab. onResume
 * copies that stored state back onto the checkbox and picture, so the screen shows whatever the
 * HcView holds when the fragment returns.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.HcView;

public class UEHotCompressFragment extends BaseFragment {

    private ImageView imageHc;
    private HcView tab;
    private CheckBox powerHc;
    private boolean isOnResume;

    public UEHotCompressFragment () {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        powerHc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Command values for this toggle; the second entry stays 1 when switching on and
                // is cleared to 0 when switching off.
                int[] params = {0x2a, 1, 0};

                if (isChecked) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dream_ic_hc1);
                    imageHc.setImageDrawable(drawable);
                    tab.setOpen(true);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dream_ic_hc);
                    imageHc.setImageDrawable(drawable);
                    tab.setOpen(false);
                    params[1] = 0;
                }

                if (!isOnResume) {
                }
            }
        });
    }

    @Override
    public void initView() {
        imageHc = ViewHolder.get(rootView, R.id.img_hotcompress);
        powerHc = ViewHolder.get(rootView, R.id.power_hc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_compress, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setChecked below fires the checked-change listener when the state differs, so this flag
        // lets that listener tell a restore from a user tap; it is reset at the end of the method.
        isOnResume = true;
        // Needs setTab to have been called first, since the stored state is read from tab.
        powerHc.setChecked(tab.isOpen());

        // The image is set here as well because setChecked does not call the listener when the
        // checkbox already matches the stored state.
        if (powerHc.isChecked()) {
            Drawable drawable1 = getResources().getDrawable(R.mipmap.dream_ic_hc1);
            imageHc.setImageDrawable(drawable1);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.dream_ic_hc);
            imageHc.setImageDrawable(drawable);
        }

        isOnResume = false;
    }

    public void setTab(HcView tab) {
        this.tab = tab;
    }
}

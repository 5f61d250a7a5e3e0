/*
 * Shows the hot compress on/off switch in DreamFragment's panel area and keeps it in step with the
 * HcView tab passed in through setTab. That tab holds the open flag across panel swaps. Checking
 * or unchecking the box updates the icon and the tab flag and sends an on or off payload through
 * ProtocolTool. No payload is sent while onResume is copying the tab's flag back into the box.
 * Like the host, this fragment briefly locks its switch on each EnableButtonEntry from MiddleWare.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.HcView;

public class HotCompressFragment extends BaseFragment implements
        MiddleWare.MiddleWareListener<EnableButtonEntry>{

    private View v;
    private HcView tab;
    private ImageView imageHc;
    private CheckBox powerHc;
    private boolean isOnResume;

    private Handler innerHandler;

    public HotCompressFragment() {

    }

    private Runnable enableRunnable;

    /**
     * Disables the power switch now and re-enables it after delay ms. The pending runnable is
     * removed first, so a later call restarts the wait instead of adding a second re-enable.
     * innerHandler must already exist, so initData has to run before initView.
     */
    private void disableButtons(long delay) {
        if (enableRunnable == null) {
            enableRunnable = new Runnable() {
                @Override
                public void run() {
                    powerHc.setEnabled(true);

                }
            };
        }
        innerHandler.removeCallbacks(enableRunnable);
        powerHc.setEnabled(false);

        innerHandler.postDelayed(enableRunnable, delay);
    }

    @Override
    public void initData() {
        innerHandler = new Handler();
    }

    @Override
    public void initEvent() {
        powerHc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The payload starts as {0x2a, 1, 0} for on. Turning the switch off sets the
                // middle value to 0, giving {0x2a, 0, 0}.
                int[] data = {0x2a, 0x01, 0x00};
                if (isChecked) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dream_ic_hc1);
                    imageHc.setImageDrawable(drawable);
                    tab.setOpen(true);

                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dream_ic_hc);
                    imageHc.setImageDrawable(drawable);
                    tab.setOpen(false);
                    data[1] = 0;
                }
                // Changes made while restoring state in onResume are not sent
                if (!isOnResume) {
                    ProtocolTool.blueWrite(2, 255,
                            81, data);
                }
            }
        });
    }

    @Override
    public void initView() {
        imageHc = ViewHolder.get(rootView, R.id.img_hotcompress);
        powerHc = ViewHolder.get(rootView, R.id.power_hc);
        // The switch starts disabled and is re-enabled on the handler's next pass.
        disableButtons(0);
    }

    @Override
    public void onCall(EnableButtonEntry entry) {
        disableButtons(DreamFragment.DISABLE_PRESS_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_compress, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Cancels any pending re-enable and drops the handler, so disableButtons cannot be used
        // after this.
        innerHandler.removeCallbacksAndMessages(null);
        innerHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MiddleWare.getInstance().unRegisterListener(EnableButtonEntry.class, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MiddleWare.getInstance().registerListener(EnableButtonEntry.class, getClass().getName(), this);
        // While this flag is set, the checked-change listener updates the views but does not write
        // to the device.
        isOnResume = true;
        powerHc.setChecked(tab.isOpen());
        // The icon is also set here because setChecked notifies the listener only when the checked
        // state changes. If the state is unchanged, the icon would otherwise stay as it was.
        Drawable drawable;
        if (powerHc.isChecked()) {
            drawable = getResources().getDrawable(R.mipmap.dream_ic_hc1);
            imageHc.setImageDrawable(drawable);
        } else {
            drawable = getResources().getDrawable(R.mipmap.dream_ic_hc);
            imageHc.setImageDrawable(drawable);
        }

        isOnResume = false;
    }

    /**
     * Must be called before the fragment resumes, because onResume reads tab.isOpen().
     */
    public void setTab(HcView tab) {
        this.tab = tab;
    }

}

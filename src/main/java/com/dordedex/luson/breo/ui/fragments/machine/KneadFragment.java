/*
 * Controls kneading in DreamFragment's panel area. A checkbox switches kneading on or off, two
 * rotation views choose mode 1 or 2, and up and down buttons send a movement payload. On/off and
 * the chosen mode are stored on the KdView tab passed through setTab. A recreated panel restores
 * them in onResume without writing anything to the device. The rotation views and the up and down
 * buttons send nothing unless the checkbox is checked. All five controls lock briefly on each
 * EnableButtonEntry from MiddleWare.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.RotateView;
import com.dordedex.luson.breo.widget.RotateViewEastern;

public class KneadFragment extends BaseFragment implements MiddleWare.MiddleWareListener<EnableButtonEntry> {
    private KdView tab;
    private RotateView rvClockwise;
    private RotateViewEastern rvEast;
    private Button btDown;
    private Button btUp;
    private CheckBox cbKnead;
    private boolean isOnResume;

    private Handler innerHandler;
    private Runnable enableRunnable;
    /**
     * Disables the five controls now and re-enables them after delay ms. The pending runnable is
     * removed before posting, so repeated events extend one lockout instead of stacking
     * re-enables. innerHandler must already exist, so initData has to run before initView.
     */
    private void disableButtons(long delay) {
        if (enableRunnable == null) {
            enableRunnable = new Runnable() {
                @Override
                public void run() {
                    btUp.setEnabled(true);
                    btDown.setEnabled(true);
                    rvClockwise.setEnabled(true);
                    rvEast.setEnabled(true);
                    cbKnead.setEnabled(true);
                }
            };
        }
        innerHandler.removeCallbacks(enableRunnable);
        btUp.setEnabled(false);
        btDown.setEnabled(false);
        rvClockwise.setEnabled(false);
        rvEast.setEnabled(false);
        cbKnead.setEnabled(false);

        innerHandler.postDelayed(enableRunnable, delay);
    }

    public KneadFragment() {
        // Required empty public constructor
    }

    @Override
    public void initData() {
        innerHandler = new Handler();
    }

    @Override
    public void initEvent() {
        // Checking sends {0, 1, 0} and marks the tab open. Unchecking sends {0, 0, 0}, closes the
        // tab, resets its mode to 0 and unchecks both rotation views, so a later resume shows no
        // mode.
        cbKnead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int[] data = {0x00, 0x00, 0x00};
                if (isChecked) {
                    data[1] = 1;
                    tab.setOpen(true);

                } else {
                    data[1] = 0;
                    tab.setOpen(false);
                    tab.setMode(0);
                    resetChecked();
                }
                // Changes made while restoring state in onResume are not sent
                if (!isOnResume) {
                    ProtocolTool.blueWrite(2, 255
                            , 89, data);
                }
            }
        });

        btDown.setOnClickListener(onClickListener);
        btUp.setOnClickListener(onClickListener);
        rvClockwise.setOnClickListener(rvOnClickListener);
        rvEast.setOnClickListener(rvOnClickListener);
    }

    @Override
    public void initView() {
        rvClockwise = (RotateView) rootView.findViewById(R.id.rvClockwise);
        rvEast = (RotateViewEastern) rootView.findViewById(R.id.rvEastern);
        btDown = (Button) rootView.findViewById(R.id.btDown);
        btUp = (Button) rootView.findViewById(R.id.btUp);
        cbKnead = (CheckBox) rootView.findViewById(R.id.cbKnead);
        // The tab is read here, so setTab must be called before the view is set up.
        cbKnead.setChecked(tab.isOpen());
        disableButtons(0);
    }

    @Override
    public void onCall(EnableButtonEntry entry) {
        disableButtons(DreamFragment.DISABLE_PRESS_TIME);
    }

    /**
     * Clears both rotation views first. Only if kneading is on does it check the tapped view, send
     * {0, 1, 1} for clockwise or {0, 1, 2} for the other view, and store mode 1 or 2 on the tab.
     * With kneading off, the tap leaves both views unchecked, sends nothing and keeps the stored
     * mode.
     */
    private View.OnClickListener rvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] data = {0x00, 0x00, 0x00};
            resetChecked();
            switch (v.getId()) {
                case R.id.rvClockwise:
                    data[1] = 1;
                    data[2] = 1;
                    if (cbKnead.isChecked()) {
                        rvClockwise.setChecked(true);
                        ProtocolTool.blueWrite(2, 255
                                , 89, data);
                        tab.setMode(1);
                    }
                    break;
                case R.id.rvEastern:
                    data[1] = 1;
                    data[2] = 2;
                    if (cbKnead.isChecked()) {
                        rvEast.setChecked(true);
                        ProtocolTool.blueWrite(2, 255
                                , 89, data);
                        tab.setMode(2);
                    }
                    break;
            }
        }
    };

    /**
     * Up sets the middle value, giving {0, 1, 0}, and down sets the first, giving {1, 0, 0}. The
     * payload is written only while kneading is on.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] data = {0x00, 0x00, 0x00};

            switch (v.getId()) {
                case R.id.btUp:
                    data[1] = 1;
                    break;
                case R.id.btDown:
                    data[0] = 1;
                    break;
            }
            if (cbKnead.isChecked()) {
                ProtocolTool.blueWrite(2, 255
                        , 87, data);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knead, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes any pending re-enable and drops the handler before the views are destroyed.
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
        // Restores the checkbox from the tab while the write is suppressed. Both rotation views
        // are cleared first, then mode 1 or 2 checks one of them. Mode 0, or a closed tab, leaves
        // both unchecked.
        isOnResume = true;
        cbKnead.setChecked(tab.isOpen());
        resetChecked();
        if (cbKnead.isChecked()) {
            if (tab.getMode() == 1) {
                rvClockwise.setChecked(true);
            } else if (tab.getMode() == 2) {
                rvEast.setChecked(true);
            }
        }

        isOnResume = false;
    }

    public void setTab(KdView tab) {
        this.tab = tab;
    }

    /**
     * Unchecks both rotation views. Callers use it before checking one view and when kneading is
     * turned off.
     */
    public void resetChecked() {
        rvClockwise.setChecked(false);
        rvEast.setChecked(false);
    }
}

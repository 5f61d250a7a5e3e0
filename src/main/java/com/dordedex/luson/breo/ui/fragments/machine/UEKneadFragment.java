/*
 * Kneading control screen: a checkbox turns kneading on or off, two rotate views pick a kneading
 * direction, and up and down buttons each build a three-value command. The shared KdView given
 * through setTab keeps the on/off flag and the chosen mode (0 none, 1 for rvClockwise, 2 for
 * rvEastern), and onResume rebuilds the checkbox and rotate view selection from it. A direction
 * can only be chosen while kneading is on, and turning kneading off clears both the mode and the
 * selection.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.RotateView;
import com.dordedex.luson.breo.widget.RotateViewEastern;

import timber.log.Timber;

public class UEKneadFragment extends BaseFragment {
    private static final String TAG = "UEKneadFragment";

    private RotateView rvClockwise;
    private RotateViewEastern rvEast;
    private Button btDown, btUp;
    private CheckBox cbKnead;
    private KdView tab;
    private boolean isOnResume = false;

    public UEKneadFragment() {
    }

    @Override
    public void initData() {
        Timber.d("initData: is called");
    }

    @Override
    public void initEvent() {
        cbKnead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Second entry becomes 1 when switching on and 0 when switching off.
                int[] params = {0, 0, 0};

                if (isChecked) {
                    params[1] = 1;
                    tab.setOpen(true);
                } else {
                    params[1] = 0;
                    tab.setOpen(false);
                    // Mode 0 means no direction, so after turning off and back on neither rotate
                    // view is restored as selected in onResume.
                    tab.setMode(0);
                    resetChecked();
                }

                if (!isOnResume) {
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
        // Starts checked; onResume later overwrites this with the state stored in tab, so setTab
        // must have been called before the fragment resumes.
        cbKnead.setChecked(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knead, container, false);
    }

    @Override
    public void onResume() {
        Timber.d("onResume: is called");
        super.onResume();
        isOnResume = true;
        cbKnead.setChecked(tab.isOpen());
        // Both rotate views are cleared first so that only the one matching the stored mode ends
        // up checked; mode 0 leaves neither checked.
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

    private View.OnClickListener rvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both views are cleared on every click, so a tap while kneading is off leaves neither
            // selected and the stored mode unchanged. For rvClockwise the command becomes {0, 1,
            // 1}, for rvEastern {0, 1, 2}.
            int[] params = {0, 0, 0};
            rvClockwise.setChecked(false);
            rvEast.setChecked(false);

            switch (v.getId()) {
                case R.id.rvClockwise :
                    params[1] = 1;
                    params[2] = 1;

                    if (cbKnead.isChecked())  {
                        rvClockwise.setChecked(true);
                        tab.setMode(1);
                    }

                    break;
                case R.id.rvEastern :
                    params[1] = 1;
                    params[2] = 2;

                    if (cbKnead.isChecked())  {
                        rvEast.setChecked(true);
                        tab.setMode(2);
                    }

                    break;
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // btUp yields {0, 1, 0} and btDown yields {1, 0, 0}; any other view leaves all three
            // at 0.
            int[] params = {0, 0, 0};

            switch (v.getId()) {
                case R.id.btUp :
                    params[1] = 1;
                    break;
                case R.id.btDown :
                    params[0] = 1;
                    break;
            }
        }
    };

    public void resetChecked() {
        rvClockwise.setChecked(false);
        rvEast.setChecked(false);
    }

    public void setTab(KdView tab) {
        this.tab = tab;
    }
}

/*
 * Music player screen: a play checkbox starts or stops a wave animation and stores the playing
 * flag in the shared McView set through setTab. A radio group picks the storage source (1 for
 * rbTf, 2 for rbInward, also saved in that McView), and a voice checkbox shows or hides the volume
 * buttons. Last/next and volume buttons each build a three-value command whose first entry names
 * the action. The storage buttons are enabled only while playing, and onResume restores the play
 * state, storage choice and animation from the McView, using isOnResume to mark the listener calls
 * it triggers.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.McView;

import java.util.Locale;

import timber.log.Timber;

public class UEMusicFragment extends BaseFragment {
    private RadioGroup rgTfInward;
    private RadioButton rbInward;
    private FrameLayout frameLayout;
    private ImageView imageView;
    private CheckBox cbVoice, cbPlay;
    private ImageButton btIncrease, btDecrease, btNext, btLast;
    private LinearLayout llVolume;
    private AnimationDrawable animPlay;
    private boolean isOnResume = false;
    private McView tab;
    private final String TAG = "UEMusicFragment";

    /**
     * The running check keeps a repeated start, for example from onResume after the play listener
     * already started it, from restarting the animation.
     */
    private void startAnimation() {
        if (!animPlay.isRunning()) {
            animPlay.start();
        }
    }

    private void stopAnimation() {
        animPlay.stop();

    }

    private OnFragmentInteractionListener mListener;

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    private View contentView;

    private View.OnClickListener lastNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First entry is 5 for btNext and 6 for btLast.
            int[] params = {5, 0, 0};

            switch (v.getId()) {
                case R.id.btLast:
                    params[0] = 6;
                    break;
                case R.id.btNext:
                    break;
            }

            boolean isTFChecked = ((RadioButton) rgTfInward.findViewById(R.id.rbTf)).isChecked();

            // When the TF source is selected, skipping a track also switches playback on; the flag
            // is raised around setChecked so the play listener treats this as a programmatic
            // change.
            if (isTFChecked) {
                isOnResume = true;
                cbPlay.setChecked(true);
                isOnResume = false;
                // Enabled here as well because setChecked does not run the play listener when
                // cbPlay is already checked.
                rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
            }
        }
    };

    private View.OnClickListener volumeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First entry is 7 for btIncrease and 10 for btDecrease.
            int[] params = {7, 0, 0};

            switch (v.getId()) {
                case R.id.btDecrease:
                    params[0] = 10;
                    break;
                case R.id.btIncrease:
                    break;
            }
        }
    };

    public UEMusicFragment() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        rgTfInward.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Timber.d("rgTfInward.onCheckedChanged: isOnResume:" + isOnResume);
                // First entry becomes 11 for rbTf or 12 for rbInward, matching storage type 1 or 2
                // stored in tab.
                int[] params = {11, 0, 0};

                switch (checkedId) {
                    case R.id.rbTf:
                        params[0] = 11;
                        tab.setStorageType(1);
                        break;
                    case R.id.rbInward:
                        params[0] = 12;
                        tab.setStorageType(2);
                        break;
                }

                if (!isOnResume) {
                }
            }
        });

        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Timber.e("cbVoiceWidth:" + cbVoice.getWidth() + "\ncbVoiceHeight:" + cbVoice.getHeight());
                    llVolume.setVisibility(View.VISIBLE);
                } else {
                    llVolume.setVisibility(View.GONE);
                }
            }
        });

        btLast.setOnClickListener(lastNextOnClickListener);
        btNext.setOnClickListener(lastNextOnClickListener);

        cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Timber.d("cbPlay.onCheckedChanged: isOnResume:" + isOnResume);
                // Second entry becomes 1 when starting playback and stays 0 when stopping.
                int[] params = {1, 0, 0};

                if (isChecked) {
                    params[1] = 1;
                    startAnimation();
                    tab.setOpen(true);

                    rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
                } else {
                    stopAnimation();
                    tab.setOpen(false);

                    // The storage source cannot be changed while playback is off.
                    rgTfInward.findViewById(R.id.rbTf).setEnabled(false);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(false);
                }

                if (!isOnResume) {
                }
            }
        });

        btDecrease.setOnClickListener(volumeOnClickListener);
        btIncrease.setOnClickListener(volumeOnClickListener);
    }

    @Override
    public void initView() {
        rgTfInward = ViewHolder.get(rootView, R.id.rgTfInward);
        rbInward = ViewHolder.get(rootView, R.id.rbInward);

        frameLayout = ViewHolder.get(rootView, R.id.container_wave);
        imageView = ViewHolder.get(rootView, R.id.img_wave);
        cbVoice = ViewHolder.get(rootView, R.id.cbVoice);
        btLast = ViewHolder.get(rootView, R.id.btLast);
        btNext = ViewHolder.get(rootView, R.id.btNext);
        cbPlay = ViewHolder.get(rootView, R.id.cbPlay);
        llVolume = ViewHolder.get(rootView, R.id.llVolume);
        btIncrease = ViewHolder.get(rootView, R.id.btIncrease);
        btDecrease = ViewHolder.get(rootView, R.id.btDecrease);
        // The layout must give img_wave an AnimationDrawable background, or this cast throws.
        animPlay = (AnimationDrawable) imageView.getBackground();

        Locale locale = getResources().getConfiguration().locale;

        // Only the exact French-France locale hides the storage choice; other locales keep it.
        if (Locale.FRANCE.equals(locale)) {
            rgTfInward.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Timber.e("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
        Timber.e("onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        // Needs setTab to have been called first, since tab holds the state being restored.
        cbPlay.setChecked(tab.isOpen());

        // When the selection changes, check fires the radio group listener, which writes the same
        // storage type back to tab; a stored type other than 1 or 2 leaves the current selection
        // untouched.
        if (tab.getStorageType() == 1) {
            rgTfInward.check(R.id.rbTf);
        } else if (tab.getStorageType() == 2) {
            rgTfInward.check(R.id.rbInward);
        }

        // The animation is set explicitly because setChecked above does not call the play listener
        // when the state is unchanged.
        if (cbPlay.isChecked()) {
            startAnimation();
        } else {
            stopAnimation();
        }

        isOnResume = false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void setTab(McView tab) {
        this.tab = tab;
    }
}

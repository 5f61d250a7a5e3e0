/*
 * Remote control for music on the connected device: play/pause, previous/next, volume and
 * storage-source choice each send a three-value command through ProtocolTool.blueWrite(2, 255, 83,
 * data), with the first value picking the action. The play state and storage type live in the
 * McView given by setTab, and onResume copies them back into the widgets while isOnResume is set,
 * so the change listeners update the screen without sending commands. The playback and volume
 * buttons start disabled and are disabled again whenever MiddleWare delivers an EnableButtonEntry,
 * then re-enabled after a delay posted on InnerHandler.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.McView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import timber.log.Timber;

/**
 * 音乐
 */
public class MusicFragment extends BaseFragment implements MiddleWare.MiddleWareListener<EnableButtonEntry> {
    private final String TAG = "MusicFragment";
    private CheckBox cbPlay;
    private ImageButton btLast, btNext;
    private View contentView;
    private McView tab;
    private FrameLayout frameLayout;
    private CheckBox cbVoice;
    private ImageView imageView;
    private ImageButton btDecrease;  //音量减小
    private ImageButton btIncrease;
    /**
     * Frame animation taken from the wave image's background, running only while play is checked.
     */
    private AnimationDrawable animPlay;
    /**
     * Previous sends first value 0x06 and next sends 0x05; any other view id would leave 0x00.
     */
    private View.OnClickListener lastNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] data = {0x00, 0x01, 0x00};
            switch (view.getId()) {
                case R.id.btLast:
                    data[0] = 0x06;
                    break;
                case R.id.btNext:
                    data[0] = 0x05;
                    break;
            }

            // With the TF source selected, play is checked under the isOnResume flag, so the play
            // listener updates the screen and source buttons but sends nothing; only the skip
            // command below goes out.
            if (((RadioButton) rgTfInward.findViewById(R.id.rbTf)).isChecked()) {
                isOnResume = true;
                cbPlay.setChecked(true);
                isOnResume = false;
                rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
            }
            ProtocolTool.blueWrite(2, 255, 83, data);
        }
    };
    /**
     * Increase sends first value 0x07 and decrease sends 0x0A.
     */
    private View.OnClickListener volumeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] data = {0x00, 0x01, 0x00};
            switch (view.getId()) {
                case R.id.btIncrease:
                    data[0] = 0x07;
                    break;
                case R.id.btDecrease:
                    data[0] = 0x0A;
                    break;
            }
            ProtocolTool.blueWrite(2, 255, 83, data);
        }
    };
    private LinearLayout llVolume;
    /**
     * While true, the source and play listeners change only the screen and tab and skip blueWrite.
     */
    private boolean isOnResume;
    private RadioGroup rgTfInward;
    private InnerHandler innerHandler;
    private Runnable enableRunnable;

    /**
     * Holds the fragment only weakly and handles no messages; it is used just to post and cancel
     * enableRunnable.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<MusicFragment> weakReference;

        public InnerHandler(MusicFragment fragment) {
            this.weakReference = new WeakReference<MusicFragment>(fragment);
        }
    }

    /**
     * The runnable is built once and reused so removeCallbacks can find the pending one;
     * cancelling it first restarts the timer, e.g. calls at 0 ms and 500 ms with 1000 ms re-enable
     * at 1500 ms. The source radio buttons and cbVoice are not touched.
     */
    private void disableButtons(long delayMillis) {
        if (enableRunnable == null) {
            enableRunnable = new Runnable() {
                @Override
                public void run() {
                    //启用控件
                    btLast.setEnabled(true);
                    cbPlay.setEnabled(true);
                    btNext.setEnabled(true);
                    btIncrease.setEnabled(true);
                    btDecrease.setEnabled(true);
                }
            };
        }
        innerHandler.removeCallbacks(enableRunnable);
        btLast.setEnabled(false);
        cbPlay.setEnabled(false);
        btNext.setEnabled(false);
        btIncrease.setEnabled(false);
        btDecrease.setEnabled(false);
        innerHandler.postDelayed(enableRunnable, delayMillis);

    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MusicFragment() {
    }

    /**
     * Starts only when not already running; stopAnimation has no such check.
     */
    private void startAnimation() {
        if (!animPlay.isRunning()) {
            animPlay.start();
        }
    }

    private void stopAnimation() {
        animPlay.stop();
    }

    @Override
    public void initData() {
        // disableButtons needs this handler, including the call in initView, so it must exist
        // before initView runs.
        innerHandler = new InnerHandler(this);
    }

    @Override
    public void initEvent() {
        rgTfInward.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id != -1) {
                    // TF sends 0x0B and stores type 1 in tab; internal sends 0x0C and stores type
                    // 2.
                    RadioButton rb = ViewHolder.get(rootView, id);
                    if (rb.isChecked()) {
                        int[] data = {0x00, 0x01, 0x00};
                        switch (id) {
                            case R.id.rbTf:
                                data[0] = 0x0B;
                                tab.setStorageType(1);
                                break;
                            case R.id.rbInward:
                                data[0] = 0x0C;
                                tab.setStorageType(2);
                                break;
                        }
                        if(!isOnResume){
                            ProtocolTool.blueWrite(2, 255, 83, data);
                        }

                    }
                }
            }
        });

        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the voice box shows the volume panel and unchecking hides it.
                if (b) {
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
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The second byte is 0x01 to play and 0x00 to pause.
                int[] data = {0x01, 0x00, 0x00};
                // Playing enables both source buttons and pausing disables them, so the source can
                // be changed only while playing; tab's open flag follows the checkbox.
                if (b) {
                    data[1] = 0x01;
                    startAnimation();
                    tab.setOpen(true);
                    rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
                } else {
                    data[1] = 0x00;
                    stopAnimation();
                    tab.setOpen(false);
                    rgTfInward.findViewById(R.id.rbTf).setEnabled(false);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(false);
                }
                if(!isOnResume){
                    ProtocolTool.blueWrite(2, 255, 83, data);
                }
            }
        });
        btDecrease.setOnClickListener(volumeOnClickListener);
        btIncrease.setOnClickListener(volumeOnClickListener);
    }

    @Override
    public void initView() {
        rgTfInward = ViewHolder.get(rootView, R.id.rgTfInward);
        frameLayout = ViewHolder.get(rootView, R.id.container_wave);
        imageView = ViewHolder.get(rootView, R.id.img_wave);
        cbVoice = ViewHolder.get(rootView, R.id.cbVoice);
        btLast = ViewHolder.get(rootView, R.id.btLast);

        btNext = ViewHolder.get(rootView, R.id.btNext);
        cbPlay = ViewHolder.get(rootView, R.id.cbPlay);

        llVolume = ViewHolder.get(rootView, R.id.llVolume);
        btIncrease = ViewHolder.get(rootView, R.id.btIncrease);
        btDecrease = ViewHolder.get(rootView, R.id.btDecrease);
        // The wave image's background must be an AnimationDrawable or this cast throws.
        animPlay = (AnimationDrawable) imageView.getBackground();
        // A zero delay still posts the re-enable, so the controls stay disabled until the
        // handler's next turn.
        disableButtons(0);
        //若用户使用了法语，去掉tf/内存选项
        Locale locale = getResources().getConfiguration().locale;
        // Locale.FRANCE matches only fr_FR, so e.g. fr_CA still shows the source choice.
        if (Locale.FRANCE.equals(locale)) {
            rgTfInward.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCall(EnableButtonEntry enableButtonEntry) {
        disableButtons(DreamFragment.DISABLE_PRESS_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending re-enable so it cannot touch views after they go; onPause has already
        // unregistered the listener, so onCall no longer reaches disableButtons.
        innerHandler.removeCallbacksAndMessages(null);
        innerHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is keyed by class name and active only between onResume and onPause.
        MiddleWare.getInstance().unRegisterListener(EnableButtonEntry.class, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MiddleWare.getInstance().registerListener(EnableButtonEntry.class, getClass().getName(),this);
        // tab must be set by setTab before this point; a storage type other than 1 or 2 leaves the
        // radio group unchanged.
        isOnResume = true;
        cbPlay.setChecked(tab.isOpen());
        if (tab.getStorageType() == 1) {
            rgTfInward.check(R.id.rbTf);
        } else if (tab.getStorageType() == 2) {
            rgTfInward.check(R.id.rbInward);
        }
        // Re-syncs the animation directly, since setChecked fires no listener when the state is
        // already the same.
        if (cbPlay.isChecked()) {
            startAnimation();
        } else {
            stopAnimation();
        }
        isOnResume = false;
    }

    public void setTab(McView tab) {
        this.tab = tab;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

/*
 * Lets the user drive the device's air-pressure output either by picking one of four preset modes
 * or by dragging one of three per-area intensity bars, and writes each choice as a command through
 * ProtocolTool.blueWrite. The shared ApView tab, passed in through setTab, records the current
 * mode and bar levels so onResume can restore the controls from it. After each command the
 * controls are locked briefly by disableButtons and re-enabled through InnerHandler. Picking a
 * preset re-arms initCommandPending, so the next bar release first sends a mode-4 setup command
 * and then sends the area level 100 ms later through the handler.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class UEAirPressureFragment extends BaseFragment {

    /**
     * Milliseconds that disableButtons keeps every preset button and bar locked after a command or
     * preset tap.
     */
    private static final long DISABLE_PRESS_TIME = 200;
    private RadioGroup rgAirModeDefault;


    private RadioButton rbWeakAir, rbMiddleAir, rbStrongAir, rbLoopAir;
    private SeekBar sbFengchi, sbTemple, sbEarEye;
    private ImageView imgFengchi, imgTemple, imgEarEye;
    private ApView tab;

    private static final String TAG = "UEAirPressureFragment";

    /**
     * Set only while onResume runs, so the programmatic check() call there restores the radio
     * without sending a command.
     */
    private boolean isOnResume;
    /**
     * True at creation and after every preset tap; the next bar release sees it true, sends the
     * mode-4 setup command before the area level, and sets it false so later releases send only
     * the level.
     */
    boolean initCommandPending = true;
    /**
     * True while a preset is the active choice; a bar release clears the radio check only when
     * this is still true and then sets it false, and a preset tap sets it true again.
     */
    private boolean isDefaultMode = true;

    private InnerHandler innerHandler;
    /**
     * Created once on first use and then reused, so removeCallbacks can cancel the re-enable still
     * pending from an earlier call.
     */
    private Runnable enableRunnable;

    public UEAirPressureFragment() {
        // Required empty public constructor
    }


    /**
     * Locks all four preset buttons and all three bars, then re-enables them after disableInterval
     * ms. Removing the pending runnable first means back-to-back calls restart the window rather
     * than letting an earlier runnable unlock early: calls at 0 ms and 150 ms unlock at 350 ms,
     * not 200 ms. Needs innerHandler from initData.
     */
    private void disableButtons(long disableInterval) {
        if (enableRunnable == null) {
            enableRunnable = new Runnable() {
                @Override
                public void run() {
                    rbWeakAir.setEnabled(true);
                    rbMiddleAir.setEnabled(true);
                    rbStrongAir.setEnabled(true);
                    rbLoopAir.setEnabled(true);

                    sbFengchi.setEnabled(true);
                    sbEarEye.setEnabled(true);
                    sbTemple.setEnabled(true);
                }
            };
        }
        innerHandler.removeCallbacks(enableRunnable);
        rbWeakAir.setEnabled(false);
        rbMiddleAir.setEnabled(false);
        rbStrongAir.setEnabled(false);
        rbLoopAir.setEnabled(false);
        sbFengchi.setEnabled(false);
        sbEarEye.setEnabled(false);
        sbTemple.setEnabled(false);
        innerHandler.postDelayed(enableRunnable, disableInterval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_air_pressure, container, false);
    }

    @Override
    public void initView() {
        // rootView is the inflated root provided by BaseFragment.
        rgAirModeDefault = ViewHolder.get(rootView,R.id.rgAirModeDefault);
        rbWeakAir = ViewHolder.get(rootView,R.id.rbWeakAir);
        rbMiddleAir = ViewHolder.get(rootView,R.id.rbMiddleAir);
        rbStrongAir = ViewHolder.get(rootView,R.id.rbStrongAir);
        rbLoopAir = ViewHolder.get(rootView,R.id.rbLoopAir);

        imgEarEye = ViewHolder.get(rootView, R.id.img_earEye);
        imgFengchi = ViewHolder.get(rootView, R.id.img_fengchi);
        imgTemple = ViewHolder.get(rootView, R.id.img_temple);

        sbEarEye = ViewHolder.get(rootView, R.id.seekbar_ear_eye);
        sbFengchi = ViewHolder.get(rootView, R.id.seekbar_fengchi);
        sbTemple = ViewHolder.get(rootView, R.id.seekbar_temple);
    }



    /*动画*/
    private void scaleView(final View view, long duration) {
        // Three values spread over the duration, so the view grows from 70% to full size in the
        // first half and holds full size for the second half; with 800 ms that is 400 ms of
        // growth.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX",0.7f,1f,1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY",0.7f,1f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        // Disables the view at start and enables it at end; a cancel leaves it as is, and the
        // enableRunnable from disableButtons can enable it sooner.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    @Override
    public void initData() {
        // Must exist before any control is used, since disableButtons and the bar listener post to
        // this handler.
        innerHandler = new InnerHandler(this);
    }

    @Override
    public void initEvent() {
        rgAirModeDefault.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // onResume sets isOnResume while it calls check(), so restoring the saved mode
                // does not resend it.
                if (isOnResume) {
                    return;
                }
                // Payload for command 82: the first value is the level, so {0,2,1} unchanged is
                // the loop mode, and weak, middle and strong overwrite the first value with 3, 2
                // and 1.
                int[] data = {0, 2, 1};
                Timber.e("rgAirMode: in !");
                // clearCheck from a bar release fires this listener with -1, which is ignored
                // here, so clearing the preset sends nothing.
                if (checkedId != -1) {
                    if (((RadioButton) rgAirModeDefault.findViewById(checkedId)).isChecked()) {
                        switch (checkedId) {
                            case R.id.rbWeakAir:
                                // Any preset tap re-arms the setup command for the next bar
                                // release.
                                initCommandPending = true;
                                disableButtons(DISABLE_PRESS_TIME);
                                scaleView(rbWeakAir,800);
                                isDefaultMode = true;
                                // Weak sends {3,2,1} and records tab mode 3, the value onResume
                                // maps back to rbWeakAir.
                                data[0] = 3;
                                tab.setMode(3);
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(2, 255, 82, data);
                                }
                                break;
                            case R.id.rbMiddleAir:
                                initCommandPending = true;
                                disableButtons(DISABLE_PRESS_TIME);
                                scaleView(rbMiddleAir,800);
                                isDefaultMode = true;
                                data[0] = 2;
                                tab.setMode(2);
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(2, 255, 82, data);
                                }
                                break;
                            case R.id.rbStrongAir:
                                initCommandPending = true;
                                disableButtons(DISABLE_PRESS_TIME);
                                scaleView(rbStrongAir,800);
                                isDefaultMode = true;
                                data[0] = 1;
                                tab.setMode(1);
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(2, 255, 82, data);
                                }
                                break;
                            case R.id.rbLoopAir:
                                initCommandPending = true;
                                disableButtons(DISABLE_PRESS_TIME);
                                scaleView(rbLoopAir,800);
                                isDefaultMode = true;
                                // Loop keeps data[0] at 0, matching tab mode 0.
                                tab.setMode(0);
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(2, 255, 82, data);
                                }
                                break;
                        }

                    }
                }
            }
        });
        // All three bars share one listener that tells them apart by view id.
        sbEarEye.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbTemple.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbFengchi.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Timber.e("seekBar: startTracking");
            // While one bar is dragged, the presets and the other two bars are disabled; they come
            // back through the disableButtons call on release.
            rbWeakAir.setEnabled(false);
            rbMiddleAir.setEnabled(false);
            rbStrongAir.setEnabled(false);
            rbLoopAir.setEnabled(false);
            switch (seekBar.getId()) {
                case R.id.seekbar_fengchi:
                    sbTemple.setEnabled(false);
                    sbEarEye.setEnabled(false);
                    break;
                case R.id.seekbar_ear_eye:
                    sbFengchi.setEnabled(false);
                    sbTemple.setEnabled(false);
                    break;
                case R.id.seekbar_temple:
                    sbEarEye.setEnabled(false);
                    sbFengchi.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // clearCheck fires the radio listener with -1, which sends nothing; isDefaultMode is
            // then false, so later releases leave the radio group alone until a preset is chosen
            // again.
            if (isDefaultMode) {
                rgAirModeDefault.clearCheck();
            }
            isDefaultMode = false;
            imgEarEye.setVisibility(View.INVISIBLE);
            imgTemple.setVisibility(View.INVISIBLE);
            imgFengchi.setVisibility(View.INVISIBLE);
            // Setup payload for command 82 with level 4, the same number tab.setMode(4) records at
            // the end.
            int[] initData = {4, 2, 1};
            int rate = seekBar.getProgress();
            // Level is progress / 10 + 1: progress 0 sends 1, and progress 45 sends 5.
            int[] rateData = {rate / 10 + 1, 0, 0};
            switch (seekBar.getId()) {
                case R.id.seekbar_fengchi:
                    imgFengchi.setVisibility(View.VISIBLE);
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setFengchi(rate);
                    // isDefaultMode was set false above, so only initCommandPending decides here:
                    // the first release after a preset sends the setup command now and the level
                    // 100 ms later via InnerHandler message 1, while later releases send level
                    // command 97 at once.
                    if (!isDefaultMode && initCommandPending) {
                        ProtocolTool.blueWrite(2, 255, 82, initData);
                        Message msg = innerHandler.obtainMessage(1, rateData);
                        innerHandler.sendMessageDelayed(msg, 100);
                        initCommandPending = false;
                    } else {
                        ProtocolTool.blueWrite(2, 255, 97, rateData);
                    }
                    break;
                case R.id.seekbar_ear_eye:
                    imgEarEye.setVisibility(View.VISIBLE);
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setEarEye(rate);
                    if (!isDefaultMode && initCommandPending) {
                        ProtocolTool.blueWrite(2, 255, 82, initData);
                        // Same pattern for ear/eye: message 0 later carries command 96.
                        Message msg = innerHandler.obtainMessage(0, rateData);
                        innerHandler.sendMessageDelayed(msg, 100);
                        initCommandPending = false;
                    } else {
                        ProtocolTool.blueWrite(2, 255, 96, rateData);
                    }
                    break;
                case R.id.seekbar_temple:
                    imgTemple.setVisibility(View.VISIBLE);
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setTemple(rate);
                    if (!isDefaultMode && initCommandPending) {
                        ProtocolTool.blueWrite(2, 255, 82, initData);
                        // Temple uses message 2 and command 93.
                        Message msg = innerHandler.obtainMessage(2, rateData);
                        innerHandler.sendMessageDelayed(msg, 100);
                        initCommandPending = false;
                    } else {
                        ProtocolTool.blueWrite(2, 255, 93, rateData);
                    }
                    break;
            }
            // Records mode 4 so onResume checks no preset.
            tab.setMode(4);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Blocks the radio listener while the saved state is applied; setProgress below does not
        // call onStopTrackingTouch, so the bars send nothing either.
        isOnResume = true;
        if (tab.getMode() == 0) {
            rgAirModeDefault.check(R.id.rbLoopAir);
        } else if (tab.getMode() == 1) {
            rgAirModeDefault.check(R.id.rbStrongAir);
        } else if (tab.getMode() == 2) {
            rgAirModeDefault.check(R.id.rbMiddleAir);
        } else if (tab.getMode() == 3) {
            rgAirModeDefault.check(R.id.rbWeakAir);
        } else if (tab.getMode() == 4) {

        }
        // Restores the bar positions from the levels tab stored on the last release.
        sbEarEye.setProgress(tab.getEarEye());
        sbFengchi.setProgress(tab.getFengchi());
        sbTemple.setProgress(tab.getTemple());
        isOnResume = false;
    }

    /**
     * Static and holding the fragment weakly, so a delayed level message does not keep a discarded
     * fragment alive; if the fragment is gone, the message is dropped.
     */
    static class InnerHandler extends Handler {
        private WeakReference<UEAirPressureFragment> weakReference;

        public InnerHandler(UEAirPressureFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UEAirPressureFragment ueAirPressureFragment = weakReference.get();
            if (ueAirPressureFragment != null) {
                // what selects the area: 0 is ear/eye (96), 1 is fengchi (97), 2 is temple (93);
                // each send locks the controls for another 200 ms.
                switch (msg.what) {
                    case 0:
                        ueAirPressureFragment.disableButtons(DISABLE_PRESS_TIME);
                        ProtocolTool.blueWrite(2, 255, 96, (int[]) msg.obj);
                        break;
                    case 1:
                        ueAirPressureFragment.disableButtons(DISABLE_PRESS_TIME);
                        ProtocolTool.blueWrite(2, 255, 97, (int[]) msg.obj);
                        break;
                    case 2:
                        ueAirPressureFragment.disableButtons(DISABLE_PRESS_TIME);
                        ProtocolTool.blueWrite(2, 255, 93, (int[]) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * tab must be set before onResume or any control listener runs, since they use it without a
     * null check; UEDreamFragment passes its ApView right after creating this fragment.
     */
    public void setTab(ApView view) {
        tab = view;
    }
}

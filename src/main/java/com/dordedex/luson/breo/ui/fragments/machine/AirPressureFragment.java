/*
 * Lets the user pick one of four preset air-pressure modes, or set custom pressure for three areas
 * with seek bars, and sends each choice to the device through ProtocolTool.blueWrite. It also
 * mirrors the choice into the ApView tab. Radio group changes send command 0x52 with a preset
 * number. Releasing a seek bar switches to custom mode 4 and sends a per-area command (0x61, 0x60
 * or 0x5D); the first area write after a preset goes out 500 ms behind the mode switch, via
 * InnerHandler. Controls are locked after each change and unlocked by a posted runnable, triggered
 * through the MiddleWare EnableButtonEntry broadcast.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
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

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AirPressureFragment extends BaseFragment implements MiddleWare.MiddleWareListener<EnableButtonEntry> {


    private OnFragmentInteractionListener mListener;
    private static final String TAG = "AirPressureFragment";
    /**
     * True until the first seek bar write after a preset; while true, that write is preceded by
     * the switch to custom mode. Each preset selection sets it back to true.
     */
    boolean initialWriteAllowed = true;//initial write allowed.
    private RadioGroup rgAirModeDefault;
    private ImageView imgEarEye, imgFengchi, imgTemple;
    private SeekBar sbFengchi, sbEarEye, sbTemple;

    private RadioButton rbWeakAir, rbMiddleAir, rbStrongAir, rbLoopAir;
    /**
     * isDefaultMode is true while a preset is selected and false after any seek bar release;
     * isOnResume is true only while onResume copies tab state into the controls, so the check
     * listener skips device writes then.
     */
    private boolean isDefaultMode = true,isOnResume;
    /**
     * Holds the shared mode and progress values; it is dereferenced without a null check in
     * onResume and onStopTrackingTouch, so setTab must be called before either runs.
     */
    private ApView tab;
    private InnerHandler innerHandler;
    /**
     * Created once on the first disableButtons call and reused, so removeCallbacks can cancel an
     * earlier pending re-enable.
     */
    private Runnable enableRunnable;

    public void setTab(ApView tab) {
        this.tab = tab;
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        // While one seek bar is dragged, the presets and the other two seek bars are disabled;
        // they come back only through the enable runnable scheduled from onCall.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Timber.e("seekBar: startTracking");

            //disable all buttons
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

        // Broadcasting EnableButtonEntry reaches this fragment too while it is registered, so
        // onCall restarts the lock timer that later re-enables every control.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //eneable all buttons
            MiddleWare.getInstance().notifyForAll(new EnableButtonEntry());
            // clearCheck reports id -1 to the check listener, which ignores it, so unchecking the
            // preset sends nothing.
            if (isDefaultMode) {
                rgAirModeDefault.clearCheck();
            }

            // Cleared before the switch below, so in each branch only initialWriteAllowed chooses
            // between the mode-then-delay path and the direct write.
            isDefaultMode = false;
            imgEarEye.setVisibility(View.INVISIBLE);
            imgTemple.setVisibility(View.INVISIBLE);
            imgFengchi.setVisibility(View.INVISIBLE);

            //发布自定义模式
            int[] mode = new int[]{4, 0x02, 0x01};//默认自定义模式
            int progress = seekBar.getProgress();
            // Maps progress in steps of ten to a sector opening starting at 1, e.g. progress 35
            // gives 35/10+1 = 4 and progress 0 gives 1; data then is {4, 0, 0}.
            int seekbarProgress = progress / 10 + 1;//扇区开度
            int[] data = new int[]{seekbarProgress, 0, 0};
            switch (seekBar.getId()) {
                case R.id.seekbar_fengchi:
                    imgFengchi.setVisibility(View.VISIBLE);
                    tab.setFengchi(progress);
                    // First write after a preset: switch the device to custom mode 4 now, and send
                    // the area value 500 ms later as message what=1, which InnerHandler turns into
                    // the same 0x61 command as the else branch.
                    if (!isDefaultMode && initialWriteAllowed) {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                        Message msg = innerHandler.obtainMessage(1, data);
                        innerHandler.sendMessageDelayed(msg, 500);
                        initialWriteAllowed = false;
                    } else {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x61, data);
                    }
                    break;
                case R.id.seekbar_ear_eye:
                    imgEarEye.setVisibility(View.VISIBLE);
                    tab.setEarEye(progress);
                    if (!isDefaultMode && initialWriteAllowed) {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                        Message msg = innerHandler.obtainMessage(0, data);
                        innerHandler.sendMessageDelayed(msg, 500);
                        initialWriteAllowed = false;
                    } else {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x60, data);
                    }
                    break;
                case R.id.seekbar_temple:
                    imgTemple.setVisibility(View.VISIBLE);
                    tab.setTemple(progress);
                    if (!isDefaultMode && initialWriteAllowed) {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                        Message msg = innerHandler.obtainMessage(2, data);
                        innerHandler.sendMessageDelayed(msg, 500);
                        initialWriteAllowed = false;
                    } else {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x5D, data);
                    }
                    break;
            }
            // Records custom mode, so the next onResume clears the preset selection.
            tab.setMode(4);
        }
    };

    /**
     * use to send the delayed message,and make command to device
     */
    static class InnerHandler extends Handler {
        /**
         * Weak reference so pending delayed messages do not keep the fragment reachable; a message
         * is dropped once the fragment has been collected.
         */
        private WeakReference<AirPressureFragment> weakReference;

        public InnerHandler(AirPressureFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final AirPressureFragment fragment = weakReference.get();
            if (fragment != null) {
                // what codes match the seek bars: 0 ear/eye (0x60), 1 fengchi (0x61), 2 temple
                // (0x5D); obj is the {opening, 0, 0} array built in onStopTrackingTouch.
                switch (msg.what) {
                    case 0:

                        ProtocolTool.blueWrite(0x02, 0xff, 0x60, (int[]) msg.obj);
                        break;
                    case 1:

                        ProtocolTool.blueWrite(0x02, 0xff, 0x61, (int[]) msg.obj);
                        break;
                    case 2:

                        ProtocolTool.blueWrite(0x02, 0xff, 0x5D, (int[]) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Grows the view from 70% to full size over during ms and keeps it disabled until the
     * animation ends, so it cannot be tapped again mid-animation.
     */
    private void scaleView(final View view, long during) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(during);
        set.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_air_pressure, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The registration key is the class name; onPause removes the same key, so onCall fires
        // only while the fragment is resumed.
        MiddleWare.getInstance().registerListener(EnableButtonEntry.class,getClass().getName(),this);
        // The programmatic check calls below fire the check listener; this flag lets it update
        // flags and tab without writing to the device.
        isOnResume = true;

        // Tab mode numbers are 0 loop, 1 strong, 2 middle and 3 weak, matching what the check
        // listener stores, and 4 for custom, which leaves no preset checked.
        if (tab.getMode() == 0) {
            rgAirModeDefault.check(R.id.rbLoopAir);
        } else if (tab.getMode() == 1) {
            rgAirModeDefault.check(R.id.rbStrongAir);
        } else if (tab.getMode() == 2) {
            rgAirModeDefault.check(R.id.rbMiddleAir);
        } else if (tab.getMode() == 3) {
            rgAirModeDefault.check(R.id.rbWeakAir);
        } else if (tab.getMode() == 4) {
            rgAirModeDefault.clearCheck();
        }

        // setProgress only triggers onProgressChanged, which is empty, so restoring the bars sends
        // nothing to the device.
        sbEarEye.setProgress(tab.getEarEye());
        sbFengchi.setProgress(tab.getFengchi());
        sbTemple.setProgress(tab.getTemple());

        isOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MiddleWare.getInstance().unRegisterListener(EnableButtonEntry.class,getClass().getName());
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and runnable, dropping delayed area writes
        // and the re-enable runnable before the views go away.
        innerHandler.removeCallbacksAndMessages(null);
        innerHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // disableButtons posts through this handler, so it must exist before initView or onCall
        // runs.
        innerHandler = new InnerHandler(AirPressureFragment.this);
    }

    @Override
    public void initEvent() {
        rgAirModeDefault.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Index 0 is the preset number, overwritten per case, and loop keeps 0; the other
                // two bytes match the custom-mode array.
                int[] mode = new int[]{0, 0x02, 0x01};
                Timber.e("rgAirMode: in !");
                if (checkedId != -1) {
                    // Acts only if the reported button is actually checked.
                    if (((RadioButton) ViewHolder.get(rootView, checkedId)).isChecked()) {
                        switch (checkedId) {
                            case R.id.rbWeakAir:
                                scaleView(rbWeakAir, 800);
                                isDefaultMode = true;
                                // Re-arms the mode switch, so the next seek bar release sends
                                // custom mode before its area value.
                                initialWriteAllowed = true;
                                mode[0] = 0x03;
                                tab.setMode(0x03);   //默认模式序号：3
                                // Skips the write while onResume is restoring state from the tab.
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                                }

                                break;
                            case R.id.rbMiddleAir:
                                scaleView(rbMiddleAir, 800);
                                isDefaultMode = true;
                                initialWriteAllowed = true;
                                mode[0] = 0x02;
                                tab.setMode(0x02);   //默认模式序号：2
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                                }

                                break;
                            case R.id.rbStrongAir:
                                scaleView(rbStrongAir, 800);
                                isDefaultMode = true;
                                initialWriteAllowed = true;
                                mode[0] = 0x01;
                                tab.setMode(0x01);   //默认模式序号：1
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                                }

                                break;
                            case R.id.rbLoopAir:
                                scaleView(rbLoopAir, 800);
                                isDefaultMode = true;
                                initialWriteAllowed = true;
                                tab.setMode(0x00);   //默认模式序号：0
                                if (!isOnResume) {
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x52, mode);
                                }

                                break;
                        }
                    }
                }
            }

        });

        sbEarEye.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbTemple.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbFengchi.setOnSeekBarChangeListener(onSeekBarChangeListener);


    }

    @Override
    public void initView() {
        rgAirModeDefault = ViewHolder.get(rootView, R.id.rgAirModeDefault);
        rbWeakAir = ViewHolder.get(rootView, R.id.rbWeakAir);
        rbMiddleAir = ViewHolder.get(rootView, R.id.rbMiddleAir);
        rbStrongAir = ViewHolder.get(rootView, R.id.rbStrongAir);
        rbLoopAir = ViewHolder.get(rootView, R.id.rbLoopAir);

        imgEarEye = ViewHolder.get(rootView, R.id.img_earEye);
        imgFengchi = ViewHolder.get(rootView, R.id.img_fengchi);
        imgTemple = ViewHolder.get(rootView, R.id.img_temple);

        sbEarEye = ViewHolder.get(rootView, R.id.seekbar_ear_eye);
        sbFengchi = ViewHolder.get(rootView, R.id.seekbar_fengchi);
        sbTemple = ViewHolder.get(rootView, R.id.seekbar_temple);

        // Starts with every control disabled and schedules re-enabling with zero delay, so they
        // come back on the handler's next pass.
        disableButtons(0);
    }

    /**
     * Disables all seven controls and re-enables them during ms later; a second call before then
     * cancels the pending re-enable, so the delay restarts from the latest call.
     */
    private void disableButtons(long during){
        if (enableRunnable == null){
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

        innerHandler.postDelayed(enableRunnable,during);
    }

    @Override
    public void onCall(EnableButtonEntry entry) {
        // Any EnableButtonEntry broadcast, including this fragment's own on seek bar release,
        // locks the controls for DreamFragment.DISABLE_PRESS_TIME.
        disableButtons(DreamFragment.DISABLE_PRESS_TIME);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

/*
 * Drives an air-pressure control screen where four radio buttons pick a preset mode and three seek
 * bars set per-area values, and each change becomes a command object broadcast as an Intent. The
 * shared ApView tab stores the current mode (0–3 for presets, 4 for custom) and the three bar
 * values, so onResume can rebuild the widgets from it. setTab must be called before any event or
 * onResume runs. The isOnResume flag stops that rebuild from resending commands, while
 * isDefaultMode and needMultiSend decide whether a bar release sends only its value or a combined
 * message that also switches to custom mode. After each press or release, all inputs are locked
 * for a short time and then re-enabled through a handler callback.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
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

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeACmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeBCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeCCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MutiCmd;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AirPressureBleFragment extends BaseFragment {
    private static final String TAG = "AirPressureFragment";
    /**
     * Lock time in milliseconds that disableButtons applies after each preset press or bar
     * release.
     */
    private static final long DISABLE_PRESS_TIME = 200;

    /**
     * Created in initData, and disableButtons posts to it, so initData must run before any input
     * event arrives.
     */
    private InnerHandler innerHandler;

    private RadioGroup rgAirModeDefault;

    private RadioButton rbWeakAir;     //弱气压
    private RadioButton rbMiddleAir;   //中气压
    private RadioButton rbStrongAir;   //强气压
    private RadioButton rbLoopAir;     //循环气压

    private ImageView imgEarEye;
    private ImageView imgFengchi;
    private ImageView imgTemple;

    private SeekBar sbEarEye, sbFengchi, sbTemple;

    /**
     * True at start and again after any preset is picked, so the next bar release sends a MutiCmd
     * that first switches to mode 4. It is then cleared, and later releases send only the single
     * area command.
     */
    boolean needMultiSend = true;

    private ApView tab;
    /**
     * Set only while onResume runs, so the check() calls there update the UI without sending an
     * AirReceTypeCmd.
     */
    private boolean isOnResume;
    private OnFragmentInteractionListener mListener;
    /**
     * True while a preset radio button is the active choice; the first bar touch clears the radio
     * group and sets this false.
     */
    private boolean isDefaultMode = true;

    /**
     * Disables the four radio buttons and three bars together and re-enables all seven enableTime
     * ms later on innerHandler. During that window a second press or release cannot send another
     * command.
     */
    private void disableButtons(long enableTime) {
        rbWeakAir.setEnabled(false);
        rbMiddleAir.setEnabled(false);
        rbStrongAir.setEnabled(false);
        rbLoopAir.setEnabled(false);

        sbFengchi.setEnabled(false);
        sbEarEye.setEnabled(false);
        sbTemple.setEnabled(false);

        innerHandler.postDelayed(new Runnable() {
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
        }, enableTime);
    }

    /**
     * Scales the view from 70% to full size during the first half of duration and holds it there
     * for the second half, since three keyframes split the time evenly. The view is disabled from
     * animation start until the end callback.
     */
    private void scaleView(final View view, long duration) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.addListener(new Animator.AnimatorListener() {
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
        set.setDuration(duration);
        set.start();
    }

    /**
     * Puts the command under the extra sendData.key in an Intent with action
     * com.dordedex.ble.sendData and broadcasts it from the hosting activity. No reply comes back
     * through this method.
     */
    private void sendMsg(BaseIdreamCmdMsg msg) {
        Intent intent = new Intent("com.dordedex.ble.sendData");
        intent.putExtra("sendData.key", msg);
        getBaseActivity().sendBroadcast(intent);
    }

    /*************************** 按键事件 *****************************/

    @Override
    public void initData() {
        // The no-argument Handler binds to the looper of the thread calling initData, and the
        // delayed re-enable runnables run there.
        innerHandler = new InnerHandler(this);

    }

    @Override
    public void initEvent() {
        // Each preset press builds the same AirReceTypeCmd with air_level 0 and press_work 1,
        // changing only air_mode: weak 3, middle 2, strong 1, loop 0. The same number goes into
        // tab.setMode so onResume can map it back to a button.
        rgAirModeDefault.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {

                final AirReceTypeCmd msg = new AirReceTypeCmd();
                msg.air_mode = 0;
                msg.air_level = 0;
                msg.press_work = 1;

                Timber.e("rgAirMode: in !");
                // clearCheck in onStartTrackingTouch reports checkedID -1, which this test skips,
                // so clearing the group sends nothing. The isChecked test lets through only a
                // button that is now checked.
                if (checkedID != -1 && ViewHolder.<RadioButton>get(rootView, checkedID).isChecked()) {
                    switch (checkedID) {
                        case R.id.rbWeakAir: //检测是否打开弱气压
                            disableButtons(DISABLE_PRESS_TIME);
                            scaleView(rbWeakAir, 800);
                            // Each preset case sets both flags, so the next bar release takes the
                            // combined MutiCmd path again.
                            isDefaultMode = true;
                            needMultiSend = true;

                            msg.air_mode = 3;
                            tab.setMode(3);
                            // The check() calls in onResume reach this line too; with isOnResume
                            // set, only the button animation and tab change.
                            if (!isOnResume)
                                sendMsg(msg);
                            break;

                        case R.id.rbMiddleAir:  //检测是否打开中气压
                            disableButtons(DISABLE_PRESS_TIME);
                            scaleView(rbMiddleAir, 800);
                            isDefaultMode = true;
                            needMultiSend = true;

                            msg.air_mode = 2;
                            tab.setMode(2);

                            if (!isOnResume)
                                sendMsg(msg);
                            break;
                        case R.id.rbStrongAir:  //检测是否打开强气压
                            disableButtons(DISABLE_PRESS_TIME);
                            scaleView(rbStrongAir, 800);
                            isDefaultMode = true;
                            needMultiSend = true;

                            msg.air_mode = 1;
                            tab.setMode(1);

                            if (!isOnResume)
                                sendMsg(msg);
                            break;
                        case R.id.rbLoopAir:   //检测是否打开循环气压
                            disableButtons(DISABLE_PRESS_TIME);
                            scaleView(rbLoopAir, 800);
                            isDefaultMode = true;
                            needMultiSend = true;

                            msg.air_mode = 0;
                            tab.setMode(0);

                            if (!isOnResume)
                                sendMsg(msg);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // All three bars share one listener and are told apart by view id.
        sbEarEye.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbTemple.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbFengchi.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Only touch start and release take action. Progress changes during a drag, and setProgress
     * calls from onResume, send nothing.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Timber.e("seekBar: startTracking");
            // Leaving preset mode clears the radio group once. Later touches skip this because
            // isDefaultMode stays false until a preset is picked again.
            if (isDefaultMode){
                rgAirModeDefault.clearCheck();
            }
            isDefaultMode = false;

            // Hides all three area markers, then shows only the one for the bar being dragged.
            imgEarEye.setVisibility(View.INVISIBLE);
            imgTemple.setVisibility(View.INVISIBLE);
            imgFengchi.setVisibility(View.INVISIBLE);

            switch (seekBar.getId()) {
                case R.id.seekbar_fengchi:
                    imgFengchi.setVisibility(View.VISIBLE);
                    break;
                case R.id.seekbar_ear_eye:
                    imgEarEye.setVisibility(View.VISIBLE);
                    break;
                case R.id.seekbar_temple:
                    imgTemple.setVisibility(View.VISIBLE);
                    break;
            }
            // custom mode
            tab.setMode(4);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Holds the mode-4 switch command first and the area command after it; it is sent only
            // on the combined path.
            MutiCmd mutiCmd = new MutiCmd();

            AirReceTypeCmd air1_cmd = new AirReceTypeCmd();
            air1_cmd.air_mode = 4;
            air1_cmd.air_level = 0;
            air1_cmd.press_work = 1;
            mutiCmd.baseIdreamCmdMsgs.add(air1_cmd);

            int air_value = seekBar.getProgress();
            // Maps progress to a level in steps of ten: 0–9 gives 1, 35 gives 4, and a progress of
            // 100 gives 11. The level is then narrowed to a byte.
            int air_level_value = air_value / 10 + 1;

            switch (seekBar.getId()) {
                // The fengchi bar fills AirModeTypeBCmd.air_c_value, ear-eye fills
                // AirModeTypeACmd.air_b_value, and temple fills AirModeTypeCCmd.air_d_value. tab
                // keeps the raw progress, not the level.
                case R.id.seekbar_fengchi:
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setFengchi(air_value);

                    AirModeTypeBCmd c_cmd = new AirModeTypeBCmd();
                    c_cmd.air_c_value = (byte) air_level_value;
                    c_cmd.reserve1 = 0;
                    c_cmd.reserve1 = 0;

                    // isDefaultMode is already false here after onStartTrackingTouch, so the
                    // choice rests on needMultiSend. For example, pressing Strong and then
                    // releasing this bar sends one MutiCmd with mode 4 plus the value, and the
                    // next release sends the value alone.
                    if (!needMultiSend || isDefaultMode) {
                        sendMsg(c_cmd);
                    } else {
                        mutiCmd.baseIdreamCmdMsgs.add(c_cmd);
                        sendMsg(mutiCmd);
                        needMultiSend = false;
                    }

                    break;
                case R.id.seekbar_ear_eye:
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setEarEye(air_value);

                    AirModeTypeACmd b_cmd = new AirModeTypeACmd();
                    b_cmd.air_b_value = (byte) air_level_value;
                    b_cmd.reserve1 = 0;
                    b_cmd.reserve2 = 0;

                    if (!needMultiSend || isDefaultMode) {
                        sendMsg(b_cmd);
                    } else {
                        mutiCmd.baseIdreamCmdMsgs.add(b_cmd);
                        sendMsg(mutiCmd);
                        needMultiSend = false;
                    }
                    break;
                case R.id.seekbar_temple:
                    disableButtons(DISABLE_PRESS_TIME);
                    tab.setTemple(air_value);

                    AirModeTypeCCmd d_cmd = new AirModeTypeCCmd();
                    d_cmd.air_d_value = (byte) air_level_value;
                    d_cmd.reserve1 = 0;
                    d_cmd.reserve2 = 0;

                    if (!needMultiSend || isDefaultMode) {
                        sendMsg(d_cmd);
                    } else {
                        mutiCmd.baseIdreamCmdMsgs.add(d_cmd);
                        sendMsg(mutiCmd);
                        needMultiSend = false;
                    }
                    break;
            }


        }
    };

    @Override
    public void initView() {
        // Looks up each widget under rootView. initEvent, disableButtons and onResume dereference
        // these fields, so this must run first.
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
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_air_pressure_ble, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Raises the flag so the check() calls below, which fire the radio listener, only restore
        // the UI.
        isOnResume = true;


        // Modes 0–3 map back to the preset button that set them; mode 4 (custom) checks no button.
        if (tab.getMode() == 0){
            rgAirModeDefault.check(R.id.rbLoopAir);

        }else if (tab.getMode() == 1){
            rgAirModeDefault.check(R.id.rbStrongAir);

        }else if (tab.getMode() == 2){
            rgAirModeDefault.check(R.id.rbMiddleAir);

        }else if (tab.getMode() == 3){
            rgAirModeDefault.check(R.id.rbWeakAir);

        }else if (tab.getMode() == 4){

        }

        // setProgress does not call the tracking callbacks, so restoring the bars sends no
        // commands.
        sbEarEye.setProgress(tab.getEarEye());
        sbFengchi.setProgress(tab.getFengchi());
        sbTemple.setProgress(tab.getTemple());

        // Clearing the flag lets presses made after resume send commands again.
        isOnResume = false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Supplies the shared state view that initEvent listeners and onResume read and write; it must
     * be set before either runs.
     */
    public void setTab(ApView tab) {
        this.tab = tab;
    }

    /**
     * Holds the fragment through a WeakReference and checks get() for null before use.
     * handleMessage takes no action beyond that check, and the handler serves the postDelayed call
     * in disableButtons.
     */
    static class InnerHandler extends Handler {
        private WeakReference<AirPressureBleFragment> weakReference;

        public InnerHandler(AirPressureBleFragment airPressureFragment) {
            weakReference = new WeakReference<>(airPressureFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AirPressureBleFragment airPressureFragment = weakReference.get();
            if (airPressureFragment != null) {
            }
        }
    }
}

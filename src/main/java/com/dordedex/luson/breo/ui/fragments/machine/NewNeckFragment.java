/*
 * Runs the neck massager screen: a power checkbox, per-roller speed buttons, taps on the two
 * roller images that flip their direction, a mode group that moves the rollers over the neck
 * image, and a tap-to-cycle minutes label. Every setting lives in small int arrays that the
 * listeners change in place, and writes to the device go through ProtocolTool.blueWrite with the
 * leading 0x02, 0xff pair. Each setting listener writes only while isPowerOn is true; turning
 * power on sends all groups at once, and turning it off sends only the power group. initView must
 * run before initEvent, because the listeners read the views it looks up. onResume, onPause and
 * onHiddenChanged start and stop the roller animations through setImgAnimationMove.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.protocal.DisplayUtil;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NewNeckFragment extends BaseFragment {
    private static final String KEY_CLASSIC = "key_classic";
    private static final String KEY_POWERON = "key_poweron";
    /**
     * Roller images: the background picks the direction icon and the running animation shows that
     * the roller is on.
     */
    public ImageView img_rool_left, img_rool_right;
    private ImageView img_neck;
    private FlickerTextView tvTimer;
    private ImageView image_house;
    private Animation anim_clockwise, anim_eastern;
    private RadioButton rbShujian, rbHuoluo, rbYangshen;
    private RadioButton rbHigh, rbLow, rbStop, rbHigh1, rbLow1, rbStop1;
    private RadioGroup rgClassic;
    private CheckBox cbNeck, cbMove;
    private OnNewNeckFragmentInteractionListener mListener;
    /**
     * Set only by the cbNeck listener; every speed, direction, timer, mode and move change checks
     * it before writing, so changes made while off are only saved.
     */
    public boolean isPowerOn = false;
    public boolean isClockwiseL = false, isClockwiseR = true;    // 默认左边是左转右边是右转
    /**
     * Setting groups that are sent with a key: power {on}, mode {mode}, timer {move flag,
     * minutes}, and the three 0x59 groups {speed, fixed second value, direction}. Speed index 0 is
     * 3 for high, 1 for low and 0 for stop. Direction index 2 is 1 or 2 and is flipped by the
     * touch listeners. The left default direction 2 matches isClockwiseL false, and the right
     * default 1 matches isClockwiseR true.
     */
    private int[] power_values = new int[]{0}, mode_values = new int[]{2}, timer_values = new int[]{0, 15},
            motol_values = new int[]{3, 16, 2}, motor_values = new int[]{3, 32, 1},
            moto_distance_values = new int[]{3, 48, 1};
    private boolean isMoveOn = false;
    private int time = 15;
    /**
     * Filled from the roller views each time the mode changes and changed in place before being
     * set back.
     */
    private RelativeLayout.LayoutParams layoutParams_left, layoutParams_right;
    private CountDownTimer countDownTimer;
    /**
     * Cycles the minutes label 15 to 10 to 5 and back to 15, keeping timer_values[1] in step with
     * it. Any other text, such as the "0" that startTimer shows when it finishes, matches no
     * branch, so the label and value stay as they are, but the current timer group is still sent
     * if power is on.
     */
    private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Integer.valueOf throws NumberFormatException if the label text is not a plain
            // integer.
            int timer = Integer.valueOf(tvTimer.getText().toString());
            if (timer == 15) {
                tvTimer.setText(R.string.num_10);
                timer_values[1] = 10;
            } else if (timer == 10) {
                tvTimer.setText(R.string.num_5);
                timer_values[1] = 5;
            } else if (timer == 5) {
                tvTimer.setText(R.string.num_15);
                timer_values[1] = 15;
            }
            // Key 0x40 carries both timer values, so the move flag in index 0 goes out again with
            // every minutes change.
            if (isPowerOn)
                ProtocolTool.blueWrite(0x02, 0xff, 0x40, timer_values);
        }
    };
    /**
     * Keeps rbHigh, rbLow and rbStop exclusive by hand. Unchecking the other two calls this
     * listener again with isChecked false, and that call does nothing. The chosen speed goes into
     * motol_values[0]. While powered, the whole left group is sent under 0x59 and the left roller
     * animation restarts in its current direction.
     */
    private CompoundButton.OnCheckedChangeListener onLeftRadioButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbHigh:
                    if (isChecked) {
                        rbLow.setChecked(false);
                        rbStop.setChecked(false);
                        Timber.e("onLeftClick: rbHigh is checked !");
                        motol_values[0] = 3;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motol_values);
                            Timber.e("onLeftRadioChecked: update motol_values on time !");
                            // The same mapping is used everywhere: clockwise shows
                            // neck_ic_right_rool1 with anim_clockwise, and anti-clockwise shows
                            // neck_ic_left_rool1 with anim_eastern.
                            if (isClockwiseL) {
                                img_rool_left.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                img_rool_left.startAnimation(anim_clockwise);
                            } else {
                                img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                img_rool_left.startAnimation(anim_eastern);
                            }
                        }
                    }
                    break;
                case R.id.rbLow:
                    if (isChecked) {
                        rbHigh.setChecked(false);
                        rbStop.setChecked(false);
                        Timber.e("onLeftClick: rbLow is checked !");
                        motol_values[0] = 1;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motol_values);
                            Timber.e("onLeftRadioChecked: update motol_values on time !");
                            if (isClockwiseL) {
                                img_rool_left.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                img_rool_left.startAnimation(anim_clockwise);
                            } else {
                                img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                img_rool_left.startAnimation(anim_eastern);
                            }
                        }
                    }
                    break;
                case R.id.rbStop:
                    if (isChecked) {
                        rbHigh.setChecked(false);
                        rbLow.setChecked(false);
                        Timber.e("onLeftClick: rbStop is checked !");
                        motol_values[0] = 0;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motol_values);
                            Timber.e("onLeftRadioChecked: update motol_values on time !");
                            // Stop leaves the direction icon in place and only halts the spin.
                            img_rool_left.clearAnimation();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Mirror of the left listener for rbHigh1, rbLow1 and rbStop1. It writes motor_values and
     * follows isClockwiseR.
     */
    private CompoundButton.OnCheckedChangeListener onRightRadioButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbHigh1:
                    if (isChecked) {
                        rbLow1.setChecked(false);
                        rbStop1.setChecked(false);
                        Timber.e("onRightClick: rbHigh1 is checked !");
                        motor_values[0] = 3;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motor_values);
                            Timber.e("onRightRadioChecked: update motor_values on time !");
                            if (isClockwiseR) {
                                img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                img_rool_right.startAnimation(anim_clockwise);
                            } else {
                                img_rool_right.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                img_rool_right.startAnimation(anim_eastern);
                            }
                        }
                    }
                    break;
                case R.id.rbLow1:
                    if (isChecked) {
                        rbHigh1.setChecked(false);
                        rbStop1.setChecked(false);
                        Timber.e("onRightClick: rbLow1 is checked !");
                        motor_values[0] = 1;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motor_values);
                            Timber.e("onRightRadioChecked: update motor_values on time !");
                            if (isClockwiseR) {
                                img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                img_rool_right.startAnimation(anim_clockwise);
                            } else {
                                img_rool_right.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                img_rool_right.startAnimation(anim_eastern);
                            }
                        }
                    }
                    break;
                case R.id.rbStop1:
                    if (isChecked) {
                        rbHigh1.setChecked(false);
                        rbLow1.setChecked(false);
                        Timber.e("onRightClick: rbStop1 is checked !");
                        motor_values[0] = 0;
                        if (isPowerOn) {
                            ProtocolTool.blueWrite(0x02, 0xff, 0x59, motor_values);
                            Timber.e("onRightRadioChecked: update motor_values on time !");
                            img_rool_right.clearAnimation();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Flips the left roller direction on each finger lift, but only while powered, while in neck
     * mode and while the left speed is not stop. It always returns true, so the image consumes
     * every touch even when the gate is closed. Trace from the defaults: isClockwiseL false and
     * motol_values[2] 2 take the else branch, which sets clockwise and 1. The next tap matches
     * both tests and returns to anti-clockwise and 2.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isPowerOn && cbNeck.isChecked() && !rbStop.isChecked()) { // 判断power是否打开了，判断模式是否打开，判断模式里的揉捏是否关闭了
                switch (v.getId()) {
                    case R.id.img_rool_left:
                        // Masking with ACTION_MASK drops the pointer index bits, so the lift is
                        // recognised with more than one finger down.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // Both the flag and the array value must agree before the roller
                                // is treated as clockwise; otherwise it is forced to clockwise.
                                if (isClockwiseL && motol_values[2] == 1) {     // 顺时针1
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                    if (!rbStop.isChecked()) {
                                        v.startAnimation(anim_eastern);
                                    }
                                    isClockwiseL = false;
                                    motol_values[2] = 2;
                                } else {        // 默认或者是逆时针2
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                    if (!rbStop.isChecked()) {
                                        v.startAnimation(anim_clockwise);
                                    }
                                    isClockwiseL = true;
                                    motol_values[2] = 1;
                                }
                                // The whole left group goes out, speed included, not just the new
                                // direction.
                                if (isPowerOn)
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x59, motol_values);
                                break;
                        }
                        break;
                }
            }
            return true;
        }
    };
    /**
     * Mirror of onTouchListener for the right roller. It is gated on rbStop1 and updates
     * isClockwiseR and motor_values[2]. From the right defaults (true, 1), the first tap turns the
     * roller anti-clockwise.
     */
    private View.OnTouchListener onTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isPowerOn && cbNeck.isChecked() && !rbStop1.isChecked()) { // 判断power是否打开了，判断模式是否打开，判断模式里的揉捏是否关闭了
                switch (v.getId()) {
                    case R.id.img_rool_right:
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                if (isClockwiseR && motor_values[2] == 1) {     // 顺时针1
                                    isClockwiseR = false;
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                    if (!rbStop1.isChecked()) {
                                        v.startAnimation(anim_eastern);
                                    }
                                    motor_values[2] = 2;
                                } else {        // 默认或者是逆时针2
                                    isClockwiseR = true;
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                    if (!rbStop1.isChecked()) {
                                        v.startAnimation(anim_clockwise);
                                    }
                                    motor_values[2] = 1;
                                }
                                if (isPowerOn)
                                    ProtocolTool.blueWrite(0x02, 0xff, 0x59, motor_values);
                                break;
                        }
                        break;
                }
            }
            return true;
        }
    };

    /**
     * With isMove true and neck mode on, it restarts the animation of each roller whose speed is
     * high or low, using its saved direction. With isMove true and neck mode off, it stops both
     * and shows the idle icons without the 1 suffix. With isMove false, it only clears the
     * animations and leaves the icons as they are.
     */
    private void setImgAnimationMove(boolean isMove) {
        if (isMove) {
            if (cbNeck.isChecked()) {
                if (rbHigh1.isChecked() || rbLow1.isChecked()) {
                    if (isClockwiseR) {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        img_rool_right.startAnimation(anim_clockwise);
                    } else {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        img_rool_right.startAnimation(anim_eastern);
                    }
                }
                if (rbHigh.isChecked() || rbLow.isChecked()) {
                    if (isClockwiseL) {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        img_rool_left.startAnimation(anim_clockwise);
                    } else {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        img_rool_left.startAnimation(anim_eastern);
                    }
                }
            } else {
                img_rool_right.clearAnimation();
                img_rool_left.clearAnimation();
                img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool);
                img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool);
            }
        } else {
            img_rool_left.clearAnimation();
            img_rool_right.clearAnimation();
        }
    }

    /**
     * Cancel does nothing. OK stops BluetoothTool.bluetoothService and pops this fragment off the
     * back stack. Reached only from the home image, and only when mListener is set.
     */
    private void showDisConnectDialog() {
        new AlertDialog(getActivity()).builder().setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothTool.bluetoothService.stop();
                getFragmentManager().popBackStack();
            }
        }).show();
    }

    /**
     * Cancels any earlier timer first, so only one countdown updates the label. It ticks once per
     * second and shows whole minutes left, rounded up: toMinutes truncates, then 1 is added, so
     * 870000 ms left shows 14 + 1 = 15 and 59000 ms shows 1.
     */
    private void startTimer(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(millisInFuture, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onFinish() {
                tvTimer.setText(MessageFormat.format("{0}", 0));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                tvTimer.setText(MessageFormat.format("{0}", minutes + 1));
            }
        };
        countDownTimer.start();
    }

    /**
     * mListener is read only as a non-null check that enables the home button dialog.
     */
    public OnNewNeckFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnNewNeckFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs its steps only inside MainActivity: it sets the neck background, registers this
     * fragment as the current one and hides the bottom menu.
     */
    @Override
    public void initData() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_ineck3);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    /**
     * Attaches every listener to the views found in initView.
     */
    @Override
    public void initEvent() {

        image_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    showDisConnectDialog();
                }
            }
        });

        tvTimer.setOnClickListener(timerOnClickListener);

        // Acts as the device power switch.
        cbNeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts at 1 and is set back to 0 only on the off path, so the power-on group
                // write always carries 1.
                power_values[0] = 1;
                try {
                    System.out.print("length:" + power_values.length);
                } catch (Exception e) {
                    Timber.e("NewNeckFragment" + e.toString());
                }
                // Power off sends only the power key, through an anonymous HashMap holding 0x09
                // mapped to power_values. It then shows the idle roller icons.
                if (!isChecked) {
                    Timber.e("power off !");
                    power_values[0] = 0;
                    isPowerOn = false;
                    ProtocolTool.blueWrite(0x02, 0xff, new HashMap() {{
                        this.put(0x09, power_values);
                    }}.entrySet());
                    img_rool_right.clearAnimation();
                    img_rool_left.clearAnimation();
                    img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool);
                    img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool);
                } else {
                    Timber.e("power on .");
                    // isPowerOn is set before the buttons below are checked. As a result, the
                    // speed and mode listeners those calls trigger already see power on and send
                    // their own writes before the combined write at the end.
                    isPowerOn = true;
                    // Reads the current left speed into motol_values[0]. When no left button is
                    // checked, it defaults to high and checks rbHigh.
                    if (rbHigh.isChecked()) {
                        motol_values[0] = 3;
                    } else if (rbLow.isChecked()) {
                        motol_values[0] = 1;
                    } else if (rbStop.isChecked()) {
                        motol_values[0] = 0;
                    } else {
                        motol_values[0] = 3;
                        rbHigh.setChecked(true);
                    }
                    // Same defaulting for the right roller into motor_values[0].
                    if (rbHigh1.isChecked()) {
                        motor_values[0] = 3;
                    } else if (rbLow1.isChecked()) {
                        motor_values[0] = 1;
                    } else if (rbStop1.isChecked()) {
                        motor_values[0] = 0;
                    } else {
                        motor_values[0] = 3;
                        rbHigh1.setChecked(true);
                    }
                    // The third 0x59 group runs at 3 only while cbMove is checked; otherwise it
                    // gets 0.
                    if (cbMove.isChecked()) {
                        moto_distance_values[0] = 3;
                    } else {
                        moto_distance_values[0] = 0;
                    }
                    // With nothing chosen, the mode defaults to rbHuoluo. Checking it runs the
                    // rgClassic listener, which places the rollers and, because power is already
                    // on, sends its list write.
                    if (rgClassic.getCheckedRadioButtonId() == -1)
                        rgClassic.check(R.id.rbHuoluo);
                    else
                        rgClassic.check(rgClassic.getCheckedRadioButtonId());
                    // Shows each roller direction icon; a roller set to stop keeps the icon but
                    // gets no spin.
                    if (isClockwiseL) {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        if (rbStop.isChecked()) {
                            img_rool_left.clearAnimation();
                        } else {
                            img_rool_left.startAnimation(anim_clockwise);
                        }
                    } else {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        if (rbStop.isChecked()) {
                            img_rool_left.clearAnimation();
                        } else {
                            img_rool_left.startAnimation(anim_eastern);
                        }
                    }
                    if (isClockwiseR) {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        if (rbStop1.isChecked()) {
                            img_rool_right.clearAnimation();
                        } else {
                            img_rool_right.startAnimation(anim_clockwise);
                        }
                    } else {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        if (rbStop1.isChecked()) {
                            img_rool_right.clearAnimation();
                        } else {
                            img_rool_right.startAnimation(anim_eastern);
                        }
                    }
                    // Each inner array is key, value count, then values. For example, the timer
                    // group at defaults is {0x40, 0x02, 0, 15}. Power 0x09 goes last, after every
                    // setting.
                    ProtocolTool.blueWrite(0x02, 0xff, new int[]{
                            0x56, 0x01, mode_values[0]}, new int[]{
                            0x40, 0x02, timer_values[0], timer_values[1]}, new int[]{
                            0x59, 0x03, motol_values[0], motol_values[1], motol_values[2]}, new int[]{
                            0x59, 0x03, motor_values[0], motor_values[1], motor_values[2]}, new int[]{
                            0x59, 0x03, moto_distance_values[0], moto_distance_values[1], moto_distance_values[2]}, new
                                    int[]{
                            0x09, 0x01, power_values[0]});
                }
            }
        });

        // Sets mode_values[0] (2 for rbHuoluo, 0 for rbShujian, 1 for rbYangshen) and moves both
        // rollers relative to img_neck. rbHuoluo centres them vertically with 25 dp side margins.
        // rbShujian puts them 20 dp from the top with 55 dp side margins. rbYangshen puts them 20
        // dp from the bottom. Heights read as 0 before the first layout pass, and then these
        // margins come out wrong.
        rgClassic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbHuoluo:
                        Timber.e("rbHuoluo: " + img_neck.getWidth() + "/" + img_neck.getHeight());
                        mode_values[0] = 2;
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 25);
                        // Vertical centring: with a 400 px neck and an 80 px roller, the top
                        // margin is 200 - 40 = 160.
                        layoutParams_left.topMargin = img_neck.getHeight() / 2 - img_rool_left.getHeight() / 2;
                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);
                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 25);
                        layoutParams_right.topMargin = img_neck.getHeight() / 2 - img_rool_right.getHeight() / 2;
                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                    case R.id.rbShujian:
                        Timber.e("Shujian: " + img_neck.getLeft() + "/" + img_neck.getTop());
                        mode_values[0] = 0;
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 55);
                        layoutParams_left.topMargin = DisplayUtil.dip2px(getContext(), 20);
                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);
                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 55);
                        layoutParams_right.topMargin = DisplayUtil.dip2px(getContext(), 20);
                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                    case R.id.rbYangshen:
                        mode_values[0] = 1;
                        Timber.e("NeckFragment->TimberrbYangshen");
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 55);
                        // Bottom placement: with a 400 px neck, 60 px for 20 dp and an 80 px
                        // roller, the top margin is 400 - 60 - 80 = 260.
                        layoutParams_left.topMargin = img_neck.getHeight() - DisplayUtil.dip2px(getContext(), 20) - img_rool_left.getHeight();
                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);
                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 55);
                        layoutParams_right.topMargin = img_neck.getHeight() - DisplayUtil.dip2px(getContext(), 20) - img_rool_right.getHeight();
                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                }
                // While powered, a mode change resends every group as key and value beans, with
                // power last, as in the power-on write.
                if (isPowerOn) {
                    List<ProtocolTool.KeyValueBean> list = new LinkedList<>();
                    list.add(new ProtocolTool.KeyValueBean(0x40, timer_values));
                    list.add(new ProtocolTool.KeyValueBean(0x56, mode_values));
                    list.add(new ProtocolTool.KeyValueBean(0x59, motol_values));
                    list.add(new ProtocolTool.KeyValueBean(0x59, motor_values));
                    list.add(new ProtocolTool.KeyValueBean(0x59, moto_distance_values));
                    list.add(new ProtocolTool.KeyValueBean(0x09, power_values));
                    ProtocolTool.blueWrite(0x02, 0xff, list);
                }
            }
        });

        // Move on sets the third 0x59 group speed to 3 and the timer flag to 1; move off sets both
        // to 0. Both groups are sent in one write while powered.
        cbMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isMoveOn = true;
                    moto_distance_values[0] = 3;
                    timer_values[0] = 1;
                    if (isPowerOn)
                        ProtocolTool.blueWrite(0x02, 0xff, 0x40, timer_values, 0x59, moto_distance_values);
                } else {
                    isMoveOn = false;
                    moto_distance_values[0] = 0;
                    timer_values[0] = 0;
                    if (isPowerOn) {
                        ProtocolTool.blueWrite(0x02, 0xff, 0x40, timer_values, 0x59, moto_distance_values);
                    }
                }
            }
        });

        // All three left buttons share one listener that tells them apart by view id; the right
        // buttons do the same.
        rbHigh.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbLow.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbStop.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbHigh1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);
        rbLow1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);
        rbStop1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);

        // Each roller has its own touch listener, and each listener checks only its own view id.
        img_rool_left.setOnTouchListener(onTouchListener);
        img_rool_right.setOnTouchListener(onTouchListener2);
    }

    /**
     * Looks up every view under rootView and loads the two rotation animations that both rollers
     * share. It must run before initEvent and before any lifecycle call to setImgAnimationMove.
     */
    @Override
    public void initView() {
        image_house = ViewHolder.get(rootView, R.id.image_house_neck);
        tvTimer = ViewHolder.get(rootView, R.id.text_timer_neck);
        img_neck = ViewHolder.get(rootView, R.id.img_neck);
        img_rool_left = ViewHolder.get(rootView, R.id.img_rool_left);
        img_rool_right = ViewHolder.get(rootView, R.id.img_rool_right);
        cbMove = ViewHolder.get(rootView, R.id.cbMove);
        rbHigh = ViewHolder.get(rootView, R.id.rbHigh);
        rbHigh1 = ViewHolder.get(rootView, R.id.rbHigh1);
        rbLow = ViewHolder.get(rootView, R.id.rbLow);
        rbLow1 = ViewHolder.get(rootView, R.id.rbLow1);
        rbStop = ViewHolder.get(rootView, R.id.rbStop);
        rbStop1 = ViewHolder.get(rootView, R.id.rbStop1);
        cbNeck = ViewHolder.get(rootView, R.id.cbNeck);
        rgClassic = ViewHolder.get(rootView, R.id.rgClassic);
        rbHuoluo = ViewHolder.get(rootView, R.id.rbHuoluo);
        rbShujian = ViewHolder.get(rootView, R.id.rbShujian);
        rbYangshen = ViewHolder.get(rootView, R.id.rbYangshen);
        anim_clockwise = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise);
        anim_eastern = AnimationUtils.loadAnimation(getContext(), R.anim.eastern);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // it.
        return inflater.inflate(R.layout.fragment_neck_new, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Showing the fragment again restores the neck background and restarts roller spins that match
     * the saved state. Hiding it stops them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_ineck3);
        }
        setImgAnimationMove(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the animation stops here; the device settings and isPowerOn are kept.
        setImgAnimationMove(false);
        Timber.e("NeckFragment-> onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("NewNeckFragment-> onResume");
        // Switches ProtocolTool to the neck device before any write that follows.
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_NECK);
        Timber.e("NewNeckFragment-> :" + tvTimer.getText());
        tvTimer.setText(tvTimer.getText());
        // Restarts the spins to match the current power, speed and direction state.
        setImgAnimationMove(true);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Timber.e("NewNeckFragment-> onViewStateRestored");
    }

    /**
     * The type held by mListener. A non-null instance is what lets the home image open the
     * disconnect dialog.
     */
    public interface OnNewNeckFragmentInteractionListener {
        void onNewNeckFragmentInteraction();
    }

}

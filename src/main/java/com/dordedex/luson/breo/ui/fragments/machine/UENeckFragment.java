/*
 * Drives a neck-massager control screen made of a power checkbox, two three-way strength selectors
 * (left and right roller), a three-mode radio group, a movement checkbox and a tappable timer
 * label. Each control writes into small int arrays held as fields: strength and direction per
 * roller, mode, timer and distance. The same events start, stop or swap the spin animations on the
 * two roller images and move them over the neck image. Power state gates the animation: strength
 * changes and taps on a roller only spin it while power is on. Lifecycle callbacks pause and
 * resume the spin through setImgAnimationMove.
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
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.protocal.DisplayUtil;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.util.ViewHolder;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UENeckFragment extends BaseFragment {

    private View v;
    private ImageView image_house, img_neck;
    private TextView title_neck;
    private FlickerTextView tvTimer;
    public ImageView img_rool_left, img_rool_right;
    private RadioButton rbHigh, rbLow, rbStop, rbHigh1, rbLow1, rbStop1, rbHuoluo, rbYangshen, rbShujian;
    private RadioGroup rgClassic;
    /**
     * Set only by the power checkbox listener. The strength listeners and both roller touch
     * listeners read it before they start or clear an animation.
     */
    public boolean isPowerOn = false;
    /**
     * Loaded once in initView and shared by both rollers. anim_clockwise is always paired with the
     * neck_ic_right_rool1 image and anim_eastern with neck_ic_left_rool1.
     */
    private Animation anim_clockwise, anim_eastern;
    /**
     * Current spin direction per roller. Each must agree with index 2 of its strength array (true
     * with 1, false with 2), because the touch listeners test both before flipping. The left
     * roller starts on the eastern animation and the right on the clockwise one.
     */
    public boolean isClockwiseL = false, isClockwiseR = true;
    private CheckBox cbNeck, cbMove;
    private CountDownTimer countDownTimer;
    private OnUENeckFragmentInteractionListener mListener;
    private int[] mode_values = new int[]{0x02};// mode: 0 shujian, 1 huoluo, 2 yangshen
    /**
     * Index 0 is 1 while movement is on and 0 otherwise. Index 1 holds the timer minutes (15, 10
     * or 5) picked by tapping the timer label, and stays 0 until the first tap.
     */
    private int[] timer_values = new int[]{0x00,0x00};
    /**
     * Left roller: index 0 is strength (3 high, 1 low, 0 stop) and index 2 is direction (1
     * clockwise, 2 the other way). Index 1 is never written in this class.
     */
    private int[] motol_values = new int[]{3,0x10,2};//moto_strong  +  rotating
    /**
     * Right roller, same layout as motol_values. Its direction starts at 1 to match isClockwiseR
     * starting true.
     */
    private int[] motor_values = new int[]{0x03,0x20,1};//moto_strong  +  rotating
    /**
     * Index 0 is 3 with movement on and 0 with it off. Both the movement checkbox and the power-on
     * path write it.
     */
    private int[] moto_distance_values = new int[]{0x03,0x30,1};
    private boolean isMoveOn = false;
    private static final String KEY_POWERON ="key_poweron";
    private static final String KEY_CLASSIC ="key_classic";
    private int time = 15;
    /**
     * Shared by every mode branch. Each branch re-reads the current params from the roller view
     * before editing and reapplying them.
     */
    private RelativeLayout.LayoutParams layoutParams_right, layoutParams_left;

    public UENeckFragment() {
        // Required empty public constructor
    }

    public OnUENeckFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * Holds the host callback until onDetach sets it back to null.
     */
    public void setmListener(OnUENeckFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neck_new, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Looks up every view from rootView and loads both spin animations. All listeners and
     * setImgAnimationMove dereference these fields, so they stay null until this has run.
     */
    @Override
    public void initView() {
        image_house = ViewHolder.get(rootView, R.id.image_house_neck);
        title_neck = ViewHolder.get(rootView, R.id.title_neck);
        title_neck.setText(R.string.title_ue_neck);

        tvTimer = ViewHolder.get(rootView,R.id.text_timer_neck);

        img_neck = ViewHolder.get(rootView, R.id.img_neck);
        img_rool_left = ViewHolder.get(rootView, R.id.img_rool_left);
        img_rool_right = ViewHolder.get(rootView, R.id.img_rool_right);

        cbMove = ViewHolder.get(rootView, R.id.cbMove);

        rbHigh =  ViewHolder.get(rootView, R.id.rbHigh);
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

        //动画
        anim_clockwise = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise);
        anim_eastern = AnimationUtils.loadAnimation(getContext(), R.anim.eastern);
    }

    /**
     * Fires when the fragment is shown or hidden through fragment transactions, where onResume and
     * onPause do not run. Showing restores the neck background and resumes spinning; hiding stops
     * the spin.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only a MainActivity host gets its background changed.
            if (getBaseActivity() != null) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setBackground(R.mipmap.backg_ineck3);
            }
        }
        setImgAnimationMove(!hidden);
    }

    @Override
    public void initEvent() {

        image_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home image pops the back stack, returning to the previous screen.
                getFragmentManager().popBackStack();
            }
        });
        tvTimer.setOnClickListener(timerOnClickListener);

        cbNeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int[]power_values = new int[]{0x01};
                try {
                    System.out.print("length:"+power_values.length);
                }catch (Exception e){
                    Timber.e("NewNeckFragment"+e.toString());
                }
                // Powering on first copies each selector's state into the strength arrays, so
                // choices made while off take effect. If no button on a side is checked, High is
                // chosen and checked. That fires the side's listener, which starts that roller
                // spinning only because isPowerOn was set to true just before.
                if (isChecked) {
                    Timber.e("power on .");
                    isPowerOn = true;
                    if(rbHigh.isChecked()){
                        motol_values[0] = 0x03;
                    }else if(rbLow.isChecked()) {
                        motol_values[0] = 0x01;
                    }else if(rbStop.isChecked()) {
                        motol_values[0] = 0x00;
                    }else{
                        motol_values[0] = 0x03;
                        rbHigh.setChecked(true);
                    }

                    if(rbHigh1.isChecked()){
                        motor_values[0] = 0x03;
                    }else if(rbLow1.isChecked()) {
                        motor_values[0] = 0x01;
                    }else if(rbStop1.isChecked()) {
                        motor_values[0] = 0x00;
                    }else{
                        motor_values[0] = 0x03;
                        rbHigh1.setChecked(true);
                    }
                    // Movement state is copied the same way: 3 when checked, 0 otherwise.
                    if(cbMove.isChecked()){
                        moto_distance_values[0] = 0x03;
                    }else
                        moto_distance_values[0] = 0;

                    // With no mode selected (id -1), Huoluo is checked, which runs the mode
                    // listener and places the rollers. Otherwise the current id is checked again.
                    if(rgClassic.getCheckedRadioButtonId() == -1){
                        rgClassic.check(R.id.rbHuoluo);
                    }else{
                        rgClassic.check(rgClassic.getCheckedRadioButtonId());
                    }

                    // Each roller gets the image for its stored direction, then spins with the
                    // matching animation unless its side is on Stop.
                    if (isClockwiseL) {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        if(rbStop.isChecked()){
                            img_rool_left.clearAnimation();
                        }else
                            img_rool_left.startAnimation(anim_clockwise);
                    } else {
                        img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        if(rbStop.isChecked()) {
                            img_rool_left.clearAnimation();
                        }else
                            img_rool_left.startAnimation(anim_eastern);
                    }
                    // The right roller follows the same rule, using isClockwiseR and rbStop1.
                    if (isClockwiseR) {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                        if(rbStop1.isChecked()) {
                            img_rool_right.clearAnimation();
                        }else
                            img_rool_right.startAnimation(anim_clockwise);
                    } else {
                        img_rool_right.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                        if(rbStop1.isChecked()) {
                            img_rool_right.clearAnimation();
                        }else
                            img_rool_right.startAnimation(anim_eastern);
                    }
                } else {
                    // Power off clears both spins and swaps in the idle roller images. The
                    // strength and direction arrays keep their values for the next power-on.
                    Timber.e("power off !");
                    power_values[0] = 0x00;
                    isPowerOn = false;
                    img_rool_right.clearAnimation();
                    img_rool_left.clearAnimation();
                    img_rool_left.setBackgroundResource(R.mipmap.neck_ic_left_rool);
                    img_rool_right.setBackgroundResource(R.mipmap.neck_ic_right_rool);
                }

            }
        });
        rgClassic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode writes its code to mode_values[0], then moves both rollers, aligned to
                // the left and right edges of img_neck, using margins converted by
                // DisplayUtil.dip2px.
                switch (checkedId) {
                    case R.id.rbHuoluo:
                        Timber.e("huoluo: " + img_neck.getWidth() + "/" + img_neck.getHeight());
                        mode_values[0] = 0x001;
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 25f);
                        // Centres the roller vertically on the neck image: with a 400 px neck and
                        // an 80 px roller, topMargin = 200 - 40 = 160. Heights come from the last
                        // layout pass, so before the first layout both are 0 and the margin is 0.
                        layoutParams_left.topMargin = img_neck.getHeight() / 2 - img_rool_left.getHeight() / 2;
                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);
                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        // The right roller mirrors the left, using rightMargin and ALIGN_RIGHT.
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 25f);
                        layoutParams_right.topMargin = img_neck.getHeight() / 2 - img_rool_right.getHeight() / 2;
                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                    case R.id.rbYangshen:
                        mode_values[0] = 0x002;
                        Timber.e("NeckFragment-> yangshen");
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 55f);

                        // Puts the roller's bottom 20 dp above the neck image's bottom. Where 20
                        // dp converts to 40 px, a 400 px neck and an 80 px roller give 400 - 40 -
                        // 80 = 280.
                        layoutParams_left.topMargin = img_neck.getHeight() - DisplayUtil.dip2px(getContext(), 20) - img_rool_left.getHeight();
                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);

                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 55f);
                        layoutParams_right.topMargin = img_neck.getHeight() - DisplayUtil.dip2px(getContext(), 20) - img_rool_right.getHeight();
                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                    case R.id.rbShujian:
                        Timber.e("Shujian: " + img_neck.getLeft() + "/" + img_neck.getTop());
                        mode_values[0] = 0;
                        layoutParams_left = (RelativeLayout.LayoutParams) img_rool_left.getLayoutParams();
                        layoutParams_left.leftMargin = DisplayUtil.dip2px(getContext(), 55f);
                        // A fixed 20 dp from the top and 55 dp in from each side, independent of
                        // the measured view sizes.
                        layoutParams_left.topMargin = DisplayUtil.dip2px(getContext(), 20);

                        layoutParams_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_neck);
                        img_rool_left.setLayoutParams(layoutParams_left);

                        layoutParams_right = (RelativeLayout.LayoutParams) img_rool_right.getLayoutParams();
                        layoutParams_right.rightMargin = DisplayUtil.dip2px(getContext(), 55f);
                        layoutParams_right.topMargin = DisplayUtil.dip2px(getContext(), 20);

                        layoutParams_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_neck);
                        img_rool_right.setLayoutParams(layoutParams_right);
                        break;
                }

                if (isPowerOn) {
                }
            }
        });
        cbMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the choice in the arrays; no roller image or animation changes
                // here, and the power-on path re-reads the checkbox anyway.
                if (isChecked) {
                    isMoveOn = true;
                    moto_distance_values[0] = 0x03;
                    timer_values[0] = 0x01;
                } else {
                    isMoveOn = false;
                    moto_distance_values[0] = 0;
                    timer_values[0] = 0;
                }
            }
        });
        rbHigh.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbLow.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbStop.setOnCheckedChangeListener(onLeftRadioButtonCheckedChangeListener);
        rbHigh1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);
        rbLow1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);
        rbStop1.setOnCheckedChangeListener(onRightRadioButtonCheckedChangeListener);
        img_rool_left.setOnTouchListener(onTouchListener);
        img_rool_right.setOnTouchListener(onTouchListener2);
    }

    private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label text is the state: it is parsed into a local that shadows the time field,
            // then advanced 15 to 10, 10 to 5, and 5 to 15. The new minutes go into
            // timer_values[1]; for example, 15 becomes 10 and stores 0x0A. Any other number
            // changes nothing, and non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            int time = Integer.valueOf(tvTimer.getText().toString())  ;
            if (time == 15) {
                tvTimer.setText(R.string.num_10);
                timer_values[1] = 0x0A;
            } else if (time == 10) {
                tvTimer.setText(R.string.num_5);
                timer_values[1] = 0x05;
            } else if (time == 5) {
                tvTimer.setText(R.string.num_15);
                timer_values[1] = 0x0F;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener onLeftRadioButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps the three left buttons exclusive by unchecking the other two. Those uncheck
            // calls re-enter this listener with isChecked false, which every case ignores. The
            // chosen strength goes to motol_values[0], and while powered the roller restarts in
            // its current direction or, on Stop, stops.
            switch (buttonView.getId()) {
                case R.id.rbHigh:
                    if (isChecked) {
                        rbLow.setChecked(false);
                        rbStop.setChecked(false);
                        Timber.e("onLeftClick: rbHigh is checked !");
                        motol_values[0] = 0x03;
                        if (isPowerOn) {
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
                        motol_values[0] = 0x01;
                        if (isPowerOn) {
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
                        motol_values[0] = 0x00;
                        if (isPowerOn) {
                            img_rool_left.clearAnimation();
                        }
                    }
                    break;
                default:
                    break;
            }


        }
    };
    private CompoundButton.OnCheckedChangeListener onRightRadioButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirror of the left listener for rbHigh1, rbLow1 and rbStop1, writing motor_values[0]
            // and following isClockwiseR.
            switch (buttonView.getId()) {
                case R.id.rbHigh1:
                    if (isChecked) {
                        rbLow1.setChecked(false);
                        rbStop1.setChecked(false);
                        Timber.e("onRightClick: rbHigh1 is checked !");
                        motor_values[0] = 0x03;
                        if (isPowerOn) {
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
                        motor_values[0] = 0x01;
                        if (isPowerOn) {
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
                        motor_values[0] = 0x00;
                        if (isPowerOn) {
                            img_rool_right.clearAnimation();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by onResume, onPause and onHiddenChanged. With isMove true and power on, each roller
     * whose side is High or Low restarts with the animation for its direction, and a roller on
     * Stop is left as is. With power off, both rollers get the idle images. With isMove false,
     * only the animations are cleared, so the direction image stays visible.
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

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Taps act only while powered and the left side is not on Stop. The listener returns
            // true in every case, consuming the whole gesture so the view keeps receiving events
            // through ACTION_UP.
            if (isPowerOn && cbNeck.isChecked() && !rbStop.isChecked()) {
                switch (v.getId()) {
                    case R.id.img_rool_left:

                        switch (event.getAction() & event.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // A completed tap flips direction only when isClockwiseL and
                                // motol_values[2] agree: clockwise with 1 becomes the other way
                                // with 2. Any other pair, including a mismatched one, resets to
                                // clockwise with 1.
                                if (isClockwiseL && motol_values[2] == 1) {
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                    if (!rbStop.isChecked())
                                        v.startAnimation(anim_eastern);

                                    isClockwiseL = false;
                                    motol_values[2] = 2;
                                } else {
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                    if (!rbStop.isChecked())
                                        v.startAnimation(anim_clockwise);

                                    isClockwiseL = true;
                                    motol_values[2] = 0x01;
                                }
                                break;
                        }


                        break;

                }
            }
            return true;
        }
    };
    private View.OnTouchListener onTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same gate as the left roller, but checked against rbStop1.
            if (isPowerOn && cbNeck.isChecked() && !rbStop1.isChecked()) {
                switch (v.getId()) {
                    case R.id.img_rool_right:

                        switch (event.getAction() & event.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // Same flip for the right roller: clockwise with 1 becomes the
                                // other way with 2, and any other pair resets to clockwise with 1.
                                if (isClockwiseR && motor_values[2] == 0x01) {
                                    isClockwiseR = false;
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_left_rool1);
                                    if (!rbStop1.isChecked())
                                        v.startAnimation(anim_eastern);

                                    motor_values[2] = 0x02;
                                } else {
                                    isClockwiseR = true;
                                    v.clearAnimation();
                                    v.setBackgroundResource(R.mipmap.neck_ic_right_rool1);
                                    if (!rbStop1.isChecked())
                                        v.startAnimation(anim_clockwise);

                                    motor_values[2] = 0x01;
                                }
                                break;

                        }


                        break;

                }
            }
            return true;
        }
    };

    /**
     * Runs a countdown of time milliseconds that ticks every second. Any earlier timer is
     * cancelled first, so only one updates the label.
     */
    private void startTimer(long time) {
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(time, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onFinish() {
                tvTimer.setText(MessageFormat.format("{0}", 0));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole minutes plus one: with 9 min 30 s left, toMinutes gives 9 and the
                // label reads 10. The label reads 0 only once onFinish runs.
                long minutesPart = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                tvTimer.setText(MessageFormat.format("{0}", minutesPart + 1));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void initData() {
        // A MainActivity host is given the neck background, records this fragment as current and
        // hides its bottom menu. Other hosts get none of this.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_ineck3);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("NewNeckFragment-> tvTimer:" + tvTimer.getText());
        tvTimer.setText(tvTimer.getText());
        // Restarts the spin for powered rollers that are not on Stop.
        setImgAnimationMove(true);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the spin while the fragment is paused and keeps the current images.
        setImgAnimationMove(false);
        Timber.e("NeckFragment-> onPause()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the listener stays null until setmListener is called again.
        mListener = null;
    }

    /**
     * Callback with no arguments that a host registers through setmListener.
     */
    public interface OnUENeckFragmentInteractionListener {
        void onUENeckFragmentInteraction();
    }

}

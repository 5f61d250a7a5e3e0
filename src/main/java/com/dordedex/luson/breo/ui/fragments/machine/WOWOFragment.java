/*
 * Drives a Bluetooth-connected device from a screen with a man/woman switch, five mode items per
 * side, a three-step strength bar and a start checkbox. Every setting change ends in
 * ProtocolTool.blueWrite. The 0x06 write carries one value, strength_value plus airmode_value,
 * where the mode fills the high nibble (0x00 to 0x40 for the man side, 0x50 to 0x90 for the woman
 * side) and strength the low one (0 to 2). The 0x09 write carries 0x03 to start or 0x02 to stop.
 * The listeners share the mode, strength and per-side running flags held in fields, so a mode
 * write is sent only while the matching side is running. initEvent attaches listeners to the views
 * that initView looks up, so initView must run first.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.MyItemView;
import com.dordedex.luson.breo.widget.MyTipsDialog;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

public class WOWOFragment extends BaseFragment {

    private final String TAG = "UEWOWOFragment";
    private ImageView img_back_wowo;
    private TextView title_wowo;
    private CheckBox cbSex, cbWOWO;
    private TextView text_on, text_off;
    private LinearLayout linearMan, linearWoman;
    private MyItemView womanMode1, womanMode2, womanMode3, womanMode4, womanMode5;
    private MyItemView manMode1, manMode2, manMode3, manMode4, manMode5;
    private TextView text_clock;
    private Button btTips;
    private SeekBar seekBar;
    private ImageView img_weak, img_mid, img_strong;

    /**
     * Notified on each sex switch; cleared in onDetach, so every use must null-check it.
     */
    private OnWOWOFragmentInteractionListener mListener;
    /**
     * Strength step 0, 1 or 2 in a one-element array read by every listener; it starts at 2,
     * matching the seek bar's initial progress of 120 (120 / 60 = 2).
     */
    private int[] strength_value = {2};
    /**
     * Mode code for the shown side, kept in the high nibble so that adding the strength never
     * overlaps it, e.g. 0x70 + 0x02 = 0x72.
     */
    private int []airmode_value = {0};
    /**
     * Text shown by the tips button; replaced with the current mode's tip whenever a mode or side
     * is chosen.
     */
    private String tips = "null";
    /**
     * True after a start write and until a stop write; the strength bar writes to the device only
     * while it holds.
     */
    private boolean isStart = false;
    /**
     * Which side is running; the start path sets one and clears the other, and mode clicks write
     * only for their own side.
     */
    private boolean isStartMan = false;
    private boolean isStartWoman = false;
    /**
     * Mode code of the side not shown; swapped with airmode_value on each sex switch so each side
     * keeps its last mode.
     */
    private int lastPlayMode = 0;
    /**
     * Sex shown before the current cbSex change; it is updated only at the end of the cbSex
     * listener, so the cbWOWO listener still sees the old value while a switch is in progress.
     */
    private boolean lastSexIsMan = false;
    /**
     * Whether cbWOWO was checked when the sex last changed.
     */
    private boolean lastCbWOWO = false;

    /**
     * Held in a field so that its own close listener can dismiss it.
     */
    private MyTipsDialog myTipsDialog;

    //男性模式其他选项监听
    private View.OnClickListener OnManItemClickListener = new View.OnClickListener() {
        // Id of the last man item clicked; it starts at 0, so the first click writes whenever the
        // man side is running.
        int lastManViewId = 0;
        @Override
        public void onClick(View v) {
            // Unchecks all five man items so that only the clicked one ends up checked.
            clearManChecked();
            // Each case picks the mode code, tip and time label; the codes step by 0x10 from 0x00
            // to 0x40.
            switch (v.getId()) {
                case R.id.manMode1: {
                    airmode_value[0] = 0x00;
                    manMode1.setChecked(true);
                    tips = getString(R.string.tips_man_mode1);
                    text_clock.setText(R.string.time_kidney);
                    break;
                }
                case R.id.manMode2: {
                    airmode_value[0] = 0x10;
                    manMode2.setChecked(true);
                    tips = getString(R.string.tips_man_mode2);
                    text_clock.setText(R.string.time_heart);
                    break;
                }
                case R.id.manMode3: {
                    airmode_value[0] = 0x20;
                    manMode3.setChecked(true);
                    tips = getString(R.string.tips_man_mode3);
                    text_clock.setText(R.string.time_spleen);
                    break;
                }
                case R.id.manMode4: {
                    airmode_value[0] = 0x30;
                    manMode4.setChecked(true);
                    tips = getString(R.string.tips_man_mode4);
                    text_clock.setText(R.string.time_sleep);
                    break;
                }
                case R.id.manMode5: {
                    airmode_value[0] = 0x40;
                    manMode5.setChecked(true);
                    tips = getString(R.string.tips_man_mode5);
                    text_clock.setText(R.string.time_stomach);
                    break;
                }
            }
            // Clicking the same item again, or clicking while the man side is not running, changes
            // only the screen; e.g. strength 1 with manMode3 sends 0x21.
            if ((lastManViewId != v.getId()) && (isStartMan)) {
                ProtocolTool.blueWrite(2, 255, 6, new int[]{strength_value[0] + airmode_value[0]});
            }
            lastManViewId = v.getId();
        }
    };

    //女性模式其他选项监听
    private View.OnClickListener OnWomanItemClickListener = new View.OnClickListener() {
        // Woman counterpart of the man listener; its codes run from 0x50 to 0x90, so they never
        // collide with the man codes.
        int lastWomanViewId = 0;
        @Override
        public void onClick(View v) {
            clearWomanChecked();
            switch (v.getId()) {
                case R.id.womanMode1: {
                    airmode_value[0] = 0x50;
                    womanMode1.setChecked(true);
                    tips = getString(R.string.tips_woman_mode1);
                    text_clock.setText(R.string.time_hand);
                    break;
                }
                case R.id.womanMode2: {
                    airmode_value[0] = 0x60;
                    womanMode2.setChecked(true);
                    tips = getString(R.string.tips_woman_mode2);
                    text_clock.setText(R.string.time_vitality);
                    break;
                }
                case R.id.womanMode3: {
                    airmode_value[0] = 0x70;
                    womanMode3.setChecked(true);
                    tips = getString(R.string.tips_woman_mode3);
                    text_clock.setText(R.string.time_beauty);
                    break;
                }
                case R.id.womanMode4: {
                    airmode_value[0] = 0x80;
                    womanMode4.setChecked(true);
                    tips = getString(R.string.tips_woman_mode4);
                    text_clock.setText(R.string.time_sleep);
                    break;
                }
                case R.id.womanMode5: {
                    airmode_value[0] = 0x90;
                    womanMode5.setChecked(true);
                    tips = getString(R.string.tips_woman_mode5);
                    text_clock.setText(R.string.time_shoulder);
                    break;
                }
            }
            // Same rule as the man side: write only for a new item while the woman side runs;
            // womanMode2 at strength 2 sends 0x62.
            if ((lastWomanViewId != v.getId()) && (isStartWoman)) {
                ProtocolTool.blueWrite(2, 255, 6, new int[]{strength_value[0] + airmode_value[0]});
            }
            lastWomanViewId = v.getId();
        }
    };

    /**
     * Resets the three strength icons to their unselected images before the seek bar highlights
     * one of them.
     */
    private void clearColor() {
        img_weak.setBackgroundResource(R.mipmap.wowo_weak);
        img_mid.setBackgroundResource(R.mipmap.wowo_mid);
        img_strong.setBackgroundResource(R.mipmap.wowo_strong);
    }

    /**
     * Leaves all man items unchecked; the caller then checks the chosen one.
     */
    private void clearManChecked() {
        if (manMode1.isChecked()) manMode1.setChecked(false);
        if (manMode2.isChecked()) manMode2.setChecked(false);
        if (manMode3.isChecked()) manMode3.setChecked(false);
        if (manMode4.isChecked()) manMode4.setChecked(false);
        if (manMode5.isChecked()) manMode5.setChecked(false);
    }

    /**
     * Does the same as clearManChecked, for the five woman items.
     */
    private void clearWomanChecked() {
        if (womanMode5.isChecked()) womanMode5.setChecked(false);
        if (womanMode4.isChecked()) womanMode4.setChecked(false);
        if (womanMode3.isChecked()) womanMode3.setChecked(false);
        if (womanMode1.isChecked()) womanMode1.setChecked(false);
        if (womanMode2.isChecked()) womanMode2.setChecked(false);
    }

    /**
     * Asks before leaving: OK stops the Bluetooth service and pops this fragment off the back
     * stack, while Cancel only closes the dialog.
     */
    private void showDisConnectDialog() {
        AlertDialog dialog = new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.alert_title_disconnect))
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
                });
        dialog.show();
    }

    /**
     * Builds a new dialog on each call, replacing the one in the field, and shows the given tip
     * text.
     */
    private void showTipsDialog(String mymsg) {
        myTipsDialog = new MyTipsDialog(getContext(), R.style.dialog);
        myTipsDialog.setMyMsg(mymsg);
        myTipsDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTipsDialog.dismiss();
            }
        });
        myTipsDialog.show();
    }

    /**
     * Returns the listener given to setmListener, or null after onDetach.
     */
    public OnWOWOFragmentInteractionListener getmListener() {
        return mListener;
    }


    /**
     * Registers this fragment as MainActivity's current fragment and hides the bottom menu; it
     * does nothing when getBaseActivity returns null.
     */
    @Override
    public void initData() {

        if (getBaseActivity() != null) {
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    /**
     * Selects the WOWO device in ProtocolTool and wires every control; it reads fields set in
     * initView, so it must run after initView.
     */
    @Override
    public void initEvent() {
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_WOWO);
        title_wowo.setText(R.string.title_wowo);

        img_back_wowo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisConnectDialog();
            }
        });

        // Progress 120 is strength step 2, matching strength_value's start; it is set before the
        // seek bar listener is attached.
        seekBar.setProgress(120);
        // Runs on each sex switch; isChecked true means man.
        cbSex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onWOWOFragmentSexInteraction(isChecked);
                }
                lastCbWOWO = cbWOWO.isChecked();
                // The swap makes airmode_value the new side's last mode and parks the old side's
                // mode in lastPlayMode. E.g. man 0x20 is shown and woman had 0x60: after the
                // switch airmode_value is 0x60 and lastPlayMode is 0x20.
                int tmp = airmode_value[0];
                airmode_value[0] = lastPlayMode;
                lastPlayMode = tmp;

                // If running, cbWOWO is unchecked, which fires its listener; lastSexIsMan still
                // holds the old sex then, so that listener clears the new side's flag but sends no
                // stop write. Otherwise cbWOWO is set to the new side's running flag, so a side
                // left running resumes through the start path; setting an unchanged value fires
                // nothing.
                if (lastCbWOWO) {
                    cbWOWO.setChecked(false);
                } else {
                    if (cbSex.isChecked()) {
                        cbWOWO.setChecked(isStartMan);
                    } else {
                        cbWOWO.setChecked(isStartWoman);
                    }
                }

                // Recorded only after cbWOWO has been adjusted above, which the stop check in the
                // cbWOWO listener depends on.
                lastSexIsMan = isChecked;
                // Shows the chosen side's items and restores its time label and tip from whichever
                // item is checked, falling back to mode 1 when none is.
                if (isChecked) {
                    text_on.setText(R.string.text_man);
                    text_off.setText(R.string.text_lady);
                    linearWoman.setVisibility(View.INVISIBLE);
                    linearMan.setVisibility(View.VISIBLE);
                    if (manMode1.isChecked()) {
                        text_clock.setText(R.string.time_kidney);
                        tips = getString(R.string.tips_man_mode1);
                    } else if (manMode2.isChecked()) {
                        text_clock.setText(R.string.time_heart);
                        tips = getString(R.string.tips_man_mode2);
                    } else if (manMode3.isChecked()) {
                        text_clock.setText(R.string.time_spleen);
                        tips = getString(R.string.tips_man_mode3);
                    } else if (manMode4.isChecked()) {
                        text_clock.setText(R.string.time_sleep);
                        tips = getString(R.string.tips_man_mode4);
                    } else if (manMode5.isChecked()) {
                        text_clock.setText(R.string.time_stomach);
                        tips = getString(R.string.tips_man_mode5);
                    } else {
                        text_clock.setText(R.string.time_kidney);
                        tips = getString(R.string.tips_man_mode1);
                    }
                } else {
                    // Woman side: the same restore, falling back to womanMode1's label and tip.
                    text_on.setText(R.string.text_lady);
                    text_off.setText(R.string.text_man);
                    linearMan.setVisibility(View.INVISIBLE);
                    linearWoman.setVisibility(View.VISIBLE);
                    if (womanMode1.isChecked()) {
                        text_clock.setText(R.string.time_hand);
                        tips = getString(R.string.tips_woman_mode1);
                    } else if (womanMode2.isChecked()) {
                        text_clock.setText(R.string.time_vitality);
                        tips = getString(R.string.tips_woman_mode2);
                    } else if (womanMode3.isChecked()) {
                        text_clock.setText(R.string.time_beauty);
                        tips = getString(R.string.tips_woman_mode3);
                    } else if (womanMode4.isChecked()) {
                        text_clock.setText(R.string.time_sleep);
                        tips = getString(R.string.tips_woman_mode4);
                    } else if (womanMode5.isChecked()) {
                        text_clock.setText(R.string.time_shoulder);
                        tips = getString(R.string.tips_woman_mode5);
                    } else {
                        text_clock.setText(R.string.time_hand);
                        tips = getString(R.string.tips_woman_mode1);
                    }
                }

            }
        });
        //男性的几个选项监听
        manMode1.setOnClickListener(OnManItemClickListener);
        // All five items of a side share one listener, which tells them apart by view id.
        manMode2.setOnClickListener(OnManItemClickListener);
        manMode3.setOnClickListener(OnManItemClickListener);
        manMode4.setOnClickListener(OnManItemClickListener);
        manMode5.setOnClickListener(OnManItemClickListener);

        //女性的几个选项监听
        womanMode1.setOnClickListener(OnWomanItemClickListener);
        womanMode2.setOnClickListener(OnWomanItemClickListener);
        womanMode3.setOnClickListener(OnWomanItemClickListener);
        womanMode4.setOnClickListener(OnWomanItemClickListener);
        womanMode5.setOnClickListener(OnWomanItemClickListener);

        // Shows the tip of the mode last chosen or restored.
        btTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog(tips);
            }
        });

        // Start/stop switch for the side currently shown.
        cbWOWO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 0x03 is sent to start; the stop path overwrites it with 0x02.
                int[] start = {0x03};
                if (isChecked) {
                    // When no item on this side is checked, mode 1 is checked and its code is
                    // used, so the start write carries this side's mode code.
                    if (cbSex.isChecked()) {//如果是男的模式
                        if (!((manMode1.isChecked()) || (manMode4.isChecked()) || (manMode3.isChecked())
                                || (manMode5.isChecked()) || (manMode2.isChecked()))) {
                            manMode1.setChecked(true);
                            airmode_value[0] = 0x00;
                        }
                        isStartMan = true;
                        isStartWoman = false;
                    } else {
                        if (!((womanMode1.isChecked()) || (womanMode3.isChecked()) || (womanMode5.isChecked())
                                || (womanMode4.isChecked()) || (womanMode2.isChecked()))) {
                            womanMode1.setChecked(true);
                            airmode_value[0] = 0x50;
                        }
                        isStartWoman = true;
                        isStartMan = false;
                    }
                    // Mode and strength go out before the start write; e.g. the woman default 0x50
                    // at strength 2 sends 0x52, then 0x03.
                    isStart = true;
                    ProtocolTool.blueWrite(2, 0xff, 0x06, new int[]{strength_value[0] + airmode_value[0]});
                    ProtocolTool.blueWrite(2, 0xff, 0x09, start);
                } else {
                    // Only the shown side's flag is cleared; the other side's flag stays as it
                    // was.
                    if (cbSex.isChecked()) {//如果是男的模式
                        isStartMan = false;
                    } else {
                        isStartWoman = false;
                    }
                    // The stop write is sent only when the sex did not just change; during a
                    // switch from the cbSex listener lastSexIsMan differs, so isStart also stays
                    // as it was.
                    if (cbSex.isChecked() == lastSexIsMan) {
                        isStart = false;
                        start[0] = 0x02;
                        ProtocolTool.blueWrite(2, 0xff, 0x09, start);
                    }
                }
            }
        });

        // Only the release of a drag acts: the value snaps to a multiple of 60 and becomes a
        // strength step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Rounds to the nearest step, with exact halves going down. Progress 95 gives 95 /
                // 60 = 1 with remainder 35, so tmp = 5 and the step becomes 2; progress 90 leaves
                // tmp at 0 and stays at step 1.
                float tmp = (progress % 60) - 30;
                int in_progress = progress / 60;
                if (tmp > 0) in_progress += 1;
                clearColor();
                // A step above 2 matches no case, leaving strength_value unchanged and no icon
                // highlighted.
                switch (in_progress) {
                    case 0: {
                        strength_value[0] = 0;
                        img_weak.setBackgroundResource(R.mipmap.wowo_weak1);
                        break;
                    }
                    case 1: {
                        strength_value[0] = 0x01;
                        img_mid.setBackgroundResource(R.mipmap.wowo_mid1);
                        break;
                    }
                    case 2: {
                        strength_value[0] = 0x02;
                        img_strong.setBackgroundResource(R.mipmap.wowo_strong1);
                        break;
                    }
                }
                //修正拖动后返回的位置
                seekBar.setProgress(in_progress * 60);
                // The new strength is written only while running, combined with the current mode
                // code.
                if (isStart) {
                    ProtocolTool.blueWrite(2, 0xff, 0x06, new int[]{strength_value[0] + airmode_value[0]});
                }
            }
        });
    }

    /**
     * Sets MainActivity's background and looks up every view from rootView; the screen starts on
     * the woman side, so the labels and the tip default to the woman side's mode 1.
     */
    @Override
    public void initView() {
        if (getActivity() instanceof MainActivity) {
            //设置背景
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
        }
        img_back_wowo = ViewHolder.get(rootView, R.id.img_house_ue_wowo);
        title_wowo = ViewHolder.get(rootView, R.id.title_ue_wowo);

        cbSex = ViewHolder.get(rootView, R.id.cbSex);
        text_on = ViewHolder.get(rootView, R.id.tvSexOn);
        text_off = ViewHolder.get(rootView, R.id.tvSexOff);

        linearMan = ViewHolder.get(rootView, R.id.linearMan);
        linearWoman = ViewHolder.get(rootView, R.id.linearWoman);
        //女性模式
        womanMode1 = ViewHolder.get(rootView, R.id.womanMode1);
        womanMode2 = ViewHolder.get(rootView, R.id.womanMode2);
        womanMode3 = ViewHolder.get(rootView, R.id.womanMode3);
        womanMode4 = ViewHolder.get(rootView, R.id.womanMode4);
        womanMode5 = ViewHolder.get(rootView, R.id.womanMode5);

        //男性模式
        manMode1 = ViewHolder.get(rootView, R.id.manMode1);
        manMode2 = ViewHolder.get(rootView, R.id.manMode2);
        manMode3 = ViewHolder.get(rootView, R.id.manMode3);
        manMode4 = ViewHolder.get(rootView, R.id.manMode4);
        manMode5 = ViewHolder.get(rootView, R.id.manMode5);
        text_on.setText(R.string.text_lady);//显示女性模式
        text_off.setText(R.string.text_man);

        text_clock = ViewHolder.get(rootView, R.id.time_clock);
        btTips = ViewHolder.get(rootView, R.id.btMassageTips);
        cbWOWO = ViewHolder.get(rootView, R.id.cbWOWO);
        seekBar = ViewHolder.get(rootView, R.id.sb_wowo);
        img_weak = ViewHolder.get(rootView, R.id.img_weak);
        img_mid = ViewHolder.get(rootView, R.id.img_mid);
        img_strong = ViewHolder.get(rootView, R.id.img_strong);
        tips = getString(R.string.tips_woman_mode1);
    }

    /**
     * Inflates the layout without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uewowo, container, false);
    }


    /**
     * Callback for the host; onWOWOFragmentSexInteraction receives cbSex's new state, true for
     * man.
     */
    public interface OnWOWOFragmentInteractionListener {
        void onWOWOFragmentInteraction();

        void onWOWOFragmentSexInteraction(Boolean isMan);
    }

    /**
     * Must be set before the user switches sex for that switch to be reported.
     */
    public void setmListener(OnWOWOFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Drops the listener so that no callback reaches a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reapplies the woman background whenever visibility changes, whether the fragment is shown or
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                //设置背景
                ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
            }
        }
    }
}

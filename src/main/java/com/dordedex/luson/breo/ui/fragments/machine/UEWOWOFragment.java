/*
 * Keeps its state in the views themselves plus three fields: tips, which the tips button shows,
 * and two flags that remember a program left running on each side. Two shared click listeners keep
 * exactly one item checked per side and set tips and the clock text. The sex switch swaps the
 * visible panel, moves the start switch and rebuilds tips and the clock from the checked item; the
 * start switch's own listener then updates the flags. The strength slider snaps to one of three
 * stops when released and swaps the matching icon, and the interaction listener hears only of sex
 * changes.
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
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.MyItemView;
import com.dordedex.luson.breo.widget.MyTipsDialog;

/**
 * Demo screen of the WOWO. It shows the same man and woman programs, five modes each, the
 * three-level strength and the start switch as WOWOFragment, but only changes the UI: nothing is
 * written to a device.
 */
public class UEWOWOFragment extends BaseFragment {

    private ImageView img_back_wowo;
    /**
     * cbSex checked means the man side is shown; cbWOWO is the start switch, and its state per
     * side is mirrored in isStartMan and isStartWoman.
     */
    private CheckBox cbSex, cbWOWO;
    /**
     * Labels on either side of the sex switch, swapped on every change so that text_on always
     * names the side shown.
     */
    private TextView text_on, text_off;
    /**
     * Only one item panel is visible at a time; the other is INVISIBLE and so still takes up its
     * space.
     */
    private LinearLayout linearMan, linearWoman;
    private MyItemView womanMode1, womanMode2, womanMode3, womanMode4, womanMode5;
    private MyItemView manMode1, manMode2, manMode3, manMode4, manMode5;
    /**
     * Shows the time text of the selected mode; it is set together with tips wherever a mode is
     * chosen or restored.
     */
    private TextView text_clock;
    private Button btTips;
    /**
     * A released position snaps to 0, 60 or 120, one stop for each strength icon.
     */
    private SeekBar seekBar;
    private ImageView img_weak, img_mid, img_strong;

    /**
     * Told of every sex change; null before setmListener and again after onDetach.
     */
    private OnUEWOWOFragmentInteractionListener mListener;
    /**
     * Text for the tips dialog, replaced by initView, by every item click and by every sex change.
     */
    private String tips = "null";
    /**
     * Whether each sex's program was left running, so switching back to that sex re-checks the
     * start switch.
     */
    private boolean isStartMan = false;
    private boolean isStartWoman = false;

    /**
     * The dialog last opened, kept so that its close listener can dismiss it.
     */
    private MyTipsDialog myTipsDialog;

    //男性模式其他选项监听
    private View.OnClickListener OnManItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearManChecked();
            // Each case sets the item, its tips text and its clock text; the same pairs appear in
            // the restore chain of the sex listener, so changing one mode's text means changing it
            // in both places.
            switch (v.getId()) {
                case R.id.manMode1: {
                    manMode1.setChecked(true);
                    tips = getString(R.string.tips_man_mode1);
                    text_clock.setText(R.string.time_kidney);
                    break;
                }
                case R.id.manMode2: {
                    manMode2.setChecked(true);
                    tips = getString(R.string.tips_man_mode2);
                    text_clock.setText(R.string.time_heart);
                    break;
                }
                case R.id.manMode3: {
                    manMode3.setChecked(true);
                    tips = getString(R.string.tips_man_mode3);
                    text_clock.setText(R.string.time_spleen);
                    break;
                }
                case R.id.manMode4: {
                    manMode4.setChecked(true);
                    tips = getString(R.string.tips_man_mode4);
                    text_clock.setText(R.string.time_sleep);
                    break;
                }
                case R.id.manMode5: {
                    manMode5.setChecked(true);
                    tips = getString(R.string.tips_man_mode5);
                    text_clock.setText(R.string.time_stomach);
                    break;
                }
            }
        }
    };

    //女性模式其他选项监听
    private View.OnClickListener OnWomanItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearWomanChecked();
            // Same pattern for the woman items; woman mode 4 shares the sleep clock text with man
            // mode 4.
            switch (v.getId()) {
                case R.id.womanMode1: {
                    womanMode1.setChecked(true);
                    tips = getString(R.string.tips_woman_mode1);
                    text_clock.setText(R.string.time_hand);
                    break;
                }
                case R.id.womanMode2: {
                    womanMode2.setChecked(true);
                    tips = getString(R.string.tips_woman_mode2);
                    text_clock.setText(R.string.time_vitality);
                    break;
                }
                case R.id.womanMode3: {
                    womanMode3.setChecked(true);
                    tips = getString(R.string.tips_woman_mode3);
                    text_clock.setText(R.string.time_beauty);
                    break;
                }
                case R.id.womanMode4: {
                    womanMode4.setChecked(true);
                    tips = getString(R.string.tips_woman_mode4);
                    text_clock.setText(R.string.time_sleep);
                    break;
                }
                case R.id.womanMode5: {
                    womanMode5.setChecked(true);
                    tips = getString(R.string.tips_woman_mode5);
                    text_clock.setText(R.string.time_shoulder);
                    break;
                }
            }
        }
    };

    /**
     * Returns the three strength icons to their plain images, so that only the stop chosen next
     * shows its alternate image.
     */
    private void clearColor() {
        img_weak.setBackgroundResource(R.mipmap.wowo_weak);
        img_mid.setBackgroundResource(R.mipmap.wowo_mid);
        img_strong.setBackgroundResource(R.mipmap.wowo_strong);
    }

    /**
     * Unchecks every man item, so after a click only the clicked item is checked.
     */
    private void clearManChecked() {
        if (manMode1.isChecked()) manMode1.setChecked(false);
        if (manMode2.isChecked()) manMode2.setChecked(false);
        if (manMode3.isChecked()) manMode3.setChecked(false);
        if (manMode4.isChecked()) manMode4.setChecked(false);
        if (manMode5.isChecked()) manMode5.setChecked(false);
    }

    /**
     * Unchecks every woman item, so after a click only the clicked item is checked.
     */
    private void clearWomanChecked() {
        if (womanMode1.isChecked()) womanMode1.setChecked(false);
        if (womanMode2.isChecked()) womanMode2.setChecked(false);
        if (womanMode3.isChecked()) womanMode3.setChecked(false);
        if (womanMode4.isChecked()) womanMode4.setChecked(false);
        if (womanMode5.isChecked()) womanMode5.setChecked(false);
    }

    /**
     * Each call creates and shows a new dialog with the current tips, which its close button
     * dismisses.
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
     * Returns whatever setmListener stored, which is null after onDetach.
     */
    public OnUEWOWOFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * Registers this fragment with MainActivity as the current one, sets the woman background the
     * screen opens with and hides the bottom menu.
     */
    @Override
    public void initData() {
        // Nothing here runs when the host is not MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    /**
     * Needs initView to have run, since every view field used by the listeners below is assigned
     * there.
     */
    @Override
    public void initEvent() {
        // title_ue_wowo keeps the demo title the layout gives it.
        img_back_wowo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The house icon returns to the demo list without a dialog.
                getFragmentManager().popBackStack();
            }
        });

        // Starts at the strong stop, 120 = 2 × 60; this is not a touch, so onStopTrackingTouch
        // does not run and the icons keep their layout images until the first drag.
        seekBar.setProgress(120);
        cbSex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The host hears of the change before any view on this screen is updated.
                if (mListener != null) {
                    mListener.onUEWOWOFragmentSexInteraction(isChecked);
                }
                // A running program is switched off on a sex change; otherwise the start switch
                // shows whether the newly chosen sex's program was left running. Unchecking here
                // clears only the new sex's flag, so switching back re-checks the old program.
                if (cbWOWO.isChecked()) {
                    // For example: start the woman program (isStartWoman true), then switch to
                    // man; this uncheck reaches cbWOWO's listener with cbSex already checked, so
                    // only isStartMan is cleared, and switching back finds cbWOWO off and
                    // re-checks it from isStartWoman, which is still true.
                    cbWOWO.setChecked(false);
                } else {
                    if (cbSex.isChecked()) {
                        // Re-checking runs cbWOWO's listener, which may check mode 1 on the new
                        // side and clears the other side's flag.
                        cbWOWO.setChecked(isStartMan);
                    } else {
                        cbWOWO.setChecked(isStartWoman);
                    }
                }

                // The start switch is settled before this restore, so a mode 1 item that cbWOWO's
                // listener has just checked is already seen by the chain below.
                if (isChecked) {
                    text_on.setText(R.string.text_man);
                    text_off.setText(R.string.text_lady);
                    linearWoman.setVisibility(View.INVISIBLE);
                    linearMan.setVisibility(View.VISIBLE);
                    // Restores the clock text and tips from whichever man item is checked, with
                    // mode 1 as the fallback.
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
                    text_on.setText(R.string.text_lady);
                    text_off.setText(R.string.text_man);
                    linearMan.setVisibility(View.INVISIBLE);
                    linearWoman.setVisibility(View.VISIBLE);
                    // Same restore for the woman items, with woman mode 1 as the fallback.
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

        btTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever tips holds at the moment of the click, so the text follows the
                // last item click or sex change.
                showTipsDialog(tips);
            }
        });

        cbWOWO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking marks only the shown side as running and clears the other side's flag;
                // together with unchecking, which only clears, at most one flag is ever true.
                if (isChecked) {
                    if (cbSex.isChecked()) {//如果是男的模式
                        // Starting with no item selected checks mode 1.
                        if (!((manMode1.isChecked()) || (manMode4.isChecked()) || (manMode3.isChecked())
                                || (manMode5.isChecked()) || (manMode2.isChecked()))) {
                            manMode1.setChecked(true);
                        }
                        isStartMan = true;
                        isStartWoman = false;
                    } else {
                        if (!((womanMode1.isChecked()) || (womanMode3.isChecked()) || (womanMode5.isChecked())
                                || (womanMode4.isChecked()) || (womanMode2.isChecked()))) {
                            womanMode1.setChecked(true);
                        }
                        isStartWoman = true;
                        isStartMan = false;
                    }
                } else {
                    // Unchecking clears only the flag of the side cbSex shows at that moment;
                    // during a sex change that is already the new side.
                    if (cbSex.isChecked()) {//如果是男的模式
                        isStartMan = false;
                    } else {
                        isStartWoman = false;
                    }
                }
            }
        });

        // Only the release matters: the icons and the snapping change in onStopTrackingTouch, not
        // while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example 95: 95 % 60 = 35, tmp = 5 > 0, 95 / 60 = 1 plus 1 gives stop 2
                // (strong) and the bar moves to 120; 90 gives tmp 0, stays at stop 1 and moves to
                // 60.
                int progress = seekBar.getProgress();
                // Rounds to the nearest of the stops 0, 60 and 120 (weak, middle, strong); a
                // remainder of exactly 30 rounds down.
                float tmp = (progress % 60) - 30;
                // Integer division gives the stop below, and one is added only when the remainder
                // passes 30.
                int in_progress = progress / 60;
                if (tmp > 0) in_progress += 1;
                // Reset before the switch, so the icon chosen on the previous release loses its
                // alternate image.
                clearColor();
                switch (in_progress) {
                    case 0: {
                        img_weak.setBackgroundResource(R.mipmap.wowo_weak1);
                        break;
                    }
                    case 1: {
                        img_mid.setBackgroundResource(R.mipmap.wowo_mid1);
                        break;
                    }
                    case 2: {
                        img_strong.setBackgroundResource(R.mipmap.wowo_strong1);
                        break;
                    }
                }
                //修正拖动后返回的位置
                seekBar.setProgress(in_progress * 60);
            }
        });
    }

    @Override
    public void initView() {
        img_back_wowo = ViewHolder.get(rootView, R.id.img_house_ue_wowo);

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
        // The screen opens showing the woman side, so tips start as woman mode 1.
        tips = getString(R.string.tips_woman_mode1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uewowo, container, false);
    }

    public interface OnUEWOWOFragmentInteractionListener {
        void onUEWOWOFragmentInteraction();

        /**
         * Receives cbSex's new state, true for the man side.
         */
        void onUEWOWOFragmentSexInteraction(Boolean isMaleType);
    }

    /**
     * Sex changes are reported only once the host has set this; until then they are dropped.
     */
    public void setmListener(OnUEWOWOFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so sex changes are no longer reported to a detached host.
        mListener = null;
    }

    /**
     * When shown again, restores the background of the sex on screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The background comes from cbSex, so a screen hidden on the man side comes back with the
        // man background rather than the woman one that initData set.
        if (!hidden && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(cbSex.isChecked()
                    ? R.mipmap.backg_wowo_man : R.mipmap.backg_wowo_woman);
        }
    }
}

/*
 * Hosts the dream screen: four tab views select which control page (hot compress, knead, air
 * pressure or music) fills the child container. Each page is given its tab view through setTab, so
 * page and tab share state. initEvent selects hot compress and shows its page first, and onClick
 * swaps pages when a different tab is tapped. initData and onHiddenChanged set up the hosting
 * MainActivity. The timer text cycles through 15, 10 and 5 on tap, and startTimer can count it
 * down.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;
import com.dordedex.luson.breo.widget.HcView;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.McView;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class UEDreamFragment extends BaseFragment implements View.OnClickListener {

    private OnUEDreamFragmentInteractionListener mListener;
    private HcView tab_hotCompress;
    private KdView tab_knead;
    private ApView tab_airPressure;
    private McView tab_music;
    private ImageView img_house_dream;
    /**
     * Id of the last tapped tab; it starts at 0, so the first tap on any tab, including the
     * hot-compress tab already shown, replaces the page.
     */
    private int lastCheckedViewId;
    private FlickerTextView tvTimer;
    private final String TAG = "UEDreamFragment";
    private TextView title_dream;

    /*倒计时 */
    private CountDownTimer countDownTimer;
    private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int []data={0,0,0};
            int timerSelect = Integer.valueOf(tvTimer.getText().toString());
            if (timerSelect == 15) {
                tvTimer.setText(R.string.num_10);
                data[1]=10;
            } else if (timerSelect == 10) {
                tvTimer.setText(R.string.num_5);
                data[1]=5;
            } else if (timerSelect == 5) {
                tvTimer.setText(R.string.num_15);
                data[1]=15;
            }


        }
    };

    public UEDreamFragment() {
        // Required empty public constructor

    }


    /**
     * Replaces whatever page is in container_dream_main with an instance of clazz; callers cast
     * the result to the class they passed.
     */
    private BaseFragment goToFragment(Class<? extends BaseFragment> clazz, boolean putToStack) {
        return replaceFragment(R.id.container_dream_main, clazz, putToStack);
    }

    /**
     * Looks up each of the four page fragments in the child manager, using its class name as the
     * tag, and removes those found in one transaction.
     */
    private void removeAllFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(UEHotCompressFragment.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = manager.findFragmentByTag(UEKneadFragment.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
        }

        fragment = manager.findFragmentByTag(UEAirPressureFragment.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
        }

        fragment = manager.findFragmentByTag(UEMusicFragment.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    /**
     * Clears the selected state on all four tabs so that exactly one can be selected afterwards.
     */
    private void resetChecked() {
        tab_hotCompress.setSelected(false);
        tab_knead.setSelected(false);
        tab_airPressure.setSelected(false);
        tab_music.setSelected(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dream, container, false);
    }

    @Override
    public void initView() {
        img_house_dream = ViewHolder.get(rootView, R.id.image_house_dream);
        title_dream = ViewHolder.get(rootView, R.id.title_dream);
        title_dream.setText(R.string.title_ue_dream);
        tvTimer = ViewHolder.get(rootView, R.id.text_timer_dream);
        tab_hotCompress = ViewHolder.get(rootView, R.id.hcView);
        tab_knead = ViewHolder.get(rootView, R.id.kdView);
        tab_airPressure = ViewHolder.get(rootView, R.id.apView);
        tab_music = ViewHolder.get(rootView, R.id.mcView);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so a detached fragment holds no callback.
        mListener = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // Only when hosted by MainActivity: sets the dream background, registers this as the
        // current fragment and hides the bottom menu.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // The house image leaves the dream screen by popping the parent manager's back stack.
        img_house_dream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        tvTimer.setOnClickListener(timerOnClickListener);
        tab_music.setOnClickListener(this);
        tab_hotCompress.setOnClickListener(this);
        tab_airPressure.setOnClickListener(this);
        tab_knead.setOnClickListener(this);
        // Starts on hot compress without going through onClick, so lastCheckedViewId stays 0.
        resetChecked();
        tab_hotCompress.setSelected(true);
        // replaceFragment must return a UEHotCompressFragment here, or this cast throws
        // ClassCastException.
        UEHotCompressFragment tempFragment = (UEHotCompressFragment) goToFragment(UEHotCompressFragment.class, false);
        tempFragment.setTab(tab_hotCompress);
    }


    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing, so its page is not rebuilt.
        if (lastCheckedViewId != v.getId()) {
            lastCheckedViewId = v.getId();
            resetChecked();
            BaseFragment fragment;
            switch (v.getId()) {
                case R.id.hcView:
                    tab_hotCompress.setSelected(true);
                    // Each branch hands the new page its tab view so the page can read and write
                    // that tab's state, as UEAirPressureFragment does with ApView.
                    fragment = goToFragment(UEHotCompressFragment.class, false);
                    ((UEHotCompressFragment) fragment).setTab(tab_hotCompress);
                    break;
                case R.id.kdView:
                    tab_knead.setSelected(true);
                    fragment = goToFragment(UEKneadFragment.class, false);
                    ((UEKneadFragment) fragment).setTab(tab_knead);
                    break;
                case R.id.apView:
                    tab_airPressure.setSelected(true);
                    fragment = goToFragment(UEAirPressureFragment.class, false);
                    ((UEAirPressureFragment) fragment).setTab(tab_airPressure);
                    break;
                case R.id.mcView:
                    tab_music.setSelected(true);
                    fragment = goToFragment(UEMusicFragment.class, false);
                    ((UEMusicFragment) fragment).setTab(tab_music);
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the dream background whenever this fragment is shown again after being
        // hidden.
        if (!hidden) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);
            }
        }
    }

    public OnUEDreamFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnUEDreamFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnUEDreamFragmentInteractionListener {
        void onUEDreamFragmentInteraction();
    }


    /**
     * Cancels any running countdown first so only one timer writes to tvTimer. Each one-second
     * tick shows the whole minutes left plus one: 599000 ms gives 9 minutes, shown as 10, and
     * 30000 ms gives 0, shown as 1. onFinish shows 0.
     */
    private void startTimer(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                Log.d(TAG, "onTick: " + minutes);
                tvTimer.setText(MessageFormat.format("{0}", minutes + 1));
            }

            @Override
            public void onFinish() {
                tvTimer.setText(MessageFormat.format("{0}", 0));
            }
        };
        countDownTimer.start();
    }

}

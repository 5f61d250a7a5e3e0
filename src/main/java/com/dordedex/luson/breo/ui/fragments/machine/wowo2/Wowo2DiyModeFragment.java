/*
 * Hosts the DIY mode screen. A two-button hand selector swaps a left-hand or right-hand child
 * fragment into the container, and setup posts the DIY air-mode command over EventBus. The
 * hot-press flag is read from the arguments in initData and kept current by Wowo2HotPressMsg
 * events. Each new child gets that flag in its own arguments, so it starts with the current state.
 * Registration is checked before registering in both initData and onStart and dropped in onStop,
 * so events arrive only while the fragment is started.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.Wowo2HotPressMsg;
import com.dordedex.luson.breo.bean.Wowo2SendMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.AirModeCmd;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.widget.CheckButtonGroup;
import com.dordedex.luson.breo.widget.CheckButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wowo DIY模式Fragment
 */
public class Wowo2DiyModeFragment extends BaseFragment {
    /**
     * Argument key shared with the child fragments; the right-hand fragment reads the same key to
     * set its background selection.
     */
    public static final String HOT_PRESS_KEY = "hotPress.key";

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * view fields again.
     */
    Unbinder unbinder;
    @BindView(R.id.flWowoDiyContainer)
    FrameLayout flWowoDiyContainer;
    @BindView(R.id.line_title_ue_wowo)
    RelativeLayout lineTitleUeWowo;
    @BindView(R.id.cbgHand)
    CheckButtonGroup cbgHand;
    @BindView(R.id.cbvLeftHand)
    CheckButtonView cbvLeftHand;
    @BindView(R.id.cbvRightHand)
    CheckButtonView cbvRightHand;
    @BindView(R.id.viewTitleBg)
    View viewTitleBg;
    /**
     * Last known hot-press state; it stays false when there are no arguments and no event has
     * arrived.
     */
    private boolean hotPress = false;


    public Wowo2DiyModeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wowo_diy_mode, container, false);
        // Fills the @BindView fields from this inflated view; until then they are null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Guarded because onStart registers too, and EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Any other host activity skips the background change and the current-fragment reference.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_man);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
        }

        // The default of false also covers a bundle without this key.
        if (getArguments() != null) {
            hotPress = getArguments().getBoolean(HOT_PRESS_KEY, false);
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        cbgHand.setOnCheckedChangeListener(new CheckButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(CheckButtonGroup group, int id) {
                // Acts only when id is the group's current checked id, so a callback for a button
                // that is not checked swaps nothing.
                if (group.getCheckedRadioButtonId() == id) {
                    if (id == R.id.cbvLeftHand) {
                        Wowo2DiyLeftHandFragment fragment = new Wowo2DiyLeftHandFragment();

                        Bundle bundle = new Bundle();
                        // Copies hotPress as it is at click time; later changes reach the child
                        // through its own Wowo2HotPressMsg subscription.
                        bundle.putBoolean(HOT_PRESS_KEY, hotPress);
                        fragment.setArguments(bundle);

                        // Each selection builds a fresh child, so finger choices made in an
                        // earlier child are not carried over.
                        replaceFragment(R.id.flWowoDiyContainer, fragment, false);
                    } else if (id == R.id.cbvRightHand) {
                        Wowo2DiyRightHandFragment fragment = new Wowo2DiyRightHandFragment();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean(HOT_PRESS_KEY, hotPress);
                        fragment.setArguments(bundle);

                        replaceFragment(R.id.flWowoDiyContainer, fragment, false);
                    }

                }
            }
        });
        // Marks the group's first child view as the starting selection.
        cbgHand.getChildAt(0).setSelected(true);

        // Posted every time initEvent runs, so each setup of this screen resends the DIY air mode.
        EventBus.getDefault().post(new Wowo2SendMsg(4, AirModeCmd.AIR_MODE_DIY));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Wowo2HotPressMsg wowo2HotPressMsg) {
        // Only the stored flag changes here; a subscribed child receives the same event itself.
        hotPress = wowo2HotPressMsg.isStartHotPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind would throw IllegalStateException from the binding's guard.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters without a check; onStart or initData registers again on the next start.
        EventBus.getDefault().unregister(this);
    }

}

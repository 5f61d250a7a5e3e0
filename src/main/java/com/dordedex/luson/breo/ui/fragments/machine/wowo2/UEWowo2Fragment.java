/*
 * Runs a device-control screen whose container starts with a normal-mode page and can switch to a
 * custom page. It turns user taps and Wowo2SendMsg events into command objects and hands each one
 * to sendToBleMsg. The timer label, a three-way strength group and a heat toggle each build or
 * update a command. One AirModeCmd is kept across calls: the group writes strength into its low
 * four bits, and event types 1 and 4 write a type into its high four bits, so each sender rewrites
 * only its own nibble. airModeCmd is created in initData, so that must run before any handler that
 * reads it fires.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.Wowo2HotPressMsg;
import com.dordedex.luson.breo.bean.Wowo2SendMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.AirModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.DeviceTimeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.DiyAirDataCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.MutiCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.TempReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.WorkModeCmd;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.widget.CheckButtonGroup;
import com.dordedex.luson.breo.widget.CheckButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class UEWowo2Fragment extends BaseFragment {
    Unbinder viewUnbinder;
    @BindView(R.id.rgClassic)
    CheckButtonGroup rgClassic;
    @BindView(R.id.rbRf)
    CheckButtonView rbRf;
    @BindView(R.id.img_house_ue_wowo)
    ImageView img_back_wowo;
    @BindView(R.id.text_timer_dream)
    FlickerTextView tvTimer;
    private OnUEWowo2FragmentInteractionListener mListener;
    /**
     * Shared air-mode command that is reused and resent after each change; mode holds strength in
     * bits 0-3 and a type in bits 4-7.
     */
    private AirModeCmd airModeCmd;

    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
        // Each tap cycles the label 15 → 10 → 5 → 15. Any other number leaves the text unchanged,
        // and that same value is still sent.
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text must parse as an integer here and as a byte below, or the tap
                // throws NumberFormatException.
                final int tvTime = Integer.valueOf(tvTimer.getText().toString());
                if (tvTime == 15) {
                    tvTimer.setText(R.string.num_10);
                } else if (tvTime == 10) {
                    tvTimer.setText(R.string.num_5);
                } else if (tvTime == 5) {
                    tvTimer.setText(R.string.num_15);
                }
                // startOrClose is 1 on every tap, so this handler only ever sends a start with a
                // length. For example, a label showing 15 sends 10.
                final DeviceTimeCmd msg = new DeviceTimeCmd();
                msg.startOrClose = 1;
                // timeLengh carries the value shown after the click.
                msg.timeLengh = Byte.valueOf(tvTimer.getText().toString());
                sendToBleMsg(msg);
            }
        });

        // Fills the container with the normal-mode page at start-up and passes the heat toggle's
        // current selection under hotPress.key. This call passes false as the last argument; the
        // custom-page switch in onEvent passes true.
        Wowo2NormalModeFragment normalModeFragment = new Wowo2NormalModeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hotPress.key", rbRf.isSelected());
        normalModeFragment.setArguments(bundle);
        replaceFragment(R.id.flNewWowoContainer, normalModeFragment, false);

        // Logs which fragment currently fills the container, then pops the fragment back stack.
        img_back_wowo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("当前fragment是：%s", getFragmentManager().findFragmentById(R.id.flNewWowoContainer).getClass().getName());
                getFragmentManager().popBackStack();
            }
        });
        // The group starts with its third child selected.
        rgClassic.getChildAt(2).setSelected(true);
        rgClassic.setOnCheckedChangeListener(new CheckButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(CheckButtonGroup group, int checkedId) {
                // The handler acts only when the reported id is the group's checked id. modeNum
                // starts from the current low nibble, so an id outside the three cases resends the
                // current strength unchanged.
                if (group.getCheckedRadioButtonId() == checkedId) {
                    byte modeNum = (byte) (airModeCmd.mode & 0x0F);
                    switch (checkedId) {
                        case R.id.rbQr:
                            modeNum = AirModeCmd.STRENGTH_LOW;
                            break;
                        case R.id.rbSh:
                            modeNum = AirModeCmd.STRENGTH_MID;
                            break;
                        case R.id.rbQj:
                            modeNum = AirModeCmd.STRENGTH_HIGH;
                            break;
                    }
                    // Keeps the high nibble and replaces the low one. For example, with mode 0x32
                    // and new strength s, the result is 0x30 | (s & 0x0F).
                    airModeCmd.mode = (byte) (modeNum & 0x0F | airModeCmd.mode & 0xF0);
                    sendToBleMsg(airModeCmd);
                }
            }
        });
        // Flips the toggle's own selection, then sends TempReceTypeCmd: heatWork 1 with setTemp 38
        // when on, heatWork 0 when off. It then posts Wowo2HotPressMsg so subscribers such as the
        // left-hand page can mirror the state.
        rbRf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbRf.setSelected(!rbRf.isSelected());
                TempReceTypeCmd msg = new TempReceTypeCmd();
                if (rbRf.isSelected()) {
                    msg.setTemp = 38;
                    msg.heatWork = 1;
                } else {
                    msg.heatWork = 0;
                }
                sendToBleMsg(msg);
                EventBus.getDefault().post(new Wowo2HotPressMsg(rbRf.isSelected()));
            }
        });
    }

    @Override
    public void initData() {
        // Host setup runs only under MainActivity: it sets the background, marks this fragment as
        // current and hides the bottom menu.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
        // The isRegistered check is needed because onStart registers too, and EventBus throws on a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts with mode 2, which is high nibble 0 and low nibble 2.
        airModeCmd = new AirModeCmd();
        airModeCmd.mode = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ue_wowo2, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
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
        // While the fragment is stopped it gets no Wowo2SendMsg, so events posted then are lost to
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so no listener or event may touch them
        // until the view is bound again.
        viewUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Dispatches on the message type. 0 opens the custom page; 1 sets the high nibble of
     * airModeCmd and resends it; 2 and 3 forward a ready WorkModeCmd or DiyAirDataCmd; 4 sets the
     * high nibble and sends it with a start WorkModeCmd inside one MutiCmd. 5 and 6 only set the
     * heat toggle and send nothing. Payloads must be of the cast type, and null payloads are
     * skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Wowo2SendMsg msg) {
        switch (msg.getType()) {
            case 0:
                final Wowo2DiyModeFragment diyFragment = new Wowo2DiyModeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hotPress.key", rbRf.isSelected());
                diyFragment.setArguments(bundle);
                replaceFragment(R.id.flNewWowoContainer, diyFragment, true);
                break;
            case 1:
                if (msg.getMsg() != null) {
                    byte typeBit = (Byte) msg.getMsg();
                    // Keeps the strength bits. For example, mode 0x02 with typeBit 0x30 becomes
                    // 0x32.
                    airModeCmd.mode = (byte) (typeBit & 0xF0 | airModeCmd.mode & 0x0F);
                    sendToBleMsg(airModeCmd);
                }
                break;
            case 2:
                if (msg.getMsg() != null) {
                    WorkModeCmd workModeCmd = (WorkModeCmd) msg.getMsg();
                    sendToBleMsg(workModeCmd);
                }
                break;
            case 3:
                if (msg.getMsg() != null) {
                    DiyAirDataCmd msgCmd = (DiyAirDataCmd) msg.getMsg();
                    sendToBleMsg(msgCmd);
                }
                break;
            case 4:
                if (msg.getMsg() != null) {
                    byte typeBitApp = (Byte) msg.getMsg();
                    airModeCmd.mode = (byte) (typeBitApp & 0xF0 | airModeCmd.mode & 0x0F);
                    final MutiCmd mutiCmd = new MutiCmd();
                    final WorkModeCmd workModeCmd = new WorkModeCmd();
                    workModeCmd.mode = WorkModeCmd.START_CMD;
                    // The mode command is added before the start command, so both go out in that
                    // order as one packed message.
                    mutiCmd.addCmdMsg(airModeCmd);
                    mutiCmd.addCmdMsg(workModeCmd);
                    sendToBleMsg(mutiCmd);
                }
                break;
            case 5:
                rbRf.setSelected(true);
                break;
            case 6:
                rbRf.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
        }
    }

    /**
     * Null commands are ignored. Otherwise the command is packed with packsPackage and its text is
     * logged; this method does nothing further with it.
     */
    public void sendToBleMsg(BaseWowo2CmdMsg cmd) {
        if (cmd != null) {
            cmd.packsPackage();
            Timber.d(cmd.toString());
        }
    }

    public OnUEWowo2FragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnUEWowo2FragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnUEWowo2FragmentInteractionListener {
        void onUEWowo2FragmentSexInteraction(Boolean sexSelected);

        void onUEWowo2FragmentInteraction();
    }
}

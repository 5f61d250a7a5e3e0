/*
 * Runs the wowo2 device screen: it hosts a child fragment in the flNewWowoContainer layout, and it
 * owns the timer text, the strength buttons, the heat toggle and the back button. Child fragments
 * never write to Bluetooth. They post Wowo2SendMsg events, and onEvent turns each type code into a
 * command that sendToBleMsg packs and writes through ProtocolTool.blueWrite. airModeCmd is the
 * shared state. Its low four bits hold the strength chosen in rgClassic, and its high four bits
 * hold the mode sent by a child fragment. Each update rewrites one nibble and keeps the other.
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
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.AirModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.DeviceTimeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.DiyAirDataCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.MutiCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.TempReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.WorkModeCmd;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.FlickerTextView;
import com.dordedex.luson.breo.widget.CheckButtonGroup;
import com.dordedex.luson.breo.widget.CheckButtonView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * initEvent dereferences the bound view fields, so it needs onCreateView to have bound them first.
 */
public class Wowo2Fragment extends BaseFragment {

    @BindView(R.id.rgClassic)
    CheckButtonGroup rgClassic;

    @BindView(R.id.rbRf)
    CheckButtonView rbRf;

    @BindView(R.id.img_house_ue_wowo)
    ImageView img_back_wowo;

    @BindView(R.id.text_timer_dream)
    FlickerTextView tvTimer;

    //记录模式
    private AirModeCmd airModeCmd;
    /**
     * Bundle key under which each child fragment receives the heat toggle state
     * (rbRf.isSelected()) when it is created.
     */
    public static final String HOT_PRESS_KEY = "hotPress.key";
    /**
     * Kept from setmListener until onDetach sets it back to null.
     */
    private OnWowo2FragmentInteractionListener mListener;
    Unbinder unbinder;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setBackground(R.mipmap.backg_wowo_woman);
            ((MainActivity)getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity)getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }

        // The guard matters because onStart registers too, and EventBus throws if the same
        // subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A starting byte of 2 puts 2 in the low (strength) nibble and 0 in the high (mode)
        // nibble.
        airModeCmd = new AirModeCmd();
        airModeCmd.mode = 2;


    }

    @Override
    public void initEvent() {
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click cycles the text 15 to 10 to 5 and back to 15. Any other value leaves
                // the text unchanged and sends it as it is.
                int time = Integer.valueOf(tvTimer.getText().toString());
                if(time == 15){
                    tvTimer.setText(R.string.num_10);
                }else if(time == 10){
                    tvTimer.setText(R.string.num_5);
                }else if(time == 5){
                    tvTimer.setText(R.string.num_15);
                }
                // The length is read back from the text just updated, so a click on 10 sets 5 and
                // sends timeLengh 5 with startOrClose 1.
                DeviceTimeCmd deviceTimeCmd = new DeviceTimeCmd();
                deviceTimeCmd.startOrClose = 1;
                deviceTimeCmd.timeLengh = Byte.valueOf(tvTimer.getText().toString());
                sendToBleMsg(deviceTimeCmd);
            }
        });
        // The first child is the normal-mode fragment, built with the current heat state. It is
        // replaced with false here, while the DIY fragment is replaced with true in onEvent.
        Wowo2NormalModeFragment normalModeFragment = new Wowo2NormalModeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HOT_PRESS_KEY,rbRf.isSelected());
        normalModeFragment.setArguments(bundle);
        replaceFragment(R.id.flNewWowoContainer, normalModeFragment, false);

        // While the DIY fragment fills the container, back pops the back stack to return.
        // Otherwise it asks whether to disconnect.
        img_back_wowo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("当前fragment是：%s", getFragmentManager().findFragmentById(R.id.flNewWowoContainer).getClass().getName());
                if (getFragmentManager().findFragmentById(R.id.flNewWowoContainer) instanceof Wowo2DiyModeFragment) {
                    getFragmentManager().popBackStack();
                } else {
                    showDisConnectDialog();
                }
            }
        });

        // This preselects the third button before the listener below is attached, so the
        // preselection does not pass through it.
        rgClassic.getChildAt(2).setSelected(true);

        rgClassic.setOnCheckedChangeListener(new CheckButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(CheckButtonGroup buttonView, int checkId) {
                // 模式选择
                if (buttonView.getCheckedRadioButtonId() ==  checkId){
                    // The default keeps the current strength, so an id outside the three cases
                    // resends the unchanged byte.
                    byte mode = (byte) (airModeCmd.mode & 0xF);
                    switch (checkId) {
                        case R.id.rbQr:
                            mode = AirModeCmd.STRENGTH_LOW;
                            break;
                        case R.id.rbSh:
                            mode = AirModeCmd.STRENGTH_MID;
                            break;
                        case R.id.rbQj:
                            mode = AirModeCmd.STRENGTH_HIGH;
                            break;
                    }
                    // Only the low nibble changes. For example, if airModeCmd.mode is 0x32 and
                    // strength s is picked, the result is 0x30 | (s & 0xF).
                    airModeCmd.mode = (byte)((mode&0xF) | (airModeCmd.mode & 0xF0));
                    sendToBleMsg(airModeCmd);
                }
            }
        });

        rbRf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the toggle on sends heatWork 1 with setTemp 0x26. Turning it off sends
                // heatWork 0 and does not set setTemp. Either way, the new state is then posted as
                // a Wowo2HotPressMsg.
                rbRf.setSelected(!rbRf.isSelected());
                TempReceTypeCmd tempReceTypeCmd = new TempReceTypeCmd();
                if (rbRf.isSelected()){
                    tempReceTypeCmd.setTemp = 0x26;
                    tempReceTypeCmd.heatWork = 1;
                }else {
                    tempReceTypeCmd.heatWork = 0;
                }
                sendToBleMsg(tempReceTypeCmd);

                EventBus.getDefault().post(new Wowo2HotPressMsg(rbRf.isSelected()));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_wowo2, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this,mView);
        return mView;
    }

    /**
     * Type codes: 0 shows the DIY fragment, 1 sets the mode nibble and sends, 2 and 3 forward
     * their payload command, 4 sets the mode nibble and sends it with a start command, and 5 and 6
     * set the heat toggle. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Wowo2SendMsg msg) {
        switch (msg.getType()) {
            case 0:
                // The DIY fragment gets the heat state at the moment it is created.
                Wowo2DiyModeFragment diyModeFragment = new Wowo2DiyModeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(HOT_PRESS_KEY,rbRf.isSelected());
                diyModeFragment.setArguments(bundle);
                replaceFragment(R.id.flNewWowoContainer, diyModeFragment, true);
                break;

            case 1:
                if(msg.getMsg() != null)
                {
                    // The payload must be a Byte. Its high nibble replaces the mode, so a payload
                    // of 0x40 turns a mode of 0x32 into 0x42.
                    byte mode = (Byte) msg.getMsg();
                    airModeCmd.mode = (byte)((mode & 0xF0) | (airModeCmd.mode & 0xF));
                    sendToBleMsg(airModeCmd);
                }
                break;

            case 2:
                if(msg.getMsg() != null)
                {
                    // The payload must be a WorkModeCmd, and it is sent unchanged.
                    WorkModeCmd workModeCmd = (WorkModeCmd) msg.getMsg();
                    sendToBleMsg(workModeCmd);
                }
                break;

            case 3:
                if(msg.getMsg() != null)
                {
                    DiyAirDataCmd diyAirDataCmd = (DiyAirDataCmd) msg.getMsg();
                    sendToBleMsg(diyAirDataCmd);
                }
                break;

            case 4:
                if(msg.getMsg() != null)
                {
                    byte mode = (Byte) msg.getMsg();
                    airModeCmd.mode = (byte)((mode & 0xF0) | (airModeCmd.mode & 0xF));
                    // The air mode and the start command are bundled in one MutiCmd, in that
                    // order, so they go out in a single blueWrite call.
                    MutiCmd mutiCmd = new MutiCmd();
                    WorkModeCmd workModeCmd = new WorkModeCmd();
                    workModeCmd.mode = WorkModeCmd.START_CMD;
                    mutiCmd.addCmdMsg(airModeCmd);
                    mutiCmd.addCmdMsg(workModeCmd);
                    sendToBleMsg(mutiCmd);
                }
                break;

            case 5:
                // Cases 5 and 6 only change the toggle's selected state. Unlike a click, they send
                // no TempReceTypeCmd and post no Wowo2HotPressMsg.
                rbRf.setSelected(true);
                break;

            case 6:
                rbRf.setSelected(false);
                break;
        }
    }

    /**
     * The negative button's listener is empty. The positive button stops
     * BluetoothTool.bluetoothService and then pops the back stack.
     */
    private void showDisConnectDialog(){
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
     * These are the callbacks a host can supply through setmListener.
     */
    public interface OnWowo2FragmentInteractionListener {
        void onWowo2FragmentInteraction();
        void onWowo2FragmentSexInteraction(Boolean sexSelected);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registers again after onStop, when the fragment becomes visible once more.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the four view fields, and a second call throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the fragment is stopped, Wowo2SendMsg events posted by child fragments do not
        // reach onEvent.
        EventBus.getDefault().unregister(this);
    }

    public OnWowo2FragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnWowo2FragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }
    /**
     * A null command is ignored. Otherwise the command's packsPackage bytes are written first and
     * then the command is logged.
     */
    public void sendToBleMsg(BaseWowo2CmdMsg object){
        if(object != null){
            ProtocolTool.blueWrite(object.packsPackage());
            Timber.d(object.toString());
        }
    }

    /**
     * This runs on both hide and show, and in each case it resets the MainActivity background.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_wowo_woman);
        }
    }
}

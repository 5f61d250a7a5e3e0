/*
 * Drives the knead motor and the lift by broadcasting a new MotorReceTypeCmd or LiftReceTypeCmd on
 * "com.dordedex.ble.sendData" for each user action. The switch turns the motor on with direction 1
 * or stops it. The two rotate views choose direction 1 or 2, and the up and down buttons move the
 * lift, but only while the switch is on. The shared KdView tab holds the on state and the mode,
 * and onResume restores both from it.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.LiftReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MotorReceTypeCmd;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.RotateView;
import com.dordedex.luson.breo.widget.RotateViewEastern;

public class KneadBleFragment extends BaseFragment {

    private RotateView rvClockwise;
    private RotateViewEastern rvEast;
    private Button btDown;
    private Button btUp;
    private CheckBox cbKnead;
    /**
     * True only during onResume, so the switch listener does not send a command when the switch is
     * set from the tab.
     */
    private boolean isOnResume;
    /**
     * Must be set through setTab before initView, which reads tab.isOpen() right away.
     */
    private KdView tab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knead_ble, container, false);
        return view;
    }

    @Override
    public void initView() {
        rvClockwise = (RotateView) rootView.findViewById(R.id.rvClockwise);
        rvEast = (RotateViewEastern) rootView.findViewById(R.id.rvEastern);
        btDown = (Button)rootView.findViewById(R.id.btDown);
        btUp = (Button)rootView.findViewById(R.id.btUp);
        cbKnead = (CheckBox)rootView.findViewById(R.id.cbKnead);
        cbKnead.setChecked(tab.isOpen());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        cbKnead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MotorReceTypeCmd cmd = new MotorReceTypeCmd();
                cmd.motor_dir = 0;
                cmd.motor_work = 0;
                // Turning on always starts in direction 1. Turning off sends direction 0, sets the
                // tab's mode to 0 and clears both rotate highlights.
                if (isChecked) {
                    //顺转
                    cmd.motor_dir = 1;
                    tab.setOpen(true);
                } else {
                    //停止工作
                    cmd.motor_dir = 0;
                    tab.setOpen(false);
                    tab.setMode(0);
                    resetChecked();
                }

                if (!isOnResume) {
                    sendMsg(cmd);
                }
            }
        });
        btDown.setOnClickListener(onClickListener);
        btUp.setOnClickListener(onClickListener);
        rvClockwise.setOnClickListener(rvOnClickListener);
        rvEast.setOnClickListener(rvOnClickListener);
    }

    /**
     * Both highlights are cleared first. While the switch is off, a click therefore only clears
     * them and sends nothing. A click on the rvClockwise view sends direction 1 and stores mode 1,
     * and a click on the rvEastern view sends direction 2 and stores mode 2.
     */
    private View.OnClickListener rvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MotorReceTypeCmd cmd = new MotorReceTypeCmd();
            cmd.motor_dir = 1;
            resetChecked();
            switch (view.getId()) {
                case R.id.rvClockwise:
                    cmd.motor_dir = 1;
                    if (cbKnead.isChecked()) {
                        rvClockwise.setChecked(true);
                        sendMsg(cmd);
                        tab.setMode(1);
                    }
                    break;
                case R.id.rvEastern:
                    cmd.motor_dir = 2;
                    if (cbKnead.isChecked()) {
                        rvEast.setChecked(true);
                        sendMsg(cmd);
                        tab.setMode(2);
                    }
                    break;
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the pressed button's flag becomes 1. For example, btUp sends set_lift_up 1 and
            // set_lift_down 0.
            LiftReceTypeCmd cmd = new LiftReceTypeCmd();
            cmd.set_lift_down = 0;
            cmd.set_lift_up = 0;
            switch (view.getId()) {
                case R.id.btUp:
                    cmd.set_lift_up = 1;
                    break;
                case R.id.btDown:
                    cmd.set_lift_down = 1;
                    break;
            }
            if (cbKnead.isChecked()) {
                sendMsg(cmd);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        // If this call unchecks the switch, the listener resets the tab's mode to 0 without
        // sending, so no highlight is restored below.
        cbKnead.setChecked(tab.isOpen());
        resetChecked();
        if (cbKnead.isChecked()) {
            // Mode 1 highlights the clockwise view and mode 2 the eastern view. Any other mode
            // leaves both views cleared.
            if (tab.getMode() == 1) {
                rvClockwise.setChecked(true);
            } else if (tab.getMode() == 2) {
                rvEast.setChecked(true);
            }
        }
        isOnResume = false;
    }

    public void resetChecked() {
        rvClockwise.setChecked(false);
        rvEast.setChecked(false);
    }

    /**
     * Unlike the hot-compress fragment, this passes msg itself. Callers build a new command for
     * each send.
     */
    private void sendMsg(BaseIdreamCmdMsg msg) {
        Intent intent = new Intent("com.dordedex.ble.sendData");
        intent.putExtra("sendData.key", msg);
        getBaseActivity().sendBroadcast(intent);
    }

    public void setTab(KdView tab) {
        this.tab = tab;
    }
}

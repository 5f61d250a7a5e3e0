/*
 * Runs a three-mode device screen with a start/stop switch. isOpen and currentMode are shared
 * between the mode-group listener and switchStyle. Selecting a mode always updates currentMode and
 * the mode image, but a ModeCmd is sent only while the device is running. Toggling the switch
 * sends the current mode with status 1 (start) or 0 (stop). Every send posts a
 * SeemFirstStartDeviceEvent on EventBus and then broadcasts the command.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.ModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.RunMessCmd;
import com.dordedex.luson.breo.event.SeemFirstStartDeviceEvent;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.SeemCheckButtonGroup;
import com.dordedex.luson.breo.widget.SeemCheckButtonView;

import org.greenrobot.eventbus.EventBus;

public class SeemDefaultFragment extends BaseFragment implements View.OnClickListener {
	//interface
	public interface OnSeemDefaultFragmentInteractionListener {
	}

	/**
	 * These byte values are sent as massage_mode in ModeCmd, so they must match the device's mode
	 * numbering.
	 */
	public static final byte MODE_BEAUTY = 0x01;
	public static final byte MODE_PRESSURE = 0x02;
	public static final byte MODE_EYESIGHT = 0x03;
	// variable
	private SeemCheckButtonView cb_beauty;
	private SeemCheckButtonView cb_pressure;
	private SeemCheckButtonView cb_eyesight;
	private SeemCheckButtonGroup cb_group;

	private ImageView iv_switch;
	private ImageView iv_mode;

	private OnSeemDefaultFragmentInteractionListener mLister;

	/**
	 * Tracks whether a start command was last sent; it flips only in switchStyle.
	 */
	private boolean isOpen = false;
	/**
	 * Starts as MODE_BEAUTY, so pressing start before any selection sends mode 1.
	 */
	private byte currentMode = MODE_BEAUTY;

	public SeemDefaultFragment() {
		// Required empty public constructor
	}

	public OnSeemDefaultFragmentInteractionListener getmLister() {
		return mLister;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		iv_switch.setOnClickListener(this);
		cb_beauty.setOnClickListener(this);
		cb_pressure.setOnClickListener(this);
		cb_eyesight.setOnClickListener(this);
		// The first button is marked selected before the change listener is attached, so this
		// initial selection sends no command.
		cb_group.getChildAt(0).setSelected(true);
		cb_group.setOnCheckedChangeListener(new SeemCheckButtonGroup.OnSelectChangeListener() {
			@Override
			public void onSelectedChanged(SeemCheckButtonGroup group, @IdRes int checkedId) {
				ModeCmd modeCmd = new ModeCmd();
				// mode_status mirrors isOpen, so a mode change while running is sent as a running
				// command.
				if (isOpen)
					modeCmd.mode_status = 1;
				else
					modeCmd.mode_status = 0;
				switch (checkedId) {
				case R.id.cb_beauty:
					modeCmd.massage_mode = MODE_BEAUTY;
					currentMode = MODE_BEAUTY;
					iv_mode.setImageResource(R.mipmap.seem_pic_beauty);
					break;
				case R.id.cb_pressure:
					modeCmd.massage_mode = MODE_PRESSURE;
					currentMode = MODE_PRESSURE;
					iv_mode.setImageResource(R.mipmap.seem_pic_pressure_low);
					break;
				case R.id.cb_eyesight:
					modeCmd.massage_mode = MODE_EYESIGHT;
					currentMode = MODE_EYESIGHT;
					iv_mode.setImageResource(R.mipmap.seem_pic_eyesight);
					break;
				}

				// While stopped, a selection only changes currentMode and the image. For example,
				// choosing pressure stores mode 2 and sends nothing; the next start then sends
				// mode 2 with status 1.
				if (isOpen)
					sendMsg(modeCmd);
			}
		});

	}

	@Override
	public void initView() {
		cb_group = ViewHolder.get(rootView, R.id.cb_group);
		iv_switch = ViewHolder.get(rootView, R.id.iv_switch);
		cb_beauty = ViewHolder.get(rootView, R.id.cb_beauty);
		cb_pressure = ViewHolder.get(rootView, R.id.cb_pressure);
		cb_eyesight = ViewHolder.get(rootView, R.id.cb_eyesight);
		iv_mode = ViewHolder.get(rootView, R.id.iv_mode);
	}

	@Override
	public void onClick(View v) {
		// The three mode buttons also use this listener, but they match no case here, so only the
		// switch is handled.
		switch (v.getId()) {
		case R.id.iv_switch:
			switchStyle();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_seem_default, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setmLister(OnSeemDefaultFragmentInteractionListener mLister) {
		this.mLister = mLister;
	}

	/**
	 * Each call flips isOpen, swaps the icon between stop and start, and always sends a command
	 * with currentMode.
	 */
	public void switchStyle() {
		ModeCmd modeCmd = new ModeCmd();
		modeCmd.massage_mode = currentMode;
		if (!isOpen) {
			iv_switch.setImageResource(R.mipmap.seem_ic_stop);
			isOpen = true;
			modeCmd.mode_status = 1;
		} else {
			iv_switch.setImageResource(R.mipmap.seem_ic_start);
			isOpen = false;
			modeCmd.mode_status = 0;
		}
		sendMsg(modeCmd);
	}

	private void doCase(PackageMsg msg) {
		// Messages from any device type other than iSeem are ignored.
		if (msg.pDeviceType != ProtocolTool.DEVICE_ISEEM) {
			return;
		}
		if (BaseIseemCmdMsg.class.isAssignableFrom(msg.getClass())) {
			if (msg instanceof RunMessCmd) {
				RunMessCmd runModeMsg = (RunMessCmd) msg;
				if (runModeMsg.massage_mode == 0x04) {
				}
			}
		}
	}

	private void sendMsg(BaseIseemCmdMsg msg) {
		Intent intent = new Intent("com.dordedex.ble.sendData");
		intent.putExtra("sendData.key", msg);
		// The event is posted on every send, before the broadcast and whatever the command is.
		// getBaseActivity must be non-null here.
		EventBus.getDefault().post(new SeemFirstStartDeviceEvent());
		getBaseActivity().sendBroadcast(intent);
	}
}

/*
 * Hosts four treatment tabs (hot compress, knead, air pressure and music) and keeps one child
 * fragment in the container that matches the selected tab. lastCheckedViewId records the current
 * tab, so only a tap on a different tab swaps the child. A tap on the timer text cycles a work
 * time through 15, 10 and 5 and broadcasts it to the device in a ModeReceTypeCmd. A tap on the
 * house image asks the user to confirm a disconnect. When the view is destroyed, a hot compress
 * temperature of 42 is written to the stored UI config. initEvent must run after rootView exists,
 * because it calls initView before it touches any view field.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.UiConfigBean;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.ModeReceTypeCmd;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.fragments.machine.UEAirPressureFragment;
import com.dordedex.luson.breo.ui.fragments.machine.UEHotCompressFragment;
import com.dordedex.luson.breo.ui.fragments.machine.UEKneadFragment;
import com.dordedex.luson.breo.ui.fragments.machine.UEMusicFragment;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;
import com.dordedex.luson.breo.widget.HcView2;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.McView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class iDream5SFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "iDream5SFragment";
	//interface
	public interface OniDream5SFragmentInteractionListener {
		void oniDream5SFragmentInteraction();
	}

	// variable
	private ImageView img_house_dream;
	/**
	 * Holds the work time in minutes as plain integer text, which the timer listener parses on
	 * each tap.
	 */
	private TextView tvTimer;
	private HcView2 tab_hotCompress;
	private KdView tab_knead;
	private ApView tab_airPressure;
	private McView tab_music;
	private Animation anim_W2Y;

	/**
	 * The view id of the tab whose child fragment is showing; onClick compares against it to skip
	 * repeat taps.
	 */
	private int lastCheckedViewId;
	/**
	 * Set through setmListener and cleared in onDetach; while it is null, taps on the house image
	 * do nothing.
	 */
	private OniDream5SFragmentInteractionListener mListener;
	/**
	 * At most one countdown runs at a time, because startTimer cancels the previous timer before
	 * it builds a new one.
	 */
	private CountDownTimer countDownTimer = null;
	private View contentView;

	public iDream5SFragment() {
		// Required empty public constructor
	}

	public OniDream5SFragmentInteractionListener getmListener() {
		return mListener;
	}

	/**
	 * Child fragments go into container_dream_main without a back stack entry when addBack is
	 * false. Callers cast the result to the class they pass, so replaceFragment must return an
	 * instance of cls.
	 */
	public BaseFragment goToFragment(Class<? extends BaseFragment> cls,
			boolean addBack) {
		return replaceFragment(R.id.container_dream_main, cls, addBack);
	}

	@Override
	public void initData() {
		// Both activity checks guard the two MainActivity casts below; if the host is another
		// activity, the background and the fragment reference stay unchanged.
		if (getBaseActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity())
					.setBackground(R.mipmap.backg_idream5);
			((MainActivity) getBaseActivity())
					.setCurrentFragmentReference(this);
		}
	}

	@Override
	public void initEvent() {
		// The device type is set before any view or command code runs, so later protocol handling
		// treats the device as the iDream5S.
		ProtocolTool.setDEVICE(ProtocolTool.DEVICE_IDREAM5S);
		initView();
		img_house_dream.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					showDisConnectDialog();
				}
			}
		});
		tvTimer.setOnClickListener(timerOnClickListener);
		tab_music.setOnClickListener(this);
		tab_hotCompress.setOnClickListener(this);
		tab_airPressure.setOnClickListener(this);
		tab_knead.setOnClickListener(this);
		// Starts with hot compress open and selected, and lastCheckedViewId says so, so a tap on
		// the hot compress tab is ignored by the check in onClick.
		resetChecked();
		lastCheckedViewId = R.id.hcView;
		tab_hotCompress.setOpen(true);
		((HotCompressBleFragment) goToFragment(HotCompressBleFragment.class,
				false)).setTab(tab_hotCompress);
		tab_hotCompress.setSelected(true);
	}

	@Override
	public void initView() {
		img_house_dream = ViewHolder.get(rootView, R.id.image_house_dream);
		tvTimer = ViewHolder.get(rootView, R.id.text_timer_dream);
		tab_hotCompress = ViewHolder.get(rootView, R.id.hcView);
		tab_knead = ViewHolder.get(rootView, R.id.kdView);
		tab_airPressure = ViewHolder.get(rootView, R.id.apView);
		tab_music = ViewHolder.get(rootView, R.id.mcView);
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab that is already showing returns here, so its child fragment is not
		// rebuilt. The selected state of every tab is cleared first, and then only the tapped tab
		// is set.
		if (lastCheckedViewId != v.getId()) {
			lastCheckedViewId = v.getId();
			resetChecked();
			switch (v.getId()) {
			case R.id.hcView:
				tab_hotCompress.setSelected(true);
				((HotCompressBleFragment) goToFragment(
						HotCompressBleFragment.class, false))
						.setTab(tab_hotCompress);
				break;
			case R.id.kdView:
				tab_knead.setSelected(true);
				((KneadBleFragment) goToFragment(KneadBleFragment.class, false))
						.setTab(tab_knead);
				break;
			case R.id.apView:
				tab_airPressure.setSelected(true);
				((AirPressureBleFragment) goToFragment(
						AirPressureBleFragment.class, false))
						.setTab(tab_airPressure);
				break;
			case R.id.mcView:
				tab_music.setSelected(true);
				((MusicBleFragment) goToFragment(MusicBleFragment.class, false))
						.setTab(tab_music);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_idream5s, container,
				false);
	}

	@Override
	public void onDestroyView() {
		// Stores the temperature before super tears down the view. This relies on the base
		// activity still being reachable at this point.
		saveTemperature(42);
		super.onDestroyView();
	}

	private void removeAllFragment() {
		// All removals share one transaction. Each fragment is looked up by a tag equal to its
		// class's full name, a tag that is not found is skipped, and a single commit applies
		// whatever was found.
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment fragment = fragmentManager
				.findFragmentByTag(UEHotCompressFragment.class.getName());
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
		fragment = fragmentManager
				.findFragmentByTag(UEKneadFragment.class.getName());
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}

		fragment = fragmentManager
				.findFragmentByTag(UEAirPressureFragment.class.getName());
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}

		fragment = fragmentManager
				.findFragmentByTag(UEMusicFragment.class.getName());
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again does not rerun initData, so the activity background is
		// restored here when the fragment becomes visible.
		if (!hidden) {
			if (getBaseActivity() != null
					&& getActivity() instanceof MainActivity)
				((MainActivity) getActivity())
						.setBackground(R.mipmap.backg_idream5);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void resetChecked() {
		tab_hotCompress.setSelected(false);
		tab_knead.setSelected(false);
		tab_airPressure.setSelected(false);
		tab_music.setSelected(false);
	}

	public void setmListener(OniDream5SFragmentInteractionListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Parses the timer text and steps it 15 → 10 → 5 → 15. For example, "10" becomes the num_5
	 * string and sends work_time 5. Any other number keeps its text and sends work_time 0, and
	 * text that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ModeReceTypeCmd msg = new ModeReceTypeCmd();
			msg.set_mode = 0;
			msg.work_time = 0x00;
			int currentTime = Integer.valueOf(tvTimer.getText().toString());
			if (currentTime == 15) {
				tvTimer.setText(R.string.num_10);
				msg.work_time = 10;
			} else if (currentTime == 10) {
				tvTimer.setText(R.string.num_5);
				msg.work_time = 5;
			} else if (currentTime == 5) {
				tvTimer.setText(R.string.num_15);
				msg.work_time = 15;
			}
			sendMsg(msg);
		}
	};

	private void saveTemperature(int temperature) {
		// This is a read-modify-write of the stored config. Only the hot compress temperature
		// changes, and a fresh UiConfigBean is used when nothing is stored yet.
		UiConfigBean uiConfigBean = getBaseActivity().getBreoApplication().getSharedPreferencesUtils()
				.getObject("uiConfigBean.key", UiConfigBean.class);
		if(uiConfigBean == null) uiConfigBean = new UiConfigBean();
		uiConfigBean.setHotCompressTemp(temperature);
		getBaseActivity().getBreoApplication().getSharedPreferencesUtils()
				.setObject("uiConfigBean.key", uiConfigBean);
	}

	/**
	 * Needs an attached base activity. The message travels under "sendData.key" in a
	 * "com.dordedex.ble.sendData" broadcast.
	 */
	private void sendMsg(BaseIdreamCmdMsg msg) {
		Intent intent = new Intent("com.dordedex.ble.sendData");
		intent.putExtra("sendData.key", msg);
		getBaseActivity().sendBroadcast(intent);
	}

	/**
	 * 返回上一界面提示改变状态信息
	 */
	private void showDisConnectDialog() {
		// Cancel has an empty handler. OK broadcasts the close action first and then pops the back
		// stack of this fragment's own FragmentManager.
		new AlertDialog(getActivity())
				.builder()
				.setTitle(
						getString(R.string.alert_title_disconnect))
				.setMsg(
						getString(R.string.alert_msg_disconnect))
				.setNegativeButton(getString(R.string.cancel),
						new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{

							}
						})
				.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						/**
						 * dialog 确定
						 */
						getContext().sendBroadcast(new Intent("com.dordedex.ble.close"));
						getFragmentManager().popBackStack();
					}
				}).show();
	}

	/**
	 * Ticks once a second and shows whole minutes left plus one. For example, 870000 ms left
	 * truncates to 14 minutes and displays 15. When the countdown ends, the text is set to 0.
	 */
	private void startTimer(long totalTime) {
		if (countDownTimer != null)
			countDownTimer.cancel();

		countDownTimer = new CountDownTimer(totalTime,
				TimeUnit.SECONDS.toMillis(1)) {

			@Override
			public void onTick(long time) {
				long minute = TimeUnit.MILLISECONDS.toMinutes(time);
				Log.d(TAG, "onTick: " + minute);
				tvTimer.setText(MessageFormat.format("{0}", (minute + 1)));
			}

			@Override
			public void onFinish() {
				tvTimer.setText(MessageFormat.format("{0}", 0));
			}
		};

		countDownTimer.start();
	}
}

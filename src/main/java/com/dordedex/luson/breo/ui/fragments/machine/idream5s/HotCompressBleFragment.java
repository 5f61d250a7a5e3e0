/*
 * Lets the user switch heating on or off and choose a hot-compress temperature between 38 and 44
 * degrees on a wheel, and sends each change as a TempReceTypeCmd in a "com.dordedex.ble.sendData"
 * broadcast. Scrolling the wheel restarts a three-second countdown. When the countdown ends, the
 * choice is shown, saved to shared preferences, announced to the hcview widget and sent. onResume
 * restores the switch from the shared HcView2 tab and the text from the saved UiConfigBean. The
 * isOnResume flag keeps that restore from sending a command.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.UiConfigBean;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeACmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeBCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeCCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.TempReceTypeCmd;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.DeepClone;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.HcView2;
import com.dordedex.luson.breo.widget.wheel.OnItemSelectedListener;
import com.dordedex.luson.breo.widget.wheel.OtherNumberWheelMain;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import java.io.IOException;

public class HotCompressBleFragment extends BaseFragment {


    @BindView(R.id.ivTemp)
    ImageView ivTemp;
    @BindView(R.id.tvTemp)
    TextView tvTemp;
    @BindView(R.id.wheelView)
    WheelView wheelView;
    @BindView(R.id.llTempBg)
    FrameLayout llTempBg;
    @BindView(R.id.power_hc)
    CheckBox powerHc;
    @BindView(R.id.rlTempUnselected)
    RelativeLayout rlTempUnselected;
    private View v;
    private View tempSelect;
    private OtherNumberWheelMain otherNumberWheelMain;
    private CountDownTimer countDownTimer;
    /**
     * One command object is reused for every send. The send after the timer therefore carries
     * whatever heat_work the last switch change left in it.
     */
    TempReceTypeCmd tempCmd = new TempReceTypeCmd();
    BleReceiver bleReceiver;
    /**
     * True only while onResume runs, so that the setChecked call there updates the UI without
     * sending a command.
     */
    private boolean isOnResume;
    /**
     * Must be set through setTab before onResume or any switch change, because both use it without
     * a null check.
     */
    private HcView2 tab;

    public void setTab(HcView2 tab) {
        this.tab = tab;
    }

    /**
     * Registered by initEvent for the four BLE actions listed there, and branches on the action
     * string.
     */
    private class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.WRITE_SUCCESSFUL".equals(action)) {
            }
        }

        /**
         * Continues only for packages whose pDeviceType is DEVICE_IDREAM5S and whose runtime class
         * is a BaseIdreamCmdMsg subtype, then branches on the concrete command class.
         */
        private void doCase(PackageMsg msg) {
            if (msg.pDeviceType != ProtocolTool.DEVICE_IDREAM5S) {
                return;
            }
            if (!BaseIdreamCmdMsg.class.isAssignableFrom(msg.getClass())) {
                return;
            }
            if (msg instanceof AirModeTypeACmd) {
                AirModeTypeACmd msg1 = (AirModeTypeACmd) msg;
            } else if (msg instanceof AirModeTypeBCmd) {
                AirModeTypeBCmd msg1 = (AirModeTypeBCmd) msg;

            } else if (msg instanceof AirModeTypeCCmd) {
                AirModeTypeCCmd airModeTypeCCmd = (AirModeTypeCCmd) msg;

            } else if (msg instanceof AirReceTypeCmd) {
                AirReceTypeCmd airReceTypeCmd = (AirReceTypeCmd) msg;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_compress_ble, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The wheel panel opens only while heating is switched on. The countdown in initData closes it
     * again.
     */
    @OnClick(R.id.llTempBg)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTempBg:
                if (powerHc.isChecked()) {
                    tempSelect.setVisibility(View.VISIBLE);
                    rlTempUnselected.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void initView() {
        tempSelect = ViewHolder.get(rootView, R.id.tempSelect);
        View wheelView = ViewHolder.get(rootView, R.id.wheelView);
        otherNumberWheelMain = new OtherNumberWheelMain(wheelView);
        // Starts at 42, allows 38 to 44 and shows "°" as the suffix.
        otherNumberWheelMain.initValue(42, null, "°", 38, 44, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int position) {
            }

            @Override
            public void onWheelScrolled() {
                // Cancelling before starting restarts the full three seconds. For example, scrolls
                // at 0 s and 2 s commit only once, at 5 s. countDownTimer must already have been
                // built by initData.
                countDownTimer.cancel();
                countDownTimer.start();
            }
        });
    }

    @Override
    public void initData() {
        bleReceiver = new BleReceiver();
        // The tick interval equals the duration, so this works as a single three-second delay;
        // onTick is left empty.
        countDownTimer = new CountDownTimer(3_000, 3_000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                tempSelect.setVisibility(View.GONE);
                rlTempUnselected.setVisibility(View.VISIBLE);
                // A wheel value of 40 gives the text "40°", the same format that the switch
                // listener later parses.
                tvTemp.setText(String.format("%s°", String.valueOf(otherNumberWheelMain.getValue())));
                saveTemperature(otherNumberWheelMain.getValue());
                // getContext() is null once the fragment is detached, and then only the hcview
                // broadcast is skipped.
                if (getContext() != null) {
                    Intent intent = new Intent("com.dordedex.luson.breo.widget.hcview.hotCompress");
                    intent.putExtra("temperature.extra", String.format("%s°", String.valueOf(otherNumberWheelMain.getValue())));
                    getContext().sendBroadcast(intent);
                }
                // The & 0xff keeps the low eight bits, and any value from 38 to 44 fits unchanged.
                tempCmd.set_temp = (byte) (otherNumberWheelMain.getValue() & 0xff);
                sendMsg(tempCmd);
            }
        };
    }

    @Override
    public void initEvent() {
        powerHc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Parses the text before the last "°" in tvTemp, for example "42°" gives 42. This
                // depends on tvTemp always holding the "N°" format written by onResume and the
                // timer.
                tempCmd.set_temp = (byte) (Integer.parseInt(tvTemp.getText().subSequence(0, tvTemp.getText().toString().lastIndexOf("°")).toString()) & 0xff);
                tempCmd.heat_work = 0;
                if (isChecked) {
                    Drawable image = getResources().getDrawable(R.mipmap.idream5s_ic_hc_temp2);
                    ivTemp.setImageDrawable(image);
                    tvTemp.setTextColor(getResources().getColor(R.color.yellow));
                    tab.setOpen(true);
                    tempCmd.heat_work = 1;
                } else {
                    Drawable image = getResources().getDrawable(R.mipmap.idream5s_ic_hc_temp1);
                    ivTemp.setImageDrawable(image);
                    tvTemp.setTextColor(getResources().getColor(R.color.white));
                    tab.setOpen(false);
                    tempCmd.heat_work = 0;
                }
                // The listener also fires for setChecked in onResume, and this check keeps that
                // programmatic change from reaching the device.
                if (!isOnResume) {
                    sendMsg(tempCmd);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_RSSI");
        intentFilter.addAction("com.example.bluetooth.le.WRITE_SUCCESSFUL");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED");
        // Registered on the host activity, and removed again in onDestroyView.
        getBaseActivity().registerReceiver(bleReceiver, intentFilter);
    }

    /**
     * Broadcasts DeepClone.deepClone(msg) instead of msg. If the clone throws, the stack trace is
     * printed and nothing is sent.
     */
    private void sendMsg(BaseIdreamCmdMsg msg) {

        try {
            Intent intent = new Intent("com.dordedex.ble.sendData");
            intent.putExtra("sendData.key", DeepClone.deepClone(msg));
            getBaseActivity().sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // initEvent registers a new receiver with each view.
        getBaseActivity().unregisterReceiver(bleReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from touching views or sending after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        // setChecked fires the switch listener, which sets tempCmd and the tab's state but does
        // not send, because isOnResume is true.
        powerHc.setChecked(tab.isOpen());
        UiConfigBean uiConfigBean = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject("uiConfigBean.key", UiConfigBean.class);
        // A missing saved config falls back to a new UiConfigBean, so the text shows that bean's
        // default temperature.
        if (uiConfigBean == null) uiConfigBean = new UiConfigBean();
        tvTemp.setText(String.format("%s°", String.valueOf(uiConfigBean.getHotCompressTemp())));
        if (powerHc.isChecked()) {
            Drawable image = getResources().getDrawable(R.mipmap.idream5s_ic_hc_temp2);
            ivTemp.setImageDrawable(image);
            tvTemp.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            Drawable image = getResources().getDrawable(R.mipmap.idream5s_ic_hc_temp1);
            tvTemp.setTextColor(getResources().getColor(R.color.white));
            ivTemp.setImageDrawable(image);
        }
        isOnResume = false;
    }


    /**
     * Reads the whole UiConfigBean, changes only the hot-compress temperature and writes the bean
     * back, so the other saved fields are kept.
     */
    private void saveTemperature(int value) {
        UiConfigBean uiConfigBean = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject("uiConfigBean.key", UiConfigBean.class);
        if (uiConfigBean == null) uiConfigBean = new UiConfigBean();
        uiConfigBean.setHotCompressTemp(value);
        getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject("uiConfigBean.key", uiConfigBean);
    }
}

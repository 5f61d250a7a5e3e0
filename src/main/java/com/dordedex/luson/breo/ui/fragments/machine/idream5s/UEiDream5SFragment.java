/*
 * Hosts the iDream5S device screen: a row of four tabs (hot compress, knead, air pressure, music)
 * swaps the matching Ble child fragment into one container and gives each child its tab view to
 * keep state in. The timer label cycles the work time and broadcasts a ModeReceTypeCmd through the
 * same send action the children use. initEvent binds the views, selects the device protocol, and
 * opens hot compress first; lastCheckedViewId then stops a tap on the current tab from reloading
 * it. Leaving the view writes a fixed hot-compress temperature into the stored UI config.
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

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class UEiDream5SFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "iDream5SFragment";
    /**
     * Gates the home-image click; set from outside by setmListener and cleared on detach.
     */
    private OnUEiDream5SFragmentInteractionListener mListener;// 回调

    // 动画
    private Animation anim_W2Y;

    private ImageView img_house_dream;

    private TextView tvTimer;

    private HcView2 tab_hotCompress;//热敷的tab
    private KdView tab_knead;//揉捏的tab
    private ApView tab_airPressure;//气压的tab
    private McView tab_music;//音乐的tab


    private View v;

    /**
     * Only one countdown runs at a time; startTimer cancels the previous one before creating
     * another.
     */
    private CountDownTimer countDownTimer;

    private void sendMsg(BaseIdreamCmdMsg msg) {
        Intent intent = new Intent("com.dordedex.ble.sendData");
        intent.putExtra("sendData.key", msg);
        getBaseActivity().sendBroadcast(intent);
    }

    /**
     * Each tap moves the label and the sent work time one step down the cycle 15 → 10 → 5 → 15.
     */
    private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ModeReceTypeCmd cmd = new ModeReceTypeCmd();
            // 模式位不进行改变
            cmd.set_mode = 0;
            // 工作时间位不进行改变
            cmd.work_time = 0;

            // The label text must be a whole number, or Integer.valueOf throws
            // NumberFormatException.
            int time = Integer.valueOf(tvTimer.getText().toString());

            // Any value other than 15, 10 or 5 leaves the label as it is and sends work_time 0,
            // with the mode also left as 0.
            if (time == 15) {
                tvTimer.setText(R.string.num_10);
                cmd.work_time = 10;
            } else if (time == 10) {
                tvTimer.setText(R.string.num_5);
                cmd.work_time = 5;
            } else if (time == 5) {
                tvTimer.setText(R.string.num_15);
                cmd.work_time = 15;
            }

            sendMsg(cmd);
        }
    };

    /**
     * Id of the tab whose fragment is shown; starts at 0 and is set to R.id.hcView when initEvent
     * opens hot compress.
     */
    private int lastCheckedViewId;

    /**
     * Clears the selected state on all four tabs; callers then select exactly one.
     */
    public void resetChecked() {
        tab_hotCompress.setSelected(false);
        tab_knead.setSelected(false);
        tab_airPressure.setSelected(false);
        tab_music.setSelected(false);
    }

    public UEiDream5SFragment() {
    }

    // 移除所有子页面
    private void removeAllFragment() {
        // Looks up children by their class names as tags and removes each one found in a single
        // transaction, which is committed even if none was found.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment hotCompressFragment = fragmentManager.findFragmentByTag(UEHotCompressFragment.class.getName());
        if (null != hotCompressFragment) {
            transaction.remove(hotCompressFragment);
        }

        Fragment kneadFragment = fragmentManager.findFragmentByTag(UEKneadFragment.class.getName());
        if (null != kneadFragment) {
            transaction.remove(kneadFragment);
        }

        Fragment airPressureFragment = fragmentManager.findFragmentByTag(UEAirPressureFragment.class.getName());
        if (null != airPressureFragment) {
            transaction.remove(airPressureFragment);
        }

        Fragment musicFragment = fragmentManager.findFragmentByTag(UEMusicFragment.class.getName());
        if (null != musicFragment) {
            transaction.remove(musicFragment);
        }

        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ue_idream5s, container, false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the home-image click no longer pops the back stack.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // 离开主页面的时候，重置温度
        saveTemperature(42);

        super.onDestroyView();
    }

    // 保存温度值
    private void saveTemperature(int temperature) {
        // Reads the saved UiConfigBean, or starts a new one if none is stored, changes only the
        // hot-compress temperature, and writes the whole object back under the same key.
        UiConfigBean uiConfigBean = getBaseActivity().getBreoApplication().getSharedPreferencesUtils()
                .getObject("uiConfigBean.key", UiConfigBean.class);

        if (null == uiConfigBean) {
            uiConfigBean = new UiConfigBean();
        }

        uiConfigBean.setHotCompressTemp(temperature);
        getBaseActivity().getBreoApplication().getSharedPreferencesUtils()
                .setObject("uiConfigBean.key", uiConfigBean);
    }

    @Override
    public void initData() {

        // Runs only when hosted by MainActivity; it sets the iDream5S background and registers
        // this fragment as the activity's current one.
        if (null != getBaseActivity() && getActivity() instanceof MainActivity) {
            // 预设背景
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);

            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
        }
    }

    @Override
    public void initEvent() {

        // Global protocol selection, set again every time events are bound.
        ProtocolTool.setDEVICE(ProtocolTool.DEVICE_IDREAM5S);//设置设备是UE设备

        // initEvent binds the views itself, so the listeners below always attach to bound fields.
        initView();

        img_house_dream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack only when a listener is set; the listener itself is never
                // called here.
                if (mListener != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        tvTimer.setOnClickListener(timerOnClickListener);

        tab_music.setOnClickListener(this);//音乐的
        tab_hotCompress.setOnClickListener(this);//热敷的
        tab_airPressure.setOnClickListener(this);//气压的
        tab_knead.setOnClickListener(this);//揉捏的
        // Clears every tab before hot compress is selected below, so exactly one tab ends up
        // highlighted.
        resetChecked();//对所有的按钮进行重置

        //跳转到热敷
        HotCompressBleFragment hotCompressBleFragment = (HotCompressBleFragment) goToFragment(HotCompressBleFragment.class, false);
        // Hot compress opens by default, and lastCheckedViewId says so, so a tap on its tab does
        // not replace it.
        lastCheckedViewId = R.id.hcView;
        hotCompressBleFragment.setTab(tab_hotCompress);
        tab_hotCompress.setSelected(true);

    }

    @Override
    public void initView() {


        img_house_dream = ViewHolder.get(rootView, R.id.image_house_dream);
        tvTimer = ViewHolder.get(rootView, R.id.text_timer_dream);

        // 热敷
        tab_hotCompress = ViewHolder.get(rootView, R.id.hcView);
        // 揉捏
        tab_knead = ViewHolder.get(rootView, R.id.kdView);
        // 气压
        tab_airPressure = ViewHolder.get(rootView, R.id.apView);
        // 音乐
        tab_music = ViewHolder.get(rootView, R.id.mcView);

    }

    // 绑定事件时的切换方法
    @Override
    public void onClick(View v) {
        // A second tap on the tab already shown returns early, so its child fragment and state are
        // not replaced.
        if (lastCheckedViewId == v.getId()) {
            return;
        }

        lastCheckedViewId = v.getId();
        resetChecked();

        // Each branch highlights one tab, replaces the container with the matching Ble fragment,
        // and passes that tab in; for example, a tap on mcView shows MusicBleFragment holding
        // tab_music.
        switch (v.getId()) {
            case R.id.hcView:
                tab_hotCompress.setSelected(true);
                HotCompressBleFragment hotCompressBleFragment = (HotCompressBleFragment) goToFragment(HotCompressBleFragment.class, false);
                hotCompressBleFragment.setTab(tab_hotCompress);
                break;

            case R.id.kdView:
                tab_knead.setSelected(true);
                KneadBleFragment kneadBleFragment = (KneadBleFragment) goToFragment(KneadBleFragment.class, false);
                kneadBleFragment.setTab(tab_knead);
                break;

            case R.id.mcView:
                tab_music.setSelected(true);
                MusicBleFragment musicBleFragment = (MusicBleFragment) goToFragment(MusicBleFragment.class, false);
                musicBleFragment.setTab(tab_music);
                break;
            case R.id.apView:
                tab_airPressure.setSelected(true);
                AirPressureBleFragment airPressureBleFragment = (AirPressureBleFragment) goToFragment(AirPressureBleFragment.class, false);
                airPressureBleFragment.setTab(tab_airPressure);
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shows the background again whenever this fragment becomes visible after being hidden.
        if ((!hidden) && null != getBaseActivity() && getActivity() instanceof MainActivity) {
            // 预设背景
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);
        }
    }

    // 切换
    public BaseFragment goToFragment(Class<? extends BaseFragment> cls, boolean addToBackStack) {
        // All children share the container_dream_main container, so each switch replaces the child
        // that was shown before.
        return replaceFragment(R.id.container_dream_main, cls, addToBackStack);
    }

    private void startTimer(long millis) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        // Ticks once a second for the given number of milliseconds.
        countDownTimer = new CountDownTimer(millis, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long l) {
                long remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(l);
                Log.d(TAG, "onTick: " + remainingMinutes);
                // Rounds remaining minutes up for display: 90,000 ms gives 1 minute, shown as 2;
                // 59,000 ms gives 0, shown as 1.
                tvTimer.setText(MessageFormat.format("{0}", (remainingMinutes + 1)));
            }

            @Override
            public void onFinish() {
                // At the end the label shows 0, which the timer tap handler does not cycle from.
                tvTimer.setText(MessageFormat.format("{0}", 0));
            }
        };

        countDownTimer.start();
    }

    public interface OnUEiDream5SFragmentInteractionListener {
        void onUEiDream5SFragmentInteraction();
    }

    public OnUEiDream5SFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnUEiDream5SFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

}

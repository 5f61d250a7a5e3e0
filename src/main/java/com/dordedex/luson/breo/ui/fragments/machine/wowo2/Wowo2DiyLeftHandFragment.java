/*
 * Shows a left hand with five finger areas and turns a burst of finger taps into an ordered airbag
 * sequence. A tap more than 1.5 s after the previous one starts a new burst: the order is cleared
 * and only that finger is highlighted. A quicker tap extends the current burst. Every tap pushes
 * one pending task back by 1.5 s, and when taps stop that long the task copies the order into a
 * DiyAirDataCmd and posts it as Wowo2SendMsg type 3 for the host page to send. The background
 * highlight follows the hotPress.key argument and later Wowo2HotPressMsg events.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.Wowo2HotPressMsg;
import com.dordedex.luson.breo.bean.Wowo2SendMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.DiyAirDataCmd;
import com.dordedex.luson.breo.widget.PolygonView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class Wowo2DiyLeftHandFragment extends BaseFragment {

    /**
     * Finger view ids, used to reset all five highlights when a burst starts.
     */
    public static final int[] ids = {
            R.id.pvLeftHandFinger1,
            R.id.pvLeftHandFinger2,
            R.id.pvLeftHandFinger3,
            R.id.pvLeftHandFinger4,
            R.id.pvLeftHandFinger5
    };
    private static final long DELAY_TIME = 1500L;
    Unbinder viewUnbinder;
    @BindView(R.id.pvBgLeftHand)
    PolygonView pvBgLeftHand;
    @BindView(R.id.pvLeftHandFinger1)
    PolygonView pvLeftHandFinger1;
    @BindView(R.id.pvLeftHandFinger2)
    PolygonView pvLeftHandFinger2;
    @BindView(R.id.pvLeftHandFinger3)
    PolygonView pvLeftHandFinger3;
    @BindView(R.id.pvLeftHandFinger4)
    PolygonView pvLeftHandFinger4;
    @BindView(R.id.pvLeftHandFinger5)
    PolygonView pvLeftHandFinger5;
    private Handler handler;
    private Runnable sendRunnable;
    /**
     * 两次点击事件之间的间隔事件，间隔超过DELAY_TIME毫秒则开始新的连续点击事件
     */
    private long lastClickTime = 0L;
    /**
     * Finger numbers 1 to 5 in first-tap order for the current burst. Each number appears at most
     * once, so the list never holds more than five entries; the delayed task reads it.
     */
    private List<Integer> diyOrder = Collections.synchronizedList(new LinkedList<Integer>());

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
    }

    @OnClick({R.id.pvLeftHandFinger1,
            R.id.pvLeftHandFinger2,
            R.id.pvLeftHandFinger3,
            R.id.pvLeftHandFinger4,
            R.id.pvLeftHandFinger5})
    public void onViewClicked(View view) {
        // Runs before the add, so a new burst's clear happens first and the tapped finger becomes
        // entry 0. For example, tapping 3, then 1, then 3, each within 1.5 s, gives [3, 1]; the
        // repeated 3 is not added.
        changeFingerSelect(view);
        switch (view.getId()) {
            case R.id.pvLeftHandFinger1:
                if (!diyOrder.contains(1)) {
                    diyOrder.add(1);
                }
                break;
            case R.id.pvLeftHandFinger2:
                if (!diyOrder.contains(2)) {
                    diyOrder.add(2);
                }
                break;
            case R.id.pvLeftHandFinger3:
                if (!diyOrder.contains(3)) {
                    diyOrder.add(3);
                }
                break;
            case R.id.pvLeftHandFinger4:
                if (!diyOrder.contains(4)) {
                    diyOrder.add(4);
                }
                break;
            case R.id.pvLeftHandFinger5:
                if (!diyOrder.contains(5)) {
                    diyOrder.add(5);
                }
                break;
        }
    }

    private void changeFingerSelect(View view) {
        final long timeToNow = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first tap always starts a new burst. toMillis leaves
        // 1500 unchanged.
        if (timeToNow - lastClickTime > TimeUnit.MILLISECONDS.toMillis(DELAY_TIME)) {
            //重置该模式的点击顺序
            diyOrder.clear();
            //重置五个按摩字段的状态
            for (int id : ids) {
                if (id == view.getId()) {
                    rootView.findViewById(id).setSelected(true);
                } else {
                    rootView.findViewById(id).setSelected(false);
                }
            }
        } else {
            // Within a burst, fingers are only added to the highlight and never removed.
            view.setSelected(true);
        }
        lastClickTime = System.currentTimeMillis();
        // Each tap restarts the quiet period, so the command goes out 1.5 s after the last tap,
        // not the first.
        sendMsgDelayed(TimeUnit.MILLISECONDS.toMillis(DELAY_TIME));
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A no-argument Handler is bound to the creating thread's looper, so the send task runs on
        // that thread.
        handler = new Handler();
        if (getArguments() != null) {
            final boolean isSelected = getArguments().getBoolean("hotPress.key", false);
            pvBgLeftHand.setSelected(isSelected);
        }
    }

    private void sendMsgDelayed(long millis) {
        //创建连续点击事件结束后执行的操作
        if (sendRunnable == null) {
            // Built once and reused, so removeCallbacks below can find and cancel the earlier
            // posting of the same object.
            sendRunnable = new Runnable() {
                @Override
                public void run() {
                    Timber.d(Arrays.toString(diyOrder.toArray()));
                    final DiyAirDataCmd diyAirDataCmd = new DiyAirDataCmd();
                    // Slot i gets the i-th finger tapped. For example, [3, 1] gives airbags[0] = 3
                    // and airbags[1] = 1; later slots keep whatever DiyAirDataCmd starts with.
                    for (int i = 0; i < diyOrder.size(); i++) {
                        diyAirDataCmd.airbags[i] = diyOrder.get(i).byteValue();
                    }
                    EventBus.getDefault().post(new Wowo2SendMsg(3, diyAirDataCmd));
                }
            };
        }
        handler.removeCallbacks(sendRunnable);
        handler.postDelayed(sendRunnable, millis);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wowo_diy_left_hand, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending send, so a burst still waiting when the view is destroyed is never
        // posted.
        handler.removeCallbacksAndMessages(null);
        viewUnbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Wowo2HotPressMsg hotPressMsg) {
        // Mirrors the heat toggle from UEWowo2Fragment onto the background shape.
        pvBgLeftHand.setSelected(hotPressMsg.isStartHotPress());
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
        // Events posted while the fragment is stopped are not delivered, so the background can lag
        // the toggle until the next message.
        EventBus.getDefault().unregister(this);
    }

}

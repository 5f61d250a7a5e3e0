/*
 * Lets the user tap a sequence of right-hand fingers and sends it as DIY airbag data once the
 * tapping stops. Each finger click goes through changeFingerSelect, which starts a new sequence or
 * extends the current one depending on the time since the last click. onViewClicked then appends
 * that finger's number, 1 to 5, if it is not already listed. Every click restarts a 1500 ms
 * Handler timer; when it fires, the order list is copied into a DiyAirDataCmd and posted over
 * EventBus. The background polygon's selected state follows hot press, first from the arguments
 * and then from Wowo2HotPressMsg events.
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

// WOWO DIY模式---右手模式
public class Wowo2DiyRightHandFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.pvBgRightHand)
    PolygonView pvBgRightHand;
    @BindView(R.id.pvRightHandFinger1)
    PolygonView pvRightHandFinger1;
    @BindView(R.id.pvRightHandFinger2)
    PolygonView pvRightHandFinger2;
    @BindView(R.id.pvRightHandFinger3)
    PolygonView pvRightHandFinger3;
    @BindView(R.id.pvRightHandFinger4)
    PolygonView pvRightHandFinger4;
    @BindView(R.id.pvRightHandFinger5)
    PolygonView pvRightHandFinger5;
    /**
     * changeFingerSelect walks this array to deselect every finger except the tapped one.
     */
    private int[] ids = {R.id.pvRightHandFinger1, R.id.pvRightHandFinger2, R.id.pvRightHandFinger3, R.id.pvRightHandFinger4, R.id.pvRightHandFinger5};
    /**
     * Time of the previous finger click in ms; it starts at 0, so the first click always begins a
     * new sequence.
     */
    private long lastClickTime;
    /**
     * Finger numbers in tap order without duplicates; written by click handling and read by the
     * delayed send.
     */
    private List<Integer> diyOrder;
    private Handler handler;
    /**
     * Created once and reused, so removeCallbacks can cancel the pending send.
     */
    private Runnable sendRunnable;

    /**
     * Used both as the gap that ends a sequence and as the quiet time before sending.
     */
    private static final long DELAY_TIME = 1500;

    public Wowo2DiyRightHandFragment() {
        // Created in the constructor, so the list exists before any click or send.
        diyOrder = Collections.synchronizedList(new LinkedList<Integer>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wowo_diy_right_hand, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A Handler built this way uses the looper of the thread calling initData; sendMsgDelayed
        // needs it set.
        handler = new Handler();

        if (getArguments() != null) {
            // The parent passes its hot-press flag under the shared key.
            pvBgRightHand.setSelected(getArguments().getBoolean(Wowo2DiyModeFragment.HOT_PRESS_KEY, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Wowo2HotPressMsg wowo2HotPressMsg) {
        pvBgRightHand.setSelected(wowo2HotPressMsg.isStartHotPress());
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }


    @OnClick({R.id.pvRightHandFinger1, R.id.pvRightHandFinger2, R.id.pvRightHandFinger3, R.id.pvRightHandFinger4, R.id.pvRightHandFinger5})
    public void onViewClicked(View view) {
        // Runs before the switch because it may clear diyOrder; appending first would lose this
        // tap when a new sequence starts.
        changeFingerSelect(view);
        switch (view.getId()) {
            case R.id.pvRightHandFinger1:
                // The contains check keeps each finger once, so a repeat tap keeps its first
                // position: quick taps 3, 1, 3 give [3, 1].
                if (!diyOrder.contains(1)) {
                    diyOrder.add(1);
                }
                break;
            case R.id.pvRightHandFinger2:
                if (!diyOrder.contains(2)) {
                    diyOrder.add(2);
                }
                break;
            case R.id.pvRightHandFinger3:
                if (!diyOrder.contains(3)) {
                    diyOrder.add(3);
                }
                break;
            case R.id.pvRightHandFinger4:
                if (!diyOrder.contains(4)) {
                    diyOrder.add(4);
                }
                break;
            case R.id.pvRightHandFinger5:
                if (!diyOrder.contains(5)) {
                    diyOrder.add(5);
                }
                break;
            default:
                break;
        }
    }

    private void changeFingerSelect(View view) {
        // A click after the delay starts a new selection; a quick click adds to it
        if ((System.currentTimeMillis() - lastClickTime) > TimeUnit.MILLISECONDS.toMillis(DELAY_TIME)) {
            diyOrder.clear();
            for (int id : ids) {
                if (id == view.getId()) {
                    rootView.findViewById(id).setSelected(true);
                } else
                    rootView.findViewById(id).setSelected(false);
            }
        } else {
            view.setSelected(true);
        }
        // Updated after the check, so each gap is measured from the immediately previous click.
        lastClickTime = System.currentTimeMillis();
        // Restarts the countdown, so the send happens 1500 ms after the last tap.
        sendMsgDelayed(TimeUnit.MILLISECONDS.toMillis(DELAY_TIME));
    }

    private void sendMsgDelayed(long millis) {
        if (sendRunnable == null) {
            sendRunnable = new Runnable() {
                @Override
                public void run() {
                    Timber.d(Arrays.toString(diyOrder.toArray()));
                    DiyAirDataCmd diyAirDataCmd = new DiyAirDataCmd();
                    // Slots follow tap order: [3, 1, 5] sets airbags[0]=3, airbags[1]=1 and
                    // airbags[2]=5; other slots keep whatever DiyAirDataCmd set.
                    for (int i = 0; i < diyOrder.size(); i++) {
                        diyAirDataCmd.airbags[i] = diyOrder.get(i).byteValue();
                    }
                    EventBus.getDefault().post(new Wowo2SendMsg(3, diyAirDataCmd));
                }
            };
        }
        // Removing before posting keeps at most one pending send.
        handler.removeCallbacks(sendRunnable);
        handler.postDelayed(sendRunnable, millis);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending send, so no command is posted after the view is gone.
        handler.removeCallbacksAndMessages(null);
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
        // Unregisters without a check; onStart registers again when the fragment restarts.
        EventBus.getDefault().unregister(this);
    }
}

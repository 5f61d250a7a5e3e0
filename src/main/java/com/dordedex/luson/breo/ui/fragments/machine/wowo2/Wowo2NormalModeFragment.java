/*
 * Shows the normal-mode controls inside Wowo2Fragment's container and sends nothing over Bluetooth
 * itself. Each user action becomes a Wowo2SendMsg on EventBus, which Wowo2Fragment turns into a
 * device command. A mode pick posts a heat flag (5 or 6) and then the mode byte (type 1). The
 * checkbox posts start or pause (type 2), and the DIY icon posts type 0. initEvent finally posts
 * type 4 once, which makes the parent send the current mode together with a start command.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bean.Wowo2SendMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.AirModeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd.WorkModeCmd;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.widget.WOWOControlModelView;

import org.greenrobot.eventbus.EventBus;

public class Wowo2NormalModeFragment extends BaseFragment {

    @BindView(R.id.ivDiy)
    ImageView ivDiy;
    @BindView(R.id.icmvControl)
    WOWOControlModelView icmvControl;

    @BindView(R.id.cbWOWO)
    CheckBox cbWOWO;

    Unbinder unbinder;
    /**
     * These fields live on the instance rather than the view. If initEvent runs again on the same
     * instance, it restores the last picked position and resends the last mode, which is 0 before
     * any pick.
     */
    private int selectNumber = 0;
    private byte mode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_wowo_normal_mode, container, false);
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // instanceof is false for a null activity, so no separate null check is needed.
        if(getActivity() instanceof MainActivity)
        {
            ((MainActivity)getActivity()).setBackground(R.mipmap.backg_wowo_woman);
            ((MainActivity)getBaseActivity()).setCurrentFragmentReference(this);
        }
    }

    @Override
    public void initEvent() {
        icmvControl.setSelectMode(selectNumber);
        icmvControl.setOnControlModeSelectListener(new WOWOControlModelView.OnControlModeSelectListener() {
            @Override
            public void onModeSelect(int position) {
                // Positions 0 and 1 post type 5 (heat toggle on), and positions 2 to 4 post type 6
                // (off). For example, position 2 sets AIR_MODE_3, posts 6, then posts 1 with
                // AIR_MODE_3. Any other position keeps the previous mode and posts only type 1.
                selectNumber = position;
                // the high nibble of the air mode carries the selected mode
                switch (position) {
                    case 0:
                        mode = AirModeCmd.AIR_MODE_1;
                        EventBus.getDefault().post(new Wowo2SendMsg(5));
                        break;
                    case 1:
                        mode = AirModeCmd.AIR_MODE_2;
                        EventBus.getDefault().post(new Wowo2SendMsg(5));
                        break;
                    case 2:
                        mode = AirModeCmd.AIR_MODE_3;
                        EventBus.getDefault().post(new Wowo2SendMsg(6));
                        break;
                    case 3:
                        mode = AirModeCmd.AIR_MODE_4;
                        EventBus.getDefault().post(new Wowo2SendMsg(6));
                        break;
                    case 4:
                        mode = AirModeCmd.AIR_MODE_5;
                        EventBus.getDefault().post(new Wowo2SendMsg(6));
                        break;
                    default:
                        break;
                }

                EventBus.getDefault().post(new Wowo2SendMsg(1, Byte.valueOf(mode)));
            }
        });
        cbWOWO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking posts START_CMD and unchecking posts PAUSE_CMD. The parent forwards the
                // command unchanged.
                WorkModeCmd workModeCmd = new WorkModeCmd();
                if (isChecked) {
                    workModeCmd.mode = WorkModeCmd.START_CMD;
                } else {
                    workModeCmd.mode = WorkModeCmd.PAUSE_CMD;
                }
                EventBus.getDefault().post(new Wowo2SendMsg(2, workModeCmd));
            }
        });
        // This is posted after both listeners are set. Because the event is not sticky, it reaches
        // only subscribers already registered at this moment.
        EventBus.getDefault().post(new Wowo2SendMsg(4, Byte.valueOf(mode)));

    }

    /**
     * This is reached through the binding's debounced click listener. Type 0 makes Wowo2Fragment
     * swap in the DIY fragment.
     */
    @OnClick({R.id.ivDiy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDiy:
                EventBus.getDefault().post(new Wowo2SendMsg(0));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the view fields and removes the ivDiy click listener.
        unbinder.unbind();
    }
}

/*
 * Shows the remembered Bluetooth devices, kept in shared preferences as a string set whose entries
 * are a device name followed by its 17-character address, and lets the user open, delete or scan
 * for devices. initEvent rebuilds deviceList from that set, picks a picture for each name, and
 * wires row clicks, a swipe-to-delete menu and two buttons to the listener given through
 * setmListener. Deleting a row removes the entry from both the stored set and the in-memory list,
 * then stops the Bluetooth service if it is connected. initEvent relies on the views that initView
 * looks up.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.swipemenulistview.MachineListAdapter;
import com.dordedex.luson.breo.widget.swipemenulistview.SwipeMenu;
import com.dordedex.luson.breo.widget.swipemenulistview.SwipeMenuCreator;
import com.dordedex.luson.breo.widget.swipemenulistview.SwipeMenuItem;
import com.dordedex.luson.breo.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * 设备主页
 */
public class MachineFragment extends BaseFragment {
    public static final int MACHINE_FRAGMENT_ITEM_CLICK = 0;
    public static final int MACHINE_FRAGMENT_SEARCH_BTN_CLICK = 1;
    public static final int REQUEST_SCAN_DEVICES = 12;
    private static final String TAG = "MachineFragment";
    private Button btScanDevice;
    private Button btUE;
    /**
     * Backing list of the adapter, so its indexes match row positions; the delete handler indexes
     * it with the swiped position.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    private MachineContentFragment machineContentFragment;
    private onMachineFragmentInteractionListener mListener;
    private SwipeMenuListView listMachine;
    private ImageView none_currentDevice;
    private MachineListAdapter swipeAdapter;

    /**
     * Scales by the screen density and truncates, e.g. 70 dp at density 2.0 gives 140 pixels, at
     * 1.5 gives 105.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public onMachineFragmentInteractionListener getmListener() {
        return mListener;
    }

    @Override
    public void initData() {
        // Acts only when hosted by MainActivity: sets the background, registers this fragment as
        // the current one and shows the bottom menu.
        if (getBaseActivity() != null && getBaseActivity() instanceof MainActivity) {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_start_loginreg);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        Set<String> set = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getStringSet("deviceSet.key");
        if (set != null && set.size() > 0) {
            // Clearing first keeps repeated initEvent calls from duplicating rows; with an empty
            // set the old list is left as is and only the placeholder is shown.
            deviceList.clear();
            for (String item : set) {
                Timber.e("取出来item:" + item);
                // The last 17 characters are the address and the rest is the name, e.g.
                // "MyDeviceAA:BB:CC:DD:EE:FF" splits into "MyDevice" and "AA:BB:CC:DD:EE:FF"; an
                // entry shorter than 17 characters makes substring throw.
                String bluetoothAddr = item.substring(item.length() - 17);
                String bluetoothName = item.substring(0, item.length() - 17);
                // The checks run in order and the first matching name array wins; a name matching
                // none keeps the unknown picture.
                int picId = R.mipmap.unknown;
                if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.idream5s)) {
                    picId = R.mipmap.idream5;
                } else if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.ineck)) {
                    picId = R.mipmap.ineck3;
                } else if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.idream5)) {
                    picId = R.mipmap.idream5;
                } else if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.wowo2)) {
                    picId = R.mipmap.wowo;
                } else if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.wowo)) {
                    picId = R.mipmap.wowo;
                } else if (BreoUtil.matchDeviceName(getActivity(), bluetoothName, R.array.iseem)) {
                    picId = R.mipmap.ineck3;
                }
                deviceList.add(new Device(picId, bluetoothName, bluetoothAddr, R.mipmap.cut_link));
                Timber.e("取出来的蓝牙名:" + bluetoothName);
            }

            // A new adapter is built from the refilled list each time there are stored devices.
            swipeAdapter = new MachineListAdapter(getContext(), deviceList);
            none_currentDevice.setVisibility(View.INVISIBLE);
            listMachine.setVisibility(View.VISIBLE);
            listMachine.setAdapter(swipeAdapter);
        } else {
            listMachine.setVisibility(View.INVISIBLE);
            none_currentDevice.setVisibility(View.VISIBLE);
        }
        // Hands the tapped Device to the listener, which must already be set by setmListener;
        // unlike the button handlers there is no null check here.
        listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Device d = swipeAdapter.getItem(i);
                mListener.onMachineFragmentInteraction(d);
            }
        });
        // Each row's menu gets a single delete item, so menu index 0 always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getBaseActivity().getApplicationContext());
                // set item title
                deleteItem.setTitle(R.string.text_delete);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // set item width
                deleteItem.setWidth(dp2px(70));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        listMachine.setMenuCreator(creator);
// listener item click event
        listMachine.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        Device d = deviceList.get(position);
                        // Rebuilds the stored string as name plus address, the reverse of the
                        // split in initEvent, so the exact stored entry is removed.
                        String item = d.getName() + d.getAddress();
                        Set<String> set = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getStringSet("deviceSet.key");
                        set.remove(item);
                        getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setStringSet("deviceSet.key", set);
                        // The entry is read from the list before it is removed, and the adapter is
                        // told afterwards so the rows shift up.
                        deviceList.remove(position);
                        swipeAdapter.notifyDataSetChanged();
                        // Only the placeholder changes here; the list view itself stays visible
                        // even when empty.
                        if (deviceList.size() < 1) {
                            none_currentDevice.setVisibility(View.VISIBLE);
                        } else {
                            none_currentDevice.setVisibility(View.INVISIBLE);
                        }

                        //断开蓝牙连接
                        if (BluetoothTool.bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
                            BluetoothTool.bluetoothService.stop();
                        }
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

// set SwipeListener
        listMachine.setSwipeDirection(1);
        listMachine.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

// set MenuStateChangeListener
        listMachine.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {
            }
        });
        // Both buttons ignore the click when no listener is set.
        btScanDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMachineFragmentInteraction();
                }
            }
        });
        btUE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMachineFragmentInteraction2UE();
                }
            }
        });
    }

    /**
     * Finds the list, both buttons and the empty-state image in rootView; initEvent uses all four.
     */
    @Override
    public void initView() {
        listMachine = ViewHolder.get(rootView, R.id.listMachine);
        btScanDevice = ViewHolder.get(rootView, R.id.btScanDevice);
        btUE = ViewHolder.get(rootView, R.id.btUE);
        none_currentDevice = ViewHolder.get(rootView, R.id.none_currentDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_machine, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the fragment is shown again, only the background from initData is reapplied; the bottom
     * menu and current-fragment steps are not repeated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getBaseActivity() != null && getBaseActivity() instanceof MainActivity) {
                ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_start_loginreg);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setMachineContentFragment(MachineContentFragment machineContentFragment) {
        this.machineContentFragment = machineContentFragment;
    }

    public void setmListener(onMachineFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks for the scan button, the btUE button and a chosen device; the String returned for
     * a device is ignored by this fragment.
     */
    public interface onMachineFragmentInteractionListener {
        void onMachineFragmentInteraction();

        void onMachineFragmentInteraction2UE();

        String onMachineFragmentInteraction(Device device);
    }

}

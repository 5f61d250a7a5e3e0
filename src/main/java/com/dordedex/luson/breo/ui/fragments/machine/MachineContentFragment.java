/*
 * Hosts the machine screens in one child container and runs the Bluetooth connection that decides
 * which device screen to show there. A pick from the device list takes one of two paths. Names in
 * the idream5s or iseem lists check for a connected A2DP audio device, bind BluetoothLeService,
 * write a handshake every second and route on the first command reply that BleReceiver sees. Other
 * names connect through BluetoothTool's classic service, whose state changes reach MyHandler. On
 * success, both paths replace the child with the matching device fragment and make this fragment
 * its listener. showPgDialog covers each attempt with a 10 s timeout, and currentAction carries a
 * pending connect or search across the enable-Bluetooth activity result.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothManager;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.bluetooth.ble.BluetoothLeService;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;
import com.dordedex.luson.breo.protocal.HexUtils;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.UEiDream5SFragment;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.iDream5SFragment;
import com.dordedex.luson.breo.ui.fragments.machine.iseem.SeemFragment;
import com.dordedex.luson.breo.ui.fragments.machine.iseem.UESeemFragment;
import com.dordedex.luson.breo.ui.fragments.machine.wowo2.UEWowo2Fragment;
import com.dordedex.luson.breo.ui.fragments.machine.wowo2.Wowo2Fragment;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.widget.ProgressDialog;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Serves as the listener for the device and UE screens it opens. goToFragment calls are normally
 * followed by setmListener(this), so a child's callbacks come back here. Many of the callback
 * methods below are empty. The list, UE list and sex-selection callbacks are the ones that act.
 */
public class MachineContentFragment extends BaseFragment
        implements DreamFragment.OnDreamFragmentInteractionListener, MachineFragment.onMachineFragmentInteractionListener,
        NewNeckFragment.OnNewNeckFragmentInteractionListener, UEDreamFragment.OnUEDreamFragmentInteractionListener,
        UEMachineFragment.OnUEFragmentInteractionListener, UENeckFragment.OnUENeckFragmentInteractionListener,
        UEWOWOFragment.OnUEWOWOFragmentInteractionListener, WOWOFragment.OnWOWOFragmentInteractionListener,
        UEiDream5SFragment.OnUEiDream5SFragmentInteractionListener, iDream5SFragment.OniDream5SFragmentInteractionListener,
        SeemFragment.OnSeemFragmentInteractionListener, UESeemFragment.OnUESeemFragmentInteractionListener,
        UEWowo2Fragment.OnUEWowo2FragmentInteractionListener, Wowo2Fragment.OnWowo2FragmentInteractionListener {

    private static final String TAG = "MCFragment";
    /**
     * Pending request to resume once the enable-Bluetooth activity returns OK. 0 repeats the
     * connect to currentDevice, 1 starts a device search, and -1 means nothing is pending.
     * onActivityResult resets it to -1 after acting on an OK result.
     */
    private int currentAction = -1;
    /**
     * The picked device's name followed directly by its address. For example, name Dev and address
     * 00:11:22:33:44:55 give Dev00:11:22:33:44:55. It is compared with the classic service's
     * connectedDeviceInfo and matched against the name lists.
     */
    private String interactionInfo;
    /**
     * Device last picked from the list. It is read again by connectStateIsGet, by BleReceiver's
     * routing and by the retry in onActivityResult.
     */
    private Device currentDevice;
    /**
     * Held weakly so a removed child screen can still be collected, which means get() may return
     * null at any time.
     */
    private WeakReference<BaseFragment> currentFragmentReference;

    /**
     * Receives the classic service's messages and runs the BLE handshake loop. It is created in
     * initData.
     */
    private MyHandler myHandler;
    /**
     * Classic adapter as returned by BluetoothTool. It is used for cancelling discovery, looking
     * up the remote device and the enabled check in showPgDialog.
     */
    private BluetoothAdapter mAdapter;


    /**
     * Default adapter, used here only to request and close the A2DP profile proxy.
     */
    private BluetoothAdapter mBleAdapter;
    /**
     * Created lazily by showPgDialog and then reused for later attempts.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds nothing but the 10 s connect timeouts, so clearing all of its callbacks cancels every
     * pending timeout.
     */
    private Handler progressHandler;
    /**
     * Set when the BLE service binds and cleared if it disconnects. startBluetoothService treats
     * null as the signal to bind.
     */
    private BluetoothLeService mBluetoothLeService;
    private ServiceConnection serviceConnection;
    private BleReceiver bleReceiver;
    /**
     * Created once and reused, so removeCallbacks can find the same object that was posted.
     */
    private Runnable shakeHandRunnable;

    public MachineContentFragment() {
    }


    /**
     * Binds BluetoothLeService on first use and connects only after onServiceConnected delivers
     * the binder, because connectDevice needs mBluetoothLeService. Once the service is bound,
     * later calls connect at once.
     */
    private void startBluetoothService(final String address) {
        if (mBluetoothLeService == null) {
            Intent gattServiceIntent = new Intent(getContext(), BluetoothLeService.class);
            getContext().startService(gattServiceIntent);

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
                    Timber.d("mBluetoothLeService " + mBluetoothLeService);
                    //连接服务
                    connectDevice(address);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Clearing both fields makes the next startBluetoothService bind again with a
                    // fresh connection rather than call a service that is gone.
                    mBluetoothLeService = null;
                    serviceConnection = null;
                }
            };
            getContext().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //连接服务
            connectDevice(address);
        }
    }

    /**
     * Needs mBluetoothLeService to be non-null. Both call sites in startBluetoothService meet
     * this, one right after storing the binder's service and the other in its non-null branch.
     */
    private void connectDevice(String address) {
        if (!mBluetoothLeService.initialize()) {
            Toast.makeText(getContext(), "Unable to initialize Bluetooth", Toast.LENGTH_SHORT).show();
        }
        mBluetoothLeService.connect(address);
    }

    /**
     * 通过广播，获取收发的数据
     *
     */
    class BleReceiver extends BroadcastReceiver {

        /**
         * Handles the four GATT actions that registerBle subscribes to. It starts the handshake on
         * connect, shows toasts on disconnect or failure, and on data opens the screen for the
         * picked device.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            //连接成功，发送握手
            if ("com.baselib.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Connection is up, so the handshake is written every second until some data comes
                // back.
                Timber.i("发送握手指令");
                sendIdream5sShakeHand();
                //断开连接
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Toast.makeText(getActivity(), "蓝牙连接断开", Toast.LENGTH_SHORT).show();
                //连接失败
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_FAILED".equals(action)) {
                Toast.makeText(getActivity(), "连接失败，请重试", Toast.LENGTH_SHORT).show();
                //接收到数据
            } else if ("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // Any incoming data stops the handshake loop, even a message that is not one of
                // the recognised command types below.
                removeIdream5sShakeHand();

                // The payload is a serialized PackageMsg. isAssignableFrom lets any subclass of
                // BaseIdreamCmdMsg or BaseIseemCmdMsg count as a reply; other message types leave
                // the receiver registered and nothing opens.
                PackageMsg dataMsg = (PackageMsg) intent.getSerializableExtra("com.baselib.bluetooth.le.EXTRA_DATA");
                boolean isIdreamAssignableFrom = BaseIdreamCmdMsg.class.isAssignableFrom(dataMsg.getClass());
                boolean isIseemAssignableFrom = BaseIseemCmdMsg.class.isAssignableFrom(dataMsg.getClass());
                if (isIdreamAssignableFrom || isIseemAssignableFrom) {
                    // Unregistering first stops later replies on this connection from opening the
                    // screen again. Routing uses the picked device's name, checking idream5s
                    // before iseem. A name in neither list opens nothing but still closes the
                    // dialog.
                    unregisterBle();
                    Timber.e("判断是idream5S的设备");
                    if (BreoUtil.matchDeviceName(getActivity(), currentDevice.getName(), R.array.idream5s)) {
                        Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"iDream5s\")");
                        iDream5SFragment iDream5SFragment = (iDream5SFragment) goToFragment(iDream5SFragment.class, true);
                        iDream5SFragment.setmListener(MachineContentFragment.this);
                    } else if (BreoUtil.matchDeviceName(getActivity(), currentDevice.getName(), R.array.iseem)) {
                        Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"iseem\")");
                        SeemFragment seemFragment = (SeemFragment) goToFragment(SeemFragment.class, true);
                        seemFragment.setmListener(MachineContentFragment.this);
                    }
                    // Also cancels the 10 s timeout, which would otherwise report the device as
                    // not found.
                    dismissPgDialog();
                }
            }
        }
    }

    /**
     * Does nothing to a dialog that was never created or is already hidden. Removing all of
     * progressHandler's callbacks cancels every pending connect timeout, not just the latest one.
     */
    private void dismissPgDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * removeCallbacks drops every pending posting of this one Runnable object, so a single call
     * ends the loop however many times it was started.
     */
    private void removeIdream5sShakeHand() {
        myHandler.removeCallbacks(shakeHandRunnable);
    }

    /**
     * Each run writes a fixed 18-byte frame and reposts itself 1000 ms later, so the frame repeats
     * every second until removeIdream5sShakeHand is called. Calling this again while the loop runs
     * adds a second posting of the same object.
     */
    private void sendIdream5sShakeHand() {
        if (shakeHandRunnable == null) {
            shakeHandRunnable = new Runnable() {
                @Override
                public void run() {
                    byte[] shakeHandBytes = {0x4e, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff
                            , (byte) 0xff, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)
                            0x00, (byte) 0xfb, 0x4e};
                    mBluetoothLeService.writeData(shakeHandBytes);
                    myHandler.postDelayed(this, 1000);
                }
            };
        }
        myHandler.post(shakeHandRunnable);
    }

    /**
     * Replaces any earlier receiver so that repeated device picks never leave two receivers
     * routing the same reply. unregisterBle keeps the field set, so this unregister can throw for
     * a receiver already removed, which is why the catch is there.
     */
    private void registerBle() {
        //注册蓝牙监听广播
        if (bleReceiver != null) {
            try {
                getContext().unregisterReceiver(bleReceiver);
            } catch (Exception e) {
                Timber.e("MachineContentFragment:  " + e.toString());
            }
            bleReceiver = null;
        }
        // Only these four actions reach BleReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_FAILED");
        bleReceiver = new BleReceiver();
        getContext().registerReceiver(bleReceiver, intentFilter);
    }

    /**
     * Leaves bleReceiver set. Exceptions from a receiver that is already removed or was never
     * registered are logged and ignored.
     */
    private void unregisterBle() {
        try {
            getContext().unregisterReceiver(bleReceiver);
        } catch (Exception e) {
            Timber.e("MachineContentFragment:  " + e.toString());
        }
    }

    public BaseFragment getCurrentFragmentReference() {
        // Returns null when no child has been recorded or when the recorded one has been
        // collected.
        return currentFragmentReference != null ? currentFragmentReference.get() : null;
    }

    /**
     * Puts the given class into R.id.flContentParent through BaseFragment.replaceFragment. Callers
     * cast the returned BaseFragment to the class they passed and then wire it as a listener.
     */
    public BaseFragment goToFragment(Class<? extends BaseFragment> toFragmentClass, boolean isAddToBackStack) {
        return replaceFragment(R.id.flContentParent, toFragmentClass, isAddToBackStack);
    }

    @Override
    public void initData() {
        // myHandler must exist before initEvent hands it to BluetoothTool and before any handshake
        // is posted.
        myHandler = new MyHandler(this);

    }

    @Override
    public void initEvent() {

        BluetoothTool.isAvailable(getBaseActivity());

        // On hardware without Bluetooth this can be null. onPause and showPgDialog check mAdapter
        // before use, but mBleAdapter is used without a check.
        mBleAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();

        // The classic service reports its state and data to myHandler, and onResume points it back
        // there each time.
        BluetoothTool.setUpBluetoothService(getBaseActivity().getApplicationContext(), myHandler);
        if (BluetoothTool.bluetoothService == null) {
            Timber.e(TAG + "->onCreate BluetoothTool.bluetoothDevice is null !");
        }
        mAdapter = BluetoothTool.getBluetoothAdapter(getBaseActivity());
    }

    @Override
    public void initView() {
        // The device list is installed only the first time or once the tracked child is gone. It
        // is installed without the back stack so it stays the base screen; otherwise the current
        // child is kept.
        if (currentFragmentReference == null || currentFragmentReference.get() == null) {
            MachineFragment machineFragment = (MachineFragment) goToFragment(MachineFragment.class, false);
            machineFragment.setmListener(this);
            machineFragment.setMachineContentFragment(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_machine_content, container, false);
    }

    /**
     * Continues the flows that had to leave the fragment, either to switch Bluetooth on or to scan
     * for devices.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BreoApplication.REQUEST_CODE_BLUETOOTH_ON: {
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    if (currentAction == 0) {
                        onMachineFragmentInteraction(currentDevice);
                    } else if (currentAction == 1) {
                        BluetoothTool.searchDevice(MachineContentFragment.this);
                    }
                    // Reset so that a later enable result does not repeat the same action.
                    currentAction = -1;
                }
                break;
            }
            case MachineFragment.REQUEST_SCAN_DEVICES: {
                if (resultCode == Activity.RESULT_OK) {
                    // KEY_DEVICE holds the chosen category as an int. The screen opens only when
                    // the connected name matches that category's list: the BLE name for the
                    // iDream5S category and the classic name for the others. The ISEEM category
                    // opens without any name check, and categories not listed here do nothing.
                    int DeviceCategory = (int) data.getExtras().get("KEY_DEVICE");
                    // Requires BluetoothTool.bluetoothService to be set, as initEvent arranges.
                    String btInfo = BluetoothTool.bluetoothService.connectedDeviceInfo;
                    String bleInfo = BluetoothLeService.bleConnectedDeviceInfo;
                    switch (DeviceCategory) {
                        case ProtocolTool.DEVICE_IDREAM5S:
                            if (BreoUtil.matchDeviceName(getActivity(), bleInfo, R.array.idream5s)) {
                                Timber.e("goToDreamsFragment()");
                                iDream5SFragment iDream5SFragment = (iDream5SFragment) goToFragment(iDream5SFragment.class, true);
                                iDream5SFragment.setmListener(MachineContentFragment.this);
                            }
                            break;
                        case ProtocolTool.DEVICE_ISEEM: {
                            SeemFragment seemFragment = (SeemFragment) goToFragment(SeemFragment.class, true);
                            seemFragment.setmListener(MachineContentFragment.this);
                        }
                        break;
                        case 69:
                            if (BreoUtil.matchDeviceName(getActivity(), btInfo, R.array.idream5)) {
                                Timber.e("goToDreamFragment()");
                                DreamFragment dreamFragment = (DreamFragment) goToFragment(DreamFragment.class, true);
                                dreamFragment.setmListener(MachineContentFragment.this);
                            }
                            break;
                        case ProtocolTool.DEVICE_WOWO:
                            if (BreoUtil.matchDeviceName(getActivity(), btInfo, R.array.wowo)) {
                                Timber.e("goToWOWOFragment");
                                WOWOFragment wowoFragment = (WOWOFragment) goToFragment(WOWOFragment.class, true);
                                wowoFragment.setmListener(MachineContentFragment.this);
                            }
                            break;
                        case ProtocolTool.DEVICE_WOWO2:
                            if (BreoUtil.matchDeviceName(getActivity(), btInfo, R.array.wowo2)) {
                                Timber.e("goToWOWO2Fragment");
                                Wowo2Fragment wowo2Fragment = (Wowo2Fragment) goToFragment(Wowo2Fragment.class, true);
                                wowo2Fragment.setmListener(MachineContentFragment.this);
                            }
                            break;
                        case ProtocolTool.DEVICE_NECK:
                            if (BreoUtil.matchDeviceName(getActivity(), btInfo, R.array.ineck)) {
                                Timber.e("goToNeckFragmet");
                                NewNeckFragment neckFragment = (NewNeckFragment) goToFragment(NewNeckFragment.class, true);
                                neckFragment.setmListener(MachineContentFragment.this);
                            }
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when this connection was never bound, as when no BLE device was
            // picked. The catch logs it so the rest of the teardown still runs.
            getContext().unbindService(serviceConnection);
        } catch (Exception e) {
            Timber.e("MachineContentFragment:  " + e.toString());
        }
        // A connect that failed or got no matching reply left the receiver registered.
        unregisterBle();

        BluetoothTool.stopBluetoothService();
        if (myHandler != null) {
            //传null将移除所有的msg和runnable
            myHandler.removeCallbacksAndMessages(null);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDreamFragmentInteraction() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hide and show on to the tracked child so the visible device screen learns of it
        // too.
        if (currentFragmentReference != null && currentFragmentReference.get() != null) {
            currentFragmentReference.get().onHiddenChanged(hidden);
        }

    }

    @Override
    public void onMachineFragmentInteraction2UE() {
        // Opens the UE list on the back stack with this fragment as its listener. For that screen
        // this fragment implements onUEFragmentInteraction and onUEFragmentListInteraction.
        UEMachineFragment uemachineFragment = (UEMachineFragment) goToFragment(UEMachineFragment.class, true);
        uemachineFragment.setmListener(MachineContentFragment.this);
    }

    @Override
    public void onNewNeckFragmentInteraction() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Discovery is cancelled whenever the fragment pauses, so a scan does not keep running in
        // the background.
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Points the classic service's messages back at myHandler each time the fragment resumes.
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.changeHandler(myHandler);
        }
    }

    /**
     * Receives the A2DP proxy that onMachineFragmentInteraction(Device) requests. It reads the
     * connection state of a connected audio device and hands the result to connectStateIsGet.
     */
    class MyA2DPProfileListener implements BluetoothProfile.ServiceListener {

        BluetoothA2dp a2dpProfile;

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Timber.v("onServiceConnected被调用");
            // Proxies for other profiles are ignored.
            if (profile == BluetoothProfile.A2DP) {
                Timber.v("on ProfileListener : A2DP");
                a2dpProfile = (BluetoothA2dp) proxy;
                //取出最后一个已连接的设备
                BluetoothDevice connectedDevice = null;
                // The loop keeps the last element of the connected list. For example, with two
                // audio devices connected, the second one is checked.
                for (BluetoothDevice bluetoothDevice : proxy.getConnectedDevices()) {
                    connectedDevice = bluetoothDevice;
                    Timber.d("BluetoothDevice found1111 :" + bluetoothDevice.getName() + "    " + bluetoothDevice.getAddress());
                }
                int state = a2dpProfile.getConnectionState(connectedDevice);
                Timber.v("connect state: " + state);
                connectStateIsGet(state, connectedDevice);
                // Each selection asks for a new proxy, so this one is closed once it has been read.
                mBleAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Drops the stored proxy once the A2DP service goes away.
            if (profile == BluetoothProfile.A2DP) {
                Timber.v("a2dp null");
                a2dpProfile = null;
            }
        }
    }

    /**
     * One listener instance serves every getProfileProxy request.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new MyA2DPProfileListener();

    /**
     * Only a connected audio device whose name fits the idream5s or iseem list starts the BLE
     * connection. The BLE service is then given currentDevice's address, the device picked from
     * the list, not the audio device's own address. States other than connected and disconnected,
     * such as connecting, do nothing.
     */
    private void connectStateIsGet(int state, BluetoothDevice device) {
        if (state == BluetoothA2dp.STATE_CONNECTED) {
            Timber.e("a2dp 连接");
            if (BreoUtil.matchDeviceName(getContext(), device.getName(), R.array.idream5s) ||
                    BreoUtil.matchDeviceName(getContext(), device.getName(), R.array.iseem)) {
                Timber.e("音频蓝牙名字匹配成功" + currentDevice.getName());
                // The dialog is shown first so its 10 s timeout covers the whole bind, connect and
                // handshake sequence.
                showPgDialog(currentDevice);
                startBluetoothService(currentDevice.getAddress());
            } else {
                ToastUtils.showInfo(getContext(), "音频蓝牙名字不匹配", Toast.LENGTH_SHORT);
            }
        } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
            Timber.e("a2dp 未连接");
            // With no audio link, any dialog and timeout from an earlier attempt are dropped
            // before the toast is shown.
            dismissPgDialog();
            ToastUtils.showInfo(getContext(), "音频蓝牙未连接", Toast.LENGTH_SHORT);

        }
    }

    @Override
    public String onMachineFragmentInteraction(Device device) {
        currentAction = 0;
        currentDevice = device;
        interactionInfo = device.getName() + device.getAddress();
        //已连接蓝牙
        if (BluetoothTool.bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {

            // The same device is already connected, so its screen opens directly. The lists are
            // tried in this order and the first match wins, so a name that fits two lists opens
            // the earlier screen.
            if (interactionInfo.equals(BluetoothTool.bluetoothService.connectedDeviceInfo)) {
                if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.ineck)) {
                    Timber.e("goToNeckFragment");
                    NewNeckFragment neckfragment = (NewNeckFragment) goToFragment(NewNeckFragment.class, true);
                    neckfragment.setmListener(MachineContentFragment.this);
                } else if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.idream5)) {
                    Timber.e("goToDreamFragment");
                    DreamFragment dreamFragment = (DreamFragment) goToFragment(DreamFragment.class, true);
                    dreamFragment.setmListener(MachineContentFragment.this);
                } else if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.idream5s)) {
                    Timber.e("goToDreamFragment");
                    iDream5SFragment dreamsFragment = (iDream5SFragment) goToFragment(iDream5SFragment.class, true);
                    dreamsFragment.setmListener(MachineContentFragment.this);
                } else if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.wowo2)) {
                    Timber.e("goToWOWO2Fragment");
                    Wowo2Fragment wowo2Fragment = (Wowo2Fragment) goToFragment(Wowo2Fragment.class, true);
                    wowo2Fragment.setmListener(MachineContentFragment.this);
                } else if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.wowo)) {
                    Timber.e("goToWOWOFragment");
                    WOWOFragment wowoFragment = (WOWOFragment) goToFragment(WOWOFragment.class, true);
                    wowoFragment.setmListener(MachineContentFragment.this);
                } else if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.iseem)) {
                    Timber.e("goToISeemFragment");
                    SeemFragment seemFragment = (SeemFragment) goToFragment(SeemFragment.class, true);
                }
            } else {
                // A different device is connected, so the user is asked before it is dropped.
                showDisConnectDialog(device);
            }
        } else {//未连接蓝牙

            // Names in the idream5s or iseem lists take the BLE path. The receiver is registered
            // before anything can connect, then Bluetooth enabling is requested, then the A2DP
            // proxy is requested; its callback continues in connectStateIsGet.
            if (BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.idream5s) ||
                    BreoUtil.matchDeviceName(getActivity(), interactionInfo, R.array.iseem)) {

                registerBle();//注册idream5s广播
                BluetoothTool.enableBluetooth(MachineContentFragment.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
                mBleAdapter.getProfileProxy(getContext(), mProfileListener, BluetoothProfile.A2DP);//执行这一句才会回调 onServiceConnected

            } else {
                // Other names connect over the classic service. The outcome arrives at MyHandler
                // as a state change, and the dialog's timeout handles a missing reply.
                if (BluetoothTool.bluetoothService != null) {
                    BluetoothDevice btDevice = mAdapter.getRemoteDevice(currentDevice.getAddress());
                    BluetoothTool.bluetoothService.connect(btDevice, false, mAdapter);
                }
                showPgDialog(currentDevice);
            }
        }
        return interactionInfo;
    }

    /**
     * Asks BluetoothTool to enable Bluetooth, then shows the progress dialog with a 10 s timeout.
     * If the timeout fires before dismissPgDialog, it abandons the attempt and reports the device
     * as not found.
     */
    private void showPgDialog(final Device device) {
        BluetoothTool.enableBluetooth(MachineContentFragment.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
        // Without a classic adapter, or with Bluetooth off, neither the dialog nor the timeout is
        // set up.
        if (mAdapter != null && BluetoothManager.isBluetoothEnabled()) {
            if (progressHandler == null) {
                progressHandler = new Handler();
            }
            if (progressDialog == null) {
                progressDialog = ProgressDialog.createDialog(getBaseActivity());
            }
            progressDialog.setMessage(getString(R.string.progress_start));
            // Each call schedules its own timeout, and dismissPgDialog cancels all of them at
            // once.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.e("run  timeover 10000ms");
                    dismissPgDialog();
                    // The device's name decides how the attempt is stopped. The idream5s list
                    // sends the close broadcast; other names stop the classic service unless it
                    // connected in the meantime.
                    if (BreoUtil.matchDeviceName(getActivity(), device.getName(), R.array.idream5s)) {
                        //iDream5s有用BLE连接的可能
                        getContext().sendBroadcast(new Intent("com.dordedex.ble.close"));
                    } else {
                        if (BluetoothTool.bluetoothService.getState() != BluetoothService.STATE_CONNECTED)
                            BluetoothTool.bluetoothService.stop();
                    }
                    showAlertView(getString(R.string.alert_title_lost), getString(R.string.alert_title_nofound) + device.getName());
                    progressHandler.removeCallbacksAndMessages(null);
                }
            }, 10000);
            Timber.e("show progress dialog...");
            progressDialog.show();
        }
    }

    @Override
    public void onMachineFragmentInteraction() {
        currentAction = 1;
        if (BluetoothTool.bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
            showDisConnectDialog();
        } else {
            //搜索设备
            if (BluetoothManager.isBluetoothEnabled()) {
                BluetoothTool.searchDevice(MachineContentFragment.this);
            } else {
                Timber.d("蓝牙没开....");
                BluetoothTool.enableBluetooth(MachineContentFragment.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
            }
        }
    }

    @Override
    public void onSeemFragmentInteraction() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUEDreamFragmentInteraction() {
    }

    @Override
    public void onUEFragmentInteraction(int Category) {
    }

    @Override
    public void onUEFragmentListInteraction(int Category) {
        // Categories 0 to 5 open the matching UE screen on the back stack, and other values are
        // ignored.
        switch (Category) {
            case 0:
                UEDreamFragment uedreamFragment = (UEDreamFragment) goToFragment(UEDreamFragment.class, true);
                uedreamFragment.setmListener(MachineContentFragment.this);
                break;
            case 1:
                UENeckFragment uenneckfragment = (UENeckFragment) goToFragment(UENeckFragment.class, true);
                uenneckfragment.setmListener(MachineContentFragment.this);
                break;
            case 2:
                UEWOWOFragment uewowofragment = (UEWOWOFragment) goToFragment(UEWOWOFragment.class, true);
                uewowofragment.setmListener(MachineContentFragment.this);
                break;
            case 3:
                UEWowo2Fragment uewowo2Fragment = (UEWowo2Fragment) goToFragment(UEWowo2Fragment.class, true);
                uewowo2Fragment.setmListener(MachineContentFragment.this);
                break;
            case 4:
                UEiDream5SFragment uEiDream5SFragment = (UEiDream5SFragment) goToFragment(UEiDream5SFragment.class, true);
                uEiDream5SFragment.setmListener(MachineContentFragment.this);
                break;
            case 5:
                UESeemFragment uESeemFragment = (UESeemFragment) goToFragment(UESeemFragment.class, true);
                uESeemFragment.setmListener(MachineContentFragment.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUENeckFragmentInteraction() {
    }

    @Override
    public void onUESeemFragmentInteraction() {

    }


    @Override
    public void onUEWOWOFragmentInteraction() {
    }

    @Override
    public void onUEWOWOFragmentSexInteraction(Boolean isMaleType) {
        // Switches the host's background between the two WOWO images. The host must be
        // MainActivity for the cast, and isMaleType must not be null because it is unboxed.
        if (isMaleType) {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_wowo_man);
        } else {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_wowo_woman);
        }
    }

    @Override
    public void onUEWowo2FragmentInteraction() {

    }

    @Override
    public void onUEWowo2FragmentSexInteraction(Boolean isMaleType) {

    }

    @Override
    public void onUEiDream5SFragmentInteraction() {

    }


    @Override
    public void onWOWOFragmentInteraction() {
    }

    @Override
    public void onWOWOFragmentSexInteraction(Boolean isMaleType) {
        // Same background switch as onUEWOWOFragmentSexInteraction, here for the WOWOFragment
        // callback, with the same MainActivity and non-null requirements.
        if (isMaleType) {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_wowo_man);
        } else {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_wowo_woman);
        }
    }

    @Override
    public void onWowo2FragmentInteraction() {

    }


    @Override
    public void onWowo2FragmentSexInteraction(Boolean isMaleType) {

    }


    @Override
    public void oniDream5SFragmentInteraction() {

    }

    private void showDisConnectDialog() {
        // Cancel keeps the current connection. OK stops the classic service and starts a new
        // search.
        new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothTool.bluetoothService.stop();
                        BluetoothTool.searchDevice(MachineContentFragment.this);
                    }
                }).show();
    }

    private void showDisConnectDialog(final Device device) {
        // Same dialog as showDisConnectDialog(), but OK retries the picked device instead of
        // searching.
        new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connection is stopped, then the chosen device is connected as from
                        // the list.
                        BluetoothTool.bluetoothService.stop();
                        onMachineFragmentInteraction(device);
                    }
                }).show();
    }

    private void showAlertView(String title, String msg) {
        // Information alert with a single button that only closes it.
        new AlertDialog(getBaseActivity()).builder()
                .setTitle(title)
                .setMsg(msg)
                .setNegativeButton(getString(R.string.btYes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void showAlertLost(String title, String msg, final boolean isBLE) {
        // Used when a connection is lost; setCancelOnTouch(false) is applied. Its button closes
        // the BLE link by broadcast when isBLE is true, or stops the classic service otherwise. It
        // then returns to the device list as the base screen, wired as in initView.
        new AlertDialog(getBaseActivity()).builder()
                .setTitle(title)
                .setMsg(msg)
                .setCancelOnTouch(false)
                .setNegativeButton(getString(R.string.btYes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //iDream5s
                        if (isBLE) {
                            getContext().sendBroadcast(new Intent("com.dordedex.ble.close"));
                        } else {
                            BluetoothTool.bluetoothService.stop();
                        }
                        MachineFragment machineFragment = (MachineFragment) goToFragment(MachineFragment.class, false);
                        machineFragment.setmListener(MachineContentFragment.this);
                        machineFragment.setMachineContentFragment(MachineContentFragment.this);

                    }
                }).show();
    }

    public void setCurrentFragmentReference(BaseFragment currentFragmentReference) {
        // Stored weakly so this container does not keep a removed child alive.
        this.currentFragmentReference = new WeakReference<BaseFragment>(currentFragmentReference);
    }

    /**
     * Static and holding only a weak reference, so queued messages never keep a destroyed fragment
     * reachable. Messages that arrive after the fragment is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MachineContentFragment> weakReference;

        public MyHandler(MachineContentFragment fragment) {
            weakReference = new WeakReference<MachineContentFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MachineContentFragment fragment = weakReference.get();

            if (fragment != null) {
                switch (msg.what) {
                    case BluetoothService.MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            case BluetoothService.STATE_CONNECTED:
                                // On connect, the dialog closes and its timeout is cancelled. Then
                                // the screen opens whose list matches the connected name, tried in
                                // this order. A name in none of the four lists leaves the current
                                // screen in place.
                                String info = BluetoothTool.bluetoothService.connectedDeviceInfo;
                                Timber.e("connected:" + info);
                                fragment.dismissPgDialog();
                                if (BreoUtil.matchDeviceName(fragment.getActivity(), info, R.array.ineck)) {
                                    Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"NeckC\")");
                                    NewNeckFragment neckfragment = (NewNeckFragment) fragment.goToFragment(NewNeckFragment.class, true);
                                    neckfragment.setmListener(fragment);
                                } else if (BreoUtil.matchDeviceName(fragment.getActivity(), info, R.array.idream5)) {
                                    Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"iDream\")");
                                    DreamFragment dreamFragment = (DreamFragment) fragment.goToFragment(DreamFragment.class, true);
                                    dreamFragment.setmListener(fragment);
                                } else if (BreoUtil.matchDeviceName(fragment.getActivity(), info, R.array.wowo2)) {
                                    Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"WOWO2\")");
                                    Wowo2Fragment wowo2fragment = (Wowo2Fragment) fragment.goToFragment(Wowo2Fragment.class, true);
                                    wowo2fragment.setmListener(fragment);
                                } else if (BreoUtil.matchDeviceName(fragment.getActivity(), info, R.array.wowo)) {
                                    Timber.e("BluetoothTool.bluetoothService.connectedDeviceInfo.startsWith(\"WOWO\")");
                                    WOWOFragment wowofragment = (WOWOFragment) fragment.goToFragment(WOWOFragment.class, true);
                                    wowofragment.setmListener(fragment);
                                }
                                break;
                            case BluetoothService.STATE_CONNECTING:
                                Timber.e("connecting ...");
                                break;
                            case BluetoothService.STATE_NONE:
                                Timber.e("connection none !");
                                break;
                            case BluetoothService.STATE_LOST:
                                Timber.e("connection lost !");
                                // Closes any dialog, then shows the lost alert with isBLE false,
                                // so its button stops the classic service.
                                fragment.dismissPgDialog();
                                fragment.showAlertLost(fragment.getString(R.string.alert_title_lost), fragment.getString(R.string.alert_msg_lost), false);
                                break;
                            case BluetoothService.STATE_FAILED:
                                Timber.e("connection failed !");
                                fragment.dismissPgDialog();
                                // 去掉末尾 17 位的设备地址，只保留设备名
                                String deviceName = fragment.interactionInfo.substring(0, fragment.interactionInfo.length() - 17);
                                fragment.showAlertView(fragment.getString(R.string.alert_title_lost), fragment.getString(R.string.alert_title_nofound) + deviceName);
                        }
                        break;
                    case BluetoothService.MESSAGE_READ:
                        // Classic bytes read and written are only logged as hex here, with no
                        // parsing.
                        byte[] readInfo = (byte[]) msg.obj;
                        Timber.e("read: " + HexUtils.BinaryToHexString(readInfo));

                        break;
                    case BluetoothService.MESSAGE_WRITE:
                        byte[] writeInfo = (byte[]) msg.obj;
                        Timber.e("write: " + HexUtils.BinaryToHexString(writeInfo));
                        break;
                }
            }
        }
    }
}

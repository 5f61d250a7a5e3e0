/*
 * Scans for nearby Bluetooth LE advertisers, lists them, and connects the one the user picks,
 * returning RESULT_OK with a KEY_DEVICE int to the caller once the device answers. Device names
 * are matched against string-array resources, which picks both the list icon and one of two
 * connection paths. Names in R.array.idream5s or R.array.iseem go through an A2DP profile check
 * and then a GATT link through BluetoothLeService, whose broadcasts reach BleReceiver. Other known
 * names use the SPP connector in BluetoothTool.bluetoothService, whose events reach MyHandler. A
 * SHAKE_HAND write and its reply decide success; a 10 s progress timeout abandons an attempt and a
 * 10 s scan timeout ends each scan. The result starts as RESULT_CANCELED, so backing out reports
 * no device.
 */
package com.dordedex.luson.breo.ui.activitys.machine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.adapter.MyDeviceAdapter;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.bluetooth.BluetoothManager;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.bluetooth.ble.BluetoothLeService;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;
import com.dordedex.luson.breo.protocal.HexUtils;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.widget.MyAlertDialog;
import com.dordedex.luson.breo.widget.ProgressDialog;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * 搜索设备界面
 *
 */
public class BleDeviceActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        // requestWindowFeature only has effect before the content view is set, so this works only
        // if the base class calls getLayoutId before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        return R.layout.activity_device;
    }

    /**
     * 扫描时间
     */
    private final long DELAY_TIME = 10 * 1000;

    /**
     * Request codes: 1001 tags the runtime location permission request, 101 and 102 tag the
     * enable-Bluetooth requests from scanLeDevice and refreshClick, and 103 tags the location
     * settings screen; onActivityResult routes 101 to 103.
     */
    private static final int COARSE_LOCATION_REQUEST_CODE = 1001;
    private static final int REQUEST_CODE_RESCAN_CLICK = 101;
    private static final int REQUEST_CODE_REFRESH_CLICK = 102;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 103;
    /**
     * 当前点击连接的设备在列表中的索引
     */
    private int currentPressPosition = -1;
    /**
     * The current A2DP proxy, set in mProfileListener. Each click that asks for a new proxy closes
     * this one first, and onDestroy closes the last one.
     */
    private BluetoothA2dp a2dpProfile;
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Adapter obtained through BluetoothTool. It runs the LE scan and builds remote devices for
     * SPP connects, while mBleAdapter only opens and closes the A2DP proxy.
     */
    private BluetoothAdapter mSppAdapter;

    private LinearLayout llLocalTitle;
    /**
     * Up to date list of new devices
     */
    private ListView result_newDevices;

    /**
     * Scan result
     */
    private List<Device> deviceList;

    private final String TAG = "BleDeiceActivity";

    private RelativeLayout line_refresh;
    private Button btRefresh;
    private RelativeLayout scan;
    private ImageView start_animation;
    private RelativeLayout result_none;
    private Button btRescan;
    private AnimationDrawable animationDrawable;

    /**
     * Connect prompt for the first device found in a scan; onDestroy dismisses it if it is still
     * showing.
     */
    private MyAlertDialog myAlertDialog;
    private MyDeviceAdapter myDeviceAdapter;

    /**
     * The handler carries the 10 s connect timeout posted by showPgDialog, which dismissPgDialog
     * cancels.
     */
    private ProgressDialog progressDialog;
    private Handler progressHandler;

    /**
     * Receives the SPP connector's state, write and read events once initData attaches it.
     */
    private MyHandler myHandler;
    /**
     * Bound GATT service; it is non-null from serviceConnection's onServiceConnected until its
     * onServiceDisconnected.
     */
    private BluetoothLeService mBluetoothLeService;
    private BleReceiver bleReceiver;
    private ServiceConnection serviceConnection;

    /**
     * Created on the first handshake and reused, so removeSuperShakeHand can find it in the
     * handler queue by identity.
     */
    private Runnable shakeHandRunnable;

    /** The version query, as MachineContentFragment and DeviceActivity send it. */
    private static final byte[] SHAKE_HAND = {0x4e, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xfb, 0x4e};

    /**
     * 扫描超时Handler
     */
    private Handler mBleHandler;

    @Override
    protected void initHandler() {
        // Must exist before initData, which hands it to the SPP connector.
        myHandler = new MyHandler(this);
    }

    /**
     * 扫描是否进行中
     */
    private boolean mBleScanning = false;

    /**
     * Default adapter, used only for the A2DP profile proxy.
     */
    private BluetoothAdapter mBleAdapter;

    @Override
    protected void initViews() {
        llLocalTitle = (LinearLayout) findViewById(R.id.llLocalTitle);
        result_newDevices = (ListView) findViewById(R.id.result_newDevices);
        line_refresh = (RelativeLayout) findViewById(R.id.line_refresh);
        btRefresh = (Button) findViewById(R.id.btRefresh);
        scan = (RelativeLayout) findViewById(R.id.scan);
        start_animation = (ImageView) findViewById(R.id.start_animation);
        result_none = (RelativeLayout) findViewById(R.id.result_none);
        btRescan = (Button) findViewById(R.id.btRescan);
        // Both buttons route through onClick, which tells them apart by view id.
        btRescan.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is backed by this same list object, so changes to it appear on screen after
        // notifyDataSetChanged.
        deviceList = new ArrayList<>();
        myDeviceAdapter = new MyDeviceAdapter(deviceList, BleDeviceActivity.this);
        result_newDevices.setAdapter(myDeviceAdapter);
        result_newDevices.setOnItemClickListener(mOnItemClickListener);

        // The spinner frames are the ImageView's background, so the layout must give it an
        // AnimationDrawable or this cast throws ClassCastException.
        animationDrawable = (AnimationDrawable) start_animation.getBackground();

        // Set result CANCELED incase the user backs out
        setResult(Activity.RESULT_CANCELED);

        // Get the BluetoothAdapter
        mSppAdapter = BluetoothTool.getBluetoothAdapter(this);
        mBleAdapter = BluetoothAdapter.getDefaultAdapter();

        // 连接器和Activity Handler关联
        if (BluetoothTool.bluetoothService != null) {
            // Redirects the shared SPP connector's callbacks to this screen, so its state changes
            // and reads arrive in MyHandler; skipped when no connector exists yet.
            BluetoothTool.bluetoothService.changeHandler(myHandler);
        }
        // 开始扫描蓝牙
        scanLeDevice();

        // 开启动画
        startAnimation();
    }

    /**
     * Receives the A2DP proxy requested by an item click or by the connect prompt; other profiles
     * are ignored.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Timber.i("onServiceConnected被调用");
            if (profile == BluetoothProfile.A2DP) {
                Timber.v("on ProfileListener : A2DP");
                a2dpProfile = (BluetoothA2dp) proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                BluetoothDevice device = null;
                // The loop leaves device set to the last entry of the connected list, and that
                // entry's state is the one checked.
                for (BluetoothDevice dev : devices) {
                    device = dev;
                    Timber.i("BluetoothDevice found1111 :" + dev.getName() + "    " + dev.getAddress());
                }
                int state = a2dpProfile.getConnectionState(device);
                Timber.i("connect state: " + state);
                // Continues the click flow: the A2DP state decides whether the GATT link is
                // started.
                connectStateIsGet(state, device);
            }
        }

        // Dropping the reference stops later clicks and onDestroy from closing a proxy the system
        // has already released.
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) {
                Timber.v("");
                a2dpProfile = null;
            }
        }
    };

    /**
     * 连接状态是否获取到
     *
     * @param state  a2dp状态
     * @param device 连接的设备
     */
    private void connectStateIsGet(int state, BluetoothDevice device) {
        // Only the fully connected and disconnected states act; connecting or disconnecting states
        // do nothing.
        if (state == BluetoothA2dp.STATE_CONNECTED) {
            // do connect ble
            Timber.e("");
            // currentPressPosition must still index the list, which a rescan can shrink; -1 means
            // no row has been pressed yet.
            if (currentPressPosition >= 0 && deviceList.size() > currentPressPosition) {
                // The name test uses the A2DP-connected device, but the address passed on comes
                // from the pressed list row.
                if (BreoUtil.matchDeviceName(this, device.getName(), R.array.idream5s) || BreoUtil.matchDeviceName(this, device.getName(), R.array.iseem)) {
                    Timber.e("" + deviceList.get(currentPressPosition).getName());
                    showPgDialog();
                    startBluetoothService(deviceList.get(currentPressPosition).getAddress());
                } else {
                    ToastUtils.showInfo(BleDeviceActivity.this, "", Toast.LENGTH_SHORT);
                }
            }
        } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
            Timber.e("");
            // A disconnected A2DP state closes any pending progress dialog and cancels its
            // timeout.
            dismissPgDialog();
            ToastUtils.showInfo(BleDeviceActivity.this, "", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Re-Scan
     */
    public void rescanClick() {
        // Rescan resets the list, shows the scanning view and rearms the one-time connect prompt;
        // scanLeDevice itself handles a disabled adapter.
        if (deviceList != null) {
            deviceList.clear();
        }
        line_refresh.setVisibility(View.INVISIBLE);
        result_none.setVisibility(View.INVISIBLE);
        scan.setVisibility(View.VISIBLE);
        // Rearming lets the first device of the new scan trigger showConnectAlertDialog again.
        isFirstTime = true;
        scanLeDevice();
        startAnimation();
    }

    /**
     * 刷新
     */
    @TargetApi(18)
    public void refreshClick() {
        // Refresh checks the adapter first and asks to enable it with code 102, so on success
        // onActivityResult calls refreshClick again.
        if (BluetoothManager.isBluetoothEnabled()) {
            deviceList.clear();
            line_refresh.setVisibility(View.INVISIBLE);
            result_none.setVisibility(View.INVISIBLE);
            scan.setVisibility(View.VISIBLE);
            Timber.e("after clear deviceList:" + deviceList.toString());
            // Clears the rows on screen right away instead of waiting for the first new scan
            // result.
            myDeviceAdapter.notifyDataSetChanged();
            isFirstTime = true;
            scanLeDevice();
            startAnimation();
        } else {
            BluetoothTool.enableBluetooth(BleDeviceActivity.this, REQUEST_CODE_REFRESH_CLICK);
        }
    }

    /**
     * 连接蓝牙Ble 是否是第一次获取到符合了
     */
    private boolean isFirstTime = true;
    /**
     * Scan results arrive off the main thread, so each one is moved to the UI thread before it
     * touches the list and views.
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            Timber.d("gtt device:%s", bluetoothDevice);
            BleDeviceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.e("BleDeviceActivity mBleScanning :true");
                    String deviceAddress = bluetoothDevice.getAddress();
                    String deviceName = bluetoothDevice.getName();
                    // Unnamed advertisers are dropped, since the name drives both the icon and the
                    // connection path.
                    if (!TextUtils.isEmpty(deviceName)) {
                        // Addresses already listed are skipped, so repeated advertisements from
                        // one device add only one row.
                        if (deviceUniqueIn(deviceAddress, deviceList)) {
                            // The icon comes from the first matching array in this order, and a
                            // name in none of them gets the unknown icon. Every branch overwrites
                            // this starting value.
                            int deviceIcon = R.mipmap.idream5;
                            if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5s)) {
                                deviceIcon = R.mipmap.idream5;
                            } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.ineck)) {
                                deviceIcon = R.mipmap.ineck3;
                            } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5)) {
                                deviceIcon = R.mipmap.idream5;
                            } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo2)
                                    || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo)) {
                                deviceIcon = R.mipmap.wowo;
                            } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.iseem)) {
                                deviceIcon = R.mipmap.ineck3;
                            } else {
                                deviceIcon = R.mipmap.unknown;
                            }
                            // Each new row gets the cut_link mipmap as its fourth Device argument.
                            Device device = new Device(deviceIcon, deviceName, deviceAddress, R.mipmap.cut_link);
                            deviceList.add(device);
                            // Always true right after the add, so each new device hides the
                            // spinner and the empty view and shows the list with the refresh
                            // button.
                            if (deviceList.size() >= 1) {
                                Timber.e("LeScanCallback-> 0:" + deviceList.get(0).getName());
                                myDeviceAdapter.notifyDataSetChanged();
                                Timber.e("devices: " + deviceList.size());
                                stopAnimation();
                                start_animation.clearAnimation();
                                scan.setVisibility(View.INVISIBLE);
                                result_none.setVisibility(View.INVISIBLE);
                                line_refresh.setVisibility(View.VISIBLE);
                                // Only the first new device of a scan prompts the user, because
                                // showConnectAlertDialog clears the flag.
                                if (isFirstTime) {
                                    showConnectAlertDialog();
                                }
                            }
                        }
                    } else {
                        Timber.e("BleDeviceActivity: name is null !");
                    }
                }
            });
        }
    };

    /**
     * Returns true when no listed device has this address. It compares addresses one by one, so a
     * list of n rows costs n string compares per scan result.
     */
    private boolean deviceUniqueIn(String address, List<Device> devices) {
        for (Device d : devices) {
            if (d.getAddress().equals(address)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Customize the elements for List View
     * 点击后跳转
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // There are two paths, chosen by name. Names in idream5s or iseem wait for an A2DP
            // connection and then open GATT. Names in ineck, idream5, wowo2 or wowo connect over
            // SPP, and anything else shows a not-supported alert.
            final Device device = deviceList.get(position);
            String message = deviceList.get(position).getName() + "\n" + deviceList.get(position).getAddress();
            String deviceName = deviceList.get(position).getName();
            if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5s)
                    || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.iseem)) {
                BluetoothTool.enableBluetooth(BleDeviceActivity.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
                // A fresh proxy is requested on every click, and the old one is closed first so
                // only one stays open.
                if (a2dpProfile != null) {
                    mBleAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                }
                // 获取 A2DP 代理，结果在 mProfileListener 中回调
                mBleAdapter.getProfileProxy(BleDeviceActivity.this, mProfileListener, BluetoothProfile.A2DP);
                // Saved so connectStateIsGet and BleReceiver know which row is being connected.
                currentPressPosition = position;
            } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.ineck)
                    || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5)
                    || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo2)
                    || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo)) {
                // showPgDialog also stops the scan and starts the 10 s connect timeout before the
                // SPP connect is tried.
                showPgDialog();
                // Get the BLuetoohDevice object
                if (BluetoothTool.bluetoothService != null) {
                    // 尝试连接设备
                    BluetoothDevice device1 = mSppAdapter.getRemoteDevice(device.getAddress());
                    // The outcome comes back as MESSAGE_STATE_CHANGE messages to MyHandler, which
                    // initData attached to the connector.
                    BluetoothTool.bluetoothService.connect(device1, false, mSppAdapter);
                }
            } else {
                // The alert shows the not-supported title with no message body.
                showAlertView(getString(R.string.alert_title_not), null);
            }
        }
    };

    /**
     * 为设备开启连接
     *
     * @param deviceAddress 连接的设备
     */
    private void connectDevice(String deviceAddress) {
        // initialize must succeed before connect. On failure the whole screen closes, still
        // carrying RESULT_CANCELED.
        if (!mBluetoothLeService.initialize()) {
            Toast.makeText(this, "Unable to initialize Bluetooth", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Connection progress comes back as broadcasts, which BleReceiver handles.
        mBluetoothLeService.connect(deviceAddress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btRefresh: // Search again
                refreshClick();
                break;
            case R.id.btRescan: // Scan equipment
                rescanClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unbind the service, cancel both timeouts, close the A2DP proxy, cancel
        // discovery and drop the list. Then dismiss the dialogs and clear MyHandler so no queued
        // work runs against a destroyed screen.
        super.onDestroy();

        // unbindService throws when nothing was bound, for example when the GATT path was never
        // used, so the error is only logged.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            Timber.e("unbindService " + e.toString());
        }
        if (mBleHandler != null)
            mBleHandler.removeCallbacksAndMessages(null);
        if (progressHandler != null)
            progressHandler.removeCallbacksAndMessages(null);
        // Releases the proxy opened by the last A2DP request, if mProfileListener received one.
        if (a2dpProfile != null) {
            mBleAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
        }
        // Make sure we're not doing discovery anymore
        if (mSppAdapter != null) {
            mSppAdapter.cancelDiscovery();
        }
        if (deviceList != null) {
            deviceList.clear();
            deviceList = null;
        }
        if (myAlertDialog != null && myAlertDialog.isShowing()) {
            myAlertDialog.dismiss();
        }
        // Removes the repeating handshake Runnable and any connector messages still queued.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        dismissPgDialog();
    }

    /**
     * show alertdialog
     */
    private void showConnectAlertDialog() {
        // Cleared first so results arriving while the dialog is open do not stack more prompts;
        // rescanClick and refreshClick set it again.
        isFirstTime = false;
        // The prompt always targets row 0, the first device added in this scan.
        myAlertDialog = new MyAlertDialog(BleDeviceActivity.this, R.style.dialog);
        myAlertDialog.setMyMsg(getString(R.string.alert_title_connect) +
                deviceList.get(0).getName());
        myAlertDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
            }
        });
        // OK mirrors the list click for row 0, with currentPressPosition fixed at 0.
        myAlertDialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                String deviceName = deviceList.get(0).getName();
                if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5s)
                        || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.iseem)) {
                    BluetoothTool.enableBluetooth(BleDeviceActivity.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
                    if (a2dpProfile != null) {
                        mBleAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                    }
                    mBleAdapter.getProfileProxy(BleDeviceActivity.this,
                            mProfileListener,
                            BluetoothProfile.A2DP);
                    currentPressPosition = 0;
                } else if (BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.ineck)
                        || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.idream5)
                        || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo2)
                        || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.wowo)
                        || BreoUtil.matchDeviceName(BleDeviceActivity.this, deviceName, R.array.iseem)) {
                    showPgDialog();
                    // Get the BLuetoohDevice object
                    if (BluetoothTool.bluetoothService != null) {
                        // 尝试连接设备
                        BluetoothDevice device1 = mSppAdapter.getRemoteDevice(deviceList.get(0).getAddress());
                        BluetoothTool.bluetoothService.connect(device1, false, mSppAdapter);
                    }
                } else {
                    showAlertView(getString(R.string.alert_title_not), null);
                }
            }
        });
        // After show, the width is set to 1.0 times the display width so the dialog spans the
        // screen; Display.getWidth gives that width in pixels.
        myAlertDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
        params.width = (int) (d.getWidth() * 1.0);
        myAlertDialog.getWindow().setAttributes(params);
    }

    @Override
    @TargetApi(18)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer switch is on resultCode and the inner one on requestCode.
        switch (resultCode) {
            case RESULT_OK:
                Timber.d("onActivityResult: 用户选择开启 Bluetooth，Bluetooth 会被开启");
                // The spinner restarts before whichever retry the request code selects.
                startAnimation();
                switch (requestCode) {
                    case REQUEST_CODE_RESCAN_CLICK:
                        rescanClick();
                        break;
                    case REQUEST_CODE_REFRESH_CLICK:
                        refreshClick();
                        break;
                    // Location settings are rechecked both here and in the cancel branch, so the
                    // scan resumes whichever result code comes back.
                    case REQUEST_CODE_LOCATION_SETTINGS:
                        if (BluetoothTool.isLocationEnable(this)) {
                            scanLeDevice();
                        } else {
                            Toast.makeText(this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                // Refusing to enable Bluetooth ends the scanning state. If there are no rows, the
                // empty view with the rescan button is shown.
                if (requestCode == REQUEST_CODE_RESCAN_CLICK || requestCode == REQUEST_CODE_REFRESH_CLICK) {
                    Timber.d("onActivityResult: 用户拒绝打开 Bluetooth, Bluetooth 不会被开启");
                    mBleScanning = false;
                    mSppAdapter.stopLeScan(leScanCallback);
                    Timber.e("BleDeviceActivity mBleScanning: false");
                    stopAnimation();
                    start_animation.clearAnimation();
                    scan.setVisibility(View.INVISIBLE);
                    // Rows already found stay visible; only an empty list switches to the
                    // no-result view.
                    if (deviceList.size() == 0) {
                        Timber.e("none !");
                        line_refresh.setVisibility(View.INVISIBLE);
                        result_none.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
                    if (BluetoothTool.isLocationEnable(this)) {
                        scanLeDevice();
                    } else {
                        Toast.makeText(this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the spinner and the scan. The receiver is unregistered inside a
        // try because it may never have been registered.
        super.onPause();
        stopAnimation();
        stopScan();
        try {
            unregisterReceiver(bleReceiver);
        } catch (Exception e) {
            Timber.e("unregisterReceiver " + e.toString());
        }
    }

    @Override
    protected void onResume() {
        // Any receiver still registered is removed first so repeated resumes never register two at
        // once. Then a new one listens for the four com.baselib GATT actions.
        super.onResume();
        if (bleReceiver != null) {
            try {
                unregisterReceiver(bleReceiver);
            } catch (Exception e) {
                Timber.e("unregisterReceiver " + e.toString());
            }
            bleReceiver = null;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_FAILED");
        bleReceiver = new BleReceiver();
        registerReceiver(bleReceiver, intentFilter);
    }

    /**
     * Runs a gated LE scan: the adapter must be enabled, location permissions granted on Lollipop
     * and later, and location services on for M and later. Each unmet gate starts a request whose
     * callback leads back here, and only when all pass does the 10 s scan start.
     */
    @TargetApi(18)
    private void scanLeDevice() {
        if (BluetoothManager.isBluetoothEnabled()) {
            // Both coarse and fine location must be granted; if either is missing, both are
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        COARSE_LOCATION_REQUEST_CODE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !BluetoothTool.isLocationEnable(this)) {
                // Cancel leaves the scan unstarted. Go to opens location settings with request
                // code 103.
                new AlertDialog(this).builder().setMsg(getResources().getString(R.string.ble_need_location))
                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton(getResources().getString(R.string.go_to), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BluetoothTool.startLocationService(BleDeviceActivity.this, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                }).show();
            } else {
                // The handler is reused across scans so onDestroy can clear every pending timeout
                // with one call.
                if (mBleHandler == null) {
                    mBleHandler = new Handler();
                }
                // 10秒后停止扫描
                mBleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After DELAY_TIME, 10 000 ms, the scan stops. The empty view is shown
                        // only if no named device arrived.
                        mBleScanning = false;
                        mSppAdapter.stopLeScan(leScanCallback);
                        Timber.e("BleDeviceActivity mBleScanning: false");

                        stopAnimation();
                        start_animation.clearAnimation();
                        scan.setVisibility(View.INVISIBLE);

                        if (deviceList.size() == 0) {
                            Timber.e("none !");
                            line_refresh.setVisibility(View.INVISIBLE);
                            result_none.setVisibility(View.VISIBLE);
                        }
                        // This also drops any other timeout still queued on this handler, such as
                        // one posted by a later rescan.
                        mBleHandler.removeCallbacksAndMessages(null);
                    }
                }, DELAY_TIME);

                // The timeout is posted before the scan starts, so a scan that finds nothing is
                // still stopped.
                mBleScanning = true;
                mSppAdapter.startLeScan(leScanCallback);
            }
        } else {
            // Code 101 brings a successful enable back through onActivityResult into rescanClick.
            BluetoothTool.enableBluetooth(BleDeviceActivity.this, REQUEST_CODE_RESCAN_CLICK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // granted ends true only if every returned permission is coarse or fine location and was
        // granted. The first other entry breaks out with false, and empty arrays, as from an
        // interrupted request, also give false and a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if ((permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    || (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                granted = true;
            } else {
                granted = false;
                break;
            }
        }
        // On success scanLeDevice runs again, now passes the permission gate, and checks location
        // services next.
        if (granted) {
            scanLeDevice();
        } else {
            Toast.makeText(this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 停止蓝牙扫描
     */
    @TargetApi(18)
    private void stopScan() {
        // Clears mBleScanning and stops results reaching leScanCallback. Any pending scan timeout
        // stays queued.
        mBleScanning = false;
        mSppAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Handles GATT-path broadcasts. A connect starts the handshake loop, any data stops it, and an
     * idream or iseem command message completes the connection.
     */
    class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.baselib.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Timber.i("发送握手指令");
                // Starts writing SHAKE_HAND every second until the first data broadcast arrives.
                sendSuperShakeHand();
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(
                    action)) {
                Toast.makeText(BleDeviceActivity.this, "蓝牙连接断开", Toast.LENGTH_SHORT).show();
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_FAILED".equals(
                    action)) {
                Toast.makeText(BleDeviceActivity.this, "", Toast.LENGTH_SHORT).show();
            } else if ("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE".equals(
                    action)) {
                Log.i("ACTION_DATA_AVAILABLE", "收到ACTION_DATA_AVAILABLE");
                // Any data broadcast ends the loop, even when the message type below does not
                // match.
                removeSuperShakeHand();
                // The payload is a serialized PackageMsg, and its runtime class decides success.
                PackageMsg recvMsg = (PackageMsg) intent.getSerializableExtra("com.baselib.bluetooth.le.EXTRA_DATA");
                if (BaseIdreamCmdMsg.class.isAssignableFrom(recvMsg.getClass())
                        || BaseIseemCmdMsg.class.isAssignableFrom(recvMsg.getClass())) {
                    // idream和iseem类型的Ble
                    Timber.e("");
                    Intent intent1 = new Intent();
                    Bundle extras = new Bundle();

                    // The device type comes from the message's pDeviceType field rather than a
                    // fixed constant.
                    extras.putInt("KEY_DEVICE", recvMsg.pDeviceType);
                    intent1.putExtras(extras);
                    BleDeviceActivity.this.setResult(Activity.RESULT_OK, intent1);
                    // Adds the pressed row's name followed by its address to the string set under
                    // deviceSet.key. A failure here is only logged and does not stop the result.
                    try {
                        Set<String> deviceSet = getBreoApplication().getSharedPreferencesUtils().getStringSet(
                                "deviceSet.key");
                        deviceSet.add(deviceList.get(currentPressPosition).getName() +
                                deviceList.get(currentPressPosition).getAddress());
                        getBreoApplication().getSharedPreferencesUtils().setStringSet(
                                "deviceSet.key", deviceSet);
                    } catch (Exception e) {
                        Timber.e("MainActivity->mHandler " + e.toString());
                    }
                    dismissPgDialog();
                    // Finishing after setResult returns the RESULT_OK intent to the caller.
                    finish();
                }
            }
        }
    }

    /**
     * Starts and binds BluetoothLeService once, then connects to the address after binding; later
     * calls reuse the bound service directly.
     */
    private void startBluetoothService(final String deviceAddress) {
        if (mBluetoothLeService == null) {
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            // startService keeps the service running apart from this binding; bindService then
            // delivers the binder used below.
            startService(gattServiceIntent);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // Unwraps the service from its LocalBinder and connects to the address
                    // captured by this call.
                    mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
                    Timber.d("mBluetoothLeService " + mBluetoothLeService);
                    connectDevice(deviceAddress);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Clearing both lets the next startBluetoothService call bind again.
                    mBluetoothLeService = null;
                    serviceConnection = null;
                }
            };
            bindService(new Intent(this, BluetoothLeService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            connectDevice(deviceAddress);
        }
    }

    /**
     * removeCallbacks drops every queued post of this Runnable, so the loop stops even if
     * sendSuperShakeHand ran twice.
     */
    private void removeSuperShakeHand() {
        myHandler.removeCallbacks(shakeHandRunnable);
    }

    private void sendSuperShakeHand() {
        // Reusing one Runnable keeps every post removable through removeSuperShakeHand.
        if (null == shakeHandRunnable) {
            shakeHandRunnable = new Runnable() {
                @Override
                public void run() {
                    // Writes through the bound GATT service, so it depends on mBluetoothLeService
                    // set by startBluetoothService.
                    mBluetoothLeService.writeData(SHAKE_HAND);
                    // Each run reposts itself 1000 ms later. Only removeSuperShakeHand, the
                    // progress timeout, or the handler clear in onDestroy ends the chain.
                    myHandler.postDelayed(this, 1000);
                }
            };
        }
        // The first write happens on the next handler turn, with no delay.
        myHandler.post(shakeHandRunnable);
    }

    /**
     * Static, with a weak reference, so queued connector messages do not keep a finished activity
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BleDeviceActivity> mActivity;
        MyHandler(BleDeviceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * True from an SPP connect until the next read from a checked device, so only the first
         * reply is treated as the handshake answer.
         */
        private boolean isShakingHand = false;

        @Override
        public void handleMessage(Message msg) {
            BleDeviceActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case BluetoothService.MESSAGE_STATE_CHANGE: // 连接状态变化
                        switch (msg.arg1) {
                            case BluetoothService.STATE_CONNECTED:
                                // 获得了设备连接，即可进行收发数据
                                isShakingHand = true;
                                // connectedDeviceInfo is matched here as the device name, and the
                                // same string is what gets stored under deviceSet.key.
                                String deviceName1 = BluetoothTool.bluetoothService.connectedDeviceInfo;
                                // wowo2 is tested before wowo, so a name in both arrays takes the
                                // handshake path.
                                if (BreoUtil.matchDeviceName(activity, deviceName1, R.array.wowo2)) {
                                    // wowo2 -> 送握手指令
                                    BluetoothTool.bluetoothService.write(SHAKE_HAND);
                                } else if (BreoUtil.matchDeviceName(activity, deviceName1, R.array.wowo)) {
                                    // wowo -> 无需握手指令
                                    activity.dismissPgDialog();
                                    try {
                                        Set<String> deviceSet = activity.getBreoApplication().getSharedPreferencesUtils().getStringSet(
                                                "deviceSet.key");
                                        deviceSet.add(BluetoothTool.bluetoothService.connectedDeviceInfo);
                                        activity.getBreoApplication().getSharedPreferencesUtils().setStringSet(
                                                "deviceSet.key", deviceSet);
                                    } catch (Exception e) {
                                        Timber.e("MainActivity->mHandler " + e.toString());
                                    }
                                    // 返回连接成功的结果
                                    Intent intent = new Intent();
                                    Bundle extras = new Bundle();
                                    // Devices in the wowo array finish at once with
                                    // ProtocolTool.DEVICE_WOWO, and no handshake reply is
                                    // expected.
                                    extras.putInt("KEY_DEVICE", ProtocolTool.DEVICE_WOWO);
                                    intent.putExtras(extras);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                } else {
                                    // 其他的暂时就默认送握手...
                                    BluetoothTool.bluetoothService.write(SHAKE_HAND);
                                }
                                break;
                            case BluetoothService.STATE_CONNECTING:
                                // 正在连接
                                Timber.e("connecting ...");
                                break;
                            case BluetoothService.STATE_NONE:
                                // 尚未连接
                                Timber.e("connection none !");
                                break;
                            // A failed connect only closes the progress dialog; the list stays so
                            // the user can pick again.
                            case BluetoothService.STATE_FAILED:
                                Timber.e("connection failed !");
                                activity.dismissPgDialog();
                                break;
                            case BluetoothService.STATE_LOST:
                                Timber.e("connection lost !");
                                activity.dismissPgDialog();
                                // The lost-connection alert's only button stops the shared
                                // connector.
                                new AlertDialog(activity).builder().
                                        setTitle(activity.getString(R.string.alert_title_lost)).setMsg(activity.getString(R.string.alert_msg_lost))
                                        .setNegativeButton(activity.getString(R.string.text_btOk), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BluetoothTool.bluetoothService.stop();
                                            }
                                        }).show();
                                break;
                        }
                        break;
                    case BluetoothService.MESSAGE_WRITE: // 已写出数据
                        // Written and read buffers are only logged, as hex.
                        byte[] sendBuf = (byte[]) msg.obj;
                        Timber.e("write: " + HexUtils.BinaryToHexString(sendBuf));
                        break;
                    case BluetoothService.MESSAGE_READ: // 读到数据
                        byte[] readBuf = (byte[]) msg.obj;
                        Timber.e("read: " + HexUtils.BinaryToHexString(readBuf));
                        String deviceName = BluetoothTool.bluetoothService.connectedDeviceInfo;
                        // Only wowo2, idream5 and ineck names go through the reply check.
                        if (BreoUtil.matchDeviceName(activity, deviceName, R.array.wowo2)
                                || BreoUtil.matchDeviceName(activity, deviceName, R.array.idream5)
                                || BreoUtil.matchDeviceName(activity, deviceName, R.array.ineck)) {
                            // 校验握手应答
                            if (isShakingHand) {
                                Timber.e("isShakingHand...");
                                String deviceName1 = BluetoothTool.bluetoothService.connectedDeviceInfo;
                                // Byte 2 of the reply must equal the value this code pairs with
                                // the device's name array, and the buffer must hold at least three
                                // bytes for that index.
                                if ((readBuf[2] == 0x45 && BreoUtil.matchDeviceName(activity, deviceName1, R.array.idream5)) ||
                                        (readBuf[2] == 0x10 && BreoUtil.matchDeviceName(activity, deviceName1, R.array.ineck)) ||
                                        (readBuf[2] == 0x05 && BreoUtil.matchDeviceName(activity, deviceName1, R.array.wowo2)) ||
                                        (readBuf[2] == 0x01 && BreoUtil.matchDeviceName(activity, deviceName1, R.array.wowo))) {
                                    // 握手应答与设备匹配后才保存到缓存中
                                    try {
                                        Set<String> deviceSet = activity.getBreoApplication().getSharedPreferencesUtils().getStringSet(
                                                "deviceSet.key");
                                        deviceSet.add(BluetoothTool.bluetoothService.connectedDeviceInfo);
                                        activity.getBreoApplication().getSharedPreferencesUtils().setStringSet(
                                                "deviceSet.key", deviceSet);
                                    } catch (Exception e) {
                                        Timber.e("MainActivity->mHandler " + e.toString());
                                    }
                                    // 返回连接成功的结果
                                    Intent intent = new Intent();
                                    Bundle extras = new Bundle();
                                    // KEY_DEVICE carries that reply byte itself, so the caller
                                    // receives the per-family value.
                                    extras.putInt("KEY_DEVICE", readBuf[2]);
                                    intent.putExtras(extras);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                } else {
                                    // A mismatched reply closes the progress dialog, stops the
                                    // connector and shows the not-supported alert.
                                    activity.dismissPgDialog();
                                    if (BluetoothTool.bluetoothService != null)
                                        BluetoothTool.bluetoothService.stop();
                                    activity.showAlertView(activity.getString(R.string.alert_title_not), null);
                                }
                            }
                            // Cleared after any read from these names, whether or not the check
                            // ran.
                            isShakingHand = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Both animation helpers check isRunning, so repeated calls never restart the frames.
     */
    private void stopAnimation() {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void startAnimation() {
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * A one-button alert whose listener is empty; title or message may be null, as the callers
     * here pass a null message.
     */
    private void showAlertView(String title, String message) {
        new AlertDialog(this).builder()
                .setTitle(title).setMsg(message)
                .setNegativeButton(getString(R.string.btYes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    /**
     * Also cancels every pending progress timeout, so a finished attempt cannot later stop the
     * connector.
     */
    private void dismissPgDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressHandler != null)
            progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Prepares a connect attempt: it asks for Bluetooth and stops the scan. Only if the adapter is
     * on does it show the progress dialog with a 10 000 ms timeout; otherwise nothing is shown.
     */
    private void showPgDialog() {
        BluetoothTool.enableBluetooth(BleDeviceActivity.this, BreoApplication.REQUEST_CODE_BLUETOOTH_ON);
        stopScan();
        if (BluetoothManager.isBluetoothEnabled()) {
            if (progressHandler == null) {
                progressHandler = new Handler();
            }
            if (progressDialog == null) {
                progressDialog = ProgressDialog.createDialog(this);
            }
            progressDialog.setMessage(getString(R.string.progress_start));
            // On timeout the attempt is abandoned: the dialog closes, the SPP connector stops, the
            // handshake loop is removed and a com.dordedex.ble.close broadcast is sent.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.e("run  timeover 10000ms");
                    dismissPgDialog();
                    if (BluetoothTool.bluetoothService != null)
                        BluetoothTool.bluetoothService.stop();
                    removeSuperShakeHand();
                    sendBroadcast(new Intent("com.dordedex.ble.close"));
                    // Also drops timeouts queued by earlier calls, since each call to showPgDialog
                    // posts another one.
                    progressHandler.removeCallbacksAndMessages(null);
                }
            }, 10000L);
            Timber.e("show progress...");
            // The dialog is created once and reused, and show is skipped when it is already
            // visible.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

}

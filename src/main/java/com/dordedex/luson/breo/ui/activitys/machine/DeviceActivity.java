/*
 * Scans for nearby Bluetooth devices, lists them, and connects to the one the user picks,
 * returning the device kind to the caller as the activity result. A broadcast receiver fills
 * deviceList from discovery events and, for the first new device of each scan, offers a connect
 * prompt. List clicks and that prompt both go through showPgDialog, which starts the connection
 * and a ten-second timeout. Connection state and received bytes arrive in myHandler, which either
 * finishes with RESULT_OK or stops the service and shows an alert. The isShakingHand and
 * isFirstTime flags and the shared progress handler tie these paths together.
 */
package com.dordedex.luson.breo.ui.activitys.machine;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.adapter.MyDeviceAdapter;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.protocal.HexUtils;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.widget.MyAlertDialog;
import com.dordedex.luson.breo.widget.ProgressDialog;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Also serves as the click listener for the rescan and refresh buttons, dispatched by view id in
 * onClick.
 */
public class DeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared by the adapter, the receiver and the item click listener; entries are
     * only appended or cleared, and each address appears at most once because of deviceUniqueIn.
     */
    private List<Device> deviceList;
    private MyDeviceAdapter myDeviceAdapter;


    private BluetoothAdapter mAdapter;

    /**
     * Request codes read back in onActivityResult to decide whether a granted Bluetooth request
     * resumes with rescanClick or refreshClick.
     */
    private static final int REQUEST_CODE_RESCAN_CLICK = 101;
    private static final int REQUEST_CODE_REFRESH_CLICK = 102;

    private RelativeLayout scan;
    private ImageView start_animation;
    private AnimationDrawable animationDrawable;
    private RelativeLayout result_none;
    private ListView result_newDevices;
    private RelativeLayout line_refresh;
    /**
     * Set on STATE_CONNECTED and cleared after the next MESSAGE_READ, so only the first reply
     * after connecting is checked as the handshake; later reads are just logged.
     */
    private boolean isShakingHand = false;//防止重复进入&start symbol

    private MyAlertDialog myAlertDialog;

    private ProgressDialog progressDialog;
    private Handler progressHandler;
    /**
     * MyHandler itself handles no messages; the myHandler field below subclasses it to add
     * handleMessage.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DeviceActivity> mActivity;

        public MyHandler(DeviceActivity activity) {
            mActivity = new WeakReference<DeviceActivity>(activity);
        }
    }
    /**
     * Receives the shared Bluetooth service's messages on the main thread: state changes, echoes
     * of written bytes, and received bytes.
     */
    private final MyHandler myHandler = new MyHandler(this){
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case BluetoothService.STATE_NONE:Timber.e( "connection none !");break;
                        case BluetoothService.STATE_CONNECTING:Timber.e( "connecting ...");break;
                        case BluetoothService.STATE_CONNECTED:
                            /* jump to main activity... */
                            isShakingHand = true;
                            String connectDeviceInfo_ = BluetoothTool.bluetoothService.connectedDeviceInfo;
                            // Devices matching the wowo name array need no handshake: the progress
                            // dialog and its timeout are cancelled and the activity finishes right
                            // away with ProtocolTool.DEVICE_WOWO.
                            if (BreoUtil.matchDeviceName(DeviceActivity.this,connectDeviceInfo_, R.array.wowo)){
                                dismissPgDialog();

                                try {
                                    // Adds the connected device's info to the saved string set;
                                    // any exception is only logged, so a storage failure does not
                                    // block returning the result.
                                    Set<String> set = getBreoApplication().getSharedPreferencesUtils().getStringSet("deviceSet.key");
                                    set.add(BluetoothTool.bluetoothService.connectedDeviceInfo);
                                    getBreoApplication().getSharedPreferencesUtils().setStringSet("deviceSet.key", set);
                                } catch (Exception e) {
                                    Timber.e("MainActivity->mHandler " + e.toString());
                                }

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("KEY_DEVICE", ProtocolTool.DEVICE_WOWO);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            // For every other device the fixed start command is written; the
                            // timeout from showPgDialog stays pending until the reply is handled
                            // in MESSAGE_READ.
                            byte[] startCmd = new byte[]{78, -1, -1, -1, -1, -1, 1, 8, 0, 0, 0, 0, 0, 0, 0, 0, -5, 78};
                            BluetoothTool.bluetoothService.write(startCmd);

                            //后面处理
                            break;
                        case BluetoothService.STATE_LOST:
                            Timber.e("connection lost !");
                            dismissPgDialog();

                            // The alert's button stops the shared service; the progress dialog and
                            // timeout were already cleared by dismissPgDialog.
                            new AlertDialog(DeviceActivity.this)
                                    .builder()
                                    .setTitle(getString(R.string.alert_title_lost))
                                    .setMsg(getString(R.string.alert_msg_lost))
                                    .setNegativeButton(getString(R.string.text_btOk),new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BluetoothTool.bluetoothService.stop();
                                        }
                                    }).show();

                            break;
                        // On failure only the progress dialog and timeout are cleared; no alert is
                        // shown.
                        case BluetoothService.STATE_FAILED:
                            Timber.e("connection failed !");
                            dismissPgDialog();
                            break;
                    }
                    break;

                case BluetoothService.MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;
                    Timber.e("write: " + HexUtils.BinaryToHexString(writeBuf));
                    break;

                case BluetoothService.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    Timber.e("read: " + HexUtils.BinaryToHexString(readBuf));

                    // Reads from wowo devices are not treated as a handshake reply, since that
                    // name family is settled on STATE_CONNECTED.
                    String connectDeviceInfo = BluetoothTool.bluetoothService.connectedDeviceInfo;
                    if (BreoUtil.matchDeviceName(DeviceActivity.this,connectDeviceInfo, R.array.wowo)){
                        return;
                    }

                    if(isShakingHand){
                        Timber.e("isShakingHand...");
                        // The third reply byte must equal the value paired with the connected
                        // name's array: 0x45 with idream5, 0x10 with ineck, or 1 with wowo;
                        // because && binds tighter than ||, each pair is tested as a unit.
                        if(readBuf[2] == (byte)0x45
                                && BreoUtil.matchDeviceName(DeviceActivity.this,connectDeviceInfo, R.array.idream5)
                                || (readBuf[2] == (byte)0x10
                                && BreoUtil.matchDeviceName(DeviceActivity.this,connectDeviceInfo, R.array.ineck))
                                || (readBuf[2] == 1
                                && BreoUtil.matchDeviceName(DeviceActivity.this,connectDeviceInfo, R.array.wowo))){
                            try {
                                Set<String> set = getBreoApplication().getSharedPreferencesUtils().getStringSet("deviceSet.key");
                                set.add(BluetoothTool.bluetoothService.connectedDeviceInfo);
                                getBreoApplication().getSharedPreferencesUtils().setStringSet("deviceSet.key", set);
                            } catch (Exception e) {
                                Timber.e("MainActivity->mHandler " + e.toString());
                            }

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The matched byte is widened to int for the result, e.g. 0x45 becomes
                            // 69 and 0x10 becomes 16.
                            bundle.putInt("KEY_DEVICE", readBuf[2]);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            // Any other reply ends the attempt: dialog and timeout cleared,
                            // service stopped, and a not-supported alert shown.
                            dismissPgDialog();

                            if (BluetoothTool.bluetoothService != null) {
                                BluetoothTool.bluetoothService.stop();
                            }

                            showAlertView(getString(R.string.alert_title_not),null);
                        }
                    }
                    isShakingHand = false;

                    break;
            }
        }
    };

    /**
     * Linear scan by device address; returns true for an empty list and false as soon as an equal
     * address is found, so a second ACTION_FOUND for the same device is dropped.
     */
    private boolean deviceUniqueIn(String address,List<Device> deviceList) {
        for(Device device : deviceList){
            if(device.getAddress().equals(address)){//find repeat...
                return false;
            }
        }
        return true;
    }
    /**
     * 取消进度条
     */
    private void dismissPgDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // Removing every callback here also cancels the pending timeout from showPgDialog, which
        // is how a connection result keeps the timeout alert from appearing.
        if (progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);//即清除所有的Callbacks和Message。
        }
    }
    /**
     * True until the connect prompt has been shown for the current scan; refreshClick and
     * rescanClick reset it.
     */
    private boolean isFirstTime = true;
    private final String TAG = DeviceActivity.class.getSimpleName();
    /**
     * Turns discovery broadcasts into list entries and switches between the scanning, result and
     * empty views.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.e("DeviceActivity onReceive");
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Timber.e("DeviceActivity 找到设备");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String address = device.getAddress();
                String name = device.getName();
                // Devices without a name are skipped, since both matching and display rely on the
                // name.
                if(name == null){
                    Timber.e("DeviceActivity name == null");
                    return;
                }
                if(!deviceUniqueIn(address,deviceList)){//find repeat...
                    return;
                }
                // The icon comes from the first name array that matches, checked in the order
                // ineck, idream5, wowo; no match keeps the unknown icon.
                int photo = R.mipmap.unknown;
                if (BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.ineck)) {
                    photo = R.mipmap.ineck3;
                }else if (BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.idream5)) {
                    photo = R.mipmap.idream5;
                }else if (BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.wowo)) {
                    photo = R.mipmap.wowo;
                }
                Device newDevice = new Device(photo,name, address, R.mipmap.cut_link);
                deviceList.add(deviceList.size(),newDevice);//在末尾添加
                Timber.e("mReceiver-> 0:"+deviceList.get(0).getName());

                if(deviceList.size() >= 1){
                    myDeviceAdapter.notifyDataSetChanged();
                    Timber.e("devices: "+deviceList.size());
                    result_none.setVisibility(View.INVISIBLE);
                    stopAnimation();
                    start_animation.clearAnimation();
                    scan.setVisibility(View.INVISIBLE);
                    line_refresh.setVisibility(View.VISIBLE);
                    // Only the first device added per scan raises the connect prompt, because
                    // showConnectAlertDialog clears the flag.
                    if (isFirstTime){
                        showConnectAlertDialog();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                stopAnimation();
                start_animation.clearAnimation();
                scan.setVisibility(View.INVISIBLE);
                mAdapter.cancelDiscovery();
                if(deviceList.size() == 0){
                    Timber.e("none !");
                    line_refresh.setVisibility(View.INVISIBLE);
                    result_none.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * One-button alert whose button adds no action of its own; errorType becomes the message and
     * is null at every call in this class.
     */
    private void showAlertView(String title,String errorType){
        new AlertDialog(DeviceActivity.this)
                .builder()
                .setTitle(title)
                .setMsg(errorType)
                .setNegativeButton(getString(R.string.btYes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
    private void showConnectAlertDialog(){
        // Cleared first so further ACTION_FOUND broadcasts during this scan do not stack more
        // prompts.
        isFirstTime = false;
        myAlertDialog = new MyAlertDialog(this, R.style.dialog);
        // Devices are only ever appended, and rescanClick keeps the earlier ones, so the last entry
        // is the one that triggered this prompt.
        final Device device = deviceList.get(deviceList.size() - 1);
        myAlertDialog.setMyMsg(getString(R.string.alert_title_connect)+device.getName());
        myAlertDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                String name = device.getName();
                // OK only starts a connection for names in one of the three arrays; any other name
                // gets the not-supported alert instead.
                if (BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.ineck)
                        || BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.idream5)
                        || BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.wowo)) {
                    showPgDialog(device);
                }else{
                    Timber.e(getString(R.string.alert_title_not));
                    showAlertView(getString(R.string.alert_title_not),null);
                }
            }
        });
        myAlertDialog.show();

        // Window attributes are changed after show() to stretch the dialog to the full display
        // width (factor 1.0).
        Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = myAlertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕宽度
        myAlertDialog.getWindow().setAttributes(p);     //设置生效
    }
    /**
     * Lazily creates the shared Handler and progress dialog and reuses both on later attempts.
     */
    private void showPgDialog(final Device device){
        if(progressHandler == null){
            progressHandler = new Handler();
        }
        if(progressDialog == null){
            progressDialog = ProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(getString(R.string.progress_start));
        // Arms a ten-second timeout; a connection result removes it through dismissPgDialog,
        // otherwise it stops the service and alerts with the device name. The runnable's final
        // line removes any other pending timeouts, so repeated attempts raise at most one timeout
        // alert.
        progressHandler.postDelayed(new Runnable(){
            public void run() {
                Timber.e("run  timeover 10000ms");
                dismissPgDialog();

                if (BluetoothTool.bluetoothService != null) {
                    BluetoothTool.bluetoothService.stop();
                }
                showAlertView(getString(R.string.alert_title_timeover) + device.getName(),null);
                progressHandler.removeCallbacksAndMessages(null);
            }
        }, 10*1000);//10*1000表示10秒自动取消dialog

        // The connection is only started when the shared service exists; without it just the
        // dialog and timeout run.
        if (BluetoothTool.bluetoothService != null) {
            BluetoothDevice connectDevice = mAdapter.getRemoteDevice(device.getAddress());
            BluetoothTool.bluetoothService.connect(connectDevice, false,mAdapter);
        }

        Timber.e("show progress ...");
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    /**
     * animationDrawable is set in initData, so this and startAnimation must not run before it.
     */
    private void stopAnimation(){
        animationDrawable.stop();
    }
    @Override
    protected int getLayoutResId() {
        // requestWindowFeature only takes effect before the content view is set, so it is called
        // where the layout id is supplied.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);//表示该Activity要显示不定进度的ProgressBar。这时Activity头部会有一个不确定・不间断执行的进度条。
        return R.layout.activity_device;
    }

    @Override
    protected void initViews() {
        scan = (RelativeLayout) findViewById(R.id.scan);

        start_animation = (ImageView) findViewById(R.id.start_animation);

        result_none = (RelativeLayout) findViewById(R.id.result_none);
        result_newDevices = (ListView) findViewById(R.id.result_newDevices);
        line_refresh = (RelativeLayout) findViewById(R.id.line_refresh);
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {

        deviceList = new ArrayList<>();

        myDeviceAdapter = new MyDeviceAdapter(deviceList, this);
        result_newDevices.setAdapter(myDeviceAdapter);
        result_newDevices.setOnItemClickListener(mOnItemClickListener);

        // Default result, so backing out without connecting reports RESULT_CANCELED; the handler
        // replaces it with RESULT_OK on success.
        setResult(RESULT_CANCELED);

        // Register for broadcasts when a device is discovered
        IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered under two filters; the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(mReceiver, filterFound);

        // Register for broadcasts when discovery has finished
        IntentFilter filterFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filterFinished);

        mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (BluetoothTool.bluetoothService != null) {
            // Hands myHandler to the shared service; the codes it switches on are
            // BluetoothService's message constants.
            BluetoothTool.bluetoothService.changeHandler(myHandler);
        }

        if(animationDrawable == null){
            // The frame animation is the ImageView's background drawable, fetched once and reused.
            animationDrawable = (AnimationDrawable) start_animation.getBackground();
        }
        // Discovery and the scanning animation start as soon as the screen opens.
        doDiscovery();
        startAnimation();
    }
    /**
     * Start device discover with the BluetoothAdapter
     */
    public void doDiscovery() {
        // Request discover from BluetoothAdapter
        mAdapter.startDiscovery();
        // startDiscovery returns at once; results arrive through mReceiver as ACTION_FOUND and
        // ACTION_DISCOVERY_FINISHED broadcasts.
        Timber.e("DeviceActivity start discovery ");
    }
    /**
     * The on-click listener for all devices in the ListViews
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Discovery is cancelled before connecting; the name check mirrors the connect prompt, so
        // only the three known name families get a connection attempt.
        public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
            //Cancel discover because it's costly and we're about to connect
            mAdapter.cancelDiscovery();
            String name = deviceList.get(position).getName();
            if (BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.ineck)
                    || BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.idream5)
                    || BreoUtil.matchDeviceName(DeviceActivity.this,name, R.array.wowo)) {
                showPgDialog(deviceList.get(position));
            }else{
                Timber.e(getString(R.string.alert_title_not)+deviceList.get(position).getName());
                showAlertView(getString(R.string.alert_title_not),null);
            }
        }
    };
    /**
     * Handles the result of a request to turn Bluetooth on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result first: RESULT_OK restarts scanning through the button action
        // matching the request code, while RESULT_CANCELED for either code shows the same end
        // state as ACTION_DISCOVERY_FINISHED.
        switch (resultCode) {
            case RESULT_OK:
                Toast.makeText(this, "用户选择开启 Bluetooth，Bluetooth 会被开启", Toast.LENGTH_SHORT).show();
                startAnimation();
                switch (requestCode){
                    case REQUEST_CODE_RESCAN_CLICK:
                        rescanClick();
                        break;
                    case REQUEST_CODE_REFRESH_CLICK:
                        refreshClick();
                        break;
                }
                break;
            case RESULT_CANCELED:
                switch (requestCode){
                    case REQUEST_CODE_RESCAN_CLICK:
                    case REQUEST_CODE_REFRESH_CLICK:
                        Toast.makeText(this, "用户拒绝打开 Bluetooth, Bluetooth 不会被开启", Toast.LENGTH_SHORT).show();
                        stopAnimation();
                        start_animation.clearAnimation();
                        scan.setVisibility(View.INVISIBLE);
                        mAdapter.cancelDiscovery();
                        if(deviceList.size() == 0){
                            Timber.e("none !");
                            line_refresh.setVisibility(View.INVISIBLE);
                            result_none.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btRescan:
                rescanClick();
                break;
            case R.id.btRefresh:
                refreshClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister broadcast listeners
        unregisterReceiver(mReceiver);
        // The receiver was unregistered just above, so clearing these references cannot be hit by
        // a late discovery broadcast.
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (myDeviceAdapter != null) {
            myDeviceAdapter = null;
        }
        if (deviceList != null) {
            deviceList.clear();
            deviceList = null;
        }
        if (myAlertDialog != null){
            if (myAlertDialog.isShowing())
            myAlertDialog.dismiss();
        }

        // Pending service messages and timeouts are removed so none run against the torn-down
        // activity.
        if (myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
        }
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
        }
        dismissPgDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discovery stops whenever the activity leaves the foreground and is not restarted in
        // onResume.
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }

        stopAnimation();
        start_animation.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empties the list and its view, rearms the connect prompt, and restarts discovery without
     * changing view visibility or the animation.
     */
    public void refreshClick(){
        deviceList.clear();
        Timber.e("after clear deviceList:"+deviceList.toString());
        myDeviceAdapter.notifyDataSetChanged();
        isFirstTime = true;
        doDiscovery();
    }
    /**
     * Keeps existing entries but switches back to the scanning view, rearms the prompt, and
     * restarts discovery and the animation.
     */
    public void rescanClick(){
        line_refresh.setVisibility(View.INVISIBLE);
        result_none.setVisibility(View.INVISIBLE);
        scan.setVisibility(View.VISIBLE);
        isFirstTime = true;
        doDiscovery();
        startAnimation();
    }
    public void startAnimation(){
        // The isRunning check makes repeated calls harmless, e.g. onActivityResult starting it and
        // then calling rescanClick, which starts it again.
        if(!animationDrawable.isRunning()){
            animationDrawable.start();
        }
    }
}

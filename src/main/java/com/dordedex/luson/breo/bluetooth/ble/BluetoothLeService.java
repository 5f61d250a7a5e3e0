/*
 * Connects to one BLE device over GATT as a bound Android service and relays what happens as
 * system broadcasts. Connection callbacks run on a Bluetooth thread and post state codes to
 * BleHandler, which applies them on the thread that created the service and broadcasts the
 * matching action. Incoming notifications are parsed into PackageMsg, then passed both to
 * registered OnCommunicationListener instances and to a broadcast. Outgoing bytes and the
 * notification-enable descriptor write share one MsgSendLoopHandler thread, so they run one at a
 * time in the order they were queued. Callers must call initialize() before connect(), and
 * BleReceiver lets other components disconnect, close or send through broadcasts.
 */
package com.dordedex.luson.breo.bluetooth.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dordedex.luson.breo.bluetooth.OnCommunicationListener;
import com.dordedex.luson.breo.bluetooth.ble.msg.MsgParser;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.protocal.HexUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.baselib.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.baselib.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_RSSI = "com.baselib.bluetooth.le.ACTION_DATA_RSSI";
    public static final String ACTION_GATT_FAILED = "com.baselib.bluetooth.le.ACTION_GATT_FAILED";
    public static final String ACTION_WRITE_SUCCESSFUL = "com.example.bluetooth.le.WRITE_SUCCESSFUL";
    public static final String EXTRA_DATA = "com.baselib.bluetooth.le.EXTRA_DATA";
    /**
     * Incoming data is parsed only when it arrives on a characteristic with this UUID; values from
     * any other characteristic are broadcast with no extra.
     */
    public final static UUID UUID_BLE_SPP_NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    /**
     * Set on each successful connection to the device name directly followed by its address, and
     * sent as the extra of ACTION_GATT_CONNECTED.
     */
    public static String bleConnectedDeviceInfo;
    private static final String TAG = BluetoothLeService.class.getSimpleName();
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Remembered after connectGatt so that a later connect() with the same address can reuse the
     * existing BluetoothGatt instead of creating a new one.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothManager mBluetoothManager;
    /**
     * Holds the BleHandler state constants, not values read back from the stack, and is only
     * written from BleHandler.handleMessage.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    /**
     * Keys are caller tags; the synchronized wrapper guards single calls only, so iterating over
     * it needs the explicit lock taken in notyfyPackageMsg.
     */
    private Map<String, OnCommunicationListener> communicationListeners = Collections.synchronizedMap(new WeakHashMap<String, OnCommunicationListener>());
    /**
     * Runs on its own HandlerThread, so blocking waits for GATT writes never hold up the main
     * thread or the GATT callbacks.
     */
    private MsgSendLoopHandler msgSendLoopHandler;
    /**
     * Created in onCreate with the no-argument Handler constructor, so connection state changes
     * are applied on the thread that created the service.
     */
    private BleHandler mHandler;
    private BleReceiver bleReceiver;
    /**
     * These callbacks arrive on a Bluetooth binder thread; state changes are handed off to
     * mHandler, while data is parsed and broadcast right here.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads produce no broadcast, so a caller of readCharacteristic hears nothing
            // at all on error.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.i("onCharacteristicRead");
                Log.i("ACTION_DATA_AVAILABLE", "发了onCharacteristicRead");
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications arrive here once the descriptor write queued by
            // setCharacteristicNotification has taken effect on the device.
            Timber.i("onCharacteristicChanged");
            Log.i("ACTION_DATA_AVAILABLE", "发了onCharacteristicChanged");
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The log statement just below is also what calls discoverServices(), so deleting
                // that line would stop discovery and onServicesDiscovered would never run.
                Timber.i("Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Timber.i("Attempting to start service discovery:"
                        + mBluetoothGatt.discoverServices());
                mHandler.sendEmptyMessage(BleHandler.STATE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Timber.i("Disconnected from GATT server.");
                // Dropping any pending STATE_DISCONNECTED first cancels the 3 second fallback
                // posted by disconnect(), so a real disconnect yields exactly one
                // ACTION_GATT_DISCONNECTED broadcast.
                mHandler.removeMessages(BleHandler.STATE_DISCONNECTED);
                mHandler.sendEmptyMessage(BleHandler.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.i("onDescriptorRead");
                Log.i("ACTION_DATA_AVAILABLE", "发了onDescriptorRead");
                // The parent characteristic is broadcast, so its value is used rather than the
                // descriptor's own bytes.
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful descriptor write releases the send thread's wait on lockObj in the
                // WHAT_START_BLE_NOTIFICATION case.
                msgSendLoopHandler.notifyObj();
                Timber.i("onDescriptorWrite");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Timber.i("onReadRemoteRssi: " + rssi);
            Log.i("ACTION_DATA_RSSI", "发了onReadRemoteRssi");
            // RSSI is sent as a decimal string in EXTRA_DATA, regardless of the status code.
            broadcastUpdate(ACTION_DATA_RSSI, Integer.toString(rssi));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.d("onServicesDiscovered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The returned list is not used; the lookups below fetch services by UUID
                // directly.
                gatt.getServices();

                // Both the notify and the write characteristic are taken from the same service
                // UUID, so the two variables refer to the same service or are both null.
                BluetoothGattService notifyService = gatt.getService(UUID.fromString(
                        "49535343-fe7d-4ae5-8fa9-9fafd205e455"));
                BluetoothGattService writeService = gatt.getService(UUID.fromString(
                        "49535343-fe7d-4ae5-8fa9-9fafd205e455"));

                // If either lookup finds nothing, the field keeps whatever value it held before,
                // including one from an earlier connection.
                if (notifyService != null)
                    mNotifyCharacteristic = notifyService.getCharacteristic(UUID_BLE_SPP_NOTIFY);

                if (writeService != null)
                    mWriteCharacteristic = writeService.getCharacteristic(UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3"));

                // Services-discovered is only announced when the notify characteristic exists;
                // otherwise no broadcast follows a successful discovery.
                if (mNotifyCharacteristic != null) {
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                    // This only queues the descriptor write onto the send thread, so any writeData
                    // calls made after it are sent after the notification has been enabled.
                    setCharacteristicNotification(mNotifyCharacteristic, true);
                }
            } else {
                Timber.w("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                Timber.i("下发成功");

                // Wakes the send thread waiting on lockObj after the last chunk of a message, so
                // the next queued message can start before the 100 ms timeout.
                msgSendLoopHandler.notifyObj();

                // Broadcast once per acknowledged write, which means once per 20-byte chunk rather
                // than once per message.
                broadcastUpdate(ACTION_WRITE_SUCCESSFUL);

            }
        }
    };

    /**
     * Generic helper that lets the caller choose the extra key.
     */
    private void broadcast(final String action, String key, final String content) {
        final Intent intent = new Intent(action);
        intent.putExtra(key, content);
        sendBroadcast(intent);
    }

    /**
     * 无数据
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // Only the data characteristic is parsed; for any other UUID, and for null or empty
        // values, the intent is still sent but carries no EXTRA_DATA.
        if (UUID_BLE_SPP_NOTIFY.equals(characteristic.getUuid())) {
            byte[] rawData = characteristic.getValue();
            Timber.e("接收: " + HexUtils.byte2HexStr(rawData));
            // The hex string built here is used only for logging.
            if (rawData != null && rawData.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(rawData.length);
                for (byte byteChar : rawData) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                Timber.i("broadcastUpdate: %s", stringBuilder.toString());
                // MsgParser gets the raw bytes of one notification, so each notification has to
                // hold a complete package for parsing to succeed.
                PackageMsg data= MsgParser.parseMessage(rawData);
                // On a parse failure the method returns before sendBroadcast, so neither listeners
                // nor receivers get anything for that packet.
                if(data==null){
                    Timber.i("数据解析失败，可能存在错误数据");
                    return;
                }
                Timber.e("读到数据：%s",data.toString());
                // Listeners are called on the GATT callback thread here, before the broadcast is
                // sent.
                intent.putExtra(EXTRA_DATA, data);
                notyfyPackageMsg(data);

            }
        }
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final String data_string) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data_string);
        sendBroadcast(intent);
    }

    private void notyfyPackageMsg(PackageMsg msg) {
        // WeakHashMap drops an entry once its key string is no longer strongly reachable
        // elsewhere. Registering again with an equal key replaces the listener.
        // The map is copied under its lock, as registering runs on the main thread and this on
        // the GATT thread.
        Collection<OnCommunicationListener> listenerCollection;
        synchronized (communicationListeners) {
            listenerCollection = new ArrayList<>(communicationListeners.values());
        }
        // Each listener is wrapped on its own, so an exception from one is logged and the rest
        // still receive the message.
        for (OnCommunicationListener listener : listenerCollection) {
            if (listener != null) {
                try {
                    listener.onReceiveMsg(msg);
                } catch (Exception e) {
                    Timber.e(e, "BackService dealMsg Error :");
                }
            }
        }

    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is looked up once and cached, but the adapter is fetched again on every
        // call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager)
                    getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Timber.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // connect, disconnect, readCharacteristic and setCharacteristicNotification all return
        // early while this is null, so initialize has to succeed first.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Timber.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        Timber.i("调用尝试连接，mac:%s", address);
        // A false return here means nothing was attempted and no state message is posted.
        if (mBluetoothAdapter == null || address == null) {
            Timber.w("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (mBluetoothDeviceAddress != null
                && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Timber.i("Trying to use an existing mBluetoothGatt for connection.");
            // BluetoothGatt.connect() only starts the reconnection; the result still arrives
            // through onConnectionStateChange, and a false return is reported as STATE_FAILED.
            if (mBluetoothGatt.connect()) {
                mHandler.sendEmptyMessage(BleHandler.STATE_CONNECTING);
                return true;
            } else {
                mHandler.sendEmptyMessage(BleHandler.STATE_FAILED);
                Timber.i("Disconnected from GATT server.");
                return false;
            }
        }

        // After a disconnect, BleHandler closes the GATT and sets it to null, so reconnecting to
        // the same address always goes through this new connectGatt path.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Timber.w("Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false.
        // 我们想直接连接到设备，所以我们设置自动连接
        // 参数为false //
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Timber.i("Trying to create a new connection.");

        // Stored only after connectGatt has been called, so a later connect() call with an equal
        // address takes the reuse branch above.
        mBluetoothDeviceAddress = address;

        // CONNECTING is recorded right away; CONNECTED or DISCONNECTED follows later from the GATT
        // callback.
        mHandler.sendEmptyMessage(BleHandler.STATE_CONNECTING);

        return true;
    }

    /**
     * 断开GATT服务器被主机托管的现有连接
     */
    public void disconnect() {
        Timber.e("调用关闭连接");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Timber.w("BluetoothAdapter not initialized");
            return;
        }
        // 三秒钟计时连接变为可连接 开启
        if (!mHandler.disconnecting) {
            // Guards against stacking timers: repeated disconnect calls within the window post
            // only one delayed message until BleHandler clears the flag.
            mHandler.disconnecting = true;
            Timber.i("Disconnected from coercive means.");
            // A fallback in case the stack never reports the disconnect; if
            // onConnectionStateChange does report it, this message is removed before it runs.
            mHandler.sendEmptyMessageDelayed(BleHandler.STATE_DISCONNECTED, 3000);
        }

        // Requested after the timer is armed, so either the callback or the timeout ends up
        // running BleHandler's cleanup.
        mBluetoothGatt.disconnect();
    }

    public void close() {
        Timber.e("调用close方法");
        // Unlike disconnect, this releases the GATT at once and posts no state message, so
        // mConnectionState and the broadcasts are left unchanged.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 读取指定的BLE设备特征值
     *
     * @param characteristic 要读取的特征
     *                       调用的结果通过BluetoothGattCallback回调中接收到的“onCharacteristicRead()”回调
     *                       回调方法
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Timber.w("BluetoothAdapter not initialized");
            return;
        }
        // The value comes back asynchronously through onCharacteristicRead, which broadcasts it as
        // ACTION_DATA_AVAILABLE.
        boolean result = mBluetoothGatt.readCharacteristic(characteristic);
        Timber.i("readCharacteristic: " + result);
    }

    /**
     * 启用或禁用给定特征的通知。
     *
     * @param characteristic 指定要启用活动通知的特征
     * @param enabled        如果是真，启用通知;假，停用它
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Timber.w("BluetoothAdapter not initialized");
            return;
        }
        // This only changes local callback routing; the device starts sending once the descriptor
        // has been written on the send thread.
        boolean result = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        Timber.i("setCharacteristicNotification: " + result);

        // The descriptor write is only queued for the data characteristic, so for any other
        // characteristic only the local flag changes.
        if (UUID_BLE_SPP_NOTIFY.equals(characteristic.getUuid())) {
            msgSendLoopHandler.obtainMessage(MsgSendLoopHandler.WHAT_START_BLE_NOTIFICATION,
                    characteristic)
                    .sendToTarget();
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This
     * should be invoked only after {@code BluetoothGatt#discoverServices()}
     * completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Null means no connection object exists; an empty list means services have not been
        // discovered yet.
        if (mBluetoothGatt == null)
            return null;

        return mBluetoothGatt.getServices();
    }


    /**
     * 注册接口
     *
     * @param key      主要使用tag
     */
    public void registerMsgListener(String key, OnCommunicationListener listener) {
        // Null keys or listeners are ignored without error.
        if (key == null || listener == null) {
            return;
        }
        communicationListeners.put(key, listener);
    }

    /**
     * 注销接口
     *
     * @param key 主要使用tag
     */
    public void unregisterMsgListener(String key) {
        if (key == null) {
            return;
        }
        // Removing an unknown key does nothing.
        communicationListeners.remove(key);
    }

    public void writeData(PackageMsg msg) {
        if (msg != null) {
            Timber.e("写入数据：%s", msg.toString());
            // packsPackage turns the message into the wire bytes, which then follow the same
            // chunked path as raw data.
            byte[] bytes = msg.packsPackage();
            writeData(bytes);
        }
    }

    public void writeData(byte[] data) {
        if (data != null) {
            // Queued rather than written here, so callers on any thread return at once and
            // messages keep their order on the send thread.
            msgSendLoopHandler.obtainMessage(MsgSendLoopHandler.WHAT_SEND_MSG, data)
                    .sendToTarget();
        }
    }

    /**
     * 蓝牙连接状态处理
     */
    private class BleHandler extends Handler {

        /**
         * These codes are also the message what values posted from the GATT callbacks and
         * connect().
         */
        private static final int STATE_DISCONNECTED = 0;
        private static final int STATE_CONNECTING = 1;
        private static final int STATE_CONNECTED = 2;
        private static final int STATE_FAILED = 3;

        /**
         * Set by disconnect() while a fallback timer is pending and cleared once a disconnect has
         * been processed.
         */
        boolean disconnecting = false;

        private WeakReference<BluetoothLeService> serviceReference;

        BleHandler(BluetoothLeService ref) {
            serviceReference = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message message) {
            // A weak reference, so a pending message does not keep a destroyed service alive; once
            // the service is gone, messages are ignored.
            BluetoothLeService service = serviceReference.get();
            if (service != null) {
                switch (message.what) {
                    case STATE_CONNECTING:          // 1 连接中
                        service.mConnectionState = STATE_CONNECTING;
                        break;
                    case STATE_CONNECTED:          // 2 连接成功
                        // Reads the device from the current GATT, so it relies on mBluetoothGatt
                        // still being set when this message is handled.
                        BluetoothDevice device = getConnectDevice();
                        // For example, a device named "Pad" yields "Pad" followed directly by its
                        // address, with no separator.
                        bleConnectedDeviceInfo = device.getName() + device.getAddress();
                        service.mConnectionState = STATE_CONNECTED;
                        service.broadcastUpdate(ACTION_GATT_CONNECTED, bleConnectedDeviceInfo);
                        break;
                    case STATE_FAILED:          // 3 连接失败
                        service.mConnectionState = STATE_FAILED;
                        service.broadcastUpdate(ACTION_GATT_FAILED);
                        break;
                    case STATE_DISCONNECTED:         // 0 连接断开
                        service.mConnectionState = STATE_DISCONNECTED;
                        service.broadcastUpdate(ACTION_GATT_DISCONNECTED);
                        // Every disconnect, whether reported or from the timeout, releases the
                        // GATT here, so the next connect() always opens a fresh one.
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.disconnect();
                            mBluetoothGatt.close();
                            mBluetoothGatt = null;
                        }
                        // Clearing the flag allows a later disconnect() call to arm a new fallback
                        // timer.
                        disconnecting = false;
                        break;
                }
            }
        }

    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public BluetoothDevice getConnectDevice() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getDevice();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be created before any connect() or GATT callback, because both post to it without a
        // null check.
        mHandler = new BleHandler(this);
        // A dedicated looper for writes, because MsgSendLoopHandler blocks in wait() between
        // attempts.
        HandlerThread msgSendLoopHandlerThread = new HandlerThread("msgSendLoopHandlerThread");
        msgSendLoopHandlerThread.start();
        // The handler keeps only a weak reference to the service, and the thread ends when
        // onDestroy quits its looper.
        msgSendLoopHandler = new MsgSendLoopHandler(msgSendLoopHandlerThread.getLooper()
                , this);
        // 通知接收者
        bleReceiver = new BleReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleReceiver.ACTION_DISCONNECT_DEVICE);
        intentFilter.addAction(BleReceiver.ACTION_SEND_DATA);
        intentFilter.addAction(BleReceiver.ACTION_DISCONNECT_CLOSE);
        // On API 33 and later the receiver is registered not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bleReceiver, intentFilter);
        }
        Log.i("BluetoothLeService", "BluetoothLeService服务已创建");
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no send or disconnect broadcast can arrive while the GATT is being
        // closed.
        unregisterReceiver(bleReceiver);
        Log.i("BluetoothLeService", "BluetoothLeService服务已销毁");
        close();
        // Quitting the looper throws away any writes still queued and ends the send thread.
        msgSendLoopHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Messages are handled one at a time on the send thread, and each one blocks until its writes
     * have been attempted and the short acknowledgement wait has ended.
     */
    private static class MsgSendLoopHandler extends Handler {

        public static final int WHAT_SEND_MSG = 0;
        public static final int WHAT_START_BLE_NOTIFICATION = 1;

        WeakReference<BluetoothLeService> serviceReference;

        /**
         * Shared with notifyObj, which the GATT callbacks call to end the post-write wait early.
         */
        private final Object lockObj = new Object();

        MsgSendLoopHandler(Looper looper, BluetoothLeService ref) {
            super(looper);
            serviceReference = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages for a service that has been collected are dropped without being sent.
            BluetoothLeService service = this.serviceReference.get();
            if (service != null) {
                BluetoothGattDescriptor descriptor = null;
                boolean descriptorWritten = false;
                int count = 0;
                switch (msg.what) {
                    case WHAT_SEND_MSG:
                        byte[] data = (byte[]) msg.obj;
                        Log.i("writeData", HexUtils.byte2HexStr(data));
                        // The buffer position marks how far the message has been sent; each chunk
                        // read moves it forward.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                        waitLabel:
                        while (true) {
                            // Chunks are at most 20 bytes; a 45-byte message goes out as 20, 20
                            // and 5 bytes, and on the fourth pass remain is 0 so the loop ends.
                            int remain = Math.min(20, (data.length - byteBuffer.position()));
                            if (remain > 0) {
                                // Without a write characteristic, for example before discovery,
                                // the rest of the message is dropped.
                                if (service.mWriteCharacteristic != null) {
                                    byte[] current = new byte[remain];
                                    byteBuffer.get(current);
                                    // The value is set once per chunk, and every retry below
                                    // resends that same chunk.
                                    service.mWriteCharacteristic.setValue(current);
                                    boolean mGattwriteChara = false;
                                    count = 0;
                                    // A count that runs from 0 to 20 allows up to 21 attempts per
                                    // chunk; if they all fail, the loop moves on to the next chunk
                                    // and this one is never sent.
                                    while (!mGattwriteChara && count <= 20) { //重发机制
                                        // Read again on every attempt, because BleHandler can null
                                        // the GATT on another thread during a disconnect.
                                        BluetoothGatt gatt = service.mBluetoothGatt;
                                        if (gatt != null) {
                                            mGattwriteChara = gatt.writeCharacteristic(service.mWriteCharacteristic);
                                            Log.i("mGattwriteChara", String.valueOf(mGattwriteChara));
                                            if (!mGattwriteChara) {
                                                // Nothing here calls notify on the handler itself,
                                                // so this only acts as a 100 ms pause before the
                                                // next attempt.
                                                synchronized (this) {
                                                    try {
                                                        this.wait(100);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Once the GATT is gone this chunk is abandoned, but
                                            // the outer loop carries on reading the following
                                            // chunks.
                                            break;
                                        }
                                        count++;
                                        Timber.e("第一种发送%s次", count);
                                    }
                                    Timber.e("第一种发送: %s", HexUtils.byte2HexStr(data));
                                } else {
                                    // 没有写特征时无法发送，避免死循环
                                    break waitLabel;
                                }
                            } else {
                                break waitLabel;
                            }
                        }

                        // 发消息成功后会接收到BLE发送成功的回调，在通过回调通知当前同步锁
                        synchronized (lockObj) {
                            // The single wait comes after the final chunk; it ends early when
                            // notifyObj runs and otherwise times out after 100 ms. A notify that
                            // happens before this wait starts is lost.
                            try {
                                lockObj.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Timber.e("第一种同步锁已释放");
                        }
                        break;
                    case WHAT_START_BLE_NOTIFICATION:
                        // Reads the descriptor that gets ENABLE_NOTIFICATION_VALUE and writes it
                        // back to the device, using the same retry scheme as data chunks.
                        descriptor = ((BluetoothGattCharacteristic) msg.obj)
                                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        descriptorWritten = false;
                        count = 0;
                        // Up to 21 attempts 100 ms apart, which covers the case where the stack is
                        // still busy just after service discovery.
                        while (!descriptorWritten && count <= 20) { //重发机制
                            BluetoothGatt gatt = service.mBluetoothGatt;
                            if (gatt != null) {
                                descriptorWritten = gatt
                                        .writeDescriptor(descriptor);
                                Timber.i("writeDescriptor: " + descriptorWritten);
                                if (!descriptorWritten) {
                                    synchronized (this) {
                                        try {
                                            this.wait(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                            count++;
                            Timber.e("第二种发送%s次", count);
                        }
                        //通知成功后，接收器会返回一个成功的值，这时候为了保证按照顺序发送，这边也需要使用同步锁
                        synchronized (lockObj) {
                            // This holds back the next queued data write until onDescriptorWrite
                            // calls notifyObj or 100 ms pass, so the descriptor write is
                            // acknowledged first.
                            try {
                                this.lockObj.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Timber.e("第二种同步锁已释放");
                        }
                        break;
                }

            }
        }

        /**
         * Called from the GATT callback thread; it wakes at most one waiting thread, and with no
         * waiter it has no effect.
         */
        public void notifyObj() {
            synchronized (lockObj) {
                Timber.e("调用释放同步锁");
                this.lockObj.notify();
            }

        }

    }

    /**
     * Lets other components of the app drive the service through broadcasts instead of binding to
     * it.
     */
    public static class BleReceiver extends BroadcastReceiver {
        public static final String ACTION_DISCONNECT_DEVICE = "com.dordedex.ble.disconnectDevice";
        public static final String ACTION_SEND_DATA = "com.dordedex.ble.sendData";
        public static final String ACTION_DISCONNECT_CLOSE = "com.dordedex.ble.close";

        /**
         * For ACTION_SEND_DATA, this single key carries either a Serializable PackageMsg or a raw
         * byte array.
         */
        public static final String SEND_DATA_KEY = "sendData.key";

        private final WeakReference<BluetoothLeService>
                reference;

        BleReceiver(BluetoothLeService ref) {
            reference = new WeakReference<>(ref);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver holds only a weak reference, so a broadcast that arrives after the
            // service is gone is just logged.
            BluetoothLeService service = this.reference.get();
            if (service != null) {
                String action = intent.getAction();
                if (ACTION_DISCONNECT_DEVICE.equals(action)) {
                    service.disconnect();
                } else if (ACTION_DISCONNECT_CLOSE.equals(action)) {
                    service.close();
                } else if (ACTION_SEND_DATA.equals(action)) {
                    // A PackageMsg is tried first and packed before sending; otherwise the same
                    // key is read as bytes.
                    Object msg = intent.getSerializableExtra(SEND_DATA_KEY);
                    if (msg instanceof PackageMsg) {
                        service.writeData((PackageMsg) msg);
                    } else {
                        // A missing or non-byte extra is ignored and nothing is sent.
                        byte[] data = intent.getByteArrayExtra(SEND_DATA_KEY);
                        if (data != null) {
                            service.writeData(data);
                        }
                    }

                }
            } else {
                Timber.e("------------------------BluetoothLeService 是空的--------------------------");
            }

        }

    }

}

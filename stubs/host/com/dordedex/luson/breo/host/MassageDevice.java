package com.dordedex.luson.breo.host;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for one of the massage devices the app drives, on Robolectric's Bluetooth shadows: a
 * classic serial (RFCOMM) device, or a BLE device whose GATT server has the app's service with its
 * notify and write characteristics. It answers the app's version query (command 0x01 sent to all
 * devices or to its own type): a classic device with its own device-type frame, a BLE device with
 * its battery report (0x58, from the battery level it holds). It records every frame the app
 * writes to it, and otherwise speaks only when a test makes it ({@link #send}).
 * <p>
 * Classic sockets reach it through {@link DeviceShadow}, which the tests register with
 * {@link AdapterShadow} (AppTestCase does); a socket to an address where no device is on fails to
 * connect.
 */
public class MassageDevice {

    /** The device types the app knows: DEVICE byte, a Bluetooth name its arrays match, BLE or not. */
    public enum Type {
        IDREAM5(0x45, "iDream5-", false), INECK3(0x10, "NeckC-", false), WOWO(0x01, "WOWO-", false),
        WOWO2(0x05, "WOWO2-", false), IDREAM5S(0x41, "iDream5S-", true), ISEEM(0x21, "iSeem-", true);

        public final int code;
        public final boolean ble;
        final String name;

        Type(int code, String name, boolean ble) {
            this.code = code;
            this.name = name;
            this.ble = ble;
        }
    }

    private static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private static final UUID NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    private static final UUID WRITE = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte MARK = 0x4E;
    private static int made;

    public final Type type;
    private final BluetoothDevice device;
    private final List<byte[]> received = new ArrayList<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean on = true;
    private volatile Link link;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean notifying;
    /** Battery level in percent; the BLE battery report carries it. */
    private final int battery = 80;

    /**
     * Switches the phone's Bluetooth on and puts a device of this type within reach, named
     * "&lt;name&gt;&lt;n&gt;" (e.g. "NeckC-3") under an address of its own.
     */
    public static MassageDevice create(Type type) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        made++;
        String address = String.format("20:18:%02X:00:%02X:%02X", type.code, made >> 8, made & 0xFF);
        return new MassageDevice(type, adapter.getRemoteDevice(address), type.name + made);
    }

    private MassageDevice(Type type, BluetoothDevice device, String name) {
        this.type = type;
        this.device = device;
        shadowOf(device).setName(name);
        if (type.ble) {
            shadowOf(device).setGattConnectionInterceptor(this::serve);
        } else {
            ((DeviceShadow) Shadow.extract(device)).standIn = this;
        }
    }

    public String name() {
        return device.getName();
    }

    public String address() {
        return device.getAddress();
    }

    public BluetoothDevice bluetoothDevice() {
        return device;
    }

    /** The frames the app wrote to this device so far, from 0x4E to 0x4E, as sent (escaped). */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The same as "4E FF FF ..." strings. */
    public List<String> receivedHex() {
        List<String> hex = new ArrayList<>();
        for (byte[] f : received()) {
            hex.add(hex(f));
        }
        return hex;
    }

    /** Bytes as "4E 01 45 ..." (upper case, one space between). */
    public static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(s.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return s.toString();
    }

    /**
     * A frame this device reports (COMM 0x03): header, command, its length, the data, checksum,
     * end, escaped.
     */
    public byte[] frame(int cmd, int... data) {
        byte[] raw = new byte[10 + data.length];
        byte[] head = {MARK, 0x01, (byte) type.code, 0x03, 0x20, (byte) 0xFF, (byte) cmd, (byte) data.length};
        System.arraycopy(head, 0, raw, 0, head.length);
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            raw[8 + i] = (byte) data[i];
        }
        for (int i = 1; i < raw.length - 2; i++) {
            sum += raw[i] & 0xFF;
        }
        raw[raw.length - 2] = (byte) ~sum;
        raw[raw.length - 1] = MARK;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            boolean inside = i > 0 && i < raw.length - 1;
            if (inside && (raw[i] == MARK || raw[i] == 0x5E)) {
                out.write(0x5E);
                out.write(raw[i] == MARK ? 0x4D : 0x5D);
            } else {
                out.write(raw[i]);
            }
        }
        return out.toByteArray();
    }

    /** Sends a report of its own: frame(cmd, data) over the open link. */
    public void send(int cmd, int... data) {
        send(frame(cmd, data));
    }

    /** Sends bytes over the open link (a BLE notification needs notifications switched on). */
    public void send(final byte[] bytes) {
        if (type.ble) {
            if (!notifying) {
                throw new IllegalStateException(name() + ": notifications are off");
            }
            main.post(() -> {
                notify.setValue(bytes);
                app.onCharacteristicChanged(gatt, notify, bytes);
            });
        } else {
            Link l = link;
            if (l == null) {
                throw new IllegalStateException(name() + ": no link");
            }
            l.write(bytes);
        }
    }

    /**
     * The phone's audio (A2DP) link to this device, as the user makes it in the system settings;
     * it replaces any other audio device.
     */
    public void connectAudio() {
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
    }

    /** One LE advertisement, seen by every LE scan now running. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every scan gets a fixed RSSI of -60 and an empty scan record here, whereas the
            // platform passes the bytes the device actually advertised.
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Answers a running classic discovery: the system's ACTION_FOUND broadcast. */
    public void discover(Context context) {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            // The broadcast carries only EXTRA_DEVICE, while the system's ACTION_FOUND always also
            // carries EXTRA_CLASS. Code that reads the device class finds no extra here.
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
    }

    /** Switches the device off (or out of reach): an open link is lost, new ones fail. */
    public void powerOff() {
        on = false;
        Link l = link;
        if (l != null) {
            l.close();
        }
        if (gatt != null && shadowOf(gatt).isConnected()) {
            main.post(() -> shadowOf(gatt).notifyDisconnection(address()));
        }
    }

    /** Takes the app's bytes, cuts them into frames, records them and answers a version query. */
    private void receive(byte[] bytes, int count) {
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            if (b == MARK && frame.size() > 1) {
                frame.write(b);
                byte[] f = frame.toByteArray();
                frame.reset();
                synchronized (received) {
                    received.add(f);
                }
                boolean toMe = f[2] == (byte) 0xFF || f[2] == (byte) type.code;
                if (f.length >= 9 && f[6] == 0x01 && toMe) {
                    if (!type.ble) {
                        send(frame(0x01, 0, 0, 0, 0, 0, 0, 0, 0));
                    } else if (notifying) {
                        send(batteryReport());
                    }
                }
            } else if (b == MARK) {
                frame.reset();
                frame.write(b);
            } else if (frame.size() > 0) {
                frame.write(b);
            }
        }
    }

    /**
     * The BLE battery report (0x58): one byte of level for the iSeem; alarm (below 20%), level,
     * voltage and two reserved bytes for the iDream5S.
     */
    private byte[] batteryReport() {
        return type == Type.ISEEM ? frame(0x58, battery) : frame(0x58, battery < 20 ? 1 : 0, battery, 0, 0, 0);
    }

    /** The GATT server side of a new connection from the app. */
    private void serve(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt server = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        server.addDiscoverableService(service);
        server.allowCharacteristicNotification(notify);
        gatt = newGatt;
        app = server.getGattCallback();
        notifying = false;
        server.setGattCallback(new Relay());
        if (on) {
            // The app keeps the BluetoothGatt only once connectGatt has returned.
            main.post(() -> server.notifyConnection(address()));
        }
    }

    /** Passes the GATT events on to the app's callback, taking what the app writes on the way. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            synchronized (frame) {
                receive(value, value.length);
            }
            app.onCharacteristicWrite(g, c, status);
        }
    }

    /** The device's end of a classic serial link, run on a thread of its own. */
    private class Link extends Thread {
        private final BluetoothSocket socket;
        private final OutputStream toApp;
        private final InputStream fromApp;

        Link(BluetoothSocket socket) {
            ShadowBluetoothSocket s = shadowOf(socket);
            this.socket = socket;
            toApp = s.getInputStreamFeeder();
            fromApp = s.getOutputStreamSink();
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            boolean opened = false;
            try {
                while (link == this && (!opened || socket.isConnected())) {
                    opened |= socket.isConnected();
                    int count = fromApp.available() > 0 ? fromApp.read(buffer) : 0;
                    if (count > 0) {
                        synchronized (frame) {
                            receive(buffer, count);
                        }
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
            close();
        }

        synchronized void write(byte[] bytes) {
            try {
                toApp.write(bytes);
                toApp.flush();
            } catch (IOException e) {
                throw new IllegalStateException(name() + ": link closed", e);
            }
        }

        /** The app's reader sees the end of its stream. */
        synchronized void close() {
            if (link == this) {
                link = null;
            }
            try {
                toApp.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Shadow of BluetoothDevice whose insecure RFCOMM socket (the one the app opens) reaches the
     * stand-in at that address; with no device there, or one switched off, the connect fails.
     */
    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;
        private MassageDevice standIn;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = reflector(Platform.class, real).createInsecureRfcommSocketToServiceRecord(uuid);
            MassageDevice d = standIn;
            if (d == null || !d.on) {
                // With no device switched on at the address, the socket is closed before it is
                // returned. The platform's method instead returns an unconnected socket and leaves
                // the failure to connect().
                socket.close();
            } else {
                Link old = d.link;
                d.link = d.new Link(socket);
                if (old != null) {
                    old.close();
                }
                d.link.start();
            }
            return socket;
        }
    }

    /**
     * Shadow of BluetoothAdapter that hands a profile proxy to its listener from the main looper,
     * after getProfileProxy has returned, as the platform does (Robolectric's calls it at once).
     */
    @Implements(BluetoothAdapter.class)
    public static class AdapterShadow extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean getProfileProxy(final Context context, final BluetoothProfile.ServiceListener listener,
                                          final int profile) {
            if (!hasActiveProfileProxy(profile)) {
                return super.getProfileProxy(context, listener, profile);
            }
            new Handler(Looper.getMainLooper()).post(() -> super.getProfileProxy(context, listener, profile));
            return true;
        }
    }

    @ForType(BluetoothDevice.class)
    interface Platform {
        @Direct
        BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException;
    }
}

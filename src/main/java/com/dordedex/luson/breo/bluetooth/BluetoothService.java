/*
 * Owns one socket at a time through two worker threads. connect() starts ConnectThread, which on
 * success hands the socket to connected(); that starts ConnectedThread to read frames. Failure
 * goes to connectionFailed and loss to connectionLost. Every state change happens under this
 * object's lock, and each callback first checks that it comes from the current thread, so a late
 * report from a cancelled thread is ignored. Results reach callers only through Handler messages,
 * so changeHandler lets another screen take over a live link.
 */
package com.dordedex.luson.breo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

/**
 * Classic Bluetooth serial-port (SPP/RFCOMM) link to one device at a time. A connect thread opens
 * the socket and a connected thread reads the device's frames. The current Handler gets:
 * what 2 = state change with the new state in arg1 (STATE_*); what 1 = one frame read, obj = the
 * byte[] from its 0x4E start to its 0x4E end, arg1 = its length; what 6 = bytes written, obj = them.
 */
public class BluetoothService {

    /** Standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The state values are not consecutive; callers compare against these constants rather than
     * doing arithmetic on them.
     */
    public static final int STATE_NONE = 10;
    public static final int STATE_CONNECTING = 20;
    public static final int STATE_CONNECTED = 30;
    public static final int STATE_LOST = 40;
    public static final int STATE_FAILED = 50;

    public static final int MESSAGE_READ = 1;
    public static final int MESSAGE_STATE_CHANGE = 2;
    public static final int MESSAGE_WRITE = 6;

    /** Start and end of every frame; escaped inside a frame. */
    private static final byte FRAME_MARK = 0x4E;

    /** Name followed by address of the connected device, no separator; null until connected. */
    public volatile String connectedDeviceInfo;

    /**
     * volatile because worker threads read it without the lock while changeHandler may replace it.
     */
    private volatile Handler mHandler;
    /**
     * Written and read only inside synchronized methods or blocks.
     */
    private int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public BluetoothService(Handler handler) {
        mHandler = handler;
    }

    /**
     * Later messages go to this handler.
     */
    public void changeHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        // A local copy is taken so that a changeHandler(null) between the check and the send
        // cannot cause a NullPointerException.
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * Drops any current link and connects to the device; secure picks an authenticated RFCOMM
     * socket, otherwise an insecure one. The outcome arrives as state 30 or 50.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure, BluetoothAdapter adapter) {
        Timber.d("connect to: %s", device);
        // The old threads are cancelled and dropped first, so any report they make later fails the
        // identity check in connected and connectionFailed.
        cancelThreads();
        connectedDeviceInfo = null;
        // The device is recorded on BluetoothTool before the outcome is known, so it stays set
        // even if this connect fails.
        BluetoothTool.bluetoothDevice = device;
        mConnectThread = new ConnectThread(device, secure, adapter);
        // State 20 is sent before the thread starts. The thread's outcome needs this lock, which
        // is held here, so the handler always sees 20 before the 30 or 50 from this attempt.
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    /**
     * Closes the link; state 10 follows.
     */
    public synchronized void stop() {
        cancelThreads();
        connectedDeviceInfo = null;
        // State 10 is sent even when nothing was connected.
        setState(STATE_NONE);
    }

    /**
     * Writes the bytes to the connected device; does nothing unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        // The lock covers only reading the state and the thread. The write itself runs outside it,
        // so a slow write never blocks connect or stop.
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            thread = mConnectedThread;
        }
        // If stop runs between the lock and this call, the closed stream throws and the write is
        // only logged.
        thread.write(out);
    }

    /**
     * Called only from synchronized connect and stop. Closing the sockets makes the blocked
     * threads throw, and that is how they end.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private synchronized void connected(ConnectThread from, BluetoothSocket socket, BluetoothDevice device) {
        if (mConnectThread != from) {
            // stop() or a newer connect() came first.
            closeQuietly(socket);
            return;
        }
        // From here on the socket belongs to ConnectedThread, so a later stop closes it through
        // that thread.
        mConnectThread = null;
        try {
            mConnectedThread = new ConnectedThread(socket);
        } catch (IOException e) {
            Timber.e(e, "socket streams not available");
            closeQuietly(socket);
            setState(STATE_FAILED);
            return;
        }
        // A null name turns into the text "null" followed by the address.
        connectedDeviceInfo = device.getName() + device.getAddress();
        // State 30 is queued before the reader can queue its first frame.
        setState(STATE_CONNECTED);
        mConnectedThread.start();
    }

    private synchronized void connectionFailed(ConnectThread from) {
        // A failure from a thread that was cancelled or replaced is ignored, so it never produces
        // a stale state 50.
        if (mConnectThread == from) {
            mConnectThread = null;
            setState(STATE_FAILED);
        }
    }

    private synchronized void connectionLost(ConnectedThread from) {
        // Because stop() clears mConnectedThread first, the read error that closing causes brings
        // no state 40.
        if (mConnectedThread == from) {
            mConnectedThread = null;
            setState(STATE_LOST);
        }
    }

    private void sendMessage(int what, byte[] bytes) {
        Handler handler = mHandler;
        if (handler != null) {
            // The receiver gets the length in arg1 and the array itself in obj; arg2 is not used.
            handler.obtainMessage(what, bytes.length, -1, bytes).sendToTarget();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Timber.e(e, "close failed");
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private final BluetoothAdapter mmAdapter;
        private final BluetoothSocket mmSocket;

        /**
         * The socket is created here, on the thread that calls connect, not on the worker thread.
         */
        ConnectThread(BluetoothDevice device, boolean secure, BluetoothAdapter adapter) {
            mmDevice = device;
            mmAdapter = adapter;
            BluetoothSocket socket = null;
            try {
                socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                // A failed create leaves mmSocket null, and run then reports state 50 without
                // trying to connect.
                Timber.e(e, "socket create failed");
            }
            mmSocket = socket;
        }

        @Override
        public void run() {
            if (mmSocket == null) {
                connectionFailed(this);
                return;
            }
            // A running discovery slows the connection down.
            if (mmAdapter != null) {
                mmAdapter.cancelDiscovery();
            }
            try {
                // This call blocks until the link is up or fails; cancel() closing the socket
                // makes it throw.
                mmSocket.connect();
            } catch (IOException e) {
                Timber.e(e, "connect failed");
                closeQuietly(mmSocket);
                connectionFailed(this);
                return;
            }
            // If stop or a newer connect came first, connected closes this socket and returns.
            connected(this, mmSocket, mmDevice);
        }

        void cancel() {
            closeQuietly(mmSocket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            mmSocket = socket;
            mmInStream = socket.getInputStream();
            mmOutStream = socket.getOutputStream();
        }

        /**
         * Cuts the stream into frames: a frame runs from a 0x4E to the next 0x4E; bytes before a
         * start are dropped, and a 0x4E right after a start begins the frame anew.
         */
        @Override
        public void run() {
            // frame lives outside the loop, so a frame split across two reads is joined.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            while (true) {
                int count;
                try {
                    // read blocks until data arrives and returns -1 at the end of the stream.
                    count = mmInStream.read(buffer);
                } catch (IOException e) {
                    Timber.e("read ended: %s", e.toString());
                    // An IOException is treated like the end of the stream; both lead to
                    // connectionLost.
                    count = -1;
                }
                if (count < 0) {
                    connectionLost(this);
                    return;
                }
                for (int i = 0; i < count; i++) {
                    byte b = buffer[i];
                    // A size above 1 means a start mark plus at least one byte, so this mark
                    // closes the frame. Trace 4E 01 02 4E: the first 4E starts the frame, 01 and
                    // 02 are added, and the last 4E sends the four bytes. For 4E 4E, the second
                    // mark sees size 1 and starts over.
                    if (b == FRAME_MARK && frame.size() > 1) {
                        frame.write(b);
                        // toByteArray returns a new array, so the reset below leaves the sent
                        // frame intact.
                        sendMessage(MESSAGE_READ, frame.toByteArray());
                        frame.reset();
                    } else if (b == FRAME_MARK) {
                        frame.reset();
                        frame.write(b);
                    } else if (frame.size() > 0) {
                        frame.write(b);
                    }
                }
            }
        }

        void write(byte[] bytes) {
            try {
                // This runs on the caller's thread, not on the reader thread.
                mmOutStream.write(bytes);
                mmOutStream.flush();
                // obj is the caller's own array, passed without a copy.
                sendMessage(MESSAGE_WRITE, bytes);
            } catch (IOException e) {
                // A failed write is only logged and the state does not change; a broken link shows
                // up when the reader fails.
                Timber.e(e, "write failed");
            }
        }

        /**
         * Closing the input stream as well ends a read that the socket's close alone may leave
         * blocked.
         */
        void cancel() {
            closeQuietly(mmInStream);
            closeQuietly(mmSocket);
        }
    }
}

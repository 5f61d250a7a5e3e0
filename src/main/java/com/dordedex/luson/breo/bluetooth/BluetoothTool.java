/*
 * Static fields hold the state, so every screen sees the same link. Calling setUpBluetoothService
 * from a screen gives that screen's Handler the link messages, and stopBluetoothService ends the
 * link for all screens. The enable, scan and settings helpers only start other activities and
 * leave the answer to the caller's onActivityResult.
 */
package com.dordedex.luson.breo.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.dordedex.luson.breo.ui.activitys.machine.BleDeviceActivity;
import com.dordedex.luson.breo.ui.fragments.machine.MachineFragment;

import timber.log.Timber;

/**
 * Bluetooth entry points for the device screens: the one classic serial link
 * (bluetoothService), the adapter, and the system screens that switch Bluetooth and location on.
 */
public class BluetoothTool {

    /** The classic link; null until setUpBluetoothService and after stopBluetoothService. */
    public static BluetoothService bluetoothService;

    /** The device of the last classic connect. */
    public static BluetoothDevice bluetoothDevice;

    /**
     * Whether the phone has Bluetooth at all; logged when it has not.
     */
    public static boolean isAvailable(Context context) {
        if (getBluetoothAdapter(context) == null) {
            Timber.e("Bluetooth is not available on this device");
            return false;
        }
        return true;
    }

    /**
     * Creates the classic link reporting to handler, or hands an existing one the handler.
     */
    public static void setUpBluetoothService(Context appContext, Handler handler) {
        // An existing link keeps its socket and state; only the receiver of its messages changes.
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(handler);
        } else {
            bluetoothService.changeHandler(handler);
        }
    }

    public static void stopBluetoothService() {
        if (bluetoothService != null) {
            // stop runs before the reference is dropped, so the threads close and state 10 reaches
            // the current handler.
            bluetoothService.stop();
            bluetoothService = null;
        }
    }

    /**
     * The adapter, or null when the phone has no Bluetooth.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // The full name is needed because this package's own BluetoothManager class shadows the
        // system one.
        android.bluetooth.BluetoothManager manager =
                (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService returns null when the phone offers no such service.
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Asks the user to switch Bluetooth on when it is off; the answer comes back to the
     * fragment's onActivityResult under requestCode.
     */
    public static void enableBluetooth(Fragment fragment, int requestCode) {
        // This checks the default adapter, not the context-based one. Nothing is started when
        // Bluetooth is already on or missing, so onActivityResult then never fires for this code.
        if (BluetoothManager.getAdapter() != null && !BluetoothManager.isBluetoothEnabled()) {
            fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public static void enableBluetooth(Activity activity, int requestCode) {
        if (BluetoothManager.getAdapter() != null && !BluetoothManager.isBluetoothEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /**
     * Opens the scan screen; it returns the found device's code under "KEY_DEVICE".
     */
    public static void searchDevice(Fragment fragment) {
        // The fragment must be attached, since getActivity supplies the context. The result comes
        // back under MachineFragment.REQUEST_SCAN_DEVICES.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), BleDeviceActivity.class),
                MachineFragment.REQUEST_SCAN_DEVICES);
    }

    /**
     * Whether the GPS or the network location provider is on (LE scans need location).
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough; if the service is missing, the result is false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens the location settings; the return comes to the activity under requestCode.
     */
    public static void startLocationService(Activity activity, int requestCode) {
        // The settings screen reports no choice, so isLocationEnable has to be checked again on
        // return.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}

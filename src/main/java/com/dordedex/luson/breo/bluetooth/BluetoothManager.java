/*
 * Static helpers over BluetoothAdapter.getDefaultAdapter, so neither call needs a Context.
 */
package com.dordedex.luson.breo.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's default Bluetooth adapter and whether it is switched on.
 */
public class BluetoothManager {

    /**
     * The default adapter, or null when the phone has no Bluetooth.
     */
    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        // A phone without Bluetooth reports it as off rather than throwing.
        return adapter != null && adapter.isEnabled();
    }
}

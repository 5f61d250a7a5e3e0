/*
 * The single callback for parsed messages. Because it runs off the main thread, any UI work has to
 * be moved to the main thread by the implementation.
 */
package com.dordedex.luson.breo.bluetooth;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;

/**
 * Receives every message parsed from the BLE link; called on the GATT callback thread.
 */
public interface OnCommunicationListener {

    void onReceiveMsg(PackageMsg msg);
}

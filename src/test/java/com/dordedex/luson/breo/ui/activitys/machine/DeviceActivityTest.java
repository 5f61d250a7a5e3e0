/*
 * Drives DeviceActivity with simulated MassageDevice peers. discover hands a found device to the
 * screen, and idling the main looper lets the result list and the connect dialog update.
 * Confirming connects, sends a frame to the device and waits for its reply. The screen then
 * finishes with a KEY_DEVICE result and records the device name plus address in the preferences
 * under DEVICE_SET_KEY. Cancelling a device and rescanning lets a later device be connected
 * instead.
 */
package com.dordedex.luson.breo.ui.activitys.machine;

import android.os.Looper;
import android.widget.ListView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.host.MassageDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The classic-discovery search screen, which nothing in the app opens.
 */
public class DeviceActivityTest extends AppTestCase {

    @Test
    public void discoveredDeviceIsConnectedAndAcceptedByItsReply() {
        BreoApplication app = (BreoApplication) RuntimeEnvironment.getApplication();
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5);
        // the Machine tab sets the classic link up before any search
        BluetoothTool.setUpBluetoothService(app, null);
        DeviceActivity scan = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        dream.discover(scan);
        // Discovery callbacks are posted to the main thread; idling runs them before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The single discovered device is the only row.
        assertEquals(1, ((ListView) scan.findViewById(R.id.result_newDevices)).getCount());
        // The connect dialog opens on discovery; its OK button connects.
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertOK).performClick();

        waitUntil("the search to end", scan::isFinishing);
        // The device received exactly one frame, compared here as hex text.
        assertEquals(Collections.singletonList("4E FF FF FF FF FF 01 08 00 00 00 00 00 00 00 00 FB 4E"),
                dream.receivedHex());
        // The result carries KEY_DEVICE, which is 0x45 for this device.
        assertEquals(0x45, shadowOf(scan).getResultIntent().getIntExtra("KEY_DEVICE", 0));
        // The stored entry is the device name and address concatenated into one string.
        assertEquals(Collections.singleton(dream.name() + dream.address()),
                app.getSharedPreferencesUtils().getStringSet(BreoApplication.DEVICE_SET_KEY));
    }

    @Test
    public void rescanOffersAndConnectsTheDeviceItFinds() {
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5);
        MassageDevice neck = MassageDevice.create(MassageDevice.Type.INECK3);
        BluetoothTool.setUpBluetoothService(RuntimeEnvironment.getApplication(), null);
        DeviceActivity scan = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        dream.discover(scan);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel declines the first device without connecting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertCancel).performClick();
        // Rescan starts a new search, so the second device is offered in a fresh dialog.
        scan.findViewById(R.id.btRescan).performClick();
        neck.discover(scan);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertOK).performClick();

        waitUntil("the search to end", scan::isFinishing);
        // The declined device never received a frame.
        assertEquals(Collections.emptyList(), dream.receivedHex());
        // The result is 0x10, not the 0x45 of the device above, so it comes from the device
        // actually connected.
        assertEquals(0x10, shadowOf(scan).getResultIntent().getIntExtra("KEY_DEVICE", 0));
    }
}

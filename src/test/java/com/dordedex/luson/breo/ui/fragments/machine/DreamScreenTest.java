/*
 * Works every panel on a device screen for an IDREAM5 device and checks, in order, the bodies of
 * the frames the device received and the raw start of the first frame. It then checks that the
 * home button, once confirmed, disconnects the Bluetooth service and returns to MachineFragment.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DreamScreenTest extends DeviceScreenCase {

    @Test
    public void timerTabsAndPanelsWriteTheirFramesAndHomeDisconnects() {
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5);
        MainActivity main = openDeviceScreen(dream);

        // The panels start on (the tab views' first state): each control here turns or sets one.
        for (int i = 0; i < 3; i++) {
            // Three taps step the timer through three values, written as the first three frames
            // and ending on the 15 checked below.
            click(main, R.id.text_timer_dream);
        }
        click(main, R.id.power_hc);
        click(main, R.id.kdView);
        click(main, R.id.rvClockwise);
        click(main, R.id.btUp);
        click(main, R.id.btDown);
        click(main, R.id.cbKnead);
        click(main, R.id.apView);
        click(main, R.id.rbStrongAir);
        touch(main, R.id.seekbar_fengchi, 1f);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        click(main, R.id.mcView);
        click(main, R.id.cbPlay);
        // cbPlay is tapped twice, so it is turned on and back off again.
        click(main, R.id.cbPlay);
        click(main, R.id.btNext);
        click(main, R.id.hcView);
        assertEquals("15", ((TextView) main.findViewById(R.id.text_timer_dream)).getText().toString());
        assertFalse("the hot compress panel keeps its state", ((CheckBox) main.findViewById(R.id.power_hc)).isChecked());
        // The order is the order of the taps; bodies waits for 14 frames and returns all that
        // arrived, so any extra frame fails the comparison.
        assertEquals(Arrays.asList("56 03 00 0A 00", "56 03 00 05 00", "56 03 00 0F 00", "51 03 2A 00 00",
                "59 03 00 01 01", "57 03 00 01 00", "57 03 01 00 00", "59 03 00 00 00",
                "52 03 01 02 01", "52 03 04 02 01", "61 03 0A 00 00",
                "53 03 01 00 00", "53 03 01 01 00", "53 03 05 01 00"), bodies(dream, 14));
        // receivedHex gives raw frames, so the first one still holds the six leading bytes that
        // bodies strips.
        assertTrue(dream.receivedHex().get(0).startsWith("4E 01 45 02 20 FF"));

        click(main, R.id.image_house_dream);
        // Home asks for confirmation first, and btn_pos confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the shared bluetoothService is back in STATE_NONE.
        assertEquals(BluetoothService.STATE_NONE, BluetoothTool.bluetoothService.getState());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContentParent) instanceof MachineFragment);
    }
}

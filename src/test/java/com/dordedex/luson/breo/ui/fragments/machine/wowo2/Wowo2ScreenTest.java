/*
 * Tests the WOWO2 normal screen and holds helpers the other WOWO2 tests here import. command waits
 * until the device has received frame i and returns only its body, cutting off a fixed-length
 * header and the checksum and end byte. shown drains the main looper and returns the fragment now
 * in a container. Each test opens the screen and then reads frames by index, so every tap must
 * cause exactly one frame, in that order.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.fragments.machine.MachineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Wowo2ScreenTest extends AppTestCase {

    /** The command (cmd, length, data) of the frame number i the device received, as hex. */
    static String command(MassageDevice device, int i) {
        // Waits until at least i + 1 frames have arrived, so asking for frame 2 waits for three
        // writes.
        waitUntil("frame " + i, () -> device.received().size() > i);
        String frame = device.receivedHex().get(i);
        // Cuts by the length of the two template strings, not their bytes: 18 characters of header
        // and 6 of checksum and end byte, which leaves just the body, such as 06 01 12.
        return frame.substring("4E 01 05 02 20 FF ".length(), frame.length() - " CS 4E".length());
    }

    static Fragment shown(MainActivity main, int container) {
        // Idling first lets pending fragment transactions commit, so the fragment returned is the
        // one just shown.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void timerStrengthAndHeatWriteTheirCommandsAndHomeDisconnects() {
        MassageDevice wowo = MassageDevice.create(MassageDevice.Type.WOWO2);
        MainActivity main = openDeviceScreen(wowo);
        // Reads past the opening frame, so the next indexes start with the timer's write.
        command(wowo, 0);
        TextView timer = main.findViewById(R.id.text_timer_dream);
        timer.performClick();
        // One tap sets the timer to 10, which the frame carries as 0A.
        assertEquals("10", timer.getText().toString());
        assertEquals("40 03 01 0A 00", command(wowo, 1));
        main.findViewById(R.id.rbSh).performClick();
        assertEquals("06 01 01", command(wowo, 2));
        main.findViewById(R.id.rbRf).performClick();
        assertEquals("51 03 26 01 00", command(wowo, 3));

        main.findViewById(R.id.img_house_ue_wowo).performClick();
        // Confirms the dialog that the house button opens; the app then goes back to the device
        // list with the Bluetooth service in STATE_NONE.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(shown(main, R.id.flContentParent) instanceof MachineFragment);
        assertEquals(BluetoothService.STATE_NONE, BluetoothTool.bluetoothService.getState());
    }

    @Test
    public void normalPageSetsTheModeStartsAndPausesAndOpensDiy() {
        MassageDevice wowo = MassageDevice.create(MassageDevice.Type.WOWO2);
        MainActivity main = openDeviceScreen(wowo);
        assertEquals("06 01 02 09 01 03", command(wowo, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.mode2).performClick();
        assertEquals("06 01 12", command(wowo, 1));
        // Mode 2 selects the heat button and mode 4 clears it.
        assertTrue(main.findViewById(R.id.rbRf).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(R.id.mode4).performClick();
        assertEquals("06 01 32", command(wowo, 2));
        assertFalse(main.findViewById(R.id.rbRf).isSelected());
        // The start box toggles: the first tap writes 09 01 02 and the second 09 01 03.
        main.findViewById(R.id.cbWOWO).performClick();
        assertEquals("09 01 02", command(wowo, 3));
        main.findViewById(R.id.cbWOWO).performClick();
        assertEquals("09 01 03", command(wowo, 4));

        main.findViewById(R.id.ivDiy).performClick();
        assertTrue(shown(main, R.id.flNewWowoContainer) instanceof Wowo2DiyModeFragment);
        // On the DIY page the house button goes back to the normal page instead of leaving the
        // screen.
        main.findViewById(R.id.img_house_ue_wowo).performClick();
        assertTrue(shown(main, R.id.flNewWowoContainer) instanceof Wowo2NormalModeFragment);
    }
}

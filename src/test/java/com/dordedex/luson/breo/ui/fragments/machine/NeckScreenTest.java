/*
 * Drives the INECK3 neck screen by clicks and a touch, then checks the hex frame bodies that
 * bodies(neck, n) returns against an expected list, in order. Each test starts from a fresh device
 * made by MassageDevice.create and a screen opened on it by openDeviceScreen.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NeckScreenTest extends DeviceScreenCase {

    @Test
    public void powerTimerModeSpeedsRollerAndMoveWriteTheirFrames() {
        MassageDevice neck = MassageDevice.create(MassageDevice.Type.INECK3);
        MainActivity main = openDeviceScreen(neck);

        // These are the defaults before power-on: the timer reads 15, which the frames carry as 0F
        // in the 40 group, and move is unchecked.
        assertEquals("15", ((TextView) main.findViewById(R.id.text_timer_neck)).getText().toString());
        assertFalse(((CheckBox) main.findViewById(R.id.cbMove)).isChecked());
        click(main, R.id.cbNeck);
        click(main, R.id.cbMove);
        click(main, R.id.text_timer_neck);
        click(main, R.id.rbShujian);
        click(main, R.id.rbLow);
        click(main, R.id.rbStop1);
        touch(main, R.id.img_rool_left, 0.5f);
        click(main, R.id.cbMove);
        click(main, R.id.cbNeck);
        String all = "59 03 03 10 02 59 03 03 20 01 59 03 03 30 01 09 01 01";
        // This differs from all only in the distance slot, 00 instead of 03, because move is still
        // off at power-on.
        String shown = "59 03 03 10 02 59 03 03 20 01 59 03 00 30 01 09 01 01";
        // The third byte of the 40 group follows the move box. It is 00 at power-on, 01 once move
        // is checked, and 00 again after move is unchecked. The timer click turns 0F into 0A, so
        // 15 minutes becomes 10.
        assertEquals(Arrays.asList(
                // power on: both speeds default to high, the mode to Huoluo (RadioGroup.check calls
                // its listener twice), then the whole state with power last: 15 minutes, move off,
                // as shown
                "59 03 03 10 02", "59 03 03 20 01", "40 02 00 0F 56 01 02 " + shown, "40 02 00 0F 56 01 02 " + shown,
                "56 01 02 40 02 00 0F " + shown, "40 02 01 0F 59 03 03 30 01",
                "40 02 01 0A", "40 02 01 0A 56 01 00 " + all, "59 03 01 10 02", "59 03 00 20 01",
                "59 03 01 10 01", "40 02 00 0A 59 03 00 30 01", "09 01 00"), bodies(neck, 13));
        // Only the prefix of the first message the device received is checked.
        assertTrue(neck.receivedHex().get(0).startsWith("4E 01 10 02 20 FF"));
    }

    @Test
    public void powerOnWithMoveCheckedSendsTheMoveSpeed() {
        MassageDevice neck = MassageDevice.create(MassageDevice.Type.INECK3);
        MainActivity main = openDeviceScreen(neck);

        click(main, R.id.cbMove);
        click(main, R.id.cbNeck);
        // the power-on state carries move's speed 3 in the distance slot, as the move switch sends it
        String state = "59 03 03 10 02 59 03 03 20 01 59 03 03 30 01 09 01 01";
        // Unlike the first test's power-on, these state frames carry 01 for move and 03 in the
        // distance slot, because move was checked before power.
        assertEquals(Arrays.asList("59 03 03 10 02", "59 03 03 20 01", "40 02 01 0F 56 01 02 " + state,
                "40 02 01 0F 56 01 02 " + state, "56 01 02 40 02 01 0F " + state), bodies(neck, 5));
    }
}

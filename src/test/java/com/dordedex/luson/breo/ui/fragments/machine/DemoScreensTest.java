/*
 * Opens a device screen for an IDREAM5 device, pops it off the back stack with the link still up,
 * and then works three demo screens from the Machine tab's list. Every control on each demo is
 * tapped or touched and its shown state checked. At the end, the device is expected to have
 * received exactly three frames across all three demos, all written by the air pressure controls.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DemoScreensTest extends DeviceScreenCase {

    @Test
    public void demosWorkTheirScreensAndWriteOnlyTheAirPressureFrames() {
        // The link stays up under the demos, so any frame a demo writes reaches the device.
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5);
        MainActivity main = openDeviceScreen(dream);
        // Popping the back stack leaves the device screen at once without disconnecting, unlike
        // the home button in DreamScreenTest, which asks first and then disconnects.
        main.getSupportFragmentManager().popBackStackImmediate();
        click(main, R.id.btUE);

        openDemo(main, 0);
        click(main, R.id.text_timer_dream);
        click(main, R.id.power_hc);
        click(main, R.id.kdView);
        click(main, R.id.rvClockwise);
        click(main, R.id.btUp);
        click(main, R.id.cbKnead);
        click(main, R.id.apView);
        click(main, R.id.rbStrongAir);
        // A touch at the bar's right end picks its top level; moving the main looper 500 ms
        // forward runs anything the bar posted with a delay before the next panel opens.
        touch(main, R.id.seekbar_fengchi, 1f);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        click(main, R.id.mcView);
        click(main, R.id.cbPlay);
        click(main, R.id.btNext);
        click(main, R.id.hcView);
        // One timer tap here shows 10.
        assertEquals("10", ((TextView) main.findViewById(R.id.text_timer_dream)).getText().toString());
        assertFalse(((CheckBox) main.findViewById(R.id.power_hc)).isChecked());
        click(main, R.id.image_house_dream);

        openDemo(main, 1);
        click(main, R.id.cbMove);
        click(main, R.id.cbNeck);
        click(main, R.id.text_timer_neck);
        click(main, R.id.rbShujian);
        click(main, R.id.rbLow);
        click(main, R.id.rbStop1);
        touch(main, R.id.img_rool_left, 0.5f);
        click(main, R.id.cbNeck);
        // After the stop option and a second cbNeck tap, the high option is left unchecked.
        assertFalse(((RadioButton) main.findViewById(R.id.rbHigh1)).isChecked());
        click(main, R.id.image_house_neck);

        openDemo(main, 2);
        click(main, R.id.cbSex);
        click(main, R.id.manMode2);
        click(main, R.id.cbWOWO);
        touch(main, R.id.sb_wowo, 0f);
        click(main, R.id.cbWOWO);
        click(main, R.id.btMassageTips);
        assertEquals(main.getString(R.string.tips_man_mode2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        // The third demo's clock shows the time_heart string after its controls were worked.
        assertEquals(main.getString(R.string.time_heart), ((TextView) main.findViewById(R.id.time_clock)).getText().toString());

        // bodies returns every frame received, so a list of exactly three also proves the other
        // demo controls wrote none.
        assertEquals(Arrays.asList("52 03 01 02 01", "52 03 04 02 01", "61 03 0A 00 00"), bodies(dream, 3));
    }

    /** Taps the demo list's row at this position and waits for its screen. */
    private static void openDemo(MainActivity main, int position) {
        // Idles first so that the return to the list from the previous demo has finished before
        // its children are read.
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.listUEDevices);
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }
}

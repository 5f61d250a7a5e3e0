/*
 * Drives the WOWO device screen through a shared device-screen base and checks the command bodies
 * the device receives. First it picks a woman mode and checks that the tips dialog shows that
 * mode's text and closes. Then it toggles start, drags the strength bar, taps every woman mode,
 * switches sex and taps every man mode, adding each expected body to a list in the order the taps
 * cause writes. One comparison at the end checks all the writes, so the list must grow in exactly
 * the order the frames are sent.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WowoScreenTest extends DeviceScreenCase {

    @Test
    public void sexModesStrengthStartStopAndTips() {
        MassageDevice wowo = MassageDevice.create(MassageDevice.Type.WOWO);
        MainActivity main = openDeviceScreen(wowo);

        click(main, R.id.womanMode3);
        click(main, R.id.btMassageTips);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tips_woman_mode3), ((TextView) tips.findViewById(R.id.tvMessage)).getText().toString());
        tips.findViewById(R.id.btTipsClose).performClick();
        assertFalse(tips.isShowing());

        // start sends the strength the bar shows: strong (2)
        assertEquals(120, ((SeekBar) main.findViewById(R.id.sb_wowo)).getProgress());
        // Seeded with the bodies that the start tap and the drag of the bar to 0 produce, ahead of
        // the entries the mode loops add, so it must stay mutable.
        List<String> expected = new ArrayList<>(Arrays.asList("06 01 72", "09 01 03", "06 01 70"));
        click(main, R.id.cbWOWO);
        touch(main, R.id.sb_wowo, 0f);
        int[] woman = {R.id.womanMode1, R.id.womanMode2, R.id.womanMode3, R.id.womanMode4, R.id.womanMode5};
        for (int i = 0; i < 5; i++) {
            click(main, woman[i]);
            // Each woman mode adds 0x10 to 0x50: i = 0 gives 06 01 50 and i = 4 gives 06 01 90.
            expected.add(String.format("06 01 %02X", 0x50 + 0x10 * i));
        }
        // Switching sex unchecks start without a stop; starting the man side sends its mode.
        click(main, R.id.cbSex);
        assertFalse(((android.widget.CheckBox) main.findViewById(R.id.cbWOWO)).isChecked());
        click(main, R.id.cbWOWO);
        expected.addAll(Arrays.asList("06 01 00", "09 01 03"));
        int[] man = {R.id.manMode2, R.id.manMode3, R.id.manMode4, R.id.manMode5, R.id.manMode1};
        for (int i = 0; i < 5; i++) {
            click(main, man[i]);
            // The man buttons are tapped starting at mode 2, so (i + 1) % 5 wraps the last tap,
            // mode 1, to 0x00: i = 0 gives 06 01 10 and i = 4 gives 06 01 00.
            expected.add(String.format("06 01 %02X", 0x10 * ((i + 1) % 5)));
        }
        // A second tap on start stops the man side, which ends the sequence with 09 01 02.
        click(main, R.id.cbWOWO);
        expected.add("09 01 02");
        assertEquals(expected, bodies(wowo, expected.size()));
        // Only the first received frame's header is checked; the comparison above looks at bodies
        // alone.
        assertTrue(wowo.receivedHex().get(0).startsWith("4E 01 01 02 20 FF"));
    }
}

/*
 * Checks that the WOWO2 screen opened from the UE demo list logs the commands its controls would
 * send but writes nothing to the device. A Timber tree collects only messages containing Cmd{, cut
 * after their first closing brace. It is planted only once the demo page is open, so messages from
 * the navigation stay out. The logged list is compared in tap order, and after a short sleep the
 * frame count shows that only the real screen's opening frame reached the device.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.widget.ListView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import static com.dordedex.luson.breo.ui.fragments.machine.wowo2.Wowo2ScreenTest.command;
import static com.dordedex.luson.breo.ui.fragments.machine.wowo2.Wowo2ScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UEWowo2Test extends AppTestCase {

    /**
     * Filled by the tree below; JUnit makes a new instance for each test, so every test starts
     * with an empty list.
     */
    private final List<String> logged = new ArrayList<>();
    private final Timber.Tree commands = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (message.contains("Cmd{")) {
                // Keeps the text up to and including the first '}', so a MutiCmd entry ends inside
                // its list, as in MutiCmd{baseWowo2CmdMsgs=[AirModeCmd{mode=0x02}.
                logged.add(message.substring(0, message.indexOf('}') + 1));
            }
        }
    };

    @After
    public void uproot() {
        // A planted tree stays in Timber's global list across tests, so it is removed after every
        // test, even one whose assertion failed.
        Timber.uproot(commands);
    }

    @Test
    public void demoLogsItsCommandsAndWritesNone() throws Exception {
        MassageDevice wowo = MassageDevice.create(MassageDevice.Type.WOWO2);
        MainActivity main = openDeviceScreen(wowo);
        // Waits for the real screen's first frame so that it has arrived before the demo starts
        // and is the only one counted at the end.
        command(wowo, 0);
        main.onBackPressed();
        main.findViewById(R.id.btUE).performClick();
        shown(main, R.id.flContentParent);
        ListView list = main.findViewById(R.id.listUEDevices);
        // Clicks row 3 of the UE device list, passing its child view, its position and its id.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Timber.plant(commands);
        assertTrue(shown(main, R.id.flContentParent) instanceof UEWowo2Fragment);

        main.findViewById(R.id.text_timer_dream).performClick();
        main.findViewById(R.id.rbSh).performClick();
        main.findViewById(R.id.rbRf).performClick();
        main.findViewById(R.id.ivDiy).performClick();
        assertTrue(shown(main, R.id.flNewWowoContainer) instanceof Wowo2DiyModeFragment);
        assertEquals(Arrays.asList("MutiCmd{baseWowo2CmdMsgs=[AirModeCmd{mode=0x02}",
                "DeviceTimeCmd{startOrClose=1, timeLengh=10, reserve=0}", "AirModeCmd{mode=0x01}",
                "TempReceTypeCmd{setTemp=0x26, heatWork=0x01, reserve=0x00}",
                "MutiCmd{baseWowo2CmdMsgs=[AirModeCmd{mode=0xA1}"), logged);
        // The pause gives any write from the demo time to arrive; the single frame expected is the
        // one waited for before the demo opened.
        Thread.sleep(200);
        assertEquals(1, wowo.received().size());
    }
}

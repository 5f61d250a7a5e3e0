/*
 * Drives every control of the iDream5S screen on a simulated device and compares each tap or slide
 * with the hex the device received. It then leaves through the home button and checks that the BLE
 * link is closed. One test holds all the steps because each panel (hot compress, knead, air
 * pressure, music) is reached by clicking its view on the same screen. The order therefore
 * matters: the timer is tapped first, each panel is visited in turn, and leaving comes last.
 * slideToEnd waits out the slider's lock before it touches the bar.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.bluetooth.BluetoothGatt;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.bean.UiConfigBean;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.HotCompressBleFragment;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The iDream5S screen driven by a user, read at the device: each command's code, length and data. */
public class IDream5SScreenTest extends BleScreenTestCase {

    @Test
    public void everyControlReachesTheDevice() {
        device = MassageDevice.create(MassageDevice.Type.IDREAM5S);
        main = openDeviceScreen(device);
        assertEquals("56 03 00 0A 00", tap(R.id.text_timer_dream));

        // Two taps on the same power switch send two different frames, so each frame follows the
        // toggled state rather than being a fixed command.
        assertEquals("51 03 2A 00 00", tap(R.id.power_hc));
        assertEquals("51 03 2A 01 00", tap(R.id.power_hc));
        click(R.id.llTempBg);
        // The wheel change is captured only after the main looper has idled 3 seconds, so the idle
        // sits inside the same sent block. The chosen value then shows as 43° and is stored in the
        // saved UiConfigBean.
        assertEquals("51 03 2B 01 00", sent(() -> {
            turnOneItemOn((WheelView) main.findViewById(R.id.wheelView));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }));
        assertEquals("43°", ((TextView) main.findViewById(R.id.tvHc)).getText().toString());
        assertEquals(43, ((BreoApplication) main.getApplication()).getSharedPreferencesUtils()
                .getObject("uiConfigBean.key", UiConfigBean.class).getHotCompressTemp());

        click(R.id.kdView);
        // Once another panel is opened, no registered receiver may have a class nested in
        // HotCompressBleFragment, so switching panels has to unregister it.
        assertEquals(0, shadowOf(main.getApplication()).getRegisteredReceivers().stream().filter(r ->
                r.broadcastReceiver.getClass().getEnclosingClass() == HotCompressBleFragment.class).count());
        assertEquals("59 03 00 00 00", tap(R.id.cbKnead));
        assertEquals("59 03 00 01 00", tap(R.id.cbKnead));
        assertEquals("59 03 00 02 00", tap(R.id.rvEastern));
        assertEquals("57 03 00 01 00", tap(R.id.btUp));
        assertEquals("57 03 01 00 00", tap(R.id.btDown));

        click(R.id.apView);
        assertEquals("52 03 01 00 01", tap(R.id.rbStrongAir));
        // One slide of the fengchi bar sends two frames, so the expected string holds both back to
        // back. The temple bar sends one.
        assertEquals("52 03 04 00 01 60 03 0B 00 00", slideToEnd(R.id.seekbar_fengchi));
        assertEquals("61 03 0B 00 00", slideToEnd(R.id.seekbar_temple));

        click(R.id.mcView);
        assertEquals("53 03 01 01 00", tap(R.id.cbPlay));
        // A second tap on play gives the same frame as the first, unlike the power switch.
        assertEquals("53 03 01 01 00", tap(R.id.cbPlay));
        assertEquals("53 03 0C 01 00", tap(R.id.rbInward));
        assertEquals("53 03 05 01 00", tap(R.id.btNext));
        click(R.id.cbVoice);
        assertEquals("53 03 07 01 00", tap(R.id.btIncrease));

        click(R.id.image_house_dream);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil("the device list", () -> main.findViewById(R.id.listMachine) != null);
        // After the leave dialog is confirmed and the list is back, the GATT opened last for this
        // device must be closed.
        List<BluetoothGatt> gatts = shadowOf(device.bluetoothDevice()).getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
    }

    /** A finger down on the slider and up past its right end, after the 200 ms lock. */
    private String slideToEnd(int id) {
        // Idles 200 ms first so the bar accepts the touch. Both events sit at width + 5 px, for
        // example x = 305 on a 300 px bar, so the finger goes down and lifts past the right end.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View bar = main.findViewById(id);
        long t = SystemClock.uptimeMillis();
        return sent(() -> {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() + 5, 5, 0));
            // The up event keeps the same down time and comes 100 ms later, with no move events in
            // between.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() + 5, 5, 0));
        });
    }
}

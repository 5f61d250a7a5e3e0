/*
 * Base class for tests that watch what a linked BLE device receives. Subclasses set device and
 * main; click runs a view's click and drains the main looper. tap and sent pair an action with the
 * first frame received after it. The frame count is taken before the action, so frames written
 * earlier never count.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Taps on a BLE device's screen and what the device got because of them. */
abstract class BleScreenTestCase extends AppTestCase {

    MassageDevice device;
    MainActivity main;

    void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view; returns what it sent, as {@link #sent}. */
    String tap(int id) {
        return sent(() -> main.findViewById(id).performClick());
    }

    /**
     * Runs the action and returns the first frame the device got after it, without header,
     * checksum and end; "" if none came within a second.
     */
    String sent(Runnable action) {
        // The size before the action is also the index of the first new frame, which is what is
        // read at the end.
        int before = device.received().size();
        action.run();
        long end = System.currentTimeMillis() + 1000;
        // Polls for up to a second, idling the main looper between short sleeps so that posted
        // writes get to run.
        while (device.received().size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
        if (device.received().size() == before) {
            return "";
        }
        byte[] frame = device.received().get(before);
        // Drops the first six and last two bytes without unescaping, unlike
        // DeviceScreenCase.bodies. For example, a 12-byte frame keeps bytes 6 through 9.
        return MassageDevice.hex(Arrays.copyOfRange(frame, 6, frame.length - 2));
    }
}

/*
 * Static helpers for the classic device screen tests. click and touch drive a view and then idle
 * the main looper so posted work runs. bodies waits for a number of received frames and returns
 * all of them as hex bodies. Unlike BleScreenTestCase.sent, bodies unescapes each frame before
 * trimming it.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.host.MassageDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the classic device screens' tests: taps on the screen's views and the bodies of the
 * frames the device stand-in received.
 */
abstract class DeviceScreenCase extends AppTestCase {

    /** Taps the view with this id (which must be enabled), then lets the main looper run. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A disabled view fails the test here instead of silently ignoring the click.
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch that goes down and up at this fraction of the view's width (a tap on a bar). */
    static void touch(Activity activity, int id, float fraction) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // x is a fraction of the width and y is the middle; for example, 0.5 on a 200-pixel-wide
        // view touches at x = 100. A down and an up at the same point, 50 ms apart, make a tap.
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for count frames and returns each one's body (type, length and data bytes, unescaped,
     * without header, checksum and end) as "56 03 00 0A 00".
     */
    static List<String> bodies(MassageDevice device, int count) {
        // Waits for at least count frames, then returns all of them, so any extra frames show up
        // in the result.
        waitUntil(count + " frames", () -> device.received().size() >= count);
        List<String> bodies = new ArrayList<>();
        for (byte[] f : device.received()) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int i = 0; i < f.length; i++) {
                // A 0x5E byte takes the next byte with it and writes 0x4E when that byte is 0x4D,
                // or 0x5E otherwise; ++i skips the taken byte. So the pair 5E 4D becomes one 4E.
                raw.write(f[i] == 0x5E ? (f[++i] == 0x4D ? 0x4E : 0x5E) : f[i]);
            }
            byte[] r = raw.toByteArray();
            // Trimming happens after unescaping, so the six and two bytes dropped are unescaped
            // bytes.
            bodies.add(MassageDevice.hex(Arrays.copyOfRange(r, 6, r.length - 2)));
        }
        return bodies;
    }
}

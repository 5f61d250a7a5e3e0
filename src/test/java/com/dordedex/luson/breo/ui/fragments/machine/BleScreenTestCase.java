package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
        int before = device.received().size();
        action.run();
        long end = System.currentTimeMillis() + 1000;
        while (device.received().size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (device.received().size() == before) {
            return "";
        }
        byte[] frame = device.received().get(before);
        return MassageDevice.hex(Arrays.copyOfRange(frame, 6, frame.length - 2));
    }

    /** Drags the next item into the middle slowly and lets the wheel come to rest. */
    static void turnOneItemOn(WheelView wheel) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float item = wheel.getHeight() / 5f;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 3 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_MOVE, 10, 2 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 600, MotionEvent.ACTION_UP, 10, 2 * item, 0));
        for (int frame = 0; frame < 20; frame++) {
            // Robolectric draws no frames: the scroll a frame would compute is run here.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }
}

/*
 * Tests the WOWO2 DIY page, where tapping hand fingers sets the order in which the device runs its
 * airbags. openDiy opens the device screen, then the DIY page, and waits for the page's frame. tap
 * sends a down and an up at each finger's centre, then moves the main looper past the page's pause
 * so that the collected order is written. Frame 0 is the screen's, frame 1 the DIY page's, so the
 * first order a test sends is frame 2.
 */
package com.dordedex.luson.breo.ui.fragments.machine.wowo2;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static com.dordedex.luson.breo.ui.fragments.machine.wowo2.Wowo2ScreenTest.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: a finger takes a touch only where its drawing is not transparent. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Wowo2DiyTest extends AppTestCase {

    private MassageDevice wowo;
    private MainActivity main;

    private void openDiy() {
        wowo = MassageDevice.create(MassageDevice.Type.WOWO2);
        main = openDeviceScreen(wowo);
        main.findViewById(R.id.ivDiy).performClick();
        // Every test checks the DIY page's write as frame 1 before tapping, so later indexes count
        // only order frames.
        assertEquals("06 01 A2 09 01 03", command(wowo, 1));
    }

    /** Touches the fingers in this order, then lets the page's 1.5 s pause pass. */
    private void tap(int... fingers) {
        for (int id : fingers) {
            View v = main.findViewById(id);
            long t = SystemClock.uptimeMillis();
            // Both events use one timestamp and the view's centre, so each tap lands on the drawn
            // part of the finger.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            // Idling after each finger lets the page handle that tap before the next one comes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 1600 ms is just past the 1.5 s pause, so the order is sent once after all fingers are
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void fingerOrderBecomesTheAirbagOrder() {
        openDiy();
        tap(R.id.pvLeftHandFinger2, R.id.pvLeftHandFinger4, R.id.pvLeftHandFinger2);
        // Fingers 2, 4 and 2 again give 02 04; the repeated finger adds nothing and the unused
        // slots are filled with FF.
        assertEquals("70 05 02 04 FF FF FF", command(wowo, 2));
    }

    @Test
    public void fingerShrunkAfterAPressTakesNoPressOutsideItsNewSize() {
        openDiy();
        tap(R.id.pvLeftHandFinger2);
        View v = main.findViewById(R.id.pvLeftHandFinger2);
        int w = v.getWidth(), h = v.getHeight();
        // Halves the layout size after a press, so a touch at three quarters of the old width and
        // height now lies outside the view and must not be taken.
        v.getLayoutParams().width = w / 2;
        v.getLayoutParams().height = h / 2;
        v.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent returns false when nothing handles the down.
        assertFalse(v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 3 / 4f, h * 3 / 4f, 0)));
    }

    @Test
    public void rightHandStartsANewOrderAfterAPause() throws InterruptedException {
        openDiy();
        // Switches to the right hand; idling lets the page update its fingers before they are
        // touched.
        main.findViewById(R.id.cbvRightHand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.pvRightHandFinger1, R.id.pvRightHandFinger2, R.id.pvRightHandFinger3,
                R.id.pvRightHandFinger4, R.id.pvRightHandFinger5);
        // Five different fingers fill every slot, so no FF appears.
        assertEquals("70 05 01 02 03 04 05", command(wowo, 2));
        Thread.sleep(1600); // the page times the pause between taps by the wall clock
        tap(R.id.pvRightHandFinger3, R.id.pvRightHandFinger1);
        // After a pause measured by the wall clock, the new taps start a fresh order, 03 01,
        // instead of adding to the first one.
        assertEquals("70 05 03 01 FF FF FF", command(wowo, 3));
    }
}

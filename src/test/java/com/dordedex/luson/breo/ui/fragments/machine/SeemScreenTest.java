/*
 * Checks the iSeem screen against a simulated device. It covers the frames from the switch and
 * option buttons, the progress ring after a device report, building, naming and storing a custom
 * mode, the alert when the device is lost, and receiver cleanup after leaving and coming back.
 * connect runs before each test, installing the media library and opening a fresh ISEEM screen
 * into main. ringAfter sends a report, draws the ring on a 100 × 100 bitmap and reads the sweep of
 * the second arc drawn.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.host.MediaLibrary;
import com.dordedex.luson.breo.network.bean.seem.CustomMode;
import com.dordedex.luson.breo.ui.fragments.machine.iseem.SeemFragment;
import com.dordedex.luson.breo.widget.SeemCheckButtonView;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The iSeem screen: preset and custom modes as the device gets them, its progress ring, a lost link. */
public class SeemScreenTest extends BleScreenTestCase {

    @Before
    public void connect() {
        MediaLibrary.install();
        device = MassageDevice.create(MassageDevice.Type.ISEEM);
        main = openDeviceScreen(device);
    }

    @Test
    public void presetAndCustomModesRunOnTheDevice() {
        // Starting the preset and changing its pressure each send one frame. After the report the
        // ring sweeps 252 degrees, checked to within 0.01.
        assertEquals("06 02 01 01", tap(R.id.iv_switch));
        assertEquals("06 02 02 01", tap(R.id.cb_pressure));
        assertEquals(252f, ringAfter(0x69, 2, 0, 0, 0, 7, 80, 0, 1), 0.01f);
        assertEquals("06 02 02 00", tap(R.id.iv_switch));

        // The four custom values are chosen in turn: frequency, temperature by turning a wheel one
        // item, pressure by a press on the vertical bar, and time by wheel.
        click(R.id.tv_custom);
        click(R.id.scb_freq);
        // Choosing high frequency sends nothing before the custom mode is started.
        assertEquals("", tap(R.id.scb_highFreq));
        click(R.id.scb_temp);
        turnOneItemOn((WheelView) main.findViewById(R.id.tmpWheel));
        click(R.id.scb_pressure);
        View pressure = main.findViewById(R.id.vsb_pressure);
        long t = SystemClock.uptimeMillis();
        // Down, move and up all come at one point, x = 5 at half the bar's height, so this is a
        // press with no travel.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pressure.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, pressure.getHeight() / 2f, 0));
        }
        click(R.id.scb_time);
        turnOneItemOn((WheelView) main.findViewById(R.id.timeWheel));
        // Starting sends the chosen values in one frame. Changing frequency while it runs resends
        // that frame with only the third byte changed.
        assertEquals("20 05 01 2B 32 04 01", tap(R.id.iv_switch));
        click(R.id.scb_freq);
        assertEquals("20 05 03 2B 32 04 01", tap(R.id.scb_lowFreq));
        assertEquals(270f, ringAfter(0x69, 4, 0, 0, 0, 3, 80, 0, 1), 0.01f);

        // The edited name ends up in custom slot 2: mode1 shows temperature off, mode2 shows 43
        // and Evening, and the stored CustomMode holds the same values.
        click(R.id.iv_edit);
        ((EditText) main.findViewById(R.id.edt_modeName)).setText("Evening");
        click(R.id.btn_confirm);
        click(R.id.scb_mode1);
        assertEquals(main.getString(R.string.seem_off), hint(R.id.scb_temp));
        click(R.id.scb_mode2);
        assertEquals("43", hint(R.id.scb_temp));
        assertEquals("Evening", ((SeemCheckButtonView) main.findViewById(R.id.scb_mode2)).getText());
        CustomMode stored = ((BreoApplication) main.getApplication()).getSharedPreferencesUtils()
                .getObject("seemCustomMode2.key", CustomMode.class);
        // The fields are joined by spaces so one assertion covers name, waveform, temperature,
        // strength and time.
        assertEquals("Evening 3 43 50 4", stored.getMode_name() + " " + stored.getAir_waveform() + " "
                + stored.getTemperature() + " " + stored.getAir_strength() + " " + stored.getTime());
    }

    /** A custom mode starts only with all four values chosen; the first one missing is named. */
    @Test
    public void customModeNeedsEveryValue() {
        click(R.id.tv_custom);
        click(R.id.scb_temp);
        turnOneItemOn((WheelView) main.findViewById(R.id.tmpWheel));
        // With only temperature chosen the start tap sends nothing, and the toast text is compared
        // word for word.
        assertEquals("", tap(R.id.iv_switch));
        assertEquals("请选择气压", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostDeviceIsShownAndLeft() {
        device.powerOff();
        // Every lookup is null-checked because the condition is polled before any dialog or title
        // view exists.
        waitUntil("the lost alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null
                && main.getString(R.string.alert_title_lost).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString()));
        // The negative button leaves this screen for the device list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        waitUntil("the device list", () -> main.findViewById(R.id.listMachine) != null);
    }

    /** Another screen put over this one and left, twice, with the music box on and a report between. */
    @Test
    public void screenLeftForAnotherAndReturnedToTwice() {
        click(R.id.iv_switchMusic);
        // The content fragment is found by using its simple class name as the tag.
        MachineContentFragment content = (MachineContentFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MachineContentFragment.class.getSimpleName());
        for (int i = 0; i < 2; i++) {
            // Each round puts another screen over this one, lets the device report while it is
            // covered, then goes back.
            content.onMachineFragmentInteraction2UE();
            ShadowLooper.idleMainLooper();
            device.send(0x69, 2, 0, 0, 0, 7, 80, 0, 1);
            ShadowLooper.idleMainLooper();
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        // After two rounds exactly one SeemFragment$BleReceiver must be registered, so coming back
        // may neither add a second nor leave none. It is matched by name because the class is
        // nested.
        assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().stream().filter(r ->
                r.broadcastReceiver.getClass().getName().equals(SeemFragment.class.getName() + "$BleReceiver")).count());
    }

    /** The device reports; returns the sweep of the ring's progress arc then, in degrees. */
    private float ringAfter(int cmd, int... data) {
        device.send(cmd, data);
        // Idling lets the report be handled before drawing. Index 1 is the second arc the ring
        // draws, and its sweep is returned.
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.roundProgressBar).draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        return drawn.getDrawnArc(1).sweepAngle;
    }

    private String hint(int id) {
        // Returns the text of the tvHint view inside the given button, which shows its current
        // value.
        return ((TextView) main.findViewById(id).findViewById(R.id.tvHint)).getText().toString();
    }
}

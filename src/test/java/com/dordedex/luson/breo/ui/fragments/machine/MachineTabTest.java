/*
 * Checks the Machine tab of MainActivity against simulated massage devices. It covers saved
 * devices listed with their pictures and deleted by a swipe, and search through BleDeviceActivity,
 * which saves the device and returns a device code. It also covers opening saved classic and BLE
 * devices, alerts for failed and lost links, switching devices, receiver cleanup and the demo
 * picker. Saved devices are kept in the app's shared preferences as a string set of name and
 * address joined with no separator, and save and saved work on that set directly. The row helpers
 * find a list row by device name and map its adapter position to a child view, and alertText reads
 * the latest dialog.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.bluetooth.ble.BluetoothLeService;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.service.AssetsMusicService;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.machine.BleDeviceActivity;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.UEiDream5SFragment;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.iDream5SFragment;
import com.dordedex.luson.breo.ui.fragments.machine.iseem.UESeemFragment;
import com.dordedex.luson.breo.ui.fragments.machine.wowo2.UEWowo2Fragment;
import com.dordedex.luson.breo.ui.fragments.machine.wowo2.Wowo2Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.dordedex.luson.breo.host.MassageDevice.Type.IDREAM5S;
import static com.dordedex.luson.breo.host.MassageDevice.Type.INECK3;
import static com.dordedex.luson.breo.host.MassageDevice.Type.WOWO2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Machine tab: saved devices, search, connecting classic and BLE devices, the demo picker.
 */
public class MachineTabTest extends AppTestCase {

    /**
     * Hex expected as the first frame a device receives on connecting, classic and BLE alike.
     */
    private static final String VERSION_QUERY = "4E FF FF FF FF FF 01 08 00 00 00 00 00 00 00 00 FB 4E";

    /**
     * The Robolectric application; its shared preferences hold the saved-device set that save and
     * saved use.
     */
    private final BreoApplication app = (BreoApplication) RuntimeEnvironment.getApplication();

    @Test
    public void savedDevicesShowTheirPictureAndASwipedRowIsDeleted() {
        // Entries are name and address run together: "NeckC-1" + "20:18:10:00:00:01" is stored as
        // "NeckC-120:18:10:00:00:01", the form asserted at the end.
        save("NeckC-1", "20:18:10:00:00:01");
        save("WOWO2-2", "20:18:05:00:00:02");
        save("iSeem-3", "20:18:21:00:00:03");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listMachine);
        assertEquals(3, list.getCount());
        // The picture follows the name: the NeckC and iSeem rows both show the ineck3 image, and
        // the WOWO2 row shows the wowo image.
        assertEquals(R.mipmap.ineck3, picture(list, "NeckC-1"));
        assertEquals(R.mipmap.wowo, picture(list, "WOWO2-2"));
        assertEquals(R.mipmap.ineck3, picture(list, "iSeem-3"));

        View row = row(list, "NeckC-1");
        // Touches go at the row's vertical middle, 5 px inside the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a leftward offset. On a 400 px list x is 395, so the finger
        // goes down at 395, moves to 365 and then 195, and lifts at 195. That is a 200 px left
        // swipe, and every event carries the same time t.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x - e[1], y, 0));
        }
        ArrayList<View> delete = new ArrayList<>();
        // The delete button is found by its localized label, and only inside the swiped row.
        row.findViewsWithText(delete, main.getString(R.string.text_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();

        assertEquals(2, list.getCount());
        // Only the swiped device's entry leaves the stored set; the other two keep their
        // name-and-address form.
        assertEquals(new HashSet<>(Arrays.asList("WOWO2-220:18:05:00:00:02", "iSeem-320:18:21:00:00:03")), saved());
    }

    @Test
    public void searchConnectsAClassicDeviceByItsReplyAndOpensItsScreen() {
        MassageDevice neck = MassageDevice.create(INECK3);
        // The search tests start from this state, with location permissions granted and location
        // on before the activity is built.
        MainActivity main = mainWithLocation();
        main.findViewById(R.id.btScanDevice).performClick();
        // Kept so the scan's result can later be handed back to MainActivity through
        // receiveResult.
        Intent search = shadowOf(main).peekNextStartedActivityForResult().intent;
        BleDeviceActivity scan = next(BleDeviceActivity.class);
        neck.advertise();
        idle();
        assertEquals(1, ((ListView) scan.findViewById(R.id.result_newDevices)).getCount());
        // With one device found, pressing the dialog's OK button leads to the connection checked
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertOK).performClick();

        waitUntil("the search to end", scan::isFinishing);
        // A classic device gets exactly one frame during the search, the version query.
        assertEquals(Collections.singletonList(VERSION_QUERY), neck.receivedHex());
        assertEquals(Collections.singleton(neck.name() + neck.address()), saved());
        Intent result = shadowOf(scan).getResultIntent();
        // Once delivered to MainActivity, the 0x10 under KEY_DEVICE ends with NewNeckFragment on
        // screen.
        assertEquals(0x10, result.getIntExtra("KEY_DEVICE", 0));
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, result);
        idle();
        assertTrue(screen(main) instanceof NewNeckFragment);
    }

    @Test
    public void searchConnectsABleDeviceThroughTheHandshakeAndOpensItsScreen() {
        MassageDevice dream = MassageDevice.create(IDREAM5S);
        dream.connectAudio();
        serveBinding(BluetoothLeService.class);
        MainActivity main = mainWithLocation();
        main.findViewById(R.id.btScanDevice).performClick();
        Intent search = shadowOf(main).peekNextStartedActivityForResult().intent;
        BleDeviceActivity scan = next(BleDeviceActivity.class);
        dream.advertise();
        idle();
        // Here the dialog is cancelled and the device is picked from the found list instead, the
        // other way to connect.
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertCancel).performClick();
        ListView found = scan.findViewById(R.id.result_newDevices);
        found.performItemClick(found.getChildAt(0), 0, 0);

        waitUntil("the search to end", scan::isFinishing);
        // Only the first frame is pinned here, whereas the classic case expects exactly one frame.
        assertEquals(VERSION_QUERY, dream.receivedHex().get(0));
        assertEquals(Collections.singleton(dream.name() + dream.address()), saved());
        Intent result = shadowOf(scan).getResultIntent();
        // Once delivered, 0x41 under KEY_DEVICE ends with iDream5SFragment on screen.
        assertEquals(0x41, result.getIntExtra("KEY_DEVICE", 0));
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, result);
        idle();
        assertTrue(screen(main) instanceof iDream5SFragment);
    }

    @Test
    public void refreshThatFindsNothingEndsTheSearch() {
        MassageDevice neck = MassageDevice.create(INECK3);
        MainActivity main = mainWithLocation();
        main.findViewById(R.id.btScanDevice).performClick();
        BleDeviceActivity scan = next(BleDeviceActivity.class);
        neck.advertise();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btAlertCancel).performClick();
        // The first scan runs out over 10 s. After a refresh and another 10 s, the no-result view
        // must be visible and no LE scan callback may remain, so a refreshed scan that finds
        // nothing has to stop itself.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        scan.findViewById(R.id.btRefresh).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.result_none).getVisibility());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bleDeviceThatNeverAnswersLeavesNoReceiverWhenTheAppCloses() {
        MassageDevice dream = MassageDevice.create(IDREAM5S);
        // Powered off, the device never answers. The app is then destroyed while the attempt is
        // still pending, and no MachineContentFragment.BleReceiver may stay registered.
        dream.powerOff();
        dream.connectAudio();
        serveBinding(BluetoothLeService.class);
        save(dream.name(), dream.address());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listMachine);
        // Both the row view and its position are looked up by the device's name.
        list.performItemClick(row(list, dream.name()), position(list, dream.name()), 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof MachineContentFragment.BleReceiver));
    }

    @Test
    public void savedClassicDeviceOpensTheScreenItsNameCallsFor() {
        // The screen is picked by the device's name: an INECK3 device gets NewNeckFragment.
        assertTrue(screen(openDeviceScreen(MassageDevice.create(INECK3))) instanceof NewNeckFragment);
    }

    @Test
    public void failedConnectAndLostLinkShowTheirAlerts() {
        MassageDevice gone = MassageDevice.create(INECK3);
        // It is saved but powered off, so clicking it later cannot connect.
        gone.powerOff();
        save(gone.name(), gone.address());
        MassageDevice wowo2 = MassageDevice.create(WOWO2);
        MainActivity main = openDeviceScreen(wowo2);
        assertTrue(screen(main) instanceof Wowo2Fragment);

        // Turning the connected WOWO2 off drops the link, and the wait ends only when the lost
        // alert shows both its title and its message.
        wowo2.powerOff();
        waitUntil("the lost alert", () -> alertTitle().equals(main.getString(R.string.alert_title_lost))
                && alertText(R.id.txt_msg).equals(main.getString(R.string.alert_msg_lost)));
        // The negative button brings back the device list, where the powered-off device is tried
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        idle();
        ListView list = main.findViewById(R.id.listMachine);
        list.performItemClick(row(list, gone.name()), position(list, gone.name()), 0);
        // The not-found message is alert_title_nofound with the device's name appended.
        waitUntil("the not-found alert", () -> alertText(R.id.txt_msg)
                .equals(main.getString(R.string.alert_title_nofound) + gone.name()));
    }

    @Test
    public void leavingTheConnectedDeviceForAnotherConnectsTheOther() {
        MassageDevice neck = MassageDevice.create(INECK3);
        save(neck.name(), neck.address());
        MainActivity main = openDeviceScreen(MassageDevice.create(WOWO2));
        // Backing out of the WOWO2 screen does not disconnect it, so choosing another saved device
        // first raises the disconnect alert.
        main.onBackPressed();
        idle();
        ListView list = main.findViewById(R.id.listMachine);
        list.performItemClick(row(list, neck.name()), position(list, neck.name()), 0);
        assertEquals(main.getString(R.string.alert_title_disconnect), alertTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil("the other device's screen", () -> screen(main) instanceof NewNeckFragment);
    }

    @Test
    public void savedBleDeviceOpensItsScreenAfterTheHandshake() {
        MassageDevice dream = MassageDevice.create(IDREAM5S);
        MainActivity main = openDeviceScreen(dream);
        // The BLE handshake for a saved device starts with the same version query as in search.
        assertEquals(VERSION_QUERY, dream.receivedHex().get(0));
        assertTrue(screen(main) instanceof iDream5SFragment);
    }

    @Test
    public void demoPickerOpensTheSixDemoScreens() {
        serveBinding(AssetsMusicService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btUE).performClick();
        idle();
        Class<?>[] demos = {UEDreamFragment.class, UENeckFragment.class, UEWOWOFragment.class,
                UEWowo2Fragment.class, UEiDream5SFragment.class, UESeemFragment.class};
        for (int i = 0; i < demos.length; i++) {
            // The list is looked up again on each pass, after the previous back press.
            ListView list = main.findViewById(R.id.listUEDevices);
            assertEquals(demos.length, list.getCount());
            // Row i must open demos[i], so the picker's order has to match the array's order. All
            // six rows must still be listed on every pass.
            list.performItemClick(list.getChildAt(i), i, i);
            idle();
            assertEquals(demos[i], screen(main).getClass());
            main.onBackPressed();
            idle();
        }
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void demoPickerOffersOnlyIDream5InFrance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btUE).performClick();
        idle();
        ListView list = main.findViewById(R.id.listUEDevices);
        assertEquals(1, list.getCount());
        assertEquals("iDream 5", ((Device) list.getItemAtPosition(0)).getName());
    }

    private static void idle() {
        // Runs the messages already due on the main looper without moving the clock; timed waits
        // use ShadowLooper.idleMainLooper with a duration instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity mainWithLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void save(String name, String address) {
        // Adds to the set that is already stored, so earlier entries survive, and saving the same
        // name and address twice adds nothing.
        Set<String> set = saved();
        set.add(name + address);
        app.getSharedPreferencesUtils().setStringSet(BreoApplication.DEVICE_SET_KEY, set);
    }

    private Set<String> saved() {
        return app.getSharedPreferencesUtils().getStringSet(BreoApplication.DEVICE_SET_KEY);
    }

    private static Fragment screen(MainActivity main) {
        // The device or demo screen currently held in flContentParent.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContentParent);
    }

    private static int position(ListView list, String name) {
        // Searches adapter positions in order and returns the first Device whose name matches. An
        // absent name fails the test with that name in the message instead of returning -1.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static View row(ListView list, String name) {
        // getChildAt counts only the rows on screen, so the position is shifted by the first
        // visible one: position 5 with position 2 at the top is child 3.
        return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
    }

    private static int picture(ListView list, String name) {
        ImageView image = row(list, name).findViewById(R.id.imageDevice);
        // Returns the resource id the image's drawable was created from, which the test compares
        // with R.mipmap ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String alertTitle() {
        return alertText(R.id.txt_title);
    }

    private static String alertText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog or no such view this returns an empty string, so waitUntil conditions can
        // call it before any alert exists.
        TextView text = dialog == null ? null : dialog.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }
}

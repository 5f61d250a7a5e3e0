/*
 * Shared base for the app's Robolectric tests, run with the shadows for MassageDevice's device and
 * adapter. It offers helpers that drive the main looper while other threads finish their work, and
 * helpers that open screens the way a user would reach them. After each test it clears the static
 * state the app's singletons and SDKs keep: Robolectric keeps that state from one test to the
 * next, while every test gets a new Application. The helpers must run on the test thread, because
 * they idle the main looper themselves.
 */
package com.dordedex.luson.breo;

import android.app.Activity;
import android.content.Intent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dordedex.luson.breo.adapter.Device;
import com.dordedex.luson.breo.bluetooth.ble.BluetoothLeService;
import com.dordedex.luson.breo.host.BackendServer;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.service.AssetsMusicService;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.fragments.machine.MachineFragment;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.smssdk.SMSSDK;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the backend stand-in, waiting for work done on other
 * threads, and the app's singletons cleared after each test (Robolectric keeps static state
 * between tests, while each test gets a new Application).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MassageDevice.DeviceShadow.class, MassageDevice.AdapterShadow.class})
public abstract class AppTestCase {

    /** Starts the backend stand-in (once per JVM) and points the app's host names at it. */
    protected static BackendServer backend() {
        // Every test that needs the backend can call this, since the server is started only once
        // per JVM.
        return BackendServer.start();
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time, because the work being
        // waited on runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // The looper is idled before each check, so callbacks that other threads posted run
            // first and can make the condition true.
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, and that is what ends the otherwise endless loop.
                fail("timed out waiting for " + what);
            }
            try {
                // The 10 ms sleep gives the background threads time to run between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The screen the app starts next (from any context; waiting for it while other threads work),
     * asserted to be expected, created and shown.
     */
    protected static <T extends Activity> T next(Class<T> expected) {
        // The wait uses peek so it does not consume the intent. The get on the next line then
        // takes it, so a later call waits for the activity started after this one.
        waitUntil(expected.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the returned screen is
        // both created and shown.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The SMS SDK's handlers outlive a test's screens that did not unregister them. */
    @After
    public void clearSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    /** So does EventBus's default instance, with the screens a test left registered on it. */
    @After
    public void clearEventBus() throws Exception {
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
    }

    /**
     * Makes the app's bindService for this service reach a created instance of it (Robolectric
     * only records the call otherwise) and returns the instance.
     */
    protected static <T extends Service> T serveBinding(Class<T> serviceClass) {
        // The instance is created with onCreate run. Its onBind(null) binder is the one handed to
        // every later bindService for this intent.
        T service = Robolectric.buildService(serviceClass).create().get();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, serviceClass), new ComponentName(app, serviceClass), service.onBind(null));
        return service;
    }

    /**
     * Saves the device as an earlier search would, starts MainActivity on its Machine tab and taps
     * the device's row (a BLE device gets its audio connected first). Returns once the device's
     * screen is up; the screen is getSupportFragmentManager().findFragmentById(R.id.flContentParent).
     */
    protected static MainActivity openDeviceScreen(MassageDevice device) {
        BreoApplication app = (BreoApplication) RuntimeEnvironment.getApplication();
        Set<String> saved = app.getSharedPreferencesUtils().getStringSet(BreoApplication.DEVICE_SET_KEY);
        // Entries are stored as the name followed directly by the address, the form MainActivity's
        // list is built from.
        saved.add(device.name() + device.address());
        app.getSharedPreferencesUtils().setStringSet(BreoApplication.DEVICE_SET_KEY, saved);
        // The services are bound before MainActivity is built, so its bindService calls find them
        // already served.
        if (device.type.ble) {
            device.connectAudio();
            serveBinding(BluetoothLeService.class);
            serveBinding(AssetsMusicService.class);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listMachine);
        // Every row whose name matches is clicked. The child index is offset by the first visible
        // position, because getChildAt counts only the rows on screen. If no row matches, nothing
        // is clicked and the wait below times out.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getName().equals(device.name())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        waitUntil("the device screen", () -> {
            Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.flContentParent);
            // The MachineFragment tab also sits in this container, so only a different fragment
            // that has resumed counts as the device's screen.
            return screen != null && !(screen instanceof MachineFragment) && screen.isResumed();
        });
        return main;
    }

    /** Drags a wheel's next item into the middle slowly and lets the wheel come to rest. */
    protected static void turnOneItemOn(WheelView wheel) {
        // A first idle lets the wheel's pending layout and posts finish before its height is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The item height is taken as a fifth of the wheel. The drag goes from 3×item to 2×item,
        // which moves the content up by exactly one item.
        float item = wheel.getHeight() / 5f;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 3 * item, 0));
        // The move comes 300 ms after the down and the up 600 ms after it, so the gesture is slow
        // and gives little fling speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_MOVE, 10, 2 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 600, MotionEvent.ACTION_UP, 10, 2 * item, 0));
        // Twenty frames of 50 ms give the wheel one second of looper time to settle.
        for (int frame = 0; frame < 20; frame++) {
            // Robolectric draws no frames: the scroll a frame would compute is run here.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }

    // Logs the IM client out, then nulls the static singleton fields so the next test's new
    // Application builds fresh ones. A missing class or field throws here, and that fails the
    // test.
    @After
    public void clearSingletons() throws Exception {
        RongIMClient.getInstance().logout();
        clear("com.dordedex.luson.breo.rongcloud.RongCloudEvent", "mRongCloudInstance");
        clear("com.dordedex.luson.breo.rongcloud.DemoContext", "mDemoContext");
        clear("com.dordedex.luson.breo.sql.DataBaseUtil", "dataBaseUtil");
        clear("com.dordedex.luson.breo.sql.dao.FriendDao", "dao");
        clear("com.dordedex.luson.breo.MiddleWare.MiddleWare", "middleWare");
        clear("com.dordedex.luson.breo.bluetooth.ble.MiddleWare", "middleWare");
        clear("com.dordedex.luson.breo.bluetooth.BluetoothTool", "bluetoothService");
        clear("com.dordedex.luson.breo.bluetooth.ble.BluetoothLeService", "bleConnectedDeviceInfo");
    }

    // Sets a static field to null by reflection. The field may be private, which is why
    // setAccessible comes first.
    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

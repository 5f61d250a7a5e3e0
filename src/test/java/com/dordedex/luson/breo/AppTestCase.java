package com.dordedex.luson.breo;

import android.os.Looper;

import com.dordedex.luson.breo.host.BackendServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the backend stand-in, waiting for work done on other
 * threads, and the app's singletons cleared after each test (Robolectric keeps static state
 * between tests, while each test gets a new Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Starts the backend stand-in (once per JVM) and points the app's host names at it. */
    protected static BackendServer backend() {
        return BackendServer.start();
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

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

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

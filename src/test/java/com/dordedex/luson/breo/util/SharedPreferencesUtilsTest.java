/*
 * Tests two stored values through the application's preference helper: the device set, read and
 * put back as the device screens do, and the user bean kept by UserUtil. Both tests rely on every
 * read giving a separate object. A change made to that object stays out of storage until it is
 * written back.
 */
package com.dordedex.luson.breo.util;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.seem.CustomMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's stored values: the set of known devices and the signed-in user.
 */
public class SharedPreferencesUtilsTest extends AppTestCase {
    /**
     * Key of the device set; each entry is a device name followed directly by its address.
     */
    private static final String DEVICES = "deviceSet.key";
    private static final String WOWO = "WOWO-100:11:22:33:44:55";
    private static final String ISEEM = "iSeem0AA:BB:CC:DD:EE:FF";

    /** As the device screens add a device: read the set, add, put it back. */
    @Test
    public void deviceSetIsACopyKeptWhenPutBack() {
        SharedPreferencesUtils prefs = app().getSharedPreferencesUtils();
        Set<String> devices = prefs.getStringSet(DEVICES);
        // A key never written reads as an empty set, not null, so a caller can add to it at once.
        assertTrue(devices.isEmpty());
        devices.add(WOWO);
        prefs.setStringSet(DEVICES, devices);

        devices = prefs.getStringSet(DEVICES);
        devices.add(ISEEM);
        // Adding to the copy read back has not changed storage before setStringSet.
        assertEquals(Collections.singleton(WOWO), prefs.getStringSet(DEVICES));
        prefs.setStringSet(DEVICES, devices);
        assertEquals(new HashSet<>(Arrays.asList(WOWO, ISEEM)), prefs.getStringSet(DEVICES));
    }

    @Test
    public void storedUserComesBackAsTheBeanItWas() {
        BreoApplication app = app();
        assertNull(UserUtil.getInstance().getUserUpBean(app));

        UserUpBean user = new UserUpBean();
        user.setUserName("13800000000");
        user.setAccessToken("token-1");
        UserUtil.getInstance().setUserUpBean(app, user);
        // Changing the bean after storing does not reach the stored value, so setUserUpBean saves
        // the bean as it was at that call.
        user.setAccessToken("changed after storing");
        UserUpBean stored = UserUtil.getInstance().getUserUpBean(app);
        assertEquals("13800000000", stored.getUserName());
        assertEquals("token-1", stored.getAccessToken());
        // Reading the user key as another class gives null rather than an object with the wrong
        // fields.
        assertNull(app.getSharedPreferencesUtils().getObject(BreoApplication.USER_UP_BEAN_KEY, CustomMode.class));

        // Storing null clears the user, so the next read is null.
        UserUtil.getInstance().setUserUpBean(app, null);
        assertNull(UserUtil.getInstance().getUserUpBean(app));
    }

    private static BreoApplication app() {
        return (BreoApplication) RuntimeEnvironment.getApplication();
    }
}

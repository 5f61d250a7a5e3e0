/*
 * Checks BreoUtil.matchDeviceName, which takes a Bluetooth name and a name array resource and says
 * whether the name belongs to that array's device. Pairs of asserts test each name against its own
 * array and against the array of a device with a similar prefix. A null name is then tried against
 * every array.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which screen a device gets: its Bluetooth name (alone or followed by the address) against the
 * name arrays.
 */
public class BreoUtilTest extends AppTestCase {

    @Test
    public void aNameMatchesItsOwnArrayOnly() {
        Context context = RuntimeEnvironment.getApplication();
        String mac = "00:11:22:33:44:55";
        // WOWO2 names must not match wowo although WOWO is their prefix, and iDream5S names must
        // not match idream5.
        assertTrue(BreoUtil.matchDeviceName(context, "WOWO2-0A" + mac, R.array.wowo2));
        assertFalse(BreoUtil.matchDeviceName(context, "WOWO2-0A" + mac, R.array.wowo));
        assertTrue(BreoUtil.matchDeviceName(context, "WOWO-0A" + mac, R.array.wowo));
        assertFalse(BreoUtil.matchDeviceName(context, "WOWO-0A" + mac, R.array.wowo2));
        assertTrue(BreoUtil.matchDeviceName(context, "iDream5S-01", R.array.idream5s));
        assertFalse(BreoUtil.matchDeviceName(context, "iDream5S-01", R.array.idream5));
        assertTrue(BreoUtil.matchDeviceName(context, "iDream5-01" + mac, R.array.idream5));
        assertFalse(BreoUtil.matchDeviceName(context, "iDream5-01" + mac, R.array.idream5s));
        assertTrue(BreoUtil.matchDeviceName(context, "iSeem01", R.array.iseem));
        assertTrue(BreoUtil.matchDeviceName(context, "NeckC01", R.array.ineck));
        for (int array : new int[]{R.array.wowo, R.array.wowo2, R.array.idream5, R.array.idream5s,
                R.array.iseem, R.array.ineck}) {
            // A null name matches no array and does not throw.
            assertFalse(BreoUtil.matchDeviceName(context, null, array));
        }
    }
}

/*
 * Sends a one-off location from a chat. The location plugin's item 0 opens SOSOLocationActivity,
 * and a simulated GPS fix enables its send button. Pressing the button sends a LocationMessage
 * with those coordinates to the friend and finishes the picker.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.lastSent;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openChat;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SOSOLocationActivityTest extends AppTestCase {

    @Test
    public void theLocationPluginSendsMyPositionToTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted first, so the picker can listen for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("sm");
        storeFriend("sue", "Sue", 0);
        ViewGroup kit = openChat("sue");
        ((ViewGroup) ((ViewGroup) kit.getChildAt(1)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        SOSOLocationActivity picker = openNext(SOSOLocationActivity.class);
        // A GPS fix at latitude 31.5 and longitude 120.25, stamped with the current time.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(120.25);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The send button is enabled only after a fix has arrived.
        waitUntil("my position", () -> picker.findViewById(R.id.btnSendLocation).isEnabled());
        int before = RongIMClient.getSentMessages().size();
        picker.findViewById(R.id.btnSendLocation).performClick();

        // The send happens during the click, with no wait, and adds exactly one message.
        assertEquals(before + 1, RongIMClient.getSentMessages().size());
        assertEquals("sue", lastSent().getTargetId());
        LocationMessage sent = (LocationMessage) lastSent().getContent();
        // The coordinates must reach the message unchanged, to within 1e-9.
        assertEquals(31.5, sent.getLat(), 1e-9);
        assertEquals(120.25, sent.getLng(), 1e-9);
        assertTrue(picker.isFinishing());
    }
}

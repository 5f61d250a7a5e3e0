/*
 * Runs both ends of real-time location sharing from a chat. Tapping a pushed start message and
 * accepting the dialog opens RealTimeLocationActivity. That screen shows an avatar per
 * participant, tagged with the user id, and a marker per pushed location, titled with the
 * nickname. The exit button leaves the sharing, while the close button only finishes the screen.
 * marker scans the map's on-screen markers by title.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openChat;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealTimeLocationActivityTest extends AppTestCase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Test
    public void joinsFromTheShareMessageShowsEachParticipantAndExitLeaves() {
        signIn("rm");
        storeFriend("rita", "Rita", 0);
        // The start message is the only item in the chat, so it sits at position 0.
        RongIMClient.serverPushMessage(PRIVATE, "rita", RealTimeLocationStartMessage.obtain("Rita shares her location"));
        ViewGroup kit = openChat("rita");
        ((ListView) kit.getChildAt(0)).performItemClick(null, 0, 0);
        // Tapping the message asks whether to join; the positive button joins.
        waitUntil("join dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RealTimeLocationActivity map = openNext(RealTimeLocationActivity.class);
        View avatars = map.findViewById(R.id.scroll_view);
        // Both the sharer and the user who joined need an avatar, looked up by user id tag.
        waitUntil("avatars", () -> avatars.findViewWithTag("rita") != null && avatars.findViewWithTag("rm") != null);
        // The header text counts both participants.
        assertEquals(" 2人在共享位置", ((TextView) map.findViewById(android.R.id.text1)).getText().toString());

        // Pushes a location from "rita"; the marker is found by her nickname "Rita", not by her
        // id.
        RongIMClient.serverPushRealTimeLocation(PRIVATE, "rita", "rita", 31.23, 121.47);
        waitUntil("Rita's marker", () -> marker(map, "Rita") != null);
        // Compared with a tolerance of 1e-6 because the position is a double.
        assertEquals(31.23, marker(map, "Rita").getPosition().latitude, 1e-6);

        // The exit button finishes the screen and removes this user from the participants.
        map.findViewById(android.R.id.icon).performClick();
        assertTrue(map.isFinishing());
        assertFalse(RongIMClient.getInstance().getRealTimeLocationParticipants(PRIVATE, "rita").contains("rm"));
    }

    @Test
    public void closeLeavesTheSharingOn() {
        signIn("rm");
        storeFriend("rob", "Rob", 0);
        ViewGroup kit = openChat("rob");
        // Child 1 of the kit is the plugin area; its first child holds the plugins, and plugin 2
        // opens the location chooser.
        ViewGroup plugins = (ViewGroup) ((ViewGroup) kit.getChildAt(1)).getChildAt(0);
        plugins.getChildAt(2).performClick();
        // Item 1 of the chooser starts real-time sharing; item 0 sends a single location, as the
        // location picker test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        RealTimeLocationActivity map = openNext(RealTimeLocationActivity.class);
        // The close button finishes the screen but keeps this user's sharing in the outgoing
        // state.
        map.findViewById(android.R.id.icon1).performClick();
        assertTrue(map.isFinishing());
        assertEquals(RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
                RongIMClient.getInstance().getRealTimeLocationCurrentState(PRIVATE, "rob"));
    }


    /**
     * Returns the first marker whose title matches, or null, so that waitUntil can poll until it
     * appears.
     */
    private static Marker marker(RealTimeLocationActivity map, String title) {
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        for (Marker marker : markers) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }
}

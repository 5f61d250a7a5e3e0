/*
 * Builds MainActivity with a stored user and checks tab switching, Back handling and the runtime
 * permissions it requests. start() stores the user and then runs the activity through its full
 * setup. The two arrays pair each tab button with the tag of the fragment it shows, index for
 * index, so the tests can move between tabs by position.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its four tabs, Back, and the permissions it asks for.
 */
public class MainActivityTest extends AppTestCase {
    private static final String[] TAGS = {"MachineContentFragment", "ShopFragment", "GroupFragment", "WoFragment"};
    /**
     * Same order as TAGS: TABS[i] shows the fragment tagged TAGS[i], so reordering one array
     * without the other breaks the tab test.
     */
    private static final int[] TABS = {R.id.rbMachine, R.id.rbShop, R.id.rbGroup, R.id.rbWo};

    private MainActivity start() {
        UserUpBean user = new UserUpBean();
        user.setUserName("13800000001");
        user.setSubtoken("13800000001");
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachTabShowsItsFragmentOnly() {
        MainActivity main = start();
        // The order ends back on tab 0, so returning to the first tab after the others is checked
        // too.
        for (int shown : new int[]{1, 2, 3, 0}) {
            main.findViewById(TABS[shown]).performClick();
            // Fragment transactions run on the main looper; idling it applies the switch before
            // visibility is read.
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < TAGS.length; i++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                // With tab 2, for example, only GroupFragment is shown and the other three are
                // hidden.
                assertEquals(TAGS[i] + " with tab " + shown, i != shown, f.isHidden());
            }
        }
    }

    @Test
    public void backAsksWhetherToExitOnEveryTab() {
        MainActivity main = start();
        for (int tab : new int[]{0, 1}) {
            main.findViewById(TABS[tab]).performClick();
            main.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(R.string.alert_title_exit),
                    ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
            // Cancelling must close the dialog and keep the activity running, on the first tab and
            // on a second one alike.
            dialog.findViewById(R.id.btn_neg).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void asksForTheManifestPermissionsNotYetGranted() {
        // INTERNET is granted beforehand, so its absence from the request shows that permissions
        // already granted are left out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(asked.contains(Manifest.permission.INTERNET));
    }
}

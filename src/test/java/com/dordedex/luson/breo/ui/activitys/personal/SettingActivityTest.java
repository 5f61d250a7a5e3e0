/*
 * Reaches the settings screen by clicking the Wo tab's setting row and building the activity from
 * the intent MainActivity started. The About test follows a second started intent to the about
 * page and reads its version text. The logout test first adds a friend to DemoContext, so an empty
 * friend list afterwards shows that logout cleared it. It then checks that the stored user is
 * gone, that both activities finish and that LoginActivity is started next.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.common.LoginActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.openMain;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.openWo;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the Wo tab: About and logging out.
 */
public class SettingActivityTest extends AppTestCase {

    private static SettingActivity openSettings(MainActivity main) {
        openWo(main).findViewById(R.id.ll_setting).performClick();
        // The settings screen is started without a result request, so it is read with
        // getNextStartedActivity.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aboutShowsTheVersion() {
        signIn("13900000501");
        SettingActivity settings = openSettings(openMain());
        settings.findViewById(R.id.tvAbout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("1.2.1", ((TextView) page.findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void logOutEndsTheSessionAndLeadsToLogin() {
        signIn("13900000502");
        MainActivity main = openMain();
        // A friend is added before logout so the emptiness check below has something to clear.
        FriendResponseBean friend = new FriendResponseBean();
        friend.setUsername("13900000599");
        DemoContext.getInstance().addFriend(friend);
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.btnLogout).performClick();
        // After logout getUserUpBean returns null, showing the stored user was removed.
        assertNull(UserUtil.getInstance().getUserUpBean(settings));
        assertTrue(DemoContext.getInstance().findAllFriend().isEmpty());
        // Both MainActivity and the settings screen finish, and the next intent started from
        // settings names LoginActivity.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

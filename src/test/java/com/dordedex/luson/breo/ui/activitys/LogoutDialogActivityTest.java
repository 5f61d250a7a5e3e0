/*
 * Simulates the IM server reporting that the signed-in account was kicked offline by another
 * client, then follows the app's reaction. A LogoutDialogActivity is started, Back does not close
 * it, and its positive button opens the login screen and leaves no stored user.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.content.Intent;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.common.LoginActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in elsewhere: the IM server's kick leads through the dialog to the login screen.
 */
public class LogoutDialogActivityTest extends AppTestCase {

    @Test
    public void kickedOfflineShowsDialogWhoseOkLogsOutToLogin() {
        UserUpBean user = new UserUpBean();
        user.setUserName("13500000007");
        user.setSubtoken("13500000007");
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        // The IM client is connected with the subtoken before the status push, so the push arrives
        // on an open connection.
        RongIMClient.connect(user.getSubtoken(), null);

        RongIMClient.serverPushConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Running the main looper lets queued work finish before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogoutDialogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LogoutDialogActivity> dialog = Robolectric.buildActivity(LogoutDialogActivity.class, intent).setup();
        dialog.get().onBackPressed();
        // Back leaves the dialog open, so its button is the only way out.
        assertTrue(!dialog.get().isFinishing());

        dialog.get().findViewById(R.id.btn_pos).performClick();
        next(LoginActivity.class);
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop().destroy();
        // Checked after teardown, this holds whether the user is cleared on the click or while the
        // dialog is destroyed.
        assertNull(UserUtil.getInstance().getUserUpBean(RuntimeEnvironment.getApplication()));
    }
}

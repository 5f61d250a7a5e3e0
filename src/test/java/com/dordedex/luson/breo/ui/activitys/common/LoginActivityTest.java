/*
 * Covers the path into the app: the introduction leads to the login-or-register choice, and Back
 * on the choice asks before exiting. Login checks its fields locally before asking the backend. A
 * third test points the HTTP proxy port at a throwaway local server that answers with no body, to
 * show how login reacts to an empty reply.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.UserUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in: the introduction, the login-or-register choice and the login itself.
 */
public class LoginActivityTest extends AppTestCase {

    @Test
    public void introductionLeadsToTheChoiceWhoseBackAsksToExit() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the introduction's root layout is the control that moves on to the
        // choice.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        LoginRegActivity choice = next(LoginRegActivity.class);

        choice.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(choice.getString(R.string.alert_title_exit), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_neg).performClick();
        // The negative button closes the dialog and keeps the choice screen open.
        assertTrue(!dialog.isShowing() && !choice.isFinishing());

        choice.findViewById(R.id.btStartLogin).performClick();
        next(LoginActivity.class);
        // The choice screen keeps running after opening the login, so its other button can be
        // tried too.
        choice.findViewById(R.id.btStartReg).performClick();
        next(RegisterActivity.class);
    }

    @Test
    public void loginChecksFieldsAndPasswordThenStoresUserAndOpensMain() {
        backend().addUser("13900000003", "secret", "Ann", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.etPhone);
        // On this screen the field with id etNickname holds the password.
        EditText password = login.findViewById(R.id.etNickname);

        login.findViewById(R.id.btLogin).performClick();
        // Empty fields are caught before any request is made: first the phone, then the password,
        // each with its own toast.
        assertEquals(login.getString(R.string.toast_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("13900000003");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(login.getString(R.string.toast_passqword), ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.btLogin).performClick();
        String refused = login.getString(R.string.error_msg_password_error);
        waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused password stores no user.
        assertNull(UserUtil.getInstance().getUserUpBean(login));

        password.setText("secret");
        login.findViewById(R.id.btLogin).performClick();
        next(MainActivity.class);
        UserUpBean user = UserUtil.getInstance().getUserUpBean(login);
        assertEquals("Ann", user.getNickname());
        assertEquals("13900000003", RongIMClient.getInstance().getCurrentUserId());
        // A successful login also keeps the phone number in shared preferences under this key.
        assertEquals("13900000003", ((BreoApplication) login.getApplication()).getSharedPreferencesUtils()
                .getValue("phoneNumber.key", String.class));
        assertTrue(login.isFinishing());
    }

    /** A server that answers with an empty body: the login fails with the retry text. */
    @Test
    public void anEmptyReplyFailsTheLogin() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 makes HttpServer send no body, so the app receives a 200 with empty
            // content.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String port = String.valueOf(backend().getPort());
        // Pointing the proxy port at the empty server sends the app's requests there instead of to
        // the backend.
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etPhone)).setText("13900000004");
            ((EditText) login.findViewById(R.id.etNickname)).setText("secret");
            login.findViewById(R.id.btLogin).performClick();
            String retry = login.getString(R.string.login_failed_retry);
            waitUntil("the failure", () -> retry.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring the backend's port in finally keeps later requests going to the backend
            // even if the wait fails.
            System.setProperty("http.proxyPort", port);
            empty.stop(0);
        }
    }
}

/*
 * Walks a password reset from start to finish against the test backend. A number typed on the
 * login screen is carried to the reset screen, and an unknown number is refused. A known number
 * receives a code, read back from the SMS log, then a new password is set on the password screen.
 * A fresh login with that password reaches the main screen.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.widget.EditText;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A forgotten password, from the login screen back to a login with the new one.
 */
public class ForgetPasswordActivityTest extends AppTestCase {

    @Test
    public void knownNumberGetsCodeAndNewPasswordThatLogsIn() {
        backend().addUser("13600000006", "old", "Cy", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13600000099");
        // The typed number is not registered, and the reset screen opened here takes it over.
        login.findViewById(R.id.btForgetPassword).performClick();
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        EditText phone = forget.findViewById(R.id.etPhone);
        assertEquals("13600000099", phone.getText().toString());

        forget.findViewById(R.id.tvVerifyCode).performClick();
        String unknown = forget.getString(R.string.error_msg_user_not_exist);
        // The backend's refusal arrives asynchronously as a toast.
        waitUntil("the refusal", () -> unknown.equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13600000006");
        forget.findViewById(R.id.tvVerifyCode).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil("the code sent", () -> forget.getString(R.string.code_right).equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        // The last SMSSDK log entry is the message just sent; its final four characters are the
        // code, entered in the field with id etNickname.
        String message = sms.get(sms.size() - 1).msg;
        ((EditText) forget.findViewById(R.id.etNickname)).setText(message.substring(message.length() - 4));
        forget.findViewById(R.id.btnNext).performClick();

        RealRegisterActivity password = next(RealRegisterActivity.class);
        ((EditText) password.findViewById(R.id.etPasswordCommitFirst)).setText("new1");
        ((EditText) password.findViewById(R.id.etPasswordCommitSecond)).setText("new1");
        password.findViewById(R.id.btnNext).performClick();
        LoginActivity again = next(LoginActivity.class);
        ((EditText) again.findViewById(R.id.etPhone)).setText("13600000006");
        ((EditText) again.findViewById(R.id.etNickname)).setText("new1");
        // Logging in with the new password shows that the backend stored it.
        again.findViewById(R.id.btLogin).performClick();
        next(MainActivity.class);
    }
}

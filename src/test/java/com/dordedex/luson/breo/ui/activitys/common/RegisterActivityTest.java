/*
 * Follows registration from start to finish against the test backend, then reads the stored record
 * to check every value the screens collected. The main test moves through the phone and code
 * screen, the country chooser, the terms screen, the password screen, and the avatar, birthday,
 * height and weight steps. Results that other activities would return are fed back with
 * receiveResult. The camera and the crop are simulated by writing image files where their intents
 * point. The second test repeats only the avatar step, with a cropper that returns no data.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.BackendServer;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration from the phone number to the main screen, with the refusals on the way.
 */
public class RegisterActivityTest extends AppTestCase {

    @Test
    public void registerThenProfileWizardOpensMain() throws IOException {
        BackendServer backend = backend();
        backend.addUser("13700000004", "secret", "Known", "0");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = reg.findViewById(R.id.etPhone);
        // On this screen the field with id etNickname holds the verification code.
        EditText code = reg.findViewById(R.id.etNickname);

        phone.setText("13700000004");
        reg.findViewById(R.id.tvVerifyCode).performClick();
        String known = reg.getString(R.string.error_msg_user_exist);
        // A number already registered is refused before any code is sent.
        waitUntil("the refusal", () -> known.equals(ShadowToast.getTextOfLatestToast()));

        reg.findViewById(R.id.tvCountry).performClick();
        ChooseCountryActivity countries = next(ChooseCountryActivity.class);
        ((EditText) countries.findViewById(R.id.cetFilter)).setText("Canada");
        ListView list = countries.findViewById(R.id.lvcountry);
        // With the filter applied, item 0 is the first match, and clicking it makes the chooser
        // set its result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The chooser's result is passed back to the register screen by hand, because Robolectric
        // does not deliver it between these activities.
        shadowOf(reg).receiveResult(countries.getIntent(), Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("Canada", ((TextView) reg.findViewById(R.id.tvCountry)).getText().toString());
        assertEquals("+1", ((TextView) reg.findViewById(R.id.tvCountryCode)).getText().toString());

        phone.setText("13700000005");
        reg.findViewById(R.id.tvVerifyCode).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil("the code sent", () -> reg.getString(R.string.code_right).equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String message = sms.get(sms.size() - 1).msg;
        // The message carries the chosen country code, showing that the choice reaches the code
        // request.
        assertTrue(message, message.startsWith("Verification code for +1 13700000005: "));
        String sent = message.substring(message.length() - 4);

        // Whichever code was sent, the one typed here differs from it, so the first attempt is
        // wrong.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.btnNext).performClick();
        // The missing agreement is reported first, not the wrong code.
        assertEquals(reg.getString(R.string.unreceived_terms_of_service), ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.tv_agree).performClick();
        ExceptionsActivity terms = next(ExceptionsActivity.class);
        terms.findViewById(R.id.btnAgree).performClick();
        shadowOf(reg).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        assertTrue(((CheckBox) reg.findViewById(R.id.rb_agree)).isChecked());
        reg.findViewById(R.id.btnNext).performClick();
        // Only once the terms are accepted is the wrong code refused.
        waitUntil("the wrong code refused", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sent);
        reg.findViewById(R.id.btnNext).performClick();

        RealRegisterActivity password = next(RealRegisterActivity.class);
        ((EditText) password.findViewById(R.id.etPasswordCommitFirst)).setText("pass1");
        ((EditText) password.findViewById(R.id.etPasswordCommitSecond)).setText("pass2");
        // Different passwords are refused with a toast.
        password.findViewById(R.id.btnNext).performClick();
        assertEquals(password.getString(R.string.twice_is_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.etPasswordCommitSecond)).setText("pass1");
        password.findViewById(R.id.btnNext).performClick();

        AddAvatarctivity avatar = next(AddAvatarctivity.class);
        avatar.findViewById(R.id.ll_addAvatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        // The first entry of the picture sheet starts the camera, whose intent is taken here.
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so a real image is written where the capture intent asked for
        // output.
        writeImage(photo);
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        // The crop is started on the photo just taken and writes to its own output address.
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(cropped);
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        ((EditText) avatar.findViewById(R.id.etNickname)).setText("Bea");
        avatar.findViewById(R.id.ll_woman).performClick();
        avatar.findViewById(R.id.btnNext).performClick();

        AddBirthdayActivity birthday = next(AddBirthdayActivity.class);
        ((WheelView) birthday.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
        ((WheelView) birthday.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) birthday.findViewById(R.id.day)).setCurrentItem(16);
        // As the expected date shows, year item 0 is 1900 and month and day items count from 0, so
        // 90, 4 and 16 give 1990-05-17.
        birthday.findViewById(R.id.btnNext).performClick();
        AddHeightActivity height = next(AddHeightActivity.class);
        ((WheelView) height.findViewById(R.id.wheelView)).setCurrentItem(67 - 39);
        // Height item 0 is 39, so 28 selects 67, which the record keeps as 67.0 in height_us and
        // 170 in height.
        height.findViewById(R.id.btnNext).performClick();
        AddWeightActivity weight = next(AddWeightActivity.class);
        ((WheelView) weight.findViewById(R.id.wheelView)).setCurrentItem(150 - 88);
        // Weight item 0 is 88, so 62 selects 150, kept as 150.0 in weight_us and 68 in weight.
        weight.findViewById(R.id.btnFinish).performClick();
        next(MainActivity.class);

        JSONObject user = backend.user("13700000005");
        assertEquals("pass1", user.getString("password"));
        // The woman choice is stored as sex 1.
        assertEquals("Bea 1 1990-05-17 170 67.0 68 150.0", user.getString("nickname") + " " + user.getString("sex")
                + " " + user.getString("birthday") + " " + user.getString("height") + " " + user.getString("height_us")
                + " " + user.getString("weight") + " " + user.getString("weight_us"));
        // The uploaded avatar gets a server path, and the same path is saved in the locally stored
        // user.
        assertTrue(user.getString("headimg").startsWith("/upload/"));
        assertEquals(user.getString("headimg"), UserUtil.getInstance().getUserUpBean(weight).getHeadimg());
        assertEquals("13700000005", RongIMClient.getInstance().getCurrentUserId());
        // Both the first screen and the last step close once the main screen opens.
        assertTrue(reg.isFinishing() && weight.isFinishing());
    }

    @Test
    public void aCropperReturningNoIntentStillGivesTheAvatar() throws IOException {
        // The avatar screen is built with an empty user stored, without going through the earlier
        // steps.
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), new UserUpBean());
        AddAvatarctivity avatar = Robolectric.buildActivity(AddAvatarctivity.class).setup().get();
        avatar.findViewById(R.id.ll_addAvatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        Intent camera = started();
        writeImage(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        writeImage(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop returns OK with no intent, so the screen must find the image without it.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
        avatar.findViewById(R.id.btnNext).performClick();
        AddBirthdayActivity birthday = next(AddBirthdayActivity.class);
        UserUpBean user = (UserUpBean) birthday.getIntent().getSerializableExtra(AddAvatarctivity.USER_UP_BEAN_KEY);
        // The avatar handed to the birthday step is the local file breoTemp.jpg.
        assertTrue(user.getLocalHeadImg().endsWith("/breoTemp.jpg"));
    }

    private static Intent started() {
        // Each call takes the next started activity from Robolectric's queue, so calls follow the
        // order in which the intents were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the camera or the crop would write: a small real image. */
    private static void writeImage(Uri uri) throws IOException {
        File file = new File(uri.getPath());
        // The output folder may not exist yet, and the image write needs it.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}

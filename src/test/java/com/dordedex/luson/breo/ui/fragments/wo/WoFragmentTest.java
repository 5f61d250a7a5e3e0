/*
 * Tests the Wo tab: the stored profile it shows, a new avatar taken from the camera or the album
 * through a crop to an upload, and the rows that open other screens. signIn adds a user to the
 * test backend and stores a matching bean; openMain and openWo build the activity and switch to
 * the tab. The avatar tests play the outside apps themselves: they read each started intent, write
 * a real JPEG where it asks, and return RESULT_OK. The camera result then leads to a crop request,
 * and the crop result to an upload.
 */
package com.dordedex.luson.breo.ui.fragments.wo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.BackendServer;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.personal.CommunityActivity;
import com.dordedex.luson.breo.ui.activitys.personal.PersonalInfoActivity2;
import com.dordedex.luson.breo.ui.activitys.personal.SettingActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wo tab: the stored profile, a new avatar from the camera or the album, and its rows.
 */
public class WoFragmentTest extends AppTestCase {

    /** Registers phone at the backend (nickname Lily, woman, 170 cm, 60 kg) and stores it as the signed-in user. */
    public static UserUpBean signIn(String phone) {
        BackendServer server = backend();
        // The user is created on the server first, so the token read from its record below exists.
        server.addUser(phone, "secret", "Lily", "1");
        UserUpBean user = new UserUpBean();
        user.setUserName(phone);
        user.setPassword("secret");
        user.setAccessToken(server.user(phone).getString("ccess_token"));
        // The bean copies the server record, with height and weight set in both the metric and the
        // US fields.
        user.setSubtoken(phone);
        user.setNickname("Lily");
        user.setSex("1");
        user.setBirthday("1990-05-17");
        user.setHeight("170");
        user.setHeight_us("66");
        user.setWeight("60");
        user.setWeight_us("132");
        // Storing the bean makes an activity built later treat this phone as signed in.
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Writes a real JPEG of size x size pixels at path, as a camera or crop app would. */
    public static void writeImage(String path, int size) throws IOException {
        File file = new File(path);
        // Creates the folders the path names, since the path from an intent may point where
        // nothing exists yet.
        file.getParentFile().mkdirs();
        // A blank RGB image with sides of size pixels; later checks use only its width, read from
        // the shown bitmap.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static View openWo(MainActivity main) {
        main.findViewById(R.id.rbWo).performClick();
        // Drains the looper so the tab's fragment is attached before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("WoFragment").getView();
    }

    /** Taps the avatar and the action sheet's item with text res. */
    private static void chooseAvatarSource(View wo, int res) {
        wo.findViewById(R.id.ivAvatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.lLayout_content);
        // Clicks every item whose text equals the string in the view's locale; with no match
        // nothing is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(wo.getContext().getString(res))) {
                item.performClick();
            }
        }
    }

    private static int avatarWidth(View wo) {
        ImageView avatar = wo.findViewById(R.id.ivAvatar);
        // Returns -1 when the drawable is not a BitmapDrawable, so waitUntil keeps polling instead
        // of failing on a cast.
        return avatar.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void cameraAvatarIsCroppedUploadedStoredAndShownFromTheServer() throws Exception {
        String phone = "13900000301";
        signIn(phone);
        MainActivity main = openMain();
        View wo = openWo(main);
        assertEquals("Lily", ((TextView) wo.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(phone, ((TextView) wo.findViewById(R.id.tvAccountNumber)).getText().toString());
        // The sex value 1 set by signIn shows the woman icon.
        assertEquals(R.mipmap.woman_icon, shadowOf(((ImageView) wo.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());

        chooseAvatarSource(wo, R.string.take_photo);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the file to save to, and the test writes a 90-pixel image there
        // as a camera would.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo.getPath(), 90);
        // RESULT_OK with no data makes the screen read the saved file itself and start the crop.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop takes the photo's own address as input and asks for output at a separate path.
        assertEquals(photo, crop.intent.getData());
        // The crop output is 70 pixels, not 90, so a shown width of 70 proves the cropped image is
        // displayed rather than the raw photo.
        writeImage(((Uri) crop.intent.getParcelableExtra("output")).getPath(), 70);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload answers off the main thread, so the test polls until both the server record
        // and the stored bean have an avatar address.
        waitUntil("the upload", () -> backend().user(phone).getString("headimg") != null
                && UserUtil.getInstance().getUserUpBean(main).getHeadimg() != null);
        assertEquals(backend().user(phone).getString("headimg"), UserUtil.getInstance().getUserUpBean(main).getHeadimg());
        waitUntil("the cropped avatar shown", () -> avatarWidth(wo) == 70);

        // A fresh activity shows the 70-pixel avatar loaded from the stored address, so the avatar
        // outlives the screen that uploaded it.
        View again = openWo(openMain());
        waitUntil("the avatar loaded from the server", () -> avatarWidth(again) == 70);
    }

    @Test
    public void avatarUploadAnsweredAfterLeavingIsStored() throws Exception {
        String phone = "13900000305";
        signIn(phone);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        View wo = openWo(main);
        chooseAvatarSource(wo, R.string.take_photo);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        writeImage(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 90);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        writeImage(((Uri) crop.intent.getParcelableExtra("output")).getPath(), 70);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as a device does for a connection never bound
        // The screen is torn down right after the crop, before the upload answers, so storing the
        // address must not depend on the activity being alive.
        screen.pause().stop().destroy();
        waitUntil("the upload", () -> backend().user(phone).getString("headimg") != null
                && UserUtil.getInstance().getUserUpBean(main).getHeadimg() != null);
        // The destroyed screen's view still gets the cropped 70-pixel avatar.
        waitUntil("the cropped avatar shown", () -> avatarWidth(wo) == 70);
        assertEquals(backend().user(phone).getString("headimg"), UserUtil.getInstance().getUserUpBean(main).getHeadimg());
    }

    @Test
    public void albumPictureGoesToTheCrop() throws Exception {
        signIn("13900000302");
        MainActivity main = openMain();
        chooseAvatarSource(openWo(main), R.string.getPhotoFromAlbum);
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The album reply carries the picked file's URI as its data, and the crop must use that
        // same URI as its input.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeImage(picked.getPath(), 50);
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
    }

    @Test
    public void rowsOpenSettingsCommunityAndAccount() {
        signIn("13900000303");
        MainActivity main = openMain();
        View wo = openWo(main);
        wo.findViewById(R.id.ll_setting).performClick();
        // Settings and community start plain activities, while account info starts one for a
        // result.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        wo.findViewById(R.id.ll_community).performClick();
        assertEquals(CommunityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        wo.findViewById(R.id.ll_account_info).performClick();
        IntentForResult account = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PersonalInfoActivity2.class.getName(), account.intent.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void communityRowIsHiddenInFrench() {
        signIn("13900000304");
        // Under the fr-rFR qualifier the community row's wrapper is GONE.
        assertEquals(View.GONE, openWo(openMain()).findViewById(R.id.ll_wrap_community).getVisibility());
    }
}

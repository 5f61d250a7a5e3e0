/*
 * Exercises the older profile screen, built directly with Robolectric. It starts in view mode with
 * the avatar disabled and turns btnEdit into Finish once editing begins. Edits come back from
 * ChangeAvatarActivity in a result intent whose "avatar.key" extra carries the cropped image path.
 * The test feeds each started-for-result intent back by hand in order: the album pick, then the
 * crop, then the avatar screen's answer. Pressing Finish uploads a new avatar if one came back,
 * saves the profile, and finishes the activity when done.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dordedex.luson.breo.ui.activitys.personal.PersonalInfoActivity2Test.pick;
import static com.dordedex.luson.breo.ui.activitys.personal.PersonalInfoActivity2Test.scroll;
import static com.dordedex.luson.breo.ui.activitys.personal.PersonalInfoActivity2Test.text;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.signIn;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old profile screen and its avatar screen, which nothing in the app opens: view, Edit, a new
 * avatar, nickname and sex from ChangeAvatarActivity, and Finish.
 */
public class PersonalInfoActivityTest extends AppTestCase {

    @Test
    public void editWithANewAvatarUploadsItThenSavesTheProfile() throws Exception {
        String phone = "13900000701";
        signIn(phone);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("Lily", text(info, R.id.tv_nickname));
        // The avatar stays disabled until Edit is tapped, so in view mode it cannot open the
        // avatar screen.
        assertFalse(info.findViewById(R.id.iv_avatar).isEnabled());
        info.findViewById(R.id.btnEdit).performClick();
        // The same button now reads Finish, and the second click on it further down saves.
        assertEquals(info.getString(R.string.btn_finish), text(info, R.id.btnEdit));

        info.findViewById(R.id.iv_avatar).performClick();
        IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        ChangeAvatarActivity avatar = Robolectric.buildActivity(ChangeAvatarActivity.class, request.intent).setup().get();
        assertEquals("Lily", text(avatar, R.id.etNickname));
        avatar.findViewById(R.id.ll_man).performClick();
        ((EditText) avatar.findViewById(R.id.etNickname)).setText("Lucy");
        avatar.findViewById(R.id.iv_avatar).performClick();
        // Tapping the avatar opens a dialog of choices; the child at index 1 starts the album pick
        // read next.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        items.getChildAt(1).performClick();
        IntentForResult album = shadowOf(avatar).getNextStartedActivityForResult();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // writeImage puts an image file at the picked path before that file's Uri is returned as
        // the album's result.
        writeImage(picked.getPath(), 50);
        shadowOf(avatar).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning the album result makes the screen start a crop on that same Uri, which is
        // checked next.
        IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop intent's "output" extra names where the cropped image should go. The test
        // writes the image there itself, then returns RESULT_OK with no data.
        String cropped = ((Uri) crop.intent.getParcelableExtra("output")).getPath();
        writeImage(cropped, 40);
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, null);
        avatar.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity answer = shadowOf(avatar);
        // The answer carries the cropped file's path, not a Uri, under "avatar.key".
        assertEquals(cropped, answer.getResultIntent().getStringExtra("avatar.key"));
        shadowOf(info).receiveResult(request.intent, answer.getResultCode(), answer.getResultIntent());
        assertEquals("Lucy", text(info, R.id.tv_nickname));
        // The nickname and sex from the avatar screen show on the profile before anything has been
        // saved.
        assertEquals(R.mipmap.man_icon, shadowOf(((ImageView) info.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());

        info.findViewById(R.id.btnEdit).performClick();
        // This click is Finish; the wait covers both the upload and the save, after which the
        // activity finishes.
        waitUntil("the upload and the save", info::isFinishing);
        JSONObject saved = backend().user(phone);
        assertEquals("Lucy", saved.getString("nickname"));
        assertEquals("0", saved.getString("sex"));
        // The headimg the backend got from the upload is also what the local bean now holds.
        assertEquals(saved.getString("headimg"), UserUtil.getInstance().getUserUpBean(info).getHeadimg());
    }

    @Test
    public void finishWithoutANewAvatarOnlySavesTheProfile() throws Exception {
        String phone = "13900000702";
        signIn(phone);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.btnEdit).performClick();
        // The weight wheel opens at 132; moving it to 150 pounds saves 68 kg, as on the account
        // screen.
        pick(info, R.id.ll_weight, picker -> scroll(picker, R.id.wheelView, 132, 150));
        assertEquals("150", text(info, R.id.tv_weight));
        info.findViewById(R.id.btnEdit).performClick();
        waitUntil("the save", info::isFinishing);
        assertEquals("68", backend().user(phone).getString("weight"));
        // No avatar was picked, so nothing is uploaded and headimg stays null on the backend.
        assertNull(backend().user(phone).getString("headimg"));
    }

    @Test
    public void backWhileEditingAsksFirst() {
        signIn("13900000703");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.btnEdit).performClick();
        // Back pressed while editing shows a confirmation dialog instead of leaving.
        info.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.sure_back_change), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_neg)).performClick();
        assertFalse(info.isFinishing());
        info.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(info.isFinishing());
    }
}

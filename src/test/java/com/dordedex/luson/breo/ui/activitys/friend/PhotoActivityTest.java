/*
 * Checks PhotoActivity from two starts. Tapping a pushed picture in a chat opens the screen, which
 * downloads the picture and sets savedUri. Pressing the title's right button then copies the file
 * into DCIM, named with ".jpg" appended, and toasts success. The second test passes a directory as
 * the "photo" extra, so the copy fails and the error toast shows instead.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openChat;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhotoActivityTest extends AppTestCase {

    @Test
    public void aChatPictureOpensDownloadsAndSavesToDcim() {
        signIn("pm");
        storeFriend("pia", "Pia", 0);
        // The message carries only a remote URI, so the screen must download it before anything
        // can be saved.
        ImageMessage picture = ImageMessage.obtain(null, null);
        picture.setRemoteUri(Uri.parse("http://server.example:8080/front/ad/1.png"));
        RongIMClient.serverPushMessage(Conversation.ConversationType.PRIVATE, "pia", picture);
        ((ListView) openChat("pia").getChildAt(0)).performItemClick(null, 0, 0);

        PhotoActivity photo = openNext(PhotoActivity.class);
        // savedUri is set only after the download, so the save must wait for it.
        waitUntil("download", () -> photo.savedUri != null);
        photo.findViewById(R.id.tvTitleRight).performClick();
        // The saved copy keeps the downloaded file's name with ".jpg" appended.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                new File(photo.savedUri.getPath()).getName() + ".jpg");
        // A non-empty file shows the bytes were copied, not just the file created.
        assertTrue(saved.length() > 0);
        assertEquals(photo.getString(R.string.file_saved_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyIsNotReportedAsSaved() {
        // A directory under the cache stands in as the photo, so reading it for the copy fails.
        File notAFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "folder");
        notAFile.mkdirs();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("photo", Uri.fromFile(notAFile))).setup().get();
        photo.findViewById(R.id.tvTitleRight).performClick();
        // The failure must produce the error toast, never the success one.
        assertEquals(photo.getString(R.string.file_saved_error), ShadowToast.getTextOfLatestToast());
    }
}

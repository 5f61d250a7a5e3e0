/*
 * Opens the Machine tab's demo list after a device screen has been opened and left, so the BLE
 * link is still up while the demos run. tap from BleScreenTestCase returns the frame each control
 * writes, or "" when a control writes nothing. The demo music controls return "" because they play
 * on the phone through the music service. The second test makes that service unbindable and checks
 * the demo's music controls can still be tapped before any connection, with the screen still
 * showing its title.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.app.Application;
import android.content.ComponentName;
import android.widget.ListView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.host.MediaLibrary;
import com.dordedex.luson.breo.service.AssetsMusicService;
import com.dordedex.luson.breo.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The iSee M and iDream5S demos, opened from the Machine tab's UE list while an iSeem device is
 * still linked: what each writes reaches the device, the demo music stays on the phone.
 */
public class BleDemoScreensTest extends BleScreenTestCase {

    @Test
    public void demosWriteWhatTheirScreensWrite() {
        // Every media source is reported to the MediaPlayer shadow with a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaLibrary.install();
        device = MassageDevice.create(MassageDevice.Type.ISEEM);
        main = openDeviceScreen(device);
        // Back leaves the device screen but keeps the link, so frames written by the demos still
        // reach the device.
        main.onBackPressed();
        // The screen's binding is gone: Android makes a new music service for the next one.
        serveBinding(AssetsMusicService.class);
        click(R.id.btUE);

        // Row 5 of the demo list opens the screen whose title is checked next.
        demo(5);
        assertEquals(main.getString(R.string.title_ue_iseem), ((TextView) main.findViewById(R.id.title_seem)).getText().toString());
        assertEquals("06 02 01 01", tap(R.id.iv_switch));
        click(R.id.rl_music);
        // The music controls write nothing: the empty string means no frame arrived within a
        // second.
        assertEquals("", tap(R.id.iv_musicController));
        assertEquals("HighTone", ((TextView) main.findViewById(R.id.tv_songName)).getText().toString());
        assertEquals("", tap(R.id.iv_switchMusic));
        assertEquals(main.getString(R.string.inner_music), ((TextView) main.findViewById(R.id.tv_music)).getText().toString());
        click(R.id.image_house_seem);

        // Row 4 opens the second demo, whose timer and hot compress controls do write frames.
        demo(4);
        assertEquals("56 03 00 0A 00", tap(R.id.text_timer_dream));
        assertEquals("51 03 2A 00 00", tap(R.id.power_hc));
        click(R.id.image_house_dream);
        // Back on the list, all 6 demo rows are present.
        assertEquals(6, ((ListView) main.findViewById(R.id.listUEDevices)).getCount());
    }

    @Test
    public void demoMusicTapsBeforeItsServiceConnects() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to AssetsMusicService is made to fail, so the music controls run with no
        // connected service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AssetsMusicService.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btUE);
        demo(5);
        click(R.id.rl_music);
        click(R.id.iv_musicController);
        click(R.id.iv_nextSong);
        assertEquals(main.getString(R.string.title_ue_iseem), ((TextView) main.findViewById(R.id.title_seem)).getText().toString());
    }

    private void demo(int position) {
        ListView list = main.findViewById(R.id.listUEDevices);
        // performItemClick passes the child view at that position, and idling the main looper lets
        // the click's screen change run.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }
}

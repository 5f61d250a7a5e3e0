/*
 * Checks iSeem music in two modes. In one, AssetsMusicService plays built-in tracks on the phone
 * through MediaPlayer. In the other, the phone's own player is driven by frames sent to the device
 * and reported back through music metadata broadcasts. The shadow MediaPlayer's create listener
 * collects every player, and the media-info provider gives every source a 500 ms duration so the
 * shadow can prepare and play it. openScreenWithItsPlayer sets both before the screen opens and
 * returns the player created last. The third test drives AssetsMusicService on its own, with no
 * screen.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.host.MediaLibrary;
import com.dordedex.luson.breo.service.AssetsMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The iSeem screen's music: the app's own tracks played on the phone, or the phone's player through the device. */
public class SeemMusicTest extends BleScreenTestCase {

    @Test
    public void builtInTracksPlayAndThePhonePlayerIsDriven() {
        ShadowMediaPlayer player = openScreenWithItsPlayer();
        // The built-in list starts on HighTone, and next moves to LowTone.
        assertEquals("HighTone", songName());

        click(R.id.rl_music);
        // Built-in playback sends nothing to the device: the tap starts the MediaPlayer and
        // switches the icon to stop.
        assertEquals("", tap(R.id.iv_musicController));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(R.mipmap.seem_ic_music_stop, icon());
        // Skipping a track leaves the player started, now on the next track.
        assertEquals("", tap(R.id.iv_nextSong));
        assertEquals("LowTone", songName());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        click(R.id.iv_musicController);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        // After the switch the same play and next buttons send device frames instead of driving
        // the MediaPlayer.
        click(R.id.iv_switchMusic);
        assertEquals(main.getString(R.string.local_music), ((TextView) main.findViewById(R.id.tv_music)).getText().toString());
        assertEquals("53 03 01 02 00", tap(R.id.iv_musicController));
        assertEquals("53 03 04 00 00", tap(R.id.iv_nextSong));
        // The metachanged broadcast sets the song line to artist and track joined by a space, and
        // playing false puts the start icon back.
        main.sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("artist", "Ann").putExtra("track", "Dawn").putExtra("playing", false));
        ShadowLooper.idleMainLooper();
        assertEquals("Ann Dawn", songName());
        assertEquals(R.mipmap.seem_ic_music_start, icon());
    }

    @Test
    public void builtInTrackResumesAfterABriefFocusLoss() {
        ShadowMediaPlayer player = openScreenWithItsPlayer();
        click(R.id.rl_music);
        click(R.id.iv_musicController);

        // The listener from the last audio focus request, called directly to stand for the
        // system's focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback and the later gain starts it again, with no click in
        // between.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** No screen switches the mode yet; single repeat before any track plays the first. */
    @Test
    public void singleRepeatBeforeAnyTrackPlaysTheFirst() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AssetsMusicService music = Robolectric.buildService(AssetsMusicService.class).create().get();
        // intiData has to run before changeMode and playNew. With nothing played yet, OPER_NEXT
        // must start the first player that was created.
        music.intiData();
        music.changeMode();
        music.playNew(AssetsMusicService.OPER_NEXT);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** Opens the iSeem screen (the phone's media store installed) and returns its music player. */
    private ShadowMediaPlayer openScreenWithItsPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaLibrary.install();
        device = MassageDevice.create(MassageDevice.Type.ISEEM);
        main = openDeviceScreen(device);
        // The last player created is the screen's, since every earlier player is collected too.
        return players.get(players.size() - 1);
    }

    private String songName() {
        return ((TextView) main.findViewById(R.id.tv_songName)).getText().toString();
    }

    private int icon() {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_musicController)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Plays music for bound clients from two sources: audio files packaged under the app's assets
 * "music" folder, and tracks on external storage found through the MediaStore. A client binds,
 * gets the service from the binder, then calls intiData to list the asset tracks, or
 * scanAllAudioFiles to fill the local list, before playing by index. Both sources share one
 * MediaPlayer, and currIndex, currStatus and currMode drive play, playNew and the audio-focus
 * listener. Each track change sets the display name and posts it on EventBus as a
 * ModifySongNameEvent.
 */
package com.dordedex.luson.breo.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.dordedex.luson.breo.bean.MusicMedia;
import com.dordedex.luson.breo.event.LossAudioFocusEvent;
import com.dordedex.luson.breo.event.ModifySongNameEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class AssetsMusicService extends Service {

    /**
     * Asset file names in the order the assets "music" folder lists them; play and playNew index
     * into this list.
     */
    private List<String> assetMusics;
    private MediaPlayer mPlayer;
    /**
     * Next-track policy. changeMode cycles it from MENU_RECICLE to SINGLE_RECICLE to RANDOM and
     * back.
     */
    private int currMode = MENU_RECICLE;
    /**
     * Position of the current track in whichever list played last, assetMusics or musicList; it is
     * -1 until the first track plays.
     */
    private int currIndex = -1;
    private AudioManager mAm;
    private MyOnAudioFocusChangeListener mListener;

    private static final int UNPLAY = -1;
    private static final int PAUSE = 1;
    private static final int STOP = 2;
    private static final int PLAYING = 3;
    private static final int PLAYCOM = 4;
    /**
     * Read by play() to choose between starting, resuming and re-preparing; in the PLAYING and
     * PLAYCOM states play() does nothing.
     */
    private int currStatus = UNPLAY;
    public static final int OPER_NEXT = 1;
    public static final int OPER_PREVIOUS = -1;
    public static final int MENU_RECICLE = 1;
    public static final int SINGLE_RECICLE = 2;
    public static final int RANDOM = 3;
    private String currentMusicName = "";
    private MusicMedia musicMedia;
    private boolean isLocalMusic = false;
    /**
     * Filled by scanAllAudioFiles and null until then, so playLocalMusic depends on that scan
     * having run.
     */
    private ArrayList<MusicMedia> musicList;

    public AssetsMusicService() {
        assetMusics = new ArrayList<String>();
        mPlayer = new MediaPlayer();
        // The listener only marks the status; callers poll isComplete to learn that playback
        // ended.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currStatus = PLAYCOM;
            }
        });
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
    }

    /**
     * Starts playback only if the focus request is granted. mAm and mListener are set in onCreate,
     * so this must not run before it.
     */
    private void mediaPlay() {
        int result = mAm.requestAudioFocus(mListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i(ImageLoader.TAG, "requestAudioFocus successfully.");
            mPlayer.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AssetMusicBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // The shared player is released here, and a released MediaPlayer cannot be used for
        // further playback calls.
        mPlayer.stop();
        mPlayer.release();
        return super.onUnbind(intent);
    }

    public void intiData() {

        try {

            // Names come back relative to the music folder, which is why playMusic prefixes
            // "music/".
            String[] strings = getAssets().list("music");

            for (String string : strings) {
                assetMusics.add(string);
            }
            // Shows the first track's name before anything plays, matching play(), which starts at
            // index 0 in the UNPLAY state.
            setCurrentMusicName(assetMusics.get(0));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Position in milliseconds while playing; returns 0 when paused or stopped, not the paused
     * position.
     */
    public int getMusicPro() {

        if (mPlayer.isPlaying()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * A seek is ignored unless the player is playing, so seeking while paused is dropped.
     */
    public void changePro(int mSeekPro) {
        if (mPlayer.isPlaying()) {
            //由于mediaPlayer提供的seekTo函数是毫秒数为单位
            mPlayer.seekTo(mSeekPro);
        }
    }

    /**
     * Advances to the next mode and returns the label of the new mode, the same label getMode
     * returns afterwards.
     */
    public String changeMode() {

        String result = "";
        switch (currMode) {
            case MENU_RECICLE:
                currMode = SINGLE_RECICLE;
                result = "单曲循环";
                break;
            case SINGLE_RECICLE:
                currMode = RANDOM;
                result = "随机播放";
                break;
            case RANDOM:
                currMode = MENU_RECICLE;
                result = "列表循环";
                break;
        }
        return result;
    }


    public int getMusicDur() {

        // Duration in milliseconds of the prepared track; unlike getMusicPro, it does not check
        // whether the player is playing.
        return mPlayer.getDuration();
    }

    public String getMode() {

        String result = "";
        switch (currMode) {
            case MENU_RECICLE:
                result = "列表循环";
                break;
            case SINGLE_RECICLE:
                result = "单曲循环";
                break;
            case RANDOM:
                result = "随机播放";
                break;
        }
        return result;
    }

    public void play() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

        // With no asset tracks nothing happens, even if local tracks are loaded.
        if (assetMusics.size() > 0) {

            switch (currStatus) {
                case UNPLAY:
                    playMusic(assetMusics.get(0), 0);
                    break;
                case PAUSE:
                    mediaPlay();
                    currStatus = PLAYING;
                    break;
                case STOP:
                    // A stopped MediaPlayer must be prepared again before start; the seek restarts
                    // the track from its beginning.
                    mPlayer.prepare();
                    mPlayer.seekTo(0);
                    mediaPlay();
                    currStatus = PLAYING;
                    break;
            }
        }
    }

    /**
     * arg is OPER_NEXT or OPER_PREVIOUS and matters only in list mode. Single mode replays the
     * current asset, and random mode picks any index, possibly the same one again.
     */
    public void playNew(int arg) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

        if (assetMusics.size() > 0) {
            String nextMusic = null;
            int nextIndex = 0;

            switch (currMode) {
                case MENU_RECICLE:
                    switch (arg) {
                        //播放下一曲
                        case OPER_NEXT:
                            // Wraps past the end: with 3 tracks and currIndex 2, index 3 becomes
                            // 0. With currIndex -1 the result is 0.
                            nextIndex = currIndex + 1;
                            if (nextIndex >= assetMusics.size()) {
                                nextIndex = 0;
                            }
                            break;

                        case OPER_PREVIOUS:
                            // Wraps before the start: with 3 tracks, index -1 (from currIndex 0)
                            // becomes 2. The upper check catches a local-track index that is
                            // larger than the asset list.
                            nextIndex = currIndex - 1;
                            if (nextIndex < 0 || nextIndex >= assetMusics.size()) {
                                nextIndex = assetMusics.size() - 1;
                            }
                            break;
                    }
                    playMusic(assetMusics.get(nextIndex), nextIndex);
                    break;

                case SINGLE_RECICLE:
                    // Before any track, or after a local track, the index is not an asset's; the
                    // first track plays then.
                    nextIndex = currIndex >= 0 && currIndex < assetMusics.size() ? currIndex : 0;
                    nextMusic = assetMusics.get(nextIndex);
                    playMusic(nextMusic, nextIndex);
                    break;

                case RANDOM:
                    // nextInt returns a value from 0 to size-1 inclusive, so any asset can be
                    // chosen, including the current one.
                    nextIndex = new Random().nextInt(assetMusics.size());
                    nextMusic = assetMusics.get(nextIndex);
                    playMusic(nextMusic, nextIndex);
                    break;
            }
        }
    }

    /**
     * Resets the shared player and plays assets/music/name. On IOException the error is printed,
     * and the index, status and name stay unchanged.
     */
    public void playMusic(String name, int position) {

        //利用AssetManager播放assets文件夹里的音乐
        AssetManager am = getAssets();
        try {
            mPlayer.reset();
            //打开音乐文件
            AssetFileDescriptor afd = am.openFd("music/" + name);
            //把音乐文件交给播放器
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            //设置循环播放
            mPlayer.setLooping(true);
            //准备并且播放
            mPlayer.prepare();
            mediaPlay();
            // State changes only after prepare succeeds, so a failed open keeps the previous
            // track's index and name.
            currIndex = position;
            currStatus = PLAYING;
            setCurrentMusicName(name);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        mPlayer.stop();
        // The STOP status lets play() re-prepare the same data source instead of reopening the
        // file.
        currStatus = STOP;
        //释放焦点
        mAm.abandonAudioFocus(mListener);
    }

    public void pause() {
        mPlayer.pause();
        // The PAUSE status lets play() and the focus listener resume with a plain start().
        currStatus = PAUSE;
    }

    public boolean isComplete() {

        // Stays true until the next play, pause or stop sets another status.
        return currStatus == PLAYCOM;
    }

    public void release() {
        mPlayer.release();
        currStatus = UNPLAY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mediaPlay, stopPlay, onDestroy and the focus listener all use these two fields.
        mAm = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        mListener = new MyOnAudioFocusChangeListener();
    }

    @Override
    public void onDestroy() {
        //释放焦点
        mAm.abandonAudioFocus(mListener);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    public String getCurrentMusicName() {
        return currentMusicName;
    }

    /**
     * onBind hands this to clients, and getService gives them the service instance so they can
     * call its public methods directly.
     */
    public class AssetMusicBinder extends Binder {

        public AssetsMusicService getService() {
            return AssetsMusicService.this;
        }
    }

    public void setCurrentMusicName(String currentMusicName) {
        // 去掉扩展名；没有"."时保留整个名字
        int dotIndex = currentMusicName.indexOf(".");
        this.currentMusicName = dotIndex >= 0 ? currentMusicName.substring(0, dotIndex) : currentMusicName;
        // Posted on every name change, including the first one from intiData, so subscribers can
        // update the title.
        EventBus.getDefault().post(new ModifySongNameEvent(this.currentMusicName));
    }

    public void setLocalMusic(boolean localMusic) {
        isLocalMusic = localMusic;
    }

    private class MusicFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Accepts regular files whose name ends in ".mp3" in any letter case; directories are
            // rejected.
            return (file.isFile()) ? file.getName().toLowerCase()
                    .endsWith(".mp3") : false;
        }

    }

    //焦点控制
    private class MyOnAudioFocusChangeListener
            implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(ImageLoader.TAG, "focusChange=" + focusChange);
            // pause() marks the status PAUSE, so play() resumes the track when focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //暂时失去焦点，暂停播放
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //失去焦点后重新获得将调用此处代码
                try {
                    // From STOP this re-prepares and from UNPLAY it starts the first asset. An
                    // IOException from prepare is only printed.
                    play();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //释放焦点，该方法可根据需要来决定是否加
                mAm.abandonAudioFocus(mListener);
                // On permanent loss, the service also drops its focus request and tells
                // subscribers through LossAudioFocusEvent.
                pause();
                EventBus.getDefault().post(new LossAudioFocusEvent());
            }
        }
    }

    /**
     * position must index musicList, so scanAllAudioFiles must have run. If the file cannot be
     * prepared, nothing else changes.
     */
    public void playLocalMusic(String url, int position) {


        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // From here on, currIndex refers to musicList rather than assetMusics, and it is set
        // before playback starts.
        currIndex = position;
        currStatus = PLAYING;
        musicMedia = musicList.get(position);
        // The display name is artist and title joined by a space, and setCurrentMusicName still
        // cuts it at the first dot: "Mr. X Song" becomes "Mr".
        setCurrentMusicName(musicMedia.getArtist() + " " + musicMedia.getTitle());
        mediaPlay();

    }

    public void scanAllAudioFiles() {

        // Each call replaces the list, so positions taken from an earlier scan may now point at
        // other tracks.
        musicList = new ArrayList<MusicMedia>();
        //获取所有歌曲
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String artist = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int duration = cursor
                        .getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                Long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                //只把大于800KB的文件添加到集合中
                if (size > 1024 * 800) {

                    // 1024 * 800 is 819200 bytes; a file of exactly that size is left out, because
                    // the test is strictly greater.
                    MusicMedia media = new MusicMedia();
                    media.setId(id);
                    media.setArtist(artist);
                    media.setSize(size);
                    media.setTitle(title);
                    media.setTime(duration);
                    media.setUrl(url);
                    media.setAlbum(album);
                    media.setAlbumId(albumId);
                    musicList.add(media);
                }

                // Advancing inside the loop is what ends it once isAfterLast becomes true.
                cursor.moveToNext();
            }
        }
        cursor.close();
    }


}

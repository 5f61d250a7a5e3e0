/*
 * A plain holder for one track's MediaStore columns, filled through setters during a scan. Only
 * artist and title have getters, so only those two can be read back from it.
 */
package com.dordedex.luson.breo.bean;

/**
 * One audio file found in the phone's MediaStore by AssetsMusicService.scanAllAudioFiles. The
 * player shows "artist title" for the track it plays.
 */
public class MusicMedia {

    private int id;
    private String artist;
    private long size;
    private String title;
    private int time;//时长，毫秒
    private String url;//文件路径
    private String album;
    private int albumId;

    public MusicMedia() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }
}

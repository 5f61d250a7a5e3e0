/*
 * Event message carrying one new song name, fixed at construction and exposed read-only.
 */
package com.dordedex.luson.breo.event;

/**
 * 修改歌曲名字的消息
 */

public class ModifySongNameEvent {
    private String musicName;

    public ModifySongNameEvent(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicName() {
        return musicName;
    }
}

/*
 * Immutable event message carrying a key and a new mode name; both are set once in the constructor
 * and read back only through getters.
 */
package com.dordedex.luson.breo.event;

/**
 * 修改智能模式名字消息
 */

public class ModifyModeNameEvent {
    private String key;
    private String modeName;

    public ModifyModeNameEvent(String key, String modeName){
        this.key = key;
        this.modeName = modeName;
    }

    public String getKey() {
        return key;
    }

    public String getModeName() {
        return modeName;
    }
}

/*
 * An immutable one-flag event: true when heat was switched on, false when it was switched off.
 */
package com.dordedex.luson.breo.bean;

/**
 * EventBus message from the WOWO2 host screen telling the hand pages whether heat is on.
 */
public class Wowo2HotPressMsg {
    private boolean startHotPress;

    public Wowo2HotPressMsg(boolean startHotPress) {
        this.startHotPress = startHotPress;
    }

    public boolean isStartHotPress() {
        return startHotPress;
    }
}

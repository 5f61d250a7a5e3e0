/*
 * Event message carrying one int time interval, fixed at construction.
 */
package com.dordedex.luson.breo.event;

/**
 * 设置基准时间间隔的消息
 */

public class SetBaseTimeEvent {
    private int time;

    public SetBaseTimeEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}

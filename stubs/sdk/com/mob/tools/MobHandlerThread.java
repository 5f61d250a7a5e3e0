package com.mob.tools;

import android.os.HandlerThread;

/**
 * Stand-in for the SMS SDK's shared tools library worker thread: a HandlerThread with the SDK's
 * name.
 */
public class MobHandlerThread extends HandlerThread {

    public MobHandlerThread() {
        super("MobHandlerThread");
    }
}

/*
 * Timber tree that filters by priority and forwards to android.util.Log.
 */
package com.dordedex.luson.breo.util.log;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree for release use: passes INFO, WARN, ERROR and ASSERT to the system log and drops
 * VERBOSE and DEBUG.
 */
public class ReleaseReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }
        // Timber has already appended the stack trace of t to message.
        Log.println(priority, tag == null ? "Breo" : tag, message);
    }
}

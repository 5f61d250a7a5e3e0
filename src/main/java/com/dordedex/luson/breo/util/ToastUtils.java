/*
 * Static toast helpers that all go through show.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short feedback toasts. The info, success, failed and error forms differ only in what the caller
 * means; each shows msg for duration (Toast.LENGTH_SHORT or LENGTH_LONG). A null context, as from a
 * detached fragment, shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        // Each call creates a new Toast, so rapid calls are shown one after another.
        Toast.makeText(context, msg, duration).show();
    }

    public static void showInfo(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showSuccess(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showFailed(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showError(Context context, String msg, int duration) {
        show(context, msg, duration);
    }
}

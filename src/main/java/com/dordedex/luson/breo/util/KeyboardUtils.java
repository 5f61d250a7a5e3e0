/*
 * Static wrapper around InputMethodManager for dismissing the keyboard.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper.
 */
public class KeyboardUtils {

    /**
     * Hides the soft keyboard shown for view's window.
     */
    public static void closeInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token ties the request to the view's window, and no hide flags are
            // passed.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

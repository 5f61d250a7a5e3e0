/*
 * Two static helpers. One checks a name against prefix lists held in string-array resources. The
 * other starts the RongIM connection, copies its outcome into BreoApplication's connected flag,
 * and calls the caller back only on success.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;

import com.dordedex.luson.breo.BreoApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import timber.log.Timber;

/**
 * Device-name matching and the IM login.
 */
public class BreoUtil {

    /**
     * Called on the main thread once the IM is connected.
     */
    public interface ConneckRongYunListener {
        void onSuccess();
    }

    /**
     * True when name starts with one of the items of the string-array arrayResId. The name may be a
     * bare Bluetooth name or a name followed by the address; a null name or context gives false.
     */
    public static boolean matchDeviceName(Context context, String name, int arrayResId) {
        if (context == null || name == null) {
            return false;
        }
        // Prefixes are tried in resource order and the first match wins; an empty array gives
        // false.
        for (String prefix : context.getResources().getStringArray(arrayResId)) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connects the IM with the user's token and records the outcome in BreoApplication's connected
     * flag; listener hears only of success. RongIM calls back on the main thread.
     */
    public static void connectRongYun(Context context, String token, final ConneckRongYunListener listener) {
        // The application object is taken from the context up front for the callbacks to write to.
        // The context must belong to BreoApplication, or this cast throws.
        final BreoApplication application = (BreoApplication) context.getApplicationContext();
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Timber.i("connectRongYun onSuccess: " + userId);
                // The flag is set before the listener runs, so the listener already sees the
                // connected state.
                application.setRongCloudConnect(true);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Timber.e("connectRongYun onError: " + errorCode);
                // On failure the flag is left false, and callers learn of the failure only by
                // reading that flag.
                application.setRongCloudConnect(false);
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token is logged apart from other errors but has the same outcome.
                Timber.e("connectRongYun onTokenIncorrect");
                application.setRongCloudConnect(false);
            }
        });
    }
}

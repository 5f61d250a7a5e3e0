package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the IM kit's context: the application context, wrapped once by
 * {@link RongIM#init(Context)}.
 */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /**
     * @return the kit's context, or null before {@link RongIM#init(Context)}
     */
    public static RongContext getInstance() {
        return instance;
    }
}

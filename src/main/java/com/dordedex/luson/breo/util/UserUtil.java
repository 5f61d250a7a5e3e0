/*
 * Lazy singleton that reads and writes the signed-in user through the SharedPreferencesUtils held
 * by BreoApplication.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.network.bean.UserUpBean;

/**
 * The signed-in user, kept in the application's shared preferences under
 * BreoApplication.USER_UP_BEAN_KEY so that it survives restarts. Each get reads a fresh copy, so
 * changing the returned bean changes nothing until it is set again.
 */
public class UserUtil {

    private static UserUtil instance;

    private UserUtil() {
    }

    /**
     * synchronized, so that concurrent first calls create only one instance. The instance holds no
     * state, and every call goes to the preferences.
     */
    public static synchronized UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public UserUpBean getUserUpBean(Context context) {
        return getPreferences(context).getObject(BreoApplication.USER_UP_BEAN_KEY, UserUpBean.class);
    }

    /**
     * Stores userUpBean; null removes the stored user.
     */
    public void setUserUpBean(Context context, UserUpBean userUpBean) {
        // setObject commits synchronously, so this call blocks until the write finishes; its
        // result is not passed on.
        getPreferences(context).setObject(BreoApplication.USER_UP_BEAN_KEY, userUpBean);
    }

    private SharedPreferencesUtils getPreferences(Context context) {
        // The context must belong to BreoApplication, or the cast throws.
        return ((BreoApplication) context.getApplicationContext()).getSharedPreferencesUtils();
    }
}

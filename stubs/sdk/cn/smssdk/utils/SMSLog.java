package cn.smssdk.utils;

import android.util.Log;

/**
 * Stand-in for the SMS SDK's logger (tag "SMSSDK").
 */
public class SMSLog {
    private static final SMSLog INSTANCE = new SMSLog();

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", Log.getStackTraceString(t));
    }
}

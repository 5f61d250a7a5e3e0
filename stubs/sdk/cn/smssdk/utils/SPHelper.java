/*
 * Keeps the SMS SDK's contact phones as one comma-joined string, its new friends as a JSON array,
 * and the time of the last request in private "SMSSDK" preferences.
 */
package cn.smssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the SMS SDK's stored state (internal type), in the "SMSSDK" preferences: the
 * contact phones seen at the last sync, the new friends found then, and when.
 */
public class SPHelper {
    private final SharedPreferences preferences;

    private SPHelper(Context context) {
        preferences = context.getSharedPreferences("SMSSDK", Context.MODE_PRIVATE);
    }

    public static SPHelper getInstance(Context context) {
        return new SPHelper(context);
    }

    public String[] getBufferedContactPhones() {
        String phones = preferences.getString("contactPhones", "");
        return TextUtils.isEmpty(phones) ? new String[0] : phones.split(",");
    }

    public void setBufferedContactPhones(String[] phones) {
        preferences.edit().putString("contactPhones", TextUtils.join(",", phones)).apply();
    }

    public void setBufferedNewFriends(ArrayList<HashMap<String, Object>> friends) {
        JSONArray array = new JSONArray();
        for (HashMap<String, Object> friend : friends) {
            array.put(new JSONObject(friend));
        }
        preferences.edit().putString("newFriends", array.toString()).apply();
    }

    public void setRequestNewFriendsTime() {
        preferences.edit().putLong("newFriendsTime", System.currentTimeMillis()).apply();
    }
}

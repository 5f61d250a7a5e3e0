/*
 * Gives typed access to one private preferences file, opened once in the constructor. String sets
 * are copied in and out, plain values are written as strings and read back by type, and objects
 * pass through ObjectOutputStream and Base64 into a string entry. getObject reads only what
 * setObject wrote, since toString text stored by setValue fails to decode and gives null.
 * setStringSet and setValue write with apply and return at once, while setObject uses commit and
 * reports the outcome.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Wraps one shared preferences file. Objects are stored as Base64 text of their Java serialization,
 * so only Serializable objects can be stored, and a stored object stops reading back once its class
 * changes incompatibly (get then returns null).
 */
public class SharedPreferencesUtils {

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A new mutable copy of the stored set; empty when none is stored.
     */
    public Set<String> getStringSet(String key) {
        // The copy keeps callers from changing the set instance that SharedPreferences returns.
        return new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
    }

    public void setStringSet(String key, Set<String> values) {
        // A copy is stored: SharedPreferences does not save a set instance it already holds.
        preferences.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * The value stored under key if it is of type, otherwise null.
     */
    public <T> T getValue(String key, Class<T> type) {
        // getAll builds a map of every entry just to read one key. A value of another type, such
        // as an int asked for as String, yields null.
        Object value = preferences.getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Stores value as its text (getValue reads it back with String.class); null removes the key.
     */
    public void setValue(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            // Every value is stored as its toString text, so an Integer 5 reads back only as the
            // String "5" and gives null with Integer.class.
            preferences.edit().putString(key, value.toString()).apply();
        }
    }

    /**
     * The object stored under key, or null when none is stored or it can't be read as type.
     */
    public <T> T getObject(String key, Class<T> type) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object value = in.readObject();
            in.close();
            // An object of a class other than type gives null, and so does a corrupt or non-Base64
            // string, through the caught exceptions.
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Timber.e(e, "getObject: " + key);
            return null;
        }
    }

    /**
     * Stores value (Serializable) under key; null removes it. Returns whether it was written.
     */
    public boolean setObject(String key, Object value) {
        if (value == null) {
            // commit writes synchronously, which is why its boolean can be returned.
            return preferences.edit().remove(key).commit();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that isn't Serializable fails here with an IOException, and false is
            // returned with the old entry left in place.
            out.writeObject(value);
            out.close();
            return preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            Timber.e(e, "setObject: " + key);
            return false;
        }
    }
}

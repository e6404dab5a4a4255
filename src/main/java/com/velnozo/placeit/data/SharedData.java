/*
 * Static helpers read and write typed values in the default SharedPreferences of the given
 * context, fetching the preferences on each call. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background, so a read straight after a store sees the
 * new value.
 */
package com.velnozo.placeit.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: the default shared preferences, the same file PredefinedSharedData
 * seeds, so its icon colours are read back here.
 */
public class SharedData {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Boolean read that gives false when the key is absent.
     */
    public static boolean get(Context context, String key) {
        return get(context, key, false);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Reading a key stored with another type throws ClassCastException, so each key must keep one
     * type.
     */
    public static int get(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void store(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void store(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void store(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}

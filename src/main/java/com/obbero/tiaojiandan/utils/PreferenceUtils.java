/*
 * Reads and writes string, int and boolean values in the default shared preferences, one key per
 * value.
 */
package com.obbero.tiaojiandan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One app-wide SharedPreferences file, whatever Context the caller passes.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Using the application context means that an Activity and a Service passing different
        // contexts still reach the same file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException, so each key
        // must always keep one type.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}

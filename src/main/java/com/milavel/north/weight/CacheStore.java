/*
 * Reads and writes strings in one private SharedPreferences file, looked up again through the
 * given context on each call, so callers hold no instance; put is a second name for putString.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store in the app's SharedPreferences, such as the reader settings.
 */
public class CacheStore {
    private static final String NAME = "cache_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and disk in the background, so a getString right after sees
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }
}

/*
 * Wraps a private SharedPreferences file named "config", opened lazily through AppContext on first
 * access and shared by all static methods. The typed put methods write with apply, and the get
 * methods return the caller's default for missing keys. getDeviceId reads a stored id and, when it
 * is empty, generates one with DeviceUtils and stores it, so later calls return the same value.
 * setDeviceId overwrites that key. getAgentId reads the "agent_id" manifest meta-data and returns
 * "1001" only if that read throws.
 */
package com.velvera.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;

public class ConfigPrefs {

    private static SharedPreferences prefs;

    /**
     * AppContext must already hold a context before the first call, because the preferences file
     * is opened from it here once.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (ConfigPrefs.class) {
                if (prefs == null) {
                    prefs = AppContext.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getString sees the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public static void setDeviceId(String imei) {
        putString("Config.deviceId", imei);
    }

    public static String getDeviceId() {
        String ret = getString("Config.deviceId", "");
        // Both a missing key and a stored empty string lead to a new id, which is saved under the
        // same key read by the check above.
        if (TextUtils.isEmpty(ret)) {
            ret = com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId();
            putString("Config.deviceId", ret);
        }
        return ret;
    }


    public static String getAgentId() {
        try {
            // Only an exception leads to the "1001" fallback; a missing key yields whatever
            // MetaDataUtils returns for it.
            return MetaDataUtils.getMetaDataInApp("agent_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1001";
    }

}

/*
 * Stores and reads long values by key in the app's default shared preferences, so a value written
 * here persists after the process ends.
 */
package com.belvelio.library.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps values in the app's default preferences.
 */
public final class PreferencesUtils {
    private PreferencesUtils() {
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a getLong right
        // after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * @return the value stored under key, or 0 when there is none
     */
    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }
}

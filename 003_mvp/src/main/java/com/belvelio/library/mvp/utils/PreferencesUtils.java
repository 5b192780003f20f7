/*
 * A static-only helper that reads one string from the app's default shared preferences; its
 * private constructor prevents instances, and a key with no stored value yields null.
 */
package com.belvelio.library.mvp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads values from the app's default preferences.
 */
public final class PreferencesUtils {
    private PreferencesUtils() {
    }

    /**
     * @return the value stored under key, or null when there is none
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}

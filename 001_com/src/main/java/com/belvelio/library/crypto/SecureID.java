/*
 * Returns the device's ANDROID_ID secure setting, read through the given context's content
 * resolver, as its identity text.
 */
package com.belvelio.library.crypto;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identity as the server knows it.
 */
public class SecureID {
    public static String getSecureId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

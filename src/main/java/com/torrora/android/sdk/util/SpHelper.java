/*
 * Keeps the agreement flag in the private preferences file qg_sdk, using generic boolean helpers
 * that take any file and key.
 */
package com.torrora.android.sdk.util;

import android.content.Context;

/**
 * The SDK's flags in SharedPreferences.
 */
public class SpHelper {
    private static final String FILE = "qg_sdk";

    public static void saveAgreed(Context context) {
        put(context, FILE, "agreed", true);
    }

    public static boolean isAgreed(Context context) {
        // False until saveAgreed has run once.
        return getBoolean(context, FILE, "agreed", false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void put(Context context, String file, String key, boolean value) {
        // apply writes to disk in the background, but the new value can be read at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

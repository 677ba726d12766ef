/*
 * Reads and writes strings in the private preferences file game_sp, which is kept apart from the
 * SDK's own qg_sdk flags. Writes use apply, so they reach disk in the background while reads see
 * them at once.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's own SharedPreferences file, so they stay across launches.
 */
public class SpUtils {

    private static final String FILE_NAME = "game_sp";

    /**
     * Returns "" when the key was never put.
     */
    public static String getStr(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }
}

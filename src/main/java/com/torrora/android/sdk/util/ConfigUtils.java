/*
 * Every getter fetches the meta-data anew. Missing meta-data or a missing package turns into an
 * empty Bundle, so the getters fall back to their defaults and never see null.
 */
package com.torrora.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the SDK's settings from the manifest's meta-data.
 */
public class ConfigUtils {
    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getString(Context context, String key) {
        // A missing key gives "", not null.
        return metaData(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key gives false.
        return metaData(context).getBoolean(key);
    }

    public static void logError(String what, String message) {
        // Logs under the tag QGSdk in the form what: message.
        Log.e("QGSdk", what + ": " + message);
    }
}

/*
 * Static getters that read device facts from Build and app facts from the Context and its package
 * manager. None of them keeps state, so each call reads the current value.
 */
package com.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and app facts for JsUtil's header.
 */
public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The active network's type name, for example "WIFI" or "MOBILE"; "NONE" when nothing is
     * connected.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, and an active network may still be connecting; both
        // cases give "NONE".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Throws when the package is not installed, which cannot happen for the app's own package.
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package with no extra flags; versionName is null if the manifest
        // sets none.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Returns the int versionCode field from the same lookup.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}

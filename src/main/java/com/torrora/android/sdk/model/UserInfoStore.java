/*
 * Persists one user in a private preferences file, one key per field. save overwrites the fields
 * and clear empties the file. getCurrentUser rebuilds a UserInfo only when a user id was saved.
 */
package com.torrora.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrora.android.sdk.GameSdk;

/**
 * Keeps the last logged-in user across launches.
 */
public class UserInfoStore {
    private static final UserInfoStore instance = new UserInfoStore();

    public static UserInfoStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Looks the file up on each call through GameSdk's context, so init must have run.
        return GameSdk.getInstance().getContext().getSharedPreferences("qg_user_info", Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is logged in.
     */
    public UserInfo getCurrentUser() {
        SharedPreferences prefs = prefs();
        // The presence of userId alone decides, so a user saved with an empty token still comes
        // back, and freeLogin then skips the token login.
        if (!prefs.contains("userId")) {
            return null;
        }
        // loginType falls back to 0, the guest type, if it is missing beside a saved userId.
        return new UserInfo(prefs.getString("userId", ""), prefs.getString("token", ""), prefs.getInt("loginType", 0));
    }

    public void save(UserInfo userInfo) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getCurrentUser already sees the new values.
        prefs().edit().putString("userId", userInfo.getUserId()).putString("token", userInfo.getToken())
                .putInt("loginType", userInfo.getLoginType()).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}

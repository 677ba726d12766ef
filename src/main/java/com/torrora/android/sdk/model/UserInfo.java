/*
 * Immutable record of user id, token and login type. GameSdk.onLogin builds one to save, and
 * UserInfoStore rebuilds one from preferences.
 */
package com.torrora.android.sdk.model;

/**
 * The stored account that a later launch logs in with.
 */
public class UserInfo {
    private final String userId;
    private final String token;
    private final int loginType;

    public UserInfo(String userId, String token, int loginType) {
        this.userId = userId;
        this.token = token;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }
}

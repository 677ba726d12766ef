/*
 * Holds the user that GameSdk.onLogin fills from the server's answer and keeps in GlobalData; an
 * empty instance stands for no user.
 */
package com.torrora.android.sdk.bean;

/**
 * The logged-in user as the server describes it.
 */
public class QGUserData {
    private String uid;
    private String displayUid;
    private String userName;
    /**
     * The token is what UserInfoStore persists and freeLogin later sends back for a token login.
     */
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getdisplayUid() {
        return displayUid;
    }

    public void setDisplayUid(String displayUid) {
        this.displayUid = displayUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

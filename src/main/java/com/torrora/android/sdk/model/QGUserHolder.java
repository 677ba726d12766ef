/*
 * Carries a login outcome to the game's onLoginFinished; the SDK sets the state code and, for a
 * failure, the message.
 */
package com.torrora.android.sdk.model;

/**
 * A login's outcome: 1 success, 2 cancelled, 3 failed (with a message).
 */
public class QGUserHolder {
    private int stateCode;
    /**
     * Null unless set; freeLogin's failure path sets it to the server's message.
     */
    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Checked exception for server failures. Callers show getMessage to the user, and
 * FacebookLoginContract branches on getErrorId to spot the auth-required case.
 */
package com.torrora.android.sdk.error;

/**
 * An error answered by the SDK server: its id and message.
 */
public class ApiError extends Exception {
    private final int errorId;

    public ApiError(int errorId, String message) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }
}

/*
 * A single callback for when a payment screen closes.
 */
package com.torrora.android.sdk.listener;

public interface PayCloseCallback {
    void onPayClose();
}

/*
 * Callback for when the user cancels and closes a payment.
 */
package com.torrora.android.sdk.pay.presenter;

public interface PayCloseListener {
    void onUserCancel();
}

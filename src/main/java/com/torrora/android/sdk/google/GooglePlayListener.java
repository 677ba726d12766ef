/*
 * Declares the steps a Google Play payment reports: an order made or not, a purchase to verify
 * with whether it was paid by card, and a failed verification with the server's error.
 */
package com.torrora.android.sdk.google;

import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.error.ApiError;

public interface GooglePlayListener {

    interface PayCallback {
        void onCreateOrderSuccess(String productId, String qkOrderNo);

        void onCreateOrderFail(String errorMessage);

        void verifyPurchase(Purchase purchase, boolean isCard);

        void onVerifyPurchaseFail(Purchase purchase, ApiError error);
    }
}

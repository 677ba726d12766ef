/*
 * Lets the game receive a finished purchase with its order ids; GameSdk puts in a no-op when none
 * is set.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.Purchase;

public interface GooglePurchaseCallback {
    void onPaySuccessWithPurchase(String orderId, String orderNo, boolean isCard, Purchase purchase);
}

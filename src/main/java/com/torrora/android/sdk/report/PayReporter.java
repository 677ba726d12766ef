/*
 * Logs a completed purchase to Facebook App Events. The goods id, subject, order number and trade
 * number go in as parameters, and the Purchase's original JSON is added when one is given.
 */
package com.torrora.android.sdk.report;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.torrora.android.sdk.GameSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class PayReporter {

    /**
     * amount is in micros (990000 for 0.99), as the store gives it.
     */
    public static void reportPay(String amount, String tradeNo, String orderNo, String goodsId, String subject,
                                 String currency, Purchase purchase) {
        Bundle params = new Bundle();
        params.putString("fb_content_id", goodsId);
        params.putString("fb_description", subject);
        params.putString("fb_order_id", orderNo);
        params.putString("trade_no", tradeNo);
        if (purchase != null) {
            params.putString("purchase", purchase.getOriginalJson());
        }
        // movePointLeft(6) turns micros into units, so 990000 becomes 0.990000. A non-numeric
        // amount or an unknown currency code throws from BigDecimal or Currency.getInstance.
        AppEventsLogger.newLogger(GameSdk.getInstance().getContext())
                .logPurchase(new BigDecimal(amount).movePointLeft(6), Currency.getInstance(currency), params);
    }
}

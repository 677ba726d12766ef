/*
 * Holds one Tenjin SDK handle behind a lazily created singleton. init gets the SDK for the given
 * key, marks the store as Google Play and connects. The forwarding methods pass their arguments
 * straight to the SDK and do nothing until init has stored a handle. The handle is static, so
 * every TenjinUtils reference uses the same one.
 */
package com.util;

import android.content.Context;

import com.tenjin.android.TenjinSDK;

public class TenjinUtils {


    private static TenjinUtils tenjinUtils;
    /**
     * Stays null until init runs; each forwarding method checks it first.
     */
    private static TenjinSDK instance;

    public synchronized static TenjinUtils getInstance() {
        if (tenjinUtils == null)
            tenjinUtils = new TenjinUtils();
        return tenjinUtils;
    }


    public void init(Context mContext,String API_KEY) {

        instance = TenjinSDK.getInstance(mContext, API_KEY);
        // The store type is set before connect, so it is already in place when the connection
        // starts.
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();

    }

    public void transactionAmazon(String productId, String currencyCode,int quantity, double unitPrice, String transactionId, String receiptData, String extraData) {
        if (instance != null)
            instance.transactionAmazon(productId, currencyCode, quantity, unitPrice, transactionId, receiptData, extraData);
    }

    /**
     * receiptData and signature come from the purchase record; XH_JsUtils passes the original JSON
     * and signature here.
     */
    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String receiptData, String signature) {
        if (instance != null)
            instance.transaction(productId, currencyCode,quantity, unitPrice, receiptData, signature);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
        if (instance != null)
            instance.transaction(productId, currencyCode,quantity, unitPrice);
    }

    public void eventWithName(String name) {
        if (instance != null)
            instance.eventWithName(name);
    }

    public void eventWithNameAndValue(String customName, String value) {
        if (instance != null)
            instance.eventWithNameAndValue(customName, value);
    }

    /**
     * Always returns false.
     */
    protected boolean checkOptInValue() {
        return false;
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void setParams() {

    }
}

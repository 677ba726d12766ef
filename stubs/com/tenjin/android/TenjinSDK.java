// Stand-in for the Tenjin attribution SDK: logs what each call would send.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";

    public enum AppStoreType {
        googleplay
    }

    private final String apiKey;
    private AppStoreType appStore;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * The context is ignored, and nothing is sent to Tenjin: connect, transactions and events only
     * write to Logcat.
     */
    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(apiKey);
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    public void connect() {
        Log.d(TAG, "connect apiKey=" + apiKey + " appStore=" + appStore);
    }

    public void transactionAmazon(String productId, String currencyCode, int quantity, double unitPrice,
                                  String transactionId, String receiptData, String extraData) {
        Log.d(TAG, "transactionAmazon productId=" + productId + " currencyCode=" + currencyCode + " quantity=" + quantity
                + " unitPrice=" + unitPrice + " transactionId=" + transactionId + " receiptData=" + receiptData
                + " extraData=" + extraData);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String receiptData, String signature) {
        Log.d(TAG, "transaction productId=" + productId + " currencyCode=" + currencyCode + " quantity=" + quantity
                + " unitPrice=" + unitPrice + " receiptData=" + receiptData + " signature=" + signature);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
        Log.d(TAG, "transaction productId=" + productId + " currencyCode=" + currencyCode + " quantity=" + quantity
                + " unitPrice=" + unitPrice);
    }

    public void eventWithName(String name) {
        Log.d(TAG, "eventWithName " + name);
    }

    public void eventWithNameAndValue(String name, String value) {
        Log.d(TAG, "eventWithNameAndValue " + name + "=" + value);
    }
}

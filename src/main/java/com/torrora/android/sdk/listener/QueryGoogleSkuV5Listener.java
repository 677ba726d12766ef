/*
 * Answer to QuickGameManager.queryGoogleSkuV5, which passes an empty list when the query fails.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QueryGoogleSkuV5Listener {
    /**
     * The details of the queried products that the store sells.
     */
    void onResult(List<ProductDetails> skuDetailsList);
}

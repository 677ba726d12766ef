// Stand-in for Google Play Billing's product details: read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    private final JSONObject json;

    public ProductDetails(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            // Bad JSON throws IllegalArgumentException here, unlike Play Billing, which throws
            // JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getDescription() {
        return json.optString("description");
    }

    /**
     * Null for a product that has no one-time price (a subscription).
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    @Override
    public String toString() {
        return "ProductDetails: " + json;
    }

    public static class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }
    }
}

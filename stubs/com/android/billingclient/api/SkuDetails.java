// Stand-in for Google Play Billing's SKU details: read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            // Bad JSON gives IllegalArgumentException, unlike Play Billing's constructor, which
            // throws the checked JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }
}

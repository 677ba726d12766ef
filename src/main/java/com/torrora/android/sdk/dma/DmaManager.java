/*
 * Receives the two consent flags with a context. As written, it logs them at debug level under the
 * DmaManager tag.
 */
package com.torrora.android.sdk.dma;

import android.content.Context;
import android.util.Log;

/**
 * Applies the user's DMA consent to the ad and analytics services.
 */
public class DmaManager {
    /**
     * One eagerly built instance that holds no state.
     */
    private static final DmaManager instance = new DmaManager();

    public static DmaManager getInstance() {
        return instance;
    }

    public void updateConsent(Context context, boolean adPersonalization, boolean userData) {
        Log.d("DmaManager", "consent ad_personalization=" + adPersonalization + " user_data=" + userData);
    }
}

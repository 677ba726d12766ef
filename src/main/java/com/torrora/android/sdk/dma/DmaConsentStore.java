/*
 * Writes two consent flags under one preferences name, one key each, through SpHelper and
 * GameSdk's context. Nothing in this class reads them back.
 */
package com.torrora.android.sdk.dma;

import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.util.SpHelper;

/**
 * Keeps the user's DMA consent across launches.
 */
public class DmaConsentStore {
    private static final DmaConsentStore instance = new DmaConsentStore();

    public static DmaConsentStore getInstance() {
        return instance;
    }

    public void saveConsent(boolean adPersonalization, boolean userData) {
        // Both writes use GameSdk's stored context, so init must run first.
        SpHelper.put(GameSdk.getInstance().getContext(), "SDK_DMA_CONSENT", "ad_personalization", adPersonalization);
        SpHelper.put(GameSdk.getInstance().getContext(), "SDK_DMA_CONSENT", "user_data", userData);
    }
}

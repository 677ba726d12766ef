/*
 * Reads the logo and card-payment switches from meta-data on the first getInstance and keeps them
 * for the rest of the process.
 */
package com.torrora.android.sdk.data;

import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.util.ConfigUtils;

/**
 * Payment and branding switches from the manifest's meta-data.
 */
public class PayConfig {
    private static PayConfig instance;
    public boolean showLogo;
    public boolean cardPayEnabled;

    public static synchronized PayConfig getInstance() {
        if (instance == null) {
            instance = new PayConfig();
            // Needs GameSdk.init to have run, since the context comes from it; the values stay
            // fixed after this first call.
            instance.showLogo = ConfigUtils.getBoolean(GameSdk.getInstance().getContext(), "showLogo");
            instance.cardPayEnabled = ConfigUtils.getBoolean(GameSdk.getInstance().getContext(), "cardPayEnabled");
        }
        return instance;
    }
}

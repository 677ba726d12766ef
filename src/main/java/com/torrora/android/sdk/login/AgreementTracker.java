/*
 * Marks that the agreement was shown by writing one debug log line.
 */
package com.torrora.android.sdk.login;

import android.util.Log;

public class AgreementTracker {
    public static void onAgreementShown() {
        Log.d("AgreementTracker", "agreement shown");
    }
}

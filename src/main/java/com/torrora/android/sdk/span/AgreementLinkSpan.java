/*
 * A clickable agreement link that, when clicked, opens the chosen document in HWWebViewActivity
 * with an empty title. It falls back to the app's string resource when the configured URL is not
 * usable.
 */
package com.torrora.android.sdk.span;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.HWWebViewActivity;
import com.torrora.android.sdk.data.GlobalData;

/**
 * A link in the agreement text: 1 opens the service agreement, 2 the privacy policy. The
 * configured URL is used when it starts with "http", else the bundled one.
 */
public class AgreementLinkSpan extends ClickableSpan {
    private final Context context;
    private final int type;

    public AgreementLinkSpan(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        // Any type other than 1 picks the privacy policy, both here and in the fallback.
        String url = type == 1 ? GlobalData.INSTANCE.getServiceAgreementUrl() : GlobalData.INSTANCE.getPrivacyPolicyUrl();
        if (!url.startsWith("http")) {
            url = context.getString(type == 1 ? R.string.qg_agreement_1_url : R.string.qg_agreement_2_url);
        }
        // The cast needs the span's context to be an Activity; any other context throws
        // ClassCastException.
        HWWebViewActivity.open((Activity) context, "", url);
    }
}

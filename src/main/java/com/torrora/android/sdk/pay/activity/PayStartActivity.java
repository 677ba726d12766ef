/*
 * A forwarding screen: on creation it starts GoogleBillingV4Activity and finishes itself at once,
 * so only the billing screen stays on the back stack.
 */
package com.torrora.android.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayStartActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PayStartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleBillingV4Activity.start(this);
        finish();
    }
}

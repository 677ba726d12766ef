/*
 * Builds the user center screen from its layout and wires its three buttons. Each button hands off
 * to another part of the SDK rather than doing the work here.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.DMAOptionActivity;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.pay.PayManager;

/**
 * The user center: the server-configured custom button, the privacy options and account deletion.
 */
public class UserCenterActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_user_center);
        // PayManager shows the button, and sets its click, only when the server configured a URL
        // and a user is logged in.
        PayManager.getInstance().onCustomButtonClick("user_center_custom_btn1", this, findViewById(R.id.btn_custom1), null);
        // Passes this activity, so the privacy options screen opens on top of the user center.
        findViewById(R.id.btn_privacy_options).setOnClickListener(v -> DMAOptionActivity.start(this));
        // false is the flow kind that TrashAccountActivity receives; the result step ignores it.
        findViewById(R.id.btn_delete_account).setOnClickListener(v -> TrashAccountActivity.start(this, false));
    }
}

/*
 * Offers guest or Facebook login and reports the result to the game through GameSdk. The guest
 * button logs in on the spot and closes on success, but stays open with a toast on failure. The
 * Facebook button hands over to FacebookLoginActivity and closes, leaving that screen to report
 * its own outcome. Back reports a cancel.
 */
package com.torrora.android.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.FacebookLoginActivity;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.model.QGUserHolder;

/**
 * The login screen: play as guest or log in with Facebook.
 */
public class HWLoginActivity extends BaseActivity {

    /**
     * The SDK's screens pass false, and the screen is the same either way.
     */
    public static void start(Activity activity, boolean switchAccount) {
        activity.startActivity(new Intent(activity, HWLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_login);
        findViewById(R.id.btn_guest_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GameSdk.getInstance().guestLogin();
                } catch (ApiError e) {
                    // A failure keeps the screen open so the user can try again; the game hears
                    // nothing until a later success or back.
                    showLongToast(e.getMessage());
                    return;
                }
                GameSdk.getInstance().notifyLoginSuccess();
                // Closed only after notifyLoginSuccess, so the game's callback runs while this
                // screen is still on top.
                finish();
            }
        });
        findViewById(R.id.btn_facebook_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLoginActivity.Launcher.start(HWLoginActivity.this);
                // Finishes at once, so back from the Facebook screen returns to the game, not
                // here.
                finish();
            }
        });
    }

    /**
     * Leaving the login screen cancels the login: the game hears state 2.
     */
    @Override
    public void onBackPressed() {
        QGUserHolder userHolder = new QGUserHolder();
        userHolder.setStateCode(2);
        GameSdk.getInstance().notifyLoginResult(userHolder);
        finish();
    }
}

/*
 * Singleton entry point for payments, built on PayChannel, that holds per-SDK payment settings
 * read from config and opens the payment activity when a purchase starts. GoogleBillingV4Activity
 * later reads the order and role info from this same instance, so startPay must run on it first.
 * It also wires a user-center button that is shown only when config and login state allow it, and
 * that opens a web page for the logged-in user.
 */
package com.torrora.android.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.HWWebViewActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.http.bean.PayType;
import com.torrora.android.sdk.listener.PayCloseCallback;
import com.torrora.android.sdk.login.LoginState;
import com.torrora.android.sdk.pay.activity.PayStartActivity;
import com.torrora.android.sdk.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayManager extends PayChannel {
    public PayCloseCallback payCloseCallback;
    public boolean cardWithUnit = false;

    public String payTag = "";
    public String payExtra = "";
    public List<PayType> payTypes = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so both this and the CardWithUnit lookup
     * need the GameSdk context to be set before the first getInstance call.
     */
    String publicKey = ConfigUtils.getString(GameSdk.getInstance().getContext(), "OneStorePublicKey");

    private static volatile PayManager instance;

    private PayManager() {
        cardWithUnit = ConfigUtils.getBoolean(GameSdk.getInstance().getContext(), "CardWithUnit");
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner null check stops two threads that race past the outer check from each
     * building one.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void startPay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        // The inherited startPay runs before the activity is opened, so whatever it sets up is in
        // place by the time PayStartActivity starts.
        super.startPay(activity, orderInfo, roleInfo);
        Log.d("QGPayManager", "payment start");
        PayStartActivity.start(activity);
    }

    public void setPayCloseCallback(PayCloseCallback callback) {
        this.payCloseCallback = callback;
    }

    /**
     * Only the "user_center_custom_btn1" tag is handled; any other tag leaves the view untouched.
     */
    public void onCustomButtonClick(String tag, Activity context, View view, JSONObject jsonParam) {
        switch (tag) {
            case "user_center_custom_btn1":
                setupUserCenterButton(context, view);
                break;
            default:
                break;
        }
    }

    private void setupUserCenterButton(Activity activity, View view) {
        String url = GlobalData.INSTANCE.getAppConfig().getProductConfig().getOnGoToPUrlData();
        // All three must hold: a non-empty URL, the go-to flag switched on, and a login type of 0
        // or more; otherwise the view is hidden with GONE, so it takes no layout space.
        if (!TextUtils.isEmpty(url)
                && GlobalData.INSTANCE.getAppConfig().getProductConfig().getOnGoToPUrl()
                && LoginState.INSTANCE.getLoginType() > -1) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The uid and token are read when the button is clicked, not when it is
                        // set up, so a login change after setup is still picked up; the result is
                        // the configured URL followed by ?uid=<uid>&token=<token>.
                        String fullUrl = url + "?uid=" + GlobalData.INSTANCE.getUserInfo().getUid() + "&token=" + GlobalData.INSTANCE.getUserInfo().getToken();
                        HWWebViewActivity.open(activity, activity.getString(R.string.qg_user_center_custom_btn1_text), fullUrl);
                    }
                });
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

    }
}

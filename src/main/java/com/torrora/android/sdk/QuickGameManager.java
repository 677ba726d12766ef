/*
 * Gives the game one facade over the SDK. init stores the game's callback and fetches the server
 * config, and every later answer goes through that stored callback. The login methods run through
 * GameSdk and report a QGUserHolder state code, while logout clears the stored user, removes the
 * floating button and calls onLogout. pay keeps the game's payment callback in GameSdk and hands
 * the order to PayManager. The rest report role data, show a floating user-center button, forward
 * activity results and log Facebook app events, and init must come first because they read the
 * context it sets.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.billingclient.api.ProductDetails;
import com.facebook.appevents.AppEventsLogger;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.CallbackManager;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.model.UserInfo;
import com.torrora.android.sdk.model.UserInfoStore;
import com.torrora.android.sdk.pay.PayManager;
import com.torrora.android.sdk.pay.PurchaseVerifier;
import com.torrora.android.sdk.user.activity.UserCenterActivity;
import com.torrora.android.sdk.util.ConfigUtils;
import com.torrora.android.sdk.util.SpHelper;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * The SDK's entry point for the game: init, login, payment, user center and event reports.
 */
public class QuickGameManager {
    /**
     * Marks the floating button so showFloatView and closeFloatView can find it in the activity's
     * view tree.
     */
    private static final String FLOAT_VIEW_TAG = "qg_float_view";
    private static QuickGameManager instance;

    /**
     * Lazy and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    /**
     * The game registers this at init; CallbackManager keeps it and it is read each time an event
     * is reported.
     */
    public interface SDKCallback {
        void onLoginFinished(QGUserData userData, QGUserHolder loginState);

        void onInitFinished(boolean isSuccess, String msg);

        void onLogout();

        void onGooglePlaySub(String goodsId, String orderNo, boolean isAutoRenewing, boolean isAcknowledged);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams);

        void onPayFailed(String orderId, String orderNo, String errorMessage);

        void onPayCancel(String orderId, String orderNo, String errorMessage);
    }

    /**
     * Inits the SDK at the server with the product code, then answers onInitFinished.
     */
    public void init(Activity activity, String productCode, SDKCallback callback) {
        // Context and callback are stored before the server call, so even a failed init leaves
        // them set for later calls.
        GameSdk.getInstance().init(activity);
        CallbackManager.INSTANCE.setSubscriptionListener(callback);
        try {
            // Blocks until the server answers, since the config comes back directly from the call.
            GlobalData.INSTANCE.setConfig(ApiServer.getInstance().init(productCode));
        } catch (ApiError e) {
            // callback must be non-null; it receives the ApiError's message, and the config keeps
            // its defaults.
            callback.onInitFinished(false, e.getMessage());
            return;
        }
        callback.onInitFinished(true, "");
    }

    /**
     * The lifecycle hooks below do nothing; only onActivityResult has work, which it hands to
     * PayManager.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The agreement screen until the user agreed, then the login screen.
     */
    public void login(Activity activity) {
        // Checked on each call; once SpHelper reports agreement, the login screen opens directly.
        if (SpHelper.isAgreed(activity)) {
            HWLoginActivity.start(activity, false);
        } else {
            AgreementActivity.Launcher.start(activity);
        }
    }

    /**
     * Logs in with no screen: the stored user's token, else this device's guest account.
     */
    public void freeLogin(Activity activity) {
        UserInfo userInfo = UserInfoStore.getInstance().getCurrentUser();
        try {
            JSONObject user = null;
            // The stored token is tried first; a failure there is only logged and leaves user
            // null, so an expired token falls back to a guest login instead of failing.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                try {
                    user = ApiServer.getInstance().tokenLogin(userInfo.getToken());
                    GameSdk.getInstance().onLogin(user, userInfo.getLoginType());
                } catch (ApiError e) {
                    ConfigUtils.logError("token login failed", e.getMessage());
                }
            }
            if (user == null) {
                // Only this guest login can reach the outer catch; there the game hears state 3
                // with the server's message.
                GameSdk.getInstance().guestLogin();
            }
        } catch (ApiError e) {
            QGUserHolder userHolder = new QGUserHolder();
            userHolder.setStateCode(3);
            userHolder.setMsg(e.getMessage());
            GameSdk.getInstance().notifyLoginResult(userHolder);
            return;
        }
        // Reached after either path succeeded; it reports state 1 with the user that onLogin
        // stored.
        GameSdk.getInstance().notifyLoginSuccess();
    }

    public void logout(Activity activity) {
        // The stored user is cleared before onLogout, so the game already sees the logged-out
        // state inside its callback.
        GameSdk.getInstance().clearLogin();
        closeFloatView(activity);
        SDKCallback callback = CallbackManager.INSTANCE.getSubscriptionListener();
        if (callback != null) {
            callback.onLogout();
        }
    }

    public void queryGoogleSkuV5(List<String> productIds, final QueryGoogleSkuV5Listener listener) {
        // On failure the error is only logged and the listener gets an empty list, so the game
        // cannot tell a failed query from a query with no products.
        PurchaseVerifier.INSTANCE.queryProductDetails(productIds, new PurchaseVerifier.Callback<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> data) {
                listener.onResult(data);
            }

            @Override
            public void onFailed(String errorMessage) {
                ConfigUtils.logError("query products failed", errorMessage);
                listener.onResult(new ArrayList<ProductDetails>());
            }
        });
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Stored before startPay so it is in place when PayManager reports; a later pay replaces
        // it.
        GameSdk.getInstance().setPayCallback(callback);
        PayManager.getInstance().startPay(activity, orderInfo, roleInfo);
    }

    public void setGooglePurchaseCallback(GooglePurchaseCallback callback) {
        GameSdk.getInstance().setPurchaseListener(callback);
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        // Catches every Exception, a JSON error, a server ApiError or a null roleInfo, and only
        // logs it, so the game gets no signal of failure.
        try {
            JSONObject role = new JSONObject();
            role.put("roleId", roleInfo.getRoleId());
            role.put("roleName", roleInfo.getRoleName());
            role.put("roleLevel", roleInfo.getRoleLevel());
            role.put("serverName", roleInfo.getServerName());
            role.put("serverId", roleInfo.getServerId());
            role.put("vipLevel", roleInfo.getVipLevel());
            ApiServer.getInstance().submitRole(uid, role);
        } catch (Exception e) {
            ConfigUtils.logError("submit role failed", e.getMessage());
        }
    }

    public String getChannelId() {
        // Read from the manifest meta-data through GameSdk's context, so it needs init first.
        return ConfigUtils.getString(GameSdk.getInstance().getContext(), "channelId");
    }

    /**
     * A small button over the game that opens the user center; shown once.
     */
    public void showFloatView(final Activity activity) {
        // A second call on the same activity returns here instead of adding another button.
        if (activity.getWindow().getDecorView().findViewWithTag(FLOAT_VIEW_TAG) != null) {
            return;
        }
        Button floatView = new Button(activity);
        floatView.setTag(FLOAT_VIEW_TAG);
        floatView.setText(R.string.qg_float_view_text);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterUserCenter(activity);
            }
        });
        // addContentView lays the button over the game's content, at the top end corner, sized to
        // its text.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void closeFloatView(Activity activity) {
        View floatView = activity.getWindow().getDecorView().findViewWithTag(FLOAT_VIEW_TAG);
        // Does nothing when the button was never shown or is already gone, which is why logout can
        // call it every time.
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public void enterUserCenter(Activity activity) {
        UserCenterActivity.start(activity);
    }

    public void logInitiateCheckoutEvent(String contentData, String contentId, String contentType, int numItems,
                                         boolean paymentInfoAvailable, String currency, double totalPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putInt("fb_num_items", numItems);
        // Sent as the int 1 or 0, not as a boolean.
        params.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
        params.putString("fb_currency", currency);
        // totalPrice goes in as the event's value, not inside params.
        AppEventsLogger.newLogger(GameSdk.getInstance().getContext())
                .logEvent("fb_mobile_initiated_checkout", totalPrice, params);
    }

    public void logFbPurchase(double value, String currency, Bundle params) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
        // such as a lowercase one. BigDecimal.valueOf takes the double's string form, so 0.99
        // stays 0.99.
        AppEventsLogger.newLogger(GameSdk.getInstance().getContext())
                .logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency), params);
    }
}

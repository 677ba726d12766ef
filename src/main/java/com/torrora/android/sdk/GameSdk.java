/*
 * Holds the SDK's process-wide state in one eagerly built instance: the application context from
 * init, the game's payment callback and purchase listener, and the current login. onLogin turns a
 * server login answer into the current user. It writes that user to GlobalData, the login type to
 * LoginState and a UserInfo to UserInfoStore, and clearLogin resets all three. guestLogin and the
 * token and Facebook logins all end in onLogin. init must run before getContext, guestLogin,
 * Config or any store that reads preferences, since context stays null until then.
 */
package com.torrora.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.CallbackManager;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.login.LoginState;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.model.UserInfo;
import com.torrora.android.sdk.model.UserInfoStore;
import com.torrora.android.sdk.util.ConfigUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's state shared by its screens: the app context, the logged-in user and the game's
 * callbacks.
 */
public class GameSdk {
    private static final GameSdk instance = new GameSdk();
    /**
     * No-op listener used whenever the game sets none, so getPurchaseListener never returns null
     * and callers need no null check.
     */
    private static final GooglePurchaseCallback NO_PURCHASE_LISTENER = new GooglePurchaseCallback() {
        @Override
        public void onPaySuccessWithPurchase(String orderId, String orderNo, boolean isCard, Purchase purchase) {
        }
    };
    private Context context;
    private QuickGameManager.QGPaymentCallback payCallback;
    private GooglePurchaseCallback purchaseListener = NO_PURCHASE_LISTENER;

    public static GameSdk getInstance() {
        return instance;
    }

    void init(Context context) {
        // Keeps the application context rather than the Activity, so this long-lived instance does
        // not hold a screen after it is destroyed.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        // A new Config on each call; its methods read meta-data through the outer instance's
        // context when they are called.
        return new Config();
    }

    /**
     * Tells the game the outcome of a login, with the current user.
     */
    public void notifyLoginResult(QGUserHolder userHolder) {
        QuickGameManager.SDKCallback callback = CallbackManager.INSTANCE.getSubscriptionListener();
        if (callback != null) {
            // The user passed is whatever GlobalData holds at that moment, so on a cancel or
            // failure it is the previous user or an empty one.
            callback.onLoginFinished(GlobalData.INSTANCE.getUserInfo(), userHolder);
        }
    }

    /**
     * Keeps the user that the server logged in, for this run and the next launch.
     */
    public void onLogin(JSONObject user, int loginType) {
        QGUserData userData = new QGUserData();
        // optString never yields null, so a field missing from the answer becomes an empty value
        // rather than a null.
        userData.setUid(user.optString("uid"));
        userData.setDisplayUid(user.optString("displayUid"));
        userData.setUserName(user.optString("userName"));
        userData.setToken(user.optString("token"));
        GlobalData.INSTANCE.setUserInfo(userData);
        LoginState.INSTANCE.setLoginType(loginType);
        // Only uid, token and login type are persisted; display uid and user name live in memory
        // until the next login.
        UserInfoStore.getInstance().save(new UserInfo(userData.getUid(), userData.getToken(), loginType));
    }

    public void clearLogin() {
        // An empty QGUserData instead of null, so readers of GlobalData.userInfo can still call
        // its getters after logout.
        GlobalData.INSTANCE.setUserInfo(new QGUserData());
        LoginState.INSTANCE.setLoginType(-1);
        UserInfoStore.getInstance().clear();
    }

    /**
     * Logs in as this device's guest account.
     */
    public void guestLogin() throws ApiError {
        // The device id is made once and reused, so every guest login from this install sends the
        // same id until the app's data is cleared.
        SharedPreferences prefs = context.getSharedPreferences("qg_device", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        // A server failure throws ApiError before onLogin runs, so a failed guest login leaves the
        // previous user in place.
        onLogin(ApiServer.getInstance().guestLogin(deviceId), LoginState.GUEST);
    }

    public void notifyLoginSuccess() {
        QGUserHolder userHolder = new QGUserHolder();
        // State 1 reports success with the user from GlobalData, so call this only after onLogin
        // has stored that user.
        userHolder.setStateCode(1);
        notifyLoginResult(userHolder);
    }

    public QuickGameManager.QGPaymentCallback getPayCallback() {
        return payCallback;
    }

    void setPayCallback(QuickGameManager.QGPaymentCallback payCallback) {
        this.payCallback = payCallback;
    }

    public GooglePurchaseCallback getPurchaseListener() {
        return purchaseListener;
    }

    void setPurchaseListener(GooglePurchaseCallback purchaseListener) {
        // Passing null restores the no-op listener instead of storing null.
        this.purchaseListener = purchaseListener == null ? NO_PURCHASE_LISTENER : purchaseListener;
    }

    /**
     * The login switches from the manifest's meta-data.
     */
    public class Config {
        /**
         * Reads meta-data through the stored context, so it works only after init.
         */
        public boolean isNoLoginView() {
            return ConfigUtils.getBoolean(context, "noLoginView");
        }

        public boolean noAutoLogin() {
            return ConfigUtils.getBoolean(context, "noAutoLogin");
        }
    }
}

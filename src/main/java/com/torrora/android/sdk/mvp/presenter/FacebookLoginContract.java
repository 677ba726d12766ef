/*
 * Turns a token or Facebook ids into a server login, stores the user through GameSdk.onLogin and
 * reports to its view. Each call waits on the server, then checks view, which detach sets to null,
 * so a closed screen gets no callback. autoLogin tells an expired session from other errors by the
 * error id. thirdLogin always records the login type as Facebook.
 */
package com.torrora.android.sdk.mvp.presenter;

import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.login.LoginState;
import com.torrora.android.sdk.model.UserInfo;
import com.torrora.android.sdk.model.UserInfoStore;
import com.torrora.android.sdk.mvp.BasePresenter;

/**
 * Logs in at the server with a stored token or with a Facebook sign-in's ids.
 */
public class FacebookLoginContract extends BasePresenter<FacebookLoginContract.View> {

    public interface View {
        void onLoginSuccess();

        void onAuthRequired(String errMsg);

        void onLoginComplete();

        void onLoginFailed(String errMsg);
    }

    public FacebookLoginContract(View view) {
        super(view);
    }

    /**
     * An unknown token asks for a new sign-in.
     */
    public void autoLogin(String token) {
        // The login type comes from the stored user, not from the token's answer.
        UserInfo userInfo = UserInfoStore.getInstance().getCurrentUser();
        try {
            GameSdk.getInstance().onLogin(ApiServer.getInstance().tokenLogin(token), userInfo.getLoginType());
        } catch (ApiError e) {
            if (view == null) {
                return;
            }
            // AUTH_REQUIRED routes to onAuthRequired so the view can ask for a new sign-in; every
            // other id is a plain failure.
            if (e.getErrorId() == ApiServer.AUTH_REQUIRED) {
                view.onAuthRequired(e.getMessage());
            } else {
                view.onLoginFailed(e.getMessage());
            }
            return;
        }
        if (view != null) {
            view.onLoginSuccess();
        }
    }

    public void thirdLogin(String userId, String openId, String openToken) {
        try {
            GameSdk.getInstance().onLogin(ApiServer.getInstance().thirdLogin(userId, openId, openToken), LoginState.FACEBOOK);
        } catch (ApiError e) {
            if (view != null) {
                view.onLoginFailed(e.getMessage());
            }
            return;
        }
        if (view != null) {
            // Success here calls onLoginComplete, not onLoginSuccess as autoLogin does, so the
            // view can tell the two paths apart.
            view.onLoginComplete();
        }
    }
}

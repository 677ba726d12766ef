/*
 * Signs a user in through Facebook, preferring a stored session. onCreate shows loading and asks
 * the presenter to autoLogin with a saved token when that is allowed. Otherwise, or when the
 * presenter calls onAuthRequired, ThirdLoginResultHandler runs the Facebook authorization, and its
 * identifiers go to the presenter's thirdLogin. The presenter answers through the View callbacks.
 * Success reports state code 1 to GameSdk, while failure and cancel go through handleResult.
 * Activity results are forwarded to the helper so it can complete the authorization.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torrora.android.sdk.GameSdk
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.model.UserInfo
import com.torrora.android.sdk.model.UserInfoStore
import com.torrora.android.sdk.mvp.presenter.FacebookLoginContract
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.thirdlogin.ThirdLoginListener
import com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler

class FacebookLoginActivity : MvpBaseActivity<FacebookLoginContract>(), FacebookLoginContract.View {
    companion object Launcher{
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FacebookLoginActivity::class.java))
        }
    }

    private val facebookHelper: ThirdLoginResultHandler = ThirdLoginResultHandler()

    /**
     * 处理结果
     *
     */
    private fun handleResult(errorMsg: String, isCancel: Boolean = false) {
        // With no SDK login view, the game is told the outcome directly: state code 2 for a
        // cancel, or 3 with the message for a failure. Otherwise the user is sent back to
        // HWLoginActivity.
        if (GameSdk.getInstance().getConfig().isNoLoginView) {
            val userHolder = QGUserHolder()

            if (isCancel) {
                userHolder.setStateCode(2)
            } else {
                userHolder.setStateCode(3)
                userHolder.setMsg(errorMsg)
            }
            GameSdk.getInstance().notifyLoginResult(userHolder)
        } else {
            HWLoginActivity.start(this, false)
        }

        finish()
    }

    /**
     * Start Facebook login
     */
    private fun startFacebookLogin() {
        facebookHelper.setListener(object : ThirdLoginListener() {
            override fun onAuthSuccess(userId: String?, openId: String?, openToken: String?, email: String?, picUrl: String?) {
                super.onAuthSuccess(userId, openId, openToken, email, picUrl)
                showLoading("")
                // Authorization only yields third-party identifiers. The SDK login itself is done
                // by the presenter, so loading stays visible until a View callback dismisses it.
                presenter.thirdLogin(userId, openId, openToken)
            }

            override fun onAuthFailed(error: String) {
                super.onAuthFailed(error)
                handleResult(error, false)
                finish()
            }

            override fun onLoginCancel() {
                super.onLoginCancel()
                handleResult("cancel", true)
                finish()
            }
        })
        facebookHelper.login(this)
    }

    /**
     * Login success
     *
     */
    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(1)
        GameSdk.getInstance().notifyLoginResult(userHolder)
        finish()
    }

    /**
     * @param errMsg
     */
    override fun onAuthRequired(errMsg: String) {
        // The presenter calls this to request Facebook authorization, which restarts it here.
        // errMsg is not used.
        startFacebookLogin()
    }

    /**
     * login complete
     *
     */
    override fun onLoginComplete() {
        // Same outcome as onLoginSuccess: loading is dismissed, state code 1 is reported and the
        // activity finishes.
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(1)
        GameSdk.getInstance().notifyLoginResult(userHolder)
        finish()
    }

    /**
     * login failed
     *
     * @param errMsg
     */
    override fun onLoginFailed(errMsg: String) {
        dismissLoading()
        handleResult(errMsg, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Loading is hidden before the helper processes the result. A successful authorization
        // shows it again.
        dismissLoading()

        facebookHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showLoading("")

        val userInfo: UserInfo? = UserInfoStore.getInstance().getCurrentUser()

        // Auto login needs the config to allow it and a stored user with both a non-empty id and a
        // non-empty token. Any other case falls through to Facebook authorization.
        if (!GameSdk.getInstance().getConfig().noAutoLogin() && userInfo != null) {
            val userId = userInfo.getUserId()
            val token = userInfo.getToken()

            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                //login with token
                presenter.autoLogin(token)
                return
            }
        }

        startFacebookLogin()
    }

    override fun createPresenter(): FacebookLoginContract {
        return FacebookLoginContract(this)
    }
}

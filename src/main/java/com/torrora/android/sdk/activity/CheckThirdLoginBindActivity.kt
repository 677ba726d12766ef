/*
 * Runs a third-party sign-in with no screen of its own. A loading indicator appears at once, the
 * "type" extra picks which helper handles it, and every success, failure or cancel closes the
 * activity. Type "6" goes through ThirdLoginResultHandler, type "8" through ThirdLoginBinder, and
 * any other value finishes immediately. Activity results reach both helpers after the loading
 * indicator is dismissed.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.thirdlogin.ThirdLoginBinder
import com.torrora.android.sdk.thirdlogin.ThirdLoginListener
import com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler

/**
 * 用于检测第三方登录状态
 *
 */
class CheckThirdLoginBindActivity : BaseActivity() {

    companion object Launcher {
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java).also {
                it.putExtra("type", type)
            }
            activity.startActivity(intent)
        }
    }

    // 第三方登录
    private val loginResultHandler = ThirdLoginResultHandler()
    private val thirdLoginBinder = ThirdLoginBinder()
    /**
     * Created on first use. Each callback lets the base listener handle the outcome first, then
     * finishes.
     */
    private val handler by lazy {
        object : ThirdLoginListener() {
            override fun onAuthSuccess(userId: String?, openId: String?, openToken: String?, email: String?, picUrl: String?) {
                super.onAuthSuccess(userId, openId, openToken, email, picUrl)
                finish()
            }

            override fun onAuthFailed(error: String) {
                super.onAuthFailed(error)
                finish()
            }

            override fun onLoginCancel() {
                super.onLoginCancel()
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()

        // Both helpers receive every result, whichever type started the flow.
        loginResultHandler.onActivityResult(requestCode, resultCode, data)
        thirdLoginBinder.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")

        val type = intent.getStringExtra("type")
        when (type) {
            "6" -> {
                loginResultHandler.setListener(handler)
                loginResultHandler.login(this)
                return
            }
            "8" -> {
                // The binder calls run in this order: init with the listener, prepare, then login.
                thirdLoginBinder.init(this, handler)
                thirdLoginBinder.prepare()
                thirdLoginBinder.login(this)
                return
            }
        }

        // Reached for a missing or unrecognised type.
        finish()
    }
}

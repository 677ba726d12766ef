// Stand-in for the sign-in SDKs' result listener (Facebook, Google): each answer is logged; screens override them.
package com.torrora.android.sdk.thirdlogin

import android.os.Handler
import android.os.Looper
import android.util.Log

open class ThirdLoginListener {
    open fun onAuthSuccess(userId: String?, openId: String?, openToken: String?, email: String?, picUrl: String?) {
        Log.d("ThirdLoginListener", "onAuthSuccess userId=$userId openId=$openId email=$email")
    }

    open fun onAuthFailed(error: String) {
        Log.d("ThirdLoginListener", "onAuthFailed $error")
    }

    open fun onLoginCancel() {
        Log.d("ThirdLoginListener", "onLoginCancel")
    }
}

/** Answers a sign-in on the main looper: the account signs in, or none is set and it is cancelled. */
internal fun signIn(tag: String, account: Array<String>?, listener: ThirdLoginListener?) {
    Log.d(tag, "login -> " + (account?.get(1) ?: "cancel"))
    Handler(Looper.getMainLooper()).post {
        if (account == null) {
            listener?.onLoginCancel()
        } else {
            listener?.onAuthSuccess(account[0], account[1], account[2], account.getOrNull(3), null)
        }
    }
}

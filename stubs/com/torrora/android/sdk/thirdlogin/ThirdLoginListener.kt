// Stand-in for the sign-in SDKs' result listener (Facebook, Google): each answer is logged; screens override them.
package com.torrora.android.sdk.thirdlogin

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

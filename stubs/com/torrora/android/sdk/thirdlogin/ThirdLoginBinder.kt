// Stand-in for Google sign-in: signs in the account a caller set, else answers onLoginCancel.
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import android.util.Log

class ThirdLoginBinder {
    companion object {
        /** The Google account that signs in: [userId, openId, openToken, email]; none at start. */
        @JvmStatic
        var account: Array<String>? = null
    }

    private var listener: ThirdLoginListener? = null

    fun init(activity: Activity, listener: ThirdLoginListener) {
        this.listener = listener
    }

    fun prepare() {
        Log.d("ThirdLoginBinder", "prepare")
    }

    fun login(activity: Activity) {
        signIn("ThirdLoginBinder", account, listener)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("ThirdLoginBinder", "onActivityResult $requestCode $resultCode")
    }
}

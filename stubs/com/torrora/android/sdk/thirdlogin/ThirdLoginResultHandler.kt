// Stand-in for Facebook sign-in: signs in the account a caller set, else answers onLoginCancel.
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import android.util.Log

class ThirdLoginResultHandler {
    companion object {
        /** The Facebook account that signs in: [userId, openId, openToken, email]; none at start. */
        @JvmStatic
        var account: Array<String>? = null
    }

    private var listener: ThirdLoginListener? = null

    fun setListener(listener: ThirdLoginListener) {
        this.listener = listener
    }

    fun login(activity: Activity) {
        signIn("ThirdLoginResultHandler", account, listener)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("ThirdLoginResultHandler", "onActivityResult $requestCode $resultCode")
    }
}

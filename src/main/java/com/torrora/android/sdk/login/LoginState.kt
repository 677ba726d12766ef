/*
 * Process-wide login type, set by GameSdk.onLogin and reset to -1 by clearLogin.
 */
package com.torrora.android.sdk.login

/**
 * How the current user logged in: 0 guest, 6 Facebook; -1 when logged out.
 */
object LoginState {
    const val GUEST = 0
    const val FACEBOOK = 6

    var loginType = -1
}

/*
 * Keeps the game's init callback in one place; readers null-check it because it stays null until
 * init.
 */
package com.torrora.android.sdk.data

import com.torrora.android.sdk.QuickGameManager

/**
 * Holds the game's SDKCallback, given at init.
 */
object CallbackManager {
    var subscriptionListener: QuickGameManager.SDKCallback? = null
}

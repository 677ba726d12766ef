/*
 * Holds the server's init answer and the current user for the whole process. setConfig replaces
 * the product config and both agreement links at once, and GameSdk swaps userInfo on login and
 * logout.
 */
package com.torrora.android.sdk.data

import com.torrora.android.sdk.bean.QGUserData
import org.json.JSONObject

/**
 * What the server's init answered and who is logged in.
 */
object GlobalData {
    /**
     * An all-false, empty product config until setConfig runs.
     */
    var appConfig = AppConfig()
    var userInfo = QGUserData()
    private var serviceUrl = ""
    private var policyUrl = ""

    /**
     * Empty until an init has succeeded.
     */
    fun getServiceAgreementUrl(): String = serviceUrl

    fun getPrivacyPolicyUrl(): String = policyUrl

    /** Takes the product config that the server's init answered. */
    fun setConfig(config: JSONObject) {
        // Missing keys become empty strings or false, so a partial answer still yields a complete
        // config.
        appConfig = AppConfig(ProductConfig(config.optString("onGoToPUrlData"), config.optBoolean("onGoToPUrl"),
                config.optBoolean("isSingleGame"), config.optBoolean("adZhifuSwt")))
        serviceUrl = config.optString("serviceAgreementUrl")
        policyUrl = config.optString("privacyPolicyUrl")
    }
}

class AppConfig(val productConfig: ProductConfig = ProductConfig())

class ProductConfig(
        val onGoToPUrlData: String = "",
        val onGoToPUrl: Boolean = false,
        val isSingleGame: Boolean = false,
        val adZhifuSwt: Boolean = false
)

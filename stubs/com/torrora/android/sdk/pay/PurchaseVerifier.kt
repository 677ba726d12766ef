// Stand-in for Google Play Billing (the store): sells only what a caller put on sale, answers unpaid unless a test sets willPay.
package com.torrora.android.sdk.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Base64
import java.util.Currency
import java.util.Locale
import java.util.UUID

/**
 * Every answer is posted to the main looper without any billing connection, and the activity
 * arguments go unused, so no purchase screen ever shows.
 */
object PurchaseVerifier {
    private const val TAG = "PurchaseVerifier"

    interface Callback<T> {
        fun onSuccess(data: T)
        fun onFailed(errorMessage: String)
    }

    interface BillingFlowCallback {
        fun onCancel()
        fun onPurchased(purchase: Purchase, qkOrderNo: String)
        fun onFailed(errorMessage: String)
    }

    private class Product(val id: String, val type: String, val json: JSONObject)

    /** The products on sale, by product id. */
    private val products = LinkedHashMap<String, Product>()

    /** The owned (bought, not consumed) purchases, by purchase token. */
    private val owned = LinkedHashMap<String, Purchase>()

    private var purchaseCount = 0

    /** Whether the player pays in a billing flow; false unless a test sets it. */
    var willPay: Boolean = false

    private val main = Handler(Looper.getMainLooper())

    fun sell(productId: String, type: String, priceMicros: Long, currency: String, description: String) {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        format.currency = Currency.getInstance(currency)
        val json = JSONObject()
            .put("productId", productId)
            .put("type", type)
            .put("description", description)
        if (type == "inapp") {
            json.put("oneTimePurchaseOfferDetails", JSONObject()
                .put("priceAmountMicros", priceMicros)
                .put("priceCurrencyCode", currency)
                .put("formattedPrice", format.format(priceMicros / 1_000_000.0)))
        }
        products[productId] = Product(productId, type, json)
        Log.d(TAG, "sell $json")
    }

    fun queryProductDetails(productIds: List<String>, callback: Callback<List<ProductDetails>>) {
        val details = productIds.mapNotNull { products[it] }.map { ProductDetails(it.json.toString()) }
        Log.d(TAG, "queryProductDetails $productIds -> ${details.size}")
        main.post { callback.onSuccess(details) }
    }

    fun queryPurchases(activity: Activity, inApp: Boolean, callback: Callback<List<Purchase>>) {
        val type = if (inApp) "inapp" else "subs"
        // Subscriptions here never expire or lapse; they stay owned until consumed.
        val purchases = owned.values.filter { products[it.skus[0]]?.type == type }
        Log.d(TAG, "queryPurchases $type -> ${purchases.size}")
        main.post { callback.onSuccess(purchases) }
    }

    fun querySkuDetails(activity: Activity, sku: String, inApp: Boolean, callback: Callback<SkuDetails?>) {
        val product = products[sku]?.takeIf { it.type == (if (inApp) "inapp" else "subs") }
        Log.d(TAG, "querySkuDetails $sku -> ${product != null}")
        main.post { callback.onSuccess(product?.let { SkuDetails(it.json.toString()) }) }
    }

    fun launchBillingFlow(activity: Activity, productId: String, accountId: String?, qkOrderNo: String,
                          callback: BillingFlowCallback) {
        val product = products[productId]
        if (product == null) {
            Log.d(TAG, "launchBillingFlow $productId: not sold")
            main.post { callback.onFailed("product $productId is not sold") }
            return
        }
        if (!willPay) {
            Log.d(TAG, "launchBillingFlow $productId: not paid")
            main.post { callback.onCancel() }
            return
        }
        // Play answers ITEM_ALREADY_OWNED while a purchase of the product is unconsumed; this
        // sells it again and owns both.
        val json = JSONObject()
            .put("orderId", "GPA." + (++purchaseCount))
            .put("productId", productId)
            .put("purchaseToken", UUID.randomUUID().toString())
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", Purchase.PurchaseState.PURCHASED)
            .put("acknowledged", false)
            .put("autoRenewing", product.type == "subs")
            .put("obfuscatedProfileId", qkOrderNo)
        if (accountId != null) {
            json.put("obfuscatedAccountId", accountId)
        }
        val purchase = signed(json)
        owned[purchase.purchaseToken] = purchase
        Log.d(TAG, "launchBillingFlow $productId: purchased ${purchase.originalJson}")
        main.post { callback.onPurchased(purchase, qkOrderNo) }
    }

    fun isConsumable(purchase: Purchase): Boolean = products[purchase.skus[0]]?.type == "inapp"

    fun consumePurchase(activity: Activity, purchase: Purchase, callback: Callback<Boolean>) {
        val consumed = owned.remove(purchase.purchaseToken) != null
        Log.d(TAG, "consumePurchase ${purchase.purchaseToken} -> $consumed")
        main.post { if (consumed) callback.onSuccess(true) else callback.onFailed("purchase is not owned") }
    }

    /**
     * Play refunds a purchase left unacknowledged for three days; here one stays owned
     * indefinitely.
     */
    fun acknowledgePurchase(activity: Activity, purchase: Purchase, callback: Callback<Boolean>) {
        val current = owned[purchase.purchaseToken]
        if (current != null) {
            owned[purchase.purchaseToken] = signed(JSONObject(current.originalJson).put("acknowledged", true))
        }
        Log.d(TAG, "acknowledgePurchase ${purchase.purchaseToken} -> ${current != null}")
        main.post { if (current != null) callback.onSuccess(true) else callback.onFailed("purchase is not owned") }
    }

    /**
     * Settles a purchase that the server did not deliver: a consumable is consumed so it can be
     * bought again, anything else is acknowledged.
     */
    fun handlePurchase(activity: Activity, purchase: Purchase, errorId: Int?) {
        Log.d(TAG, "handlePurchase ${purchase.purchaseToken} errorId=$errorId")
        val current = owned[purchase.purchaseToken] ?: return
        if (isConsumable(current)) {
            owned.remove(purchase.purchaseToken)
        } else {
            owned[purchase.purchaseToken] = signed(JSONObject(current.originalJson).put("acknowledged", true))
        }
    }

    /**
     * The signature is a bare SHA-256 digest of the JSON rather than Play's RSA signature, so a
     * check against the app's public key fails.
     */
    private fun signed(json: JSONObject): Purchase {
        val text = json.toString()
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        return Purchase(text, Base64.getEncoder().encodeToString(digest))
    }
}

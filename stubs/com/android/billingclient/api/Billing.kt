/*
 * Stand-in for the Play billing library (its API of version 3), which no registry here serves.
 * There is no store: every product can be offered, nothing is owned, and a purchase flow ends
 * without a purchase. Only a test's own call to BillingClient.markOwned makes a product owned (kept in
 * the app's preferences, as a store would keep it).
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase(val sku: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>, val skuType: String?) {
    class Builder {
        private var skus = listOf<String>()
        private var type: String? = null
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

class BillingClient private constructor(
    private val context: Context,
    private val listener: PurchasesUpdatedListener
) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(context, listener!!)
    }

    /**
     * Answers OK at once, before startConnection returns; the real client reports setup later,
     * once its service is bound.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /**
     * The sku type is ignored: every product marked owned comes back as purchased, unlike the real
     * client, which returns only purchases of the type asked for.
     */
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponseCode.OK,
        owned(context).all.keys.map { Purchase(it, Purchase.PurchaseState.PURCHASED) })

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it) })
    }

    /**
     * No purchase screen opens. The listener hears USER_CANCELED with no purchases, whereas the
     * real client returns OK once its flow starts.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.USER_CANCELED)
    }

    companion object {
        private fun owned(context: Context) = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE)

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: the store answers that this product is owned. */
        @JvmStatic
        fun markOwned(context: Context, sku: String) {
            owned(context).edit().putBoolean(sku, true).apply()
        }
    }
}

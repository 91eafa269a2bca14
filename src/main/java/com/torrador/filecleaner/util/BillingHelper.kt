package com.torrador.filecleaner.util

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.torrador.filecleaner.R

/**
 * Buys the remove-ads product through the Play billing client. When the product is owned already,
 * or a purchase of it completes, the ad-free flag is stored in the preference file that
 * MainActivity and the ad helpers read, and the activity restarts without ads.
 */
class BillingHelper(private val activity: Activity) : PurchasesUpdatedListener {

    private val billingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    private var sku: String? = null

    /**
     * Connects, then either restores an owned purchase of sku or starts its purchase flow.
     */
    fun queryPurchase(sku: String) {
        this.sku = sku
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    return
                }
                val owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
                if (!storePurchase(owned)) {
                    launchPurchase(sku)
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun launchPurchase(sku: String) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(sku))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                billingClient.launchBillingFlow(activity, flowParams)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            storePurchase(purchases)
        }
    }

    /**
     * Returns false when purchases hold no completed purchase of the product.
     */
    private fun storePurchase(purchases: List<Purchase>?): Boolean {
        val bought = purchases?.any { it.sku == sku && it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (bought != true) {
            return false
        }
        val sharedPrefHelper = SharedPrefHelper(activity, activity.getString(R.string.iap_products))
        sharedPrefHelper.setBoolean(activity.getString(R.string.is_ad_free), true)
        val intent = activity.intent
        activity.finish()
        activity.startActivity(intent)
        return true
    }
}

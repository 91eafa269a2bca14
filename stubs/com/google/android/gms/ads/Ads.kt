/*
 * Stand-in for Google's mobile ads SDK (its API before version 20), which no registry here serves.
 * There is no ad network: nothing ever loads or shows, so an AdView stays an empty container that,
 * like the real one before an ad loads, takes no room. Each view and interstitial keeps the request
 * and the listener that the app hands it, so that a test can stand in for the ad network.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null
    var request: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}

class InterstitialAd(val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var request: AdRequest? = null
        private set
    val isLoaded = false

    fun loadAd(request: AdRequest) {
        this.request = request
    }

    fun show() {
    }
}

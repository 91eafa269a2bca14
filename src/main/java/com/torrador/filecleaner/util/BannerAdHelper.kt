/*
 * Loads banner ads and counts the times a banner sends the user out of the app, blocking ads after
 * too many such clicks. The constructor reads the ad-free flag, stored click count and blocked
 * flag once from the preferences file named by R.string.iap_products. It then either loads the
 * activity's own banner or, for adapters, waits for initAdsInRecyclerAdapter to be handed a view.
 * Each click listener bumps a counter shared through preferences. The fifth click within seven
 * days of the first sets the blocked flag and restarts the activity, so the next helper built
 * skips ads.
 */
package com.torrador.filecleaner.util

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.torrador.filecleaner.R
import hirondelle.date4j.DateTime
import java.util.TimeZone

/**
 * With isAdapter true the constructor loads nothing, and each adapter row's view must go through
 * initAdsInRecyclerAdapter instead.
 */
class BannerAdHelper(activity: Activity, isAdapter: Boolean) {

    private val adFreeSharedPref: Boolean
    private val bannerAdClickCount: Int
    private val isAdBlock: Boolean
    /**
     * Click 1 starts the time window; click 5 or later within seven days of it sets the block.
     */
    private val MIN_AD_CLICK = 1
    private val MAX_AD_CLICK = 5
    private val MAX_AD_BLOCKED_DAY = 7
    private val sharedPrefHelper: SharedPrefHelper

    init {
        val resources =activity.resources
        val configuration = resources.configuration
        val locale= configuration.locale
        val countryCode= locale.country

        sharedPrefHelper = SharedPrefHelper(activity, activity.getString(R.string.iap_products))
        adFreeSharedPref = sharedPrefHelper.getBoolean(activity.getString(R.string.is_ad_free), false)
        bannerAdClickCount = sharedPrefHelper.getInt(activity.getString(R.string.ad_click_count), 0)
        isAdBlock = sharedPrefHelper.getBoolean(activity.getString(R.string.is_ad_blocked), false)

        // Ads load only when the locale's country is not BN, ad-free was not bought and the block
        // flag is unset.
        if (countryCode != "BN") {
            if (!adFreeSharedPref and !isAdBlock) {
                if (!isAdapter){
                    initAds(activity)
                }
            }
        }


    }

    private fun initAds(activity: Activity) {

        MobileAds.initialize(activity, activity.getString(R.string.app_id))

        // The activity's layout must already contain this view, so the helper has to be built
        // after the content view is set.
        val adView = activity.findViewById<AdView>(R.id.adView_main)
        val adRequest= AdRequest.Builder().build()
        adView.loadAd(adRequest)


        adView.adListener= object : AdListener() {
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                // The count is read again from preferences rather than from the field, so clicks
                // from every helper instance add to one total.
                val clickCount = sharedPrefHelper.getInt(activity.getString(R.string.ad_click_count), 0) + 1
                sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), clickCount)

                // Example: click 1 stores the current time, clicks 2 to 4 only raise the count,
                // and click 5 compares against that stored time.
                if (clickCount == MIN_AD_CLICK) {
                    val dateTimeString = DateTime.now(TimeZone.getDefault()).toString()
                    sharedPrefHelper.setString(activity.getString(R.string.banner_ad_click_first_time), dateTimeString)
                }

                // Too many clicks within the allowed days since the first one: block ads
                if (clickCount >= MAX_AD_CLICK) {
                    val storedDateTime = sharedPrefHelper.getString(activity.getString(R.string.banner_ad_click_first_time), "")
                    val storedDate = DateTime(storedDateTime)
                    val currentDateTime = DateTime.now(TimeZone.getDefault())
                    // The number of days from the first click to now is positive when the first
                    // click is earlier.
                    val dayDifference = dayDiff(storedDate, currentDateTime)

                    // Example: a first click 3 days ago gives 3 <= 7 and blocks ads; one 10 days
                    // ago resets the count to 0, so the next click becomes click 1 and starts a
                    // new window.
                    if (dayDifference <= MAX_AD_BLOCKED_DAY) {
                        sharedPrefHelper.setBoolean(activity.getString(R.string.is_ad_blocked), true)
                        // Restarting builds a new helper that reads the blocked flag as true and
                        // loads nothing.
                        refreshActivity(activity)
                    } else {
                        sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), 0)

                    }
                }


            }
        }

    }


    fun initAdsInRecyclerAdapter(activity: Activity, adView:AdView){
        // This uses the same gate as the constructor, but the ad-free and blocked values are the
        // ones read at construction time.
        if (adFreeSharedPref or isAdBlock or (activity.resources.configuration.locale.country == "BN"))
            return

        MobileAds.initialize(activity, activity.getString(R.string.app_id))
        val adRequest= AdRequest.Builder().build()
        adView.loadAd(adRequest)


        adView.adListener= object : AdListener() {
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                val clickCount = sharedPrefHelper.getInt(activity.getString(R.string.ad_click_count), 0) + 1
                sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), clickCount)
                if (clickCount == MIN_AD_CLICK){
                    val dateTimeString = DateTime.now(TimeZone.getDefault()).toString()
                    sharedPrefHelper.setString(activity.getString(R.string.banner_ad_click_first_time), dateTimeString)
                }

                // Too many clicks within the allowed days since the first one: block ads
                if (clickCount >= MAX_AD_CLICK) {
                    val storedDateTime = sharedPrefHelper.getString(activity.getString(R.string.banner_ad_click_first_time), "")
                    val storedDate = DateTime(storedDateTime)
                    val currentDateTime = DateTime.now(TimeZone.getDefault())
                    val dayDifference = dayDiff(storedDate, currentDateTime)

                    if (dayDifference <= MAX_AD_BLOCKED_DAY) {
                        sharedPrefHelper.setBoolean(activity.getString(R.string.is_ad_blocked), true)
                        refreshActivity(activity)
                    } else {
                        sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), 0)

                    }
                }
            }
        }
    }


    /**
     * The result comes from date4j's numDaysFrom, counting calendar days from firstDate to
     * secondDate.
     */
    private fun dayDiff(firstDate: DateTime, secondDate: DateTime): Int {

        return firstDate.numDaysFrom(secondDate)
    }
    /**
     * The activity finishes and then relaunches with its own intent, so its views and this helper
     * are created again from stored state.
     */
    private fun refreshActivity(activity: Activity){
        //refresh
        val intent = activity.intent
        activity.finish()
        activity.startActivity(intent)
    }
}

/*
 * Loads one interstitial ad when the helper is built and shows it in front of a navigation step.
 * That step is finishing the activity, starting an intent, or putting a FilterFileFragment into
 * the container. The ad loads unless the user bought ad-free, ads are blocked, or the locale's
 * country is BN. If there is no ad object or the ad has not finished loading, navigation happens
 * at once; otherwise it waits until the ad is closed. Click counting uses the same preference keys
 * as BannerAdHelper, so banner and interstitial clicks add up toward the same five-click block.
 */
package com.torrador.filecleaner.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.torrador.filecleaner.R
import com.torrador.filecleaner.fragments.FilterFileFragment
import hirondelle.date4j.DateTime
import java.util.TimeZone

class InterstitialAdHelper(private val activity: Activity) {

    private val adFreeSharedPref:Boolean
    /**
     * This stays null whenever the constructor skips loading, and both showAd methods treat null
     * as "navigate without an ad".
     */
    private var interstitialAd: InterstitialAd? = null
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
        adFreeSharedPref =sharedPrefHelper.getBoolean(activity.getString(R.string.is_ad_free),false)
        // The blocked flag is not kept as a field because a blocked state already leaves
        // interstitialAd null.
        val isAdBlocked =sharedPrefHelper.getBoolean(activity.getString(R.string.is_ad_blocked),false)

        if (countryCode != "BN") {
            if (!adFreeSharedPref and !isAdBlocked) {
                initAds(activity)
            }
        }

    }


    private fun initAds(activity: Activity){
        MobileAds.initialize(activity, activity.getString(R.string.app_id))

        // Loading is asynchronous, so an early showAd call can find isLoaded false and skip the
        // ad.
        interstitialAd= InterstitialAd(activity).apply{
            adUnitId= activity.getString(R.string.inter_id)
            val adRequest= AdRequest.Builder().build()
            loadAd(adRequest)
        }
    }

    /**
     * With backPressed true the current activity is finished; otherwise nextActivity is started
     * from it.
     */
    fun showAd(currentActivity: Activity, nextActivity: Intent?, backPressed: Boolean) {
        if (adFreeSharedPref || interstitialAd == null) {
            if (backPressed) {
                currentActivity.finish()
            } else {
                currentActivity.startActivity(nextActivity)
            }

        }else{
            interstitialAd?.apply {
                // This value tells the listener whether navigation was already done here, so the
                // failure callback does not navigate a second time.
                val shown = isLoaded
                if (shown) {
                    show()
                } else {
                    if (backPressed) {
                        currentActivity.finish()
                    } else {
                        currentActivity.startActivity(nextActivity)
                    }
                }

                // The listener is replaced on each call, so only the latest call's navigation
                // target runs when the ad closes.
                adListener = object : AdListener() {
                    override fun onAdLeftApplication() {
                        super.onAdLeftApplication()
                        val clickCount = sharedPrefHelper.getInt(activity.getString(R.string.ad_click_count), 0) + 1
                        sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), clickCount)

                        if (clickCount == MIN_AD_CLICK) {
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

                    // Closing the ad performs the navigation that was held back while it was on
                    // screen.
                    override fun onAdClosed() {
                        super.onAdClosed()
                        if(backPressed){
                            currentActivity.finish()
                        }else{
                            currentActivity.startActivity(nextActivity)
                        }

                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // Without a shown ad, the user has already moved on above.
                        if (!shown) return
                        if(backPressed){
                            currentActivity.finish()
                        }else{
                            currentActivity.startActivity(nextActivity)
                        }
                    }
                }
            }
        }

    }

    /**
     * This follows the same flow as the activity variant, but the navigation step swaps in the
     * given fragment.
     */
    fun showAd(fragmentManager: FragmentManager, filterFileFragment: FilterFileFragment) {
        if (adFreeSharedPref || interstitialAd == null) {

            replaceFragment(fragmentManager, filterFileFragment)

        }else{

            interstitialAd?.apply {
                val shown = isLoaded
                if (shown) {
                    show()
                } else {
                    replaceFragment(fragmentManager, filterFileFragment)
                }

                adListener = object : AdListener() {
                    override fun onAdLeftApplication() {
                        super.onAdLeftApplication()
                        val clickCount = sharedPrefHelper.getInt(activity.getString(R.string.ad_click_count), 0) + 1
                        sharedPrefHelper.setInt(activity.getString(R.string.ad_click_count), clickCount)

                        if (clickCount == MIN_AD_CLICK) {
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

                    override fun onAdClosed() {
                        super.onAdClosed()

                        replaceFragment(fragmentManager, filterFileFragment)

                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // Without a shown ad, the fragment is already in place.
                        if (!shown) return
                        replaceFragment(fragmentManager, filterFileFragment)
                    }
                }

            }
        }

    }

    /**
     * The fragment replaces whatever is in R.id.frag, and the transaction goes on the back stack
     * so Back returns to the previous fragment.
     */
    private fun replaceFragment(fragmentManager: FragmentManager,
                        filterFileFragment: FilterFileFragment){
        fragmentManager.beginTransaction().replace(R.id.frag, filterFileFragment)
            .addToBackStack(null).commit()
    }


    /**
     * The result comes from date4j's numDaysFrom, counting calendar days from firstDate to
     * secondDate.
     */
    private fun dayDiff(firstDate: DateTime, secondDate: DateTime): Int {

        return firstDate.numDaysFrom(secondDate)
    }
    /**
     * The activity finishes and relaunches with its own intent, so the new helper reads the
     * blocked flag and loads no ad.
     */
    private fun refreshActivity(activity: Activity){
        //refresh
        val intent = activity.intent
        activity.finish()
        activity.startActivity(intent)
    }

}

package com.torrador.filecleaner.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * The speed dial's links: the app's store page and the maker's Facebook page.
 */
object WebLink {

    private const val FACEBOOK_URL = "https://www.facebook.com/torrador"

    /**
     * Opens the store app on this app's page, or the store's web page where no store app answers.
     */
    @JvmStatic
    fun rateUs(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    @JvmStatic
    fun facebookUrl(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)))
    }
}

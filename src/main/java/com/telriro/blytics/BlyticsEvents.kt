package com.telriro.blytics

import com.telriro.premiumhelper.Analytics

/** Events that tell the analytics backend where the user is in the premium flow. */
object BlyticsEvents {
    fun trackOfferLoaded(analytics: Analytics) = analytics.event("offer_loaded")
}

fun Analytics.notifyConsentChecked() = event("consent_checked")

fun Analytics.notifyAdsAllowed() = event("ads_allowed")

package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.Configuration
import java.util.concurrent.TimeUnit

/** The special price offered on the relaunch paywall during the first day after install. */
class OneTimeOffer(private val configuration: Configuration, private val preferences: Preferences) {
    val isEnabled: Boolean
        get() = configuration[ConfigKeys.PH_ONE_TIME_OFFER_ENABLED] &&
            System.currentTimeMillis() < preferences.installTime + TimeUnit.DAYS.toMillis(1)

    /** Records when the offer was first shown. */
    fun startOneTimeOffer() {
        if (preferences.oneTimeOfferStartTime == 0L) preferences.oneTimeOfferStartTime = System.currentTimeMillis()
    }
}

package com.telriro.premiumhelper

import android.content.Context

/** What the premium layer keeps between runs. */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    init {
        if (!prefs.contains(KEY_INSTALL_TIME)) prefs.edit().putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).apply()
    }

    /** When the premium layer first ran on this install. */
    val installTime: Long get() = prefs.getLong(KEY_INSTALL_TIME, System.currentTimeMillis())

    /** Whether the user agreed to data use up front, in which case no consent form is needed. */
    fun isOptIn(): Boolean = prefs.getBoolean(KEY_OPT_IN, false)

    fun isOnboardingComplete(): Boolean = prefs.getBoolean(KEY_ONBOARDING, false)

    fun setOnboardingComplete() {
        prefs.edit().putBoolean(KEY_ONBOARDING, true).apply()
    }

    var oneTimeOfferStartTime: Long
        get() = prefs.getLong(KEY_OTO_START, 0L)
        set(value) { prefs.edit().putLong(KEY_OTO_START, value).apply() }

    private companion object {
        const val KEY_INSTALL_TIME = "install_time"
        const val KEY_OPT_IN = "is_opt_in"
        const val KEY_ONBOARDING = "is_onboarding_complete"
        const val KEY_OTO_START = "one_time_offer_start_time"
    }
}

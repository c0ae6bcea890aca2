package com.telriro.premiumhelper.ui.relaunch

import com.telriro.premiumhelper.billing.Billing

/** Knows whether the relaunch paywall may be shown and when it was closed. */
class RelaunchCoordinator(private val billing: Billing) {
    /** Implemented by paywall screens. */
    interface Callback

    var lastClosedAt = 0L
        private set

    /** Set while the app has sent the user to another app's screen (store, browser, share sheet). */
    var isExternalActivityStarted = false
        private set

    /** A premium user is never shown the relaunch paywall. */
    fun isAvailable(): Boolean = !billing.isPremium.value

    fun onRelaunchClosed() {
        lastClosedAt = System.currentTimeMillis()
    }

    fun onExternalActivityStarted() {
        isExternalActivityStarted = true
    }
}

/*
 * Collects each published consent status, logging it and notifying analytics that ads are allowed
 * whenever the status permits ad requests.
 */
package com.telriro.premiumhelper.consent

import com.telriro.blytics.notifyAdsAllowed
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.flow.FlowCollector
import logging.AdLogger

internal class ConsentStateCollector(private val analytics: Analytics) : FlowCollector<ConsentStatus> {
    override suspend fun emit(value: ConsentStatus) = onConsentState(value)

    private suspend fun onConsentState(status: ConsentStatus) {
        AdLogger.log("ConsentManager: New consent RESULT - $status")
        if (status.canRequestAd) {
            analytics.notifyAdsAllowed()
        }
    }
}

package com.telriro.premiumhelper.consent

import android.app.Activity

/**
 * Implement this to provide alternative consent collection
 * mechanism.
 *
 * See [ConsentManager] for default implementation
 *
 */
interface ConsentGatherer {
    /**
     * Returns the consent status once gathering finishes for this activity.
     */
    suspend fun gatherConsent(activity: Activity): ConsentStatus
    fun isPrivacyOptionsRequired(): Boolean
}

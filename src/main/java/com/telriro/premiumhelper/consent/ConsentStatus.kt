package com.telriro.premiumhelper.consent

/**
 * Ads may be requested only when consent is Obtained or NotRequired; Unknown and Required block
 * them.
 */
sealed class ConsentStatus(val canRequestAd: Boolean) {
    /**
     * The status is unknown.
     */
    data object Unknown : ConsentStatus(false)

    /**
     * Consent is required but has not been obtained yet.
     */
    data object Required : ConsentStatus(false)

    /**
     * Consent has been obtained.
     */
    data object Obtained : ConsentStatus(true)

    /**
     * Consent is not required.
     */
    data object NotRequired : ConsentStatus(true)
}

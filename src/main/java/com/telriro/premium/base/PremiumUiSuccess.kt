/*
 * Immutable snapshot of what the paywall shows once offers load: mode flags, CTA string resource,
 * optional price texts and legal links.
 */
package com.telriro.premium.base

import androidx.annotation.StringRes

data class PremiumUiSuccess(
    val isOneTimeOfferAvailable: Boolean,
    val isStartLikeAPro: Boolean,
    @StringRes val ctaButtonText: Int,
    val priceText: String?,
    val oldPriceText: String?,
    val termsUrl: String,
    val privacyUrl: String,
) {
    /**
     * Hand-written toString labels the class PhPremiumUiSuccess.
     */
    override fun toString(): String =
        "PhPremiumUiSuccess(isOneTimeOfferAvailable=$isOneTimeOfferAvailable, isStartLikeAPro=$isStartLikeAPro, " +
            "ctaButtonText=$ctaButtonText, priceText=$priceText, oldPriceText=$oldPriceText, " +
            "termsUrl=$termsUrl, privacyUrl=$privacyUrl)"
}

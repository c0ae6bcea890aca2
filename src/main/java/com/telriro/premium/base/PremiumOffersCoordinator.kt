/*
 * Turns loaded billing offers and remote configuration into paywall display data. It decides which
 * config values name the products to load, which CTA string resource to show, and which price
 * texts to display. getOfferConfigValues chooses the product keys. buildPremiumUiState later maps
 * the fetched offers, taking the first as the main offer and, in one-time-offer mode, the second
 * as the old price. One-time-offer mode applies only when a one-time offer is available and the
 * screen is not start-like-pro.
 */
package com.telriro.premium.base

import android.content.Context
import androidx.annotation.StringRes
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumResourceIds
import com.telriro.premiumhelper.billing.BillingOffer
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.SubscriptionUtils
import com.telriro.premiumhelper.util.SubscriptionUtils.FreeTrialPeriod

class PremiumOffersCoordinator(
    private val context: Context,
    private val priceFormatter: PriceFormatter,
    private val configuration: Configuration
) {
    /**
     * Only subscription offers with product details and in-app offers get a trial check. Any other
     * offer falls through to the generic trial CTA at the end.
     */
    @StringRes
    fun getCtaTextRes(offer: BillingOffer): Int {
        val productDetails = (offer as? BillingOffer.SubscriptionOffer)?.productDetails
        if (productDetails != null || offer is BillingOffer.InAppOffer) {
            val period = when (offer) {
                is BillingOffer.InAppOffer -> SubscriptionUtils.getFreeTrialPeriod(offer.period)
                is BillingOffer.OfferError, is BillingOffer.Unavailable -> FreeTrialPeriod.NONE
                is BillingOffer.SubscriptionOffer -> SubscriptionUtils.getFreeTrialPeriod(offer.productDetails.productId)
            }

            // With a trial, a non-blank start_like_pro_text_trial string wins. Otherwise the
            // config flag picks a day-specific CTA, such as the 7-day one for SEVEN_DAYS, and
            // without the flag the generic trial CTA is used.
            if (period != FreeTrialPeriod.NONE) {
                if (context.getString(PremiumResourceIds.start_like_pro_text_trial).isNotBlank()) {
                    return PremiumResourceIds.start_like_pro_text_trial
                } else if (configuration.get(ConfigKeys.PH_SHOW_TRIAL_ON_CTA))
                    return when (period) {
                        FreeTrialPeriod.NONE -> PremiumResourceIds.ph_start_premium_cta
                        FreeTrialPeriod.THREE_DAYS -> PremiumResourceIds.ph_start_3_day_trial_cta
                        FreeTrialPeriod.SEVEN_DAYS -> PremiumResourceIds.ph_start_7_day_trial_cta
                        FreeTrialPeriod.THIRTY_DAYS -> PremiumResourceIds.ph_start_30_day_trial_cta
                    }
                return PremiumResourceIds.ph_start_trial_cta
            }
            // A checked offer with no free trial gets the plain start-premium CTA.
            return PremiumResourceIds.ph_start_premium_cta
        }
        return PremiumResourceIds.ph_start_trial_cta
    }

    fun buildPremiumUiState(
        offers: List<BillingOffer>,
        isOneTimeOfferAvailable: Boolean,
        isStartLikeAPro: Boolean
    ): PremiumUiSuccess {
        // Order matters here: index 0 is the main offer, and index 1 only feeds the old price. An
        // empty list throws.
        val mainOffer = offers.firstOrNull() ?: throw RuntimeException("Main Offer details not found")

        val ctaButtonText = when {
            isOneTimeOfferAvailable && !isStartLikeAPro -> PremiumResourceIds.ph_get_special_price
            else -> getCtaTextRes(mainOffer)
        }

        // Build price text
        val priceText = when {
            // In one-time mode the one-time price string is shown as the offer gives it. It is
            // null for a subscription without one-time purchase details or for any other offer
            // type. Otherwise the formatter's long format is used.
            isOneTimeOfferAvailable && !isStartLikeAPro -> when (mainOffer) {
                is BillingOffer.InAppOffer -> mainOffer.price
                is BillingOffer.SubscriptionOffer -> {
                    mainOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                }
                else -> null
            }
            else -> priceFormatter.format(mainOffer, PriceFormatter.PriceFormat.LONG)
        }

        val oldPriceText = when {
            // The old price exists only in one-time mode and only when a second offer is present;
            // with a single offer it stays null.
            isOneTimeOfferAvailable && !isStartLikeAPro -> when (val second = offers.getOrNull(1)) {
                is BillingOffer.InAppOffer -> second.price
                is BillingOffer.SubscriptionOffer -> second.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                else -> null
            }
            else -> null
        }

        val termsUrl = configuration.get(ConfigKeys.PH_TERMS_URL)
        val privacyUrl = configuration.get(ConfigKeys.PH_PRIVACY_URL)

        return PremiumUiSuccess(
            isOneTimeOfferAvailable = isOneTimeOfferAvailable,
            isStartLikeAPro = isStartLikeAPro,
            ctaButtonText = ctaButtonText,
            priceText = priceText,
            oldPriceText = oldPriceText,
            termsUrl = termsUrl,
            privacyUrl = privacyUrl
        )
    }

    /**
     * Returns config values, not keys, in primary-then-secondary order. Example: a one-time offer
     * on a regular screen gives two values, while a start-like-pro screen or no one-time offer
     * gives one.
     */
    fun getOfferConfigValues(
        isOneTimeOffer: Boolean,
        isStartLikeAPro: Boolean
    ): List<String> {
        val configKey1 =
            if (isOneTimeOffer && !isStartLikeAPro) ConfigKeys.ONE_TIME_OFFER_PRIMARY else ConfigKeys.START_LIKE_PRO_PRIMARY

        val configKey2 =
            if (isOneTimeOffer && !isStartLikeAPro) ConfigKeys.ONE_TIME_OFFER_SECONDARY else null

        // listOfNotNull drops the absent secondary key, so the list has one entry outside one-time
        // mode.
        val offerIdsToLoad = listOfNotNull(configKey1, configKey2)
            .map { configKey -> configuration.get(configKey) }

        return offerIdsToLoad
    }
}

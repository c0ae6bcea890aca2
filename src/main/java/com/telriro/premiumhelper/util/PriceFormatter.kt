/*
 * Chooses the paywall price text by offer kind: an in-app offer's stored price unchanged, a
 * subscription's price with a per-week, per-month or per-year wording, and null for errors and
 * unavailable offers.
 */
package com.telriro.premiumhelper.util

import android.content.Context
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.billing.BillingOffer

/** Writes an offer's price for the paywall; LONG adds the billing period of a subscription. */
class PriceFormatter(private val context: Context) {
    enum class PriceFormat { LONG }

    fun format(offer: BillingOffer, format: PriceFormat): String? = when (offer) {
        is BillingOffer.InAppOffer -> offer.price
        is BillingOffer.SubscriptionOffer -> {
            // Takes the last pricing phase of the first offer, so a trial or intro phase listed
            // earlier is passed over; any missing list gives null.
            val phase = offer.productDetails.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.lastOrNull()
            phase?.let {
                val res = when (it.billingPeriod) {
                    "P1W" -> R.string.ph_price_per_week
                    "P1M" -> R.string.ph_price_per_month
                    "P1Y" -> R.string.ph_price_per_year
                    else -> null
                }
                // A period other than one week, month or year, such as P3M, gives the bare
                // formatted price.
                if (res == null) it.formattedPrice else context.getString(res, it.formattedPrice)
            }
        }
        else -> null
    }
}

package com.telriro.premiumhelper.util

/**
 * Reads the free-trial length that an SKU or a period names, e.g. "premium_yearly_7d_trial" or
 * "P7D": 3, 7 or 30 days, anything else none.
 */
object SubscriptionUtils {
    enum class FreeTrialPeriod { NONE, THREE_DAYS, SEVEN_DAYS, THIRTY_DAYS }

    private val days = Regex("(?:^|[^0-9])(3|7|30)[dD](?![a-zA-Z])")

    fun getFreeTrialPeriod(value: String): FreeTrialPeriod =
        when (days.find(value)?.groupValues?.get(1)) {
            "3" -> FreeTrialPeriod.THREE_DAYS
            "7" -> FreeTrialPeriod.SEVEN_DAYS
            "30" -> FreeTrialPeriod.THIRTY_DAYS
            else -> FreeTrialPeriod.NONE
        }
}

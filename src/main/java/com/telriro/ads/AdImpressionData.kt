/*
 * Records the revenue reported for one ad impression. The constructor is private, so instances
 * come only from create, which copies the micros value and currency code out of an AdMob AdValue.
 */
package com.telriro.ads

import com.google.android.gms.ads.AdValue

/** The revenue an ad network reported for one impression. */
class AdImpressionData private constructor(
    val adUnitId: String,
    val adType: AdType,
    val valueMicros: Long,
    val currencyCode: String,
    val mediationAdapterClassName: String?,
) {
    companion object {
        fun create(adUnitId: String, adType: AdType, adValue: AdValue, mediationAdapterClassName: String?) =
            AdImpressionData(adUnitId, adType, adValue.valueMicros, adValue.currencyCode, mediationAdapterClassName)
    }
}

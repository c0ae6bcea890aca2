/*
 * Translates the numeric code of an AppLovin MAX error into the matching AdErrors value for the ad
 * layer.
 */
package com.telriro.ads.fullscreen.interstitial.applovin

import com.applovin.mediation.MaxError
import com.telriro.ads.AdErrors

/**
 * Maps [MaxError] to [AdErrors]
 */
internal fun MaxError.mapToPhAdError(): AdErrors {
    // Raw AppLovin MAX error codes
    return when (code) {
        // Only -5001 carries the SDK message along; any code not listed becomes UnknownCodeError
        // with the raw code kept.
        204 -> AdErrors.NoFillError
        -1009 -> AdErrors.NoInternetError

        -24 -> AdErrors.InternalError
        -1 -> AdErrors.UnspecifiedError
        -1000 -> AdErrors.GeneralError
        -1001 -> AdErrors.NetworkTimeoutError

        -5001 -> AdErrors.LoadError(message)
        -23 -> AdErrors.ShowFailedError

        else -> AdErrors.UnknownCodeError(code)
    }
}

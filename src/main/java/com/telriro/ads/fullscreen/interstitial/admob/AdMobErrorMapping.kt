/*
 * Translates an AdMob error code into the layer's error type. Four known codes map to specific
 * errors; any other code is kept as UnknownCodeError.
 */
package com.telriro.ads.fullscreen.interstitial.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.telriro.ads.AdErrors

/**
 * Maps an AdMob [AdError] to [AdErrors].
 */
internal fun AdError.mapToPhAdError(): AdErrors = when (code) {
    AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdErrors.InternalError
    AdRequest.ERROR_CODE_NETWORK_ERROR -> AdErrors.NoInternetError
    AdRequest.ERROR_CODE_NO_FILL -> AdErrors.NoFillError
    // An invalid request keeps AdMob's own message text.
    AdRequest.ERROR_CODE_INVALID_REQUEST -> AdErrors.LoadError(message)
    else -> AdErrors.UnknownCodeError(code)
}

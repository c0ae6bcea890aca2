// Stand-in for Google Mobile Ads' native ad (not on Maven Central): a plain placeholder with a headline, a body and a button label.
package com.google.android.gms.ads.nativead

import com.google.android.gms.ads.AdListener

class NativeAd internal constructor(private val listener: AdListener) {
    val headline: String = "Ad"
    val body: String = "Placeholder ad"
    val callToAction: String = "Open"

    /** What a tap on the ad does: the placeholder only reports the click. */
    fun performClick() = listener.onAdClicked()

    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

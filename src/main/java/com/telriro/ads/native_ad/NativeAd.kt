package com.telriro.ads.native_ad

/** A loaded native ad in its view; destroy releases the network's ad. */
class NativeAd internal constructor(
    internal val adView: NativeAdView,
    private val onDestroy: () -> Unit,
) {
    fun destroy() = onDestroy()
}

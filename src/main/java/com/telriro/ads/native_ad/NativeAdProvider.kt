/*
 * Base for ad network providers that create native ad views and suspend while loading an ad into
 * one.
 */
package com.telriro.ads.native_ad

import kotlinx.coroutines.CoroutineScope

internal abstract class NativeAdProvider(
    protected val phScope: CoroutineScope
) {
    abstract fun createView(viewType: NativeAdViewType): NativeAdView

    abstract suspend fun loadAd(
        adUnitId: String,
        adView: NativeAdView,
        nativeAdsCallbacks: NativeAdCallbacks,
    ): NativeAd
}

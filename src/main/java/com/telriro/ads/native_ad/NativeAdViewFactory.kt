/*
 * Suspends until a native ad of the given size and decoration is loaded.
 */
package com.telriro.ads.native_ad

interface NativeAdViewFactory {
    suspend fun createAdView(
        viewType: NativeAdViewType,
        decorationType: NativeAdLoadingDecorationType
    ): NativeAd
}

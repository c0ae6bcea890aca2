/*
 * Receives native ad loading results, impressions and clicks from a provider.
 */
package com.telriro.ads.native_ad

import com.telriro.ads.AdErrors

internal interface NativeAdCallbacks {
    fun onLoadingStarted(adView: NativeAdView)
    fun onLoadingFailed(adView: NativeAdView, error: AdErrors)
    fun onLoadingCompleted(nativeAd: NativeAd)
    fun onAdImpression()
    fun onAdClicked()
}

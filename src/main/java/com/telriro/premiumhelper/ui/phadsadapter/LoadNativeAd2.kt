/*
 * Creates a small native ad view with a shimmer loading decoration through the PremiumHelper ad
 * manager and appends it to nativeAds. Any exception is only logged.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import com.telriro.ads.native_ad.NativeAdLoadingDecorationType
import com.telriro.ads.native_ad.NativeAdResult
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.premiumhelper.PremiumHelper
import logging.AdLogger

internal class LoadNativeAd2(
    private val adLoader: AdLoader,
    private val loadedAdIndex: Int
) {
    suspend operator fun invoke() {
        try {
            // Unlike the banner path, there is no withContext here, so this runs on the caller's
            // dispatcher.
            val nativeAdResult: NativeAdResult = PremiumHelper.Companion.getInstance().getAdManager().getNativeAdLoader()
                .createAdView(NativeAdViewType.SMALL, NativeAdLoadingDecorationType.SHIMMER)

            adLoader.nativeAds.add(nativeAdResult.getNativeAd().getView())
        } catch (e: Exception) {
            AdLogger.error("Failed to load ad: ${e.message}")
        } finally {
            // This sits in finally, so a failed ad still advances the chain to the next index.
            adLoader.loadNativeAd(loadedAdIndex + 1)
        }
    }
}

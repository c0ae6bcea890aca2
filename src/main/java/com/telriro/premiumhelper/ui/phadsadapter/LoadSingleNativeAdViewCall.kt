/*
 * Forwards the suspending invoke directly to AdLoader.loadSingleNativeAdView, adding no handling
 * of its own.
 */
package com.telriro.premiumhelper.ui.phadsadapter

internal class LoadSingleNativeAdViewCall(
    private val adLoader: AdLoader,
) {
    suspend operator fun invoke() = adLoader.loadSingleNativeAdView()
}

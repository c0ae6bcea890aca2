/*
 * Owns the native ads manager and the AdMob rewarded provider, both built on the shared premium
 * scope. Native ads are told the provider is ready only once consent allows ad requests. Rewarded
 * ads are shown on demand, unless the user is premium. Configuration updates are passed on to the
 * native ads manager.
 */
package com.telriro.premiumhelper

import adproviders.RewardedRequestCallback
import adunits.AdUnitIdProvider
import android.app.Activity
import android.app.Application
import com.telriro.ads.AdErrors
import com.telriro.ads.fullscreen.LoadingCallback
import com.telriro.ads.fullscreen.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.native_ad.NativeAdViewFactory
import com.telriro.ads.native_ad.NativeAdsManager
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AdLogger

/** The premium layer's ads: native ads for views, and rewarded ads; a premium user gets none. */
class AdManager internal constructor(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    analytics: Analytics,
    consentManager: ConsentManager,
    private val isPremium: () -> Boolean,
) {
    private val nativeAdsManager = NativeAdsManager(phScope, application, configuration, analytics)
    private val rewardedProvider = AdMobRewardedProvider(phScope, configuration, analytics)

    /**
     * Native ad views are created by the native ads manager itself.
     */
    val nativeAdViewFactory: NativeAdViewFactory get() = nativeAdsManager

    init {
        // The ads SDK is ready to serve once consent allows ad requests.
        phScope.launch {
            // Suspends until the consent state is known. If that state does not allow ad requests,
            // native ads are never told the provider is ready.
            if (consentManager.awaitConsentState().canRequestAd) nativeAdsManager.onAdsProviderInitCompleted()
        }
    }

    fun showRewardedAd(activity: Activity, requestCallback: RewardedRequestCallback) {
        // isPremium is read at call time, so a purchase made after construction blocks the next
        // request.
        if (isPremium()) {
            requestCallback.onError(AdErrors.PremiumUser)
            return
        }
        // The ad unit id is looked up on each call, so a changed configuration applies to the next
        // rewarded ad.
        val adUnitId = AdUnitIdProvider(configuration).getAdUnitIds().rewardedAdUnitId
        // This loading callback only logs; the outcome of showing the ad reaches the caller
        // through requestCallback.
        rewardedProvider.showFullscreenAd(activity, adUnitId, object : LoadingCallback {
            override fun onLoadingStarted() = AdLogger.debug("[AdManager] rewarded loading")
            override fun onLoadingFailed(activity: Activity, error: AdErrors.LoadError) = AdLogger.warn("[AdManager] rewarded: ${error.message}")
            override fun onLoadingFinished() = AdLogger.debug("[AdManager] rewarded loaded")
        }, requestCallback)
    }

    fun onConfigurationUpdated() = nativeAdsManager.onConfigurationUpdated()
}

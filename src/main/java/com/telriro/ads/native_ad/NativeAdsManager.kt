/*
 * Turns a requested native ad size and loading decoration into a loaded NativeAd. A view is first
 * built by the current provider and wrapped for its decoration. loadNativeAd then checks premium
 * status, the allowed ad types and the ad unit id, and hands the view and new callbacks to the
 * provider on the main thread. The provider and the ad unit ids are set at construction and
 * replaced by onConfigurationUpdated. The callbacks share loadStartTime to time each load, and
 * they drive the decorator and the view's visibility.
 */
package com.telriro.ads.native_ad

import adunits.AdUnitIdProvider
import adunits.AdUnitIds
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telriro.ads.AdErrors
import com.telriro.ads.AdType
import com.telriro.ads.utils.AdsErrorReporter
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.performance.AdPerformanceTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AdLogger

internal class NativeAdsManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val analytics: Analytics,
) : NativeAdViewFactory {

    private val providerFactory = NativeAdProviderFactory(phScope, application, analytics)
    private val adUnitConfigFactory = AdUnitIdProvider(configuration)
    private lateinit var adProvider: NativeAdProvider
    private lateinit var adUnitConfig: AdUnitIds

    /**
     * Wall-clock start of the most recent load: set by onLoadingStarted, read by
     * reportLoadDuration, and 0 before any load starts.
     */
    private var loadStartTime: Long = 0

    /**
     * Any RuntimeException thrown by loadNativeAd's checks reaches the caller unchanged.
     */
    override suspend fun createAdView(
        viewType: NativeAdViewType,
        decorationType: NativeAdLoadingDecorationType,
    ): NativeAd {
        return loadNativeAd(
            createNativeAdView(
                viewType = viewType,
                decorationType = decorationType,
            )
        )
    }

    fun createNativeAdView(
        viewType: NativeAdViewType,
        decorationType: NativeAdLoadingDecorationType,
    ): NativeAdView {
        AdLogger.debug(
            "[NativeAdManager] createNativeAdView: " +
                    "viewType=$viewType," +
                    "decorationType=$decorationType"
        )
        return decorateView(
            adProvider.createView(viewType),
            decorationType
        )
    }

    /**
     * SHIMMER inflates the wrapper layout with no parent and puts the ad view inside it, so the
     * returned view is the wrapper while the decorator keeps the inner view. NONE keeps the same
     * view and only adds a decorator.
     */
    fun decorateView(
        sourceView: NativeAdView,
        decorationType: NativeAdLoadingDecorationType,
    ): NativeAdView {
        return when (decorationType) {
            NativeAdLoadingDecorationType.SHIMMER -> {
                val wrapperView = LayoutInflater.from(sourceView.view.context).inflate(
                    R.layout.ph_native_ad_shimmer_wrapper,
                    null
                ) as ViewGroup
                // Index 0 places the ad view before any children the wrapper layout already has,
                // so it is drawn beneath them.
                wrapperView.addView(sourceView.view, 0)
                NativeAdView(
                    view = wrapperView,
                    viewBinder = sourceView.viewBinder,
                    loadingDecorator = ShimmerLoadingDecorator(sourceView.view, wrapperView)
                )
            }
            NativeAdLoadingDecorationType.NONE -> {
                NativeAdView(
                    view = sourceView.view,
                    viewBinder = sourceView.viewBinder,
                    loadingDecorator = NoLoadingDecorator(sourceView.view)
                )
            }
        }.apply {
            // Both branches start INVISIBLE, which still keeps the view's layout space;
            // onLoadingFailed later switches the view to GONE.
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Read on every access, so it follows the ids from the latest onConfigurationUpdated.
     */
    val adUnitId: String
        get() = adUnitConfig.nativeAdUnitId

    /**
     * The checks run in order: premium user, then the NATIVE type being allowed, then a non-blank
     * ad unit id. The first one that fails throws a RuntimeException carrying that AdErrors
     * message.
     */
    suspend fun loadNativeAd(
        adView: NativeAdView,
    ): NativeAd {
        AdLogger.debug("[NativeAdManager] loadNativeAd")

        if (PremiumHelper.getInstance().isPremium()) {
            AdLogger.debug("[NativeAdManager] User is premium.")
            throw RuntimeException(AdErrors.PremiumUser.message)
        }

        val adType = AdType.NATIVE
        if (!configuration.isAdTypeAllowed(adType)) {
            AdLogger.debug("[NativeAdManager] Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            throw RuntimeException(AdErrors.AdTypeForbidden.message)
        }

        // The local copy fixes the id for this load even if the configuration is refreshed while
        // it runs.
        val adUnitId = adUnitId
        if (adUnitId.isBlank()) {
            throw RuntimeException(AdErrors.EmptyAdUnitId.apply { log("[NativeAdManager]", adType) }.message)
        }

        // The provider call runs on the main thread, and the caller resumes on its own context
        // with the returned NativeAd.
        return withContext(Dispatchers.Main) {
            val callbacks = createCallbacks()
            adProvider.loadAd(adUnitId, adView, callbacks)
        }
    }

    fun onAdsProviderInitCompleted() {
        AdLogger.debug("[NativeAdManager] onAdsProviderInitCompleted")
    }

    fun onConfigurationUpdated() {
        AdLogger.debug("[NativeAdManager] onConfigurationUpdated")
        adProvider = providerFactory.createProvider(configuration)
        adUnitConfig = adUnitConfigFactory.getAdUnitIds()
    }

    /**
     * Measures from the last onLoadingStarted; for example, a start at 1000 ms and a finish at
     * 1750 ms reports 750.
     */
    private fun reportLoadDuration() {
        val elapsed = System.currentTimeMillis() - loadStartTime
        AdPerformanceTracker.getInstance().reportNativeAdLoadTime(elapsed)
    }

    /**
     * Each event first does its own logging, timing or analytics, then forwards to the optional
     * callbacks, which loadNativeAd does not pass. The decorator is started or stopped last.
     */
    private fun createCallbacks(
        callbacks: NativeAdCallbacks? = null,
    ): NativeAdCallbacks = object : NativeAdCallbacks {
        override fun onLoadingStarted(adView: NativeAdView) {
            AdLogger.debug("[NativeAdManager] onLoadingStarted")

            loadStartTime = System.currentTimeMillis()
            AdPerformanceTracker.getInstance().onNativeAdLoadingStarted()

            callbacks?.onLoadingStarted(adView)

            adView.loadingDecorator?.startLoading()
        }

        override fun onLoadingFailed(adView: NativeAdView, error: AdErrors) {
            AdLogger.warn("[NativeAdManager] onLoadingFailed")

            reportLoadDuration()

            AdsErrorReporter.reportError(application, "native_ad", error.message)

            callbacks?.onLoadingFailed(adView, error)

            adView.loadingDecorator?.stopLoading()
            // A failed ad takes up no layout space.
            adView.view.visibility = View.GONE
        }

        override fun onLoadingCompleted(nativeAd: NativeAd) {
            AdLogger.debug("[NativeAdManager] onLoadingCompleted")

            reportLoadDuration()

            callbacks?.onLoadingCompleted(nativeAd)

            nativeAd.adView.loadingDecorator?.stopLoading()
        }

        override fun onAdImpression() {
            AdLogger.debug("[NativeAdManager] onAdImpression")

            analytics.logAdImpression(AdType.NATIVE)
            callbacks?.onAdImpression()
        }

        override fun onAdClicked() {
            AdLogger.debug("[NativeAdManager] onNativeAdClicked")

            analytics.logAdClick(AdType.NATIVE)
            callbacks?.onAdClicked()
        }
    }

    /**
     * This block runs after the property initializers above it, so providerFactory and
     * adUnitConfigFactory already exist. Moving it above them would read null factories.
     */
    init {
        adProvider = providerFactory.createProvider(configuration)
        adUnitConfig = adUnitConfigFactory.getAdUnitIds()
    }
}

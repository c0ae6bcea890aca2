/*
 * Loads and shows AdMob rewarded ads on top of the shared fullscreen provider base. loadAd
 * launches a main-thread job that suspends until the SDK's load callback resumes it. That callback
 * reports success or failure to the LoadingCallback and hands a loaded ad to the base class. A
 * generation counter keeps late callbacks from a cancelled load from clearing state that a newer
 * load owns. showAd attaches event forwarding, then shows the ad and passes earned rewards to the
 * RewardedRequestCallback.
 */
package com.telriro.ads.fullscreen.rewarded.admob

import adproviders.RewardedRequestCallback
import adproviders.UserEarnedReward
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telriro.ads.AdErrors
import com.telriro.ads.AdImpressionData
import com.telriro.ads.AdType
import com.telriro.ads.fullscreen.FullscreenAdProvider
import com.telriro.ads.fullscreen.LoadingCallback
import com.telriro.ads.fullscreen.interstitial.admob.mapToPhAdError
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AdLogger
import kotlin.coroutines.resume

internal class AdMobRewardedProvider(
    phScope: CoroutineScope,
    private val configuration: Configuration,
    private val analytics: Analytics,
) : FullscreenAdProvider<RewardedAd, RewardedRequestCallback>(phScope) {

    private val logTag = "[AdMobRewarded]"

    /**
     * Counts load attempts; each load callback captures its own value so it can tell whether a
     * newer load has begun since.
     */
    private var loadGeneration = 0

    override fun getLogTag() = logTag

    override suspend fun loadAd(
        activity: Activity,
        adUnitId: String,
        loadingCallback: LoadingCallback,
    ): Job {
        // The returned Job stays active until the SDK answers, because its body suspends on the
        // load callback; cancelling it leaves that callback's continuation inactive.
        return getScope().launch(Dispatchers.Main) {
            markLoading()
            loadingCallback.onLoadingStarted()
            AdLogger.d("$logTag AdMob start ad loading. AdUnitId=$adUnitId")
            // Suspends with no result; only the load callback resumes it, once, and only on its
            // active paths.
            suspendCancellableCoroutine { continuation ->
                val request = AdRequest.Builder().build()
                RewardedAd.load(
                    activity,
                    adUnitId,
                    request,
                    buildLoadCallback(activity, adUnitId, loadingCallback, continuation)
                )
            }
        }
    }

    private fun buildLoadCallback(
        activity: Activity,
        adUnitId: String,
        loadingCallback: LoadingCallback,
        continuation: CancellableContinuation<Unit>,
    ): RewardedAdLoadCallback {
        // Taken as RewardedAd.load is set up, so each load gets a new number. For example, load A
        // takes 1 and load B takes 2; a late, inactive callback from A sees 1 != 2 and skips
        // reset().
        val generation = ++loadGeneration
        return object : RewardedAdLoadCallback() {

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A Job cancelled before the SDK answers leaves the continuation inactive. The
                // caller still gets a failure and the stored ad is cleared unless a newer load has
                // started, but nothing is resumed.
                if (!continuation.isActive) {
                    AdLogger.d("$logTag onAdFailedToLoad. Job not active. Return")
                    loadingCallback.onLoadingFailed(activity, AdErrors.LoadError("Loading scope isn't active"))
                    if (generation == loadGeneration) reset()
                    return
                }
                AdLogger.e("$logTag AdMob rewardedAd loading failed. Error - ${error.message}")
                // On the active path reset() runs with no generation check, then the SDK message
                // is passed on as a LoadError and the job is resumed.
                reset()
                loadingCallback.onLoadingFailed(activity, AdErrors.LoadError(error.message))
                continuation.resume(Unit)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                // Same guard as the failure path: an ad that arrives after cancellation is
                // reported as a failure and never handed to the base class.
                if (!continuation.isActive) {
                    AdLogger.w("$logTag onAdLoaded. Job not active. Return")
                    loadingCallback.onLoadingFailed(activity, AdErrors.LoadError("Loading scope isn't active"))
                    if (generation == loadGeneration) reset()
                    return
                }
                AdLogger.d("$logTag AdMob rewardedAd loaded. AdUnitId=${ad.adUnitId}")
                // Set before the ad is handed on, so every paid event from this ad is reported
                // with this ad unit id and the serving adapter's class name.
                ad.onPaidEventListener = OnPaidEventListener { adValue ->
                    val impData = AdImpressionData.create(
                        adUnitId = adUnitId,
                        adType = AdType.REWARDED,
                        adValue = adValue,
                        mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName
                    )

                    analytics.onPaidImpression(impData)
                }
                // Qualified to reach the provider's own onAdLoaded; unqualified, it would call
                // this callback's onAdLoaded again.
                this@AdMobRewardedProvider.onAdLoaded(ad)
                loadingCallback.onLoadingFinished()
                // Resumed last, so the Job completes only after the base has the ad and
                // onLoadingFinished has run.
                continuation.resume(Unit)
            }
        }
    }

    override fun showAd(activity: Activity, rewardedAd: RewardedAd, requestCallback: RewardedRequestCallback) {
        // Set before show() so that the events show() triggers reach requestCallback; show
        // failures go through the AdMob error mapping.
        rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                AdLogger.d("$logTag AdMob onAdClicked")
                requestCallback.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                AdLogger.d("$logTag AdMob onAdDismissedFullScreenContent")
                requestCallback.onDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                AdLogger.d("$logTag AdMob onAdFailedToShowFullScreenContent. Error code=${error.code}")
                requestCallback.onShowFailed(error.mapToPhAdError())
            }

            override fun onAdImpression() {
                AdLogger.d("$logTag AdMob onAdImpression")
                requestCallback.onImpression()
            }

            override fun onAdShowedFullScreenContent() {
                AdLogger.d("$logTag AdMob onAdShowedFullScreenContent")
                requestCallback.onShown()
            }
        }

        rewardedAd.show(activity) {
            onUserEarnedReward(it, requestCallback)
        }
    }

    private fun onUserEarnedReward(rewardItem: RewardItem, requestCallback: RewardedRequestCallback) {
        AdLogger.d("$logTag AdMob onUserEarnedReward")
        // Copies the SDK reward's type and amount into the library's own UserEarnedReward.
        requestCallback.onUserEarnedReward(UserEarnedReward(type = rewardItem.type, amount = rewardItem.amount))
    }
}

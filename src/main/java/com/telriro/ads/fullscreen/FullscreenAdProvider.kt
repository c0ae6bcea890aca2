/*
 * Caches one fullscreen ad in a state flow and coordinates loading and showing it, leaving the
 * ad-network calls to subclasses. A load starts only when nothing is cached and an atomic flag is
 * free; the subclass's loadAd returns the Job kept here and reports success through onAdLoaded.
 * showFullscreenAd loads, joins that Job, takes the cached ad, resets all shared state, then shows
 * it after the callback's delay.
 */
package com.telriro.ads.fullscreen

import android.app.Activity
import com.telriro.ads.AdErrors
import com.telriro.ads.RequestCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.AdLogger

abstract class FullscreenAdProvider<AdType: Any, RC: RequestCallback>(
    private val phScope: CoroutineScope
) {
    private val adState = MutableStateFlow<AdType?>(null)
    private var job: Job? = null
    private val loading = AtomicBoolean(false)

    fun reset() {
        adState.value = null
        loading.set(false)
        job?.cancel()
        job = null
    }

    fun getScope(): CoroutineScope = phScope
    fun isAdLoaded(): Boolean = this.adState.value != null
    fun isLoading(): Boolean = loading.get()

    /**
     *
     * Loads new fullscreen ad if ad not loaded yet
     */
    suspend fun loadFullscreenAd(activity: Activity, adUnitId: String, loadingCallback: LoadingCallback){
        AdLogger.log("${getLogTag()} loadFullscreenAd:adUnitId=${adUnitId}")
        if (isAdLoaded()) {
            AdLogger.log("${getLogTag()} FullscreenAd already loaded. Take it from cache")
            return
        }
        // Only the caller that flips the flag from false to true starts a load; concurrent callers
        // return, and showFullscreenAd then joins the job already stored.
        if (!loading.compareAndSet(false, true)) {
            AdLogger.log("${getLogTag()} FullscreenAd loading in progress")
            return
        }
        job?.cancel()
        try {
            job = loadAd(activity, adUnitId, loadingCallback)
        } catch (e: Exception) {
            // Clears the flag so that a failed start does not block every later load attempt.
            loading.set(false)
            throw e
        }
    }

    abstract suspend fun loadAd(activity: Activity, adUnitId: String, loadingCallback: LoadingCallback): Job

    /**
     * Clears loading before publishing the ad, so isLoading already reads false when waiters on
     * adState resume.
     */
    fun onAdLoaded(inter: AdType) {
        this.loading.set(false)
        adState.value = inter
    }

    fun markLoading() {
        loading.set(true)
    }

    fun showFullscreenAd(
        activity: Activity,
        adUnitId: String,
        loadingCallback: LoadingCallback,
        requestCallback: RC
    ) {
        this.phScope.launch {
            try {
                loadFullscreenAd(activity, adUnitId, loadingCallback)

                // The load job ends once the ad has loaded or failed; only a loaded ad is waited for.
                job?.join()
                val fullscreenAd = if (isAdLoaded()) waitForFullscreenAd() else null
                // Clears the cache even after a successful wait, so each cached ad reaches showAd
                // once and the next show starts a fresh load.
                reset()

                if (fullscreenAd == null) {
                    requestCallback.onError(AdErrors.ErrorCodes.NOT_LOADED)
                    return@launch
                }

                delay(requestCallback.getShowDelayMillis())
                showAd(activity, fullscreenAd, requestCallback)
            } catch (e: Exception) {
                requestCallback.onError(AdErrors.ErrorMapper.fromException(e))
            }
        }
    }

    /**
     * Suspends until adState holds a non-null ad; returns null on timeout or on any exception,
     * cancellation included.
     */
    internal suspend fun waitForFullscreenAd(timeout: Long = Long.MAX_VALUE): AdType? =
        try {
            withTimeoutOrNull(timeout) {
                adState.first { it != null }
            }
        } catch (e: Exception) {
            null
        }

    abstract fun showAd(activity: Activity, interstitial: AdType, requestCallback: RC)
    abstract fun getLogTag(): String
}

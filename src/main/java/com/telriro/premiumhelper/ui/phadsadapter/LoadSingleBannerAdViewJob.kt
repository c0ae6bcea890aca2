/*
 * Moves to the main dispatcher to inflate and measure one banner into the shared reference,
 * logging any exception instead of propagating it.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AdLogger

internal class LoadSingleBannerAdViewJob(
    private val adLoader: AdLoader,
    private val bannerView: Ref.ObjectRef<View>,
) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.Main) {
                // If inflation throws, bannerView.element keeps its earlier value; if only
                // measuring throws, it already holds the new view.
                LoadSingleBannerAdViewInflate(adLoader, bannerView).invoke()
            }
        } catch (e: Exception) {
            AdLogger.error("Failed to load ad: ${e.message}")
        }
    }
}

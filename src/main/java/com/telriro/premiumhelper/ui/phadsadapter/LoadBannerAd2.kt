/*
 * Inflates one banner view on the main dispatcher and logs any exception instead of rethrowing it.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AdLogger

internal class LoadBannerAd2(
    private val adLoader: AdLoader,
    private val loadedAdIndex: Int
) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.Main) {
                LoadBannerAdView(adLoader).invoke()
            }
        } catch (e: Exception) {
            AdLogger.error("Failed to load ad: ${e.message}")
        } finally {
            // This runs in finally, so index n always moves on to n + 1, even after an error.
            adLoader.loadBannerAd(loadedAdIndex + 1)
        }
    }
}

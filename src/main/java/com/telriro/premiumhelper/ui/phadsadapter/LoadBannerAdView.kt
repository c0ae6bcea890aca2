/*
 * Inflates the AdLoader's banner layout with its context and no parent, then appends the view to
 * bannerViews.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.LayoutInflater

internal class LoadBannerAdView(
    private val adLoader: AdLoader,
) {
    suspend operator fun invoke() =
        adLoader.bannerViews.add(
            LayoutInflater.from(
                adLoader.context
            ).inflate(adLoader.bannerLayoutRes, null)
        )
}

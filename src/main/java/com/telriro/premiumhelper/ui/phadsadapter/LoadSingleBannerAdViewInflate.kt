/*
 * Inflates the banner layout into the shared bannerView reference, then measures it so its size is
 * known to later readers.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.LayoutInflater
import android.view.View
import kotlin.jvm.internal.Ref

internal class LoadSingleBannerAdViewInflate(
    private val adLoader: AdLoader,
    private val bannerView: Ref.ObjectRef<View>,
) {
    suspend operator fun invoke(): Unit? {
        bannerView.element =
            LayoutInflater.from(
                adLoader.context
            ).inflate(adLoader.bannerLayoutRes, null)
        // A spec of 0 means UNSPECIFIED, so the view takes its natural size.
        return bannerView.element?.measure(0, 0)
    }
}

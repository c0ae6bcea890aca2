/*
 * Pairs an ad view with its binder and an optional loading decorator.
 */
package com.telriro.ads.native_ad

import android.view.View

internal class NativeAdView(
    val view: View,
    val viewBinder: NativeAdViewBinder,
    val loadingDecorator: LoadingDecorator? = null,
) {
    /**
     * With a decorator this is the decorator's sourceView, which for shimmer is the inner ad view
     * rather than the wrapper; without one it is view.
     */
    val displayView
        get() = loadingDecorator?.sourceView ?: view
}

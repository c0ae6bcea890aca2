/*
 * Provides two decorators that switch visibility around an ad load. The shimmer one hides the ad
 * view and pulses a placeholder from the wrapper; the plain one only reveals the ad view when
 * loading stops.
 */
package com.telriro.ads.native_ad

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.telriro.premiumhelper.R

/** Shows the wrapper's pulsing placeholder over the ad while it loads. */
internal class ShimmerLoadingDecorator(sourceView: View, wrappedView: View) : LoadingDecorator(sourceView, wrappedView) {
    /**
     * The wrapper's layout must contain a ph_shimmer view; otherwise construction throws.
     */
    private val shimmer: View = wrappedView.findViewById<View>(R.id.ph_shimmer)!!
    /**
     * Fades between full and 40% opacity over 800 ms, reversing and repeating until cancelled.
     */
    private val animator = ObjectAnimator.ofFloat(shimmer, View.ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    override fun startLoading() {
        wrappedView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the ad view's layout space while the placeholder shows.
        sourceView.visibility = View.INVISIBLE
        shimmer.visibility = View.VISIBLE
        animator.start()
    }

    override fun stopLoading() {
        animator.cancel()
        shimmer.visibility = View.GONE
        sourceView.visibility = View.VISIBLE
    }
}

/** No placeholder: the ad view appears once loaded. */
internal class NoLoadingDecorator(sourceView: View) : LoadingDecorator(sourceView, sourceView) {
    override fun startLoading() {}

    override fun stopLoading() {
        sourceView.visibility = View.VISIBLE
    }
}

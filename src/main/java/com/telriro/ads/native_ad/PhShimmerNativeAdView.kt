/*
 * Shows a native ad inside a shimmer base view, with the size taken from the XML attribute
 * native_ad_size. loadAdViewInfo gets the app-wide native ad factory, loads an undecorated ad and
 * returns its view to the base class, or null on failure. destroyAd releases the last ad loaded.
 */
package com.telriro.ads.native_ad

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.telriro.ads.ShimmerBaseAdView
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R

class PhShimmerNativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ShimmerBaseAdView(context, attrs, defStyle) {

    private val adSize: NativeAdViewType

    private var nativeAd: NativeAd? = null

    init {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.PhShimmerNativeAdView
        )
        // An attribute value of 1 selects MEDIUM; any other value, including an absent attribute
        // that reads as 0, selects SMALL.
        adSize = when (attributes.getInt(
            R.styleable.PhShimmerNativeAdView_native_ad_size,
            0
        )) {
            1 -> NativeAdViewType.MEDIUM
            else -> NativeAdViewType.SMALL
        }
        // The TypedArray must be recycled after reading; adSize already holds the value it needs.
        attributes.recycle()
    }

    override fun getMinHeight(): Int =
        when (adSize) {
            NativeAdViewType.SMALL -> context.resources.getDimensionPixelSize(R.dimen.ph_native_ad_small_min_height)
            NativeAdViewType.MEDIUM -> context.resources.getDimensionPixelSize(R.dimen.ph_native_ad_medium_min_height)
        }

    /**
     * Does nothing if no ad has loaded yet.
     */
    override fun destroyAd() {
        nativeAd?.destroy()
    }

    override suspend fun loadAdViewInfo(): ShimmerBaseAdView.AdViewInfo? {
        // An exception from createAdView, including the premium, forbidden-type and blank-id
        // errors, returns null before the assignment, so any previously loaded ad stays in
        // nativeAd.
        nativeAd = try {
            val adViewFactory =
                PremiumHelper.getInstance()
                    .adManager
                    .nativeAdViewFactory
            adViewFactory.createAdView(
                viewType = adSize,
                decorationType = NativeAdLoadingDecorationType.NONE
            )
        } catch (e: Exception) {
            return null
        }

        return try {
            nativeAd?.let {
                // Hands the provider's view to the base class; the two other fields are left null.
                ShimmerBaseAdView.AdViewInfo(it.adView.view, null, null)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Passes each touch to DetectTouchUtils.viewOnTouch before normal dispatch; the result comes
     * only from the superclass.
     */
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.facebook", this, me)
        return super.dispatchTouchEvent(me)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always false, so the view is always measured normally.
        if (1 == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}

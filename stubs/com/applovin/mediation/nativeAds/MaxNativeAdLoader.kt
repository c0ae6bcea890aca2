// Stand-in for AppLovin MAX's native ad loader (not on Maven Central): each load answers with one plain placeholder ad on the main thread.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(view: View?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdLoader(private val adUnitId: String, context: Context) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    // A placeholder ad earns nothing, so no revenue is ever reported.
    fun setRevenueListener(listener: MaxAdRevenueListener) {}

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            val l = listener ?: return@post
            if (adUnitId.isBlank()) {
                l.onNativeAdLoadFailed(adUnitId, object : MaxError {
                    override val code = -5001
                    override val message = "Empty ad unit id"
                })
            } else {
                l.onNativeAdLoaded(null, MaxAd(adUnitId, com.applovin.mediation.MaxNativeAd("Ad", "Placeholder ad", "Open")))
            }
        }
    }

    fun destroy(ad: MaxAd) {}
}

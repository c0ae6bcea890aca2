// Stand-in for Google Mobile Ads (not on Maven Central): requests, errors and listeners; a load hands back a plain placeholder ad and fetches nothing.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

/** The revenue of one impression; a placeholder ad earns nothing. */
class AdValue(val valueMicros: Long, val currencyCode: String)

class ResponseInfo(val mediationAdapterClassName: String?)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdLoaded() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}

/** Loads native ads: each load answers with one placeholder ad on the main thread. */
class AdLoader private constructor(
    private val adUnitId: String,
    private val onLoaded: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener,
    private val listener: AdListener,
) {
    class Builder(private val context: android.content.Context, private val adUnitId: String) {
        private var onLoaded: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener = object : AdListener() {}
        fun forNativeAd(listener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(adUnitId, checkNotNull(onLoaded), listener)
    }

    fun loadAd(request: AdRequest) {
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                // The error's domain here is the literal "placeholder", while load errors from the
                // real SDK carry the domain com.google.android.gms.ads.
                listener.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Empty ad unit id", "placeholder"))
                return@post
            }
            onLoaded.onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd(listener))
            listener.onAdLoaded()
        }
    }
}

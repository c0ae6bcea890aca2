// Stand-in for Google Mobile Ads' rewarded ad (not on Maven Central): a load hands back a plain placeholder ad; showing it reports shown, impression, one reward and dismissal.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class RewardedAd private constructor(val adUnitId: String) {
    val responseInfo = ResponseInfo(null)
    var onPaidEventListener: OnPaidEventListener? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // Here every callback, a zero paid event and the reward run in order before show returns;
        // the real SDK reports them as the user watches and closes the ad.
        val callback = fullScreenContentCallback
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        onPaidEventListener?.onPaidEvent(AdValue(0, "USD"))
        listener.onUserEarnedReward(RewardItem("placeholder", 1))
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isBlank()) {
                    callback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Empty ad unit id", "placeholder"))
                } else {
                    callback.onAdLoaded(RewardedAd(adUnitId))
                }
            }
        }
    }
}

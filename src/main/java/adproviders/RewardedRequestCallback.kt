package adproviders

import com.telriro.ads.AdErrors
import com.telriro.ads.RequestCallback

/** Told what a shown rewarded ad did, and of the reward the user earned. */
interface RewardedRequestCallback : RequestCallback {
    fun onAdClicked() {}
    fun onShowFailed(error: AdErrors) = onError(error)
    fun onImpression() {}
    fun onShown() {}
    fun onDismissed() {}
    fun onUserEarnedReward(reward: UserEarnedReward)
}

data class UserEarnedReward(val type: String, val amount: Int)

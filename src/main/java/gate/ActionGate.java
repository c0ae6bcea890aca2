package gate;

import android.app.Activity;

import com.telriro.ads.AdErrors;
import com.telriro.premiumhelper.PremiumHelper;

import adproviders.RewardedRequestCallback;
import adproviders.UserEarnedReward;

/**
 * Runs a locked action for its host screen once the user has watched the premium layer's rewarded
 * ad to its reward.
 */
public class ActionGate {
    public static void runGated(Activity activity, Runnable action) {
        if (!activity.isFinishing()) {
            PremiumHelper.getInstance().getAdManager().showRewardedAd(activity, new RewardedRequestCallback() {
                @Override
                public void onError(AdErrors error) {
                }

                @Override
                public void onUserEarnedReward(UserEarnedReward reward) {
                    action.run();
                }
            });
        }
    }
}

/*
 * Maps each premium screen type to a fixed activity and never returns null, so it can end a
 * fallback chain.
 */
package app.launch

import android.content.Context
import android.content.Intent
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premium.delegate.PremiumScreenType

/**
 * Default implementation using hardcoded default activities.
 * This is the last fallback strategy in the chain.
 */
class DefaultIntentStrategy : IntentStrategy {
    override fun createIntent(
        context: Context,
        screenType: PremiumScreenType,
        source: String?
    ): Intent? {
        return when (screenType) {
            PremiumScreenType.START_LIKE_PRO -> Intent(context, StartLikeProActivity::class.java)
            PremiumScreenType.RELAUNCH -> Intent(context, RelaunchActivity::class.java).apply {
                // Only the relaunch screen carries the source, stored under "source" even when
                // null.
                putExtra("source", source)
            }
        }
    }
}

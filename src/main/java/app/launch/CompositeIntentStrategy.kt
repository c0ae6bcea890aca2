package app.launch

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType

/**
 * Composite strategy that tries multiple strategies in order.
 * Returns the first non-null intent created.
 */
class CompositeIntentStrategy(
    val strategies: List<IntentStrategy>
) : IntentStrategy {
    
    override fun createIntent(
        context: Context,
        screenType: PremiumScreenType,
        source: String?
    ): Intent? {
        // List order is priority, so the first non-null intent wins. An empty list returns null.
        for (strategy in strategies) {
            val intent = strategy.createIntent(context, screenType, source)
            if (intent != null) return intent
        }
        return null
    }
}

package app.launch

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType

/**
 * Strategy interface for creating launch intents for different screen types.
 * Implementations can provide custom intent creation logic for screens.
 */
interface IntentStrategy {
    /**
     * Creates an intent for the specified screen type.
     *
     * @param context The context used to create the intent
     * @param screenType The type of premium screen to launch
     * @param source Optional source information
     * @return The created intent, or null if unable to handle this screen type
     */
    fun createIntent(
        context: Context,
        screenType: PremiumScreenType,
        source: String?
    ): Intent?
}

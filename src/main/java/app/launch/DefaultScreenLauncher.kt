package app.launch

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.serverdriven.ServerDrivenIntentFactory
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager

/**
 * Default implementation of ScreenLauncher that uses a chain of intent creation strategies.
 *
 * The launcher builds a fallback chain with the following priority:
 * 1. Server-driven strategy (if a layout manager is given)
 * 2. Custom strategy (if set)
 * 3. Default strategy (hardcoded activities)
 *
 * The strategy chain is rebuilt by updateStrategyChain.
 */
class DefaultScreenLauncher : ScreenLauncher {

    /**
     * Optional custom strategy to include in the chain.
     */
    var customStrategy: IntentStrategy? = null

    /**
     * customStrategy is read only while the chain is built, so setting it takes effect only after
     * updateStrategyChain.
     */
    var strategyChain: IntentStrategy = buildStrategyChain(null)

    override fun createProIntent(context: Context) = buildIntent(context, PremiumScreenType.START_LIKE_PRO, null)

    override fun launchRelaunch(context: Context, source: String?) {
        context.startActivity(buildIntent(context, PremiumScreenType.RELAUNCH, source))
    }

    fun buildStrategyChain(layoutManager: ServerDrivenLayoutManager?): IntentStrategy {
        val strategies = buildList {
            // Insertion order sets priority: server-driven first, then custom, then default.
            layoutManager?.let { add(ServerDrivenIntentFactory(it)) }
            customStrategy?.let { add(it) }
            // This handles every screen type, so keeping it last keeps the checkNotNull in
            // buildIntent from failing.
            add(DefaultIntentStrategy())
        }
        return CompositeIntentStrategy(strategies)
    }

    /**
     * Updates the strategy chain with a new layout manager.
     *
     * @param layoutManager The layout manager for server-driven layouts
     */
    fun updateStrategyChain(layoutManager: ServerDrivenLayoutManager?) {
        strategyChain = buildStrategyChain(layoutManager)
    }

    /**
     * Builds an intent for the specified screen type using the strategy chain.
     *
     * @throws IllegalStateException if the strategy chain returns no intent
     */
    fun buildIntent(
        context: Context,
        screenType: PremiumScreenType,
        source: String?
    ) = checkNotNull(strategyChain.createIntent(context, screenType, source)) {
        "Library strategy chain should never return null"
    }.apply {
        // This is added after whichever strategy built the intent, so it overwrites any extra of
        // the same key.
        putExtra("premium_screen_type", screenType)
    }
}

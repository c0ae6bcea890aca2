/*
 * Picks the server-driven screen for a premium launch: it returns an Intent for
 * ServerDrivenActivity only after ServerDrivenLayoutManager has published a layout, and returns
 * null until then or if loading never produced one.
 */
package com.telriro.premiumhelper.serverdriven

import android.content.Context
import android.content.Intent
import app.launch.IntentStrategy
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity

internal class ServerDrivenIntentFactory(
    private val layoutManager: ServerDrivenLayoutManager
) : IntentStrategy {

    override fun createIntent(context: Context, screenType: PremiumScreenType, source: String?): Intent? {
        val hasLayout = layoutManager.layout.value != null

        if (hasLayout) {
            return Intent(context, ServerDrivenActivity::class.java)
        }

        return null
    }
}

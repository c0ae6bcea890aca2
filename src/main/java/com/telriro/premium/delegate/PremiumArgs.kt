/*
 * Builds screen arguments from a SavedStateHandle by reading the screen type and an optional
 * source string.
 */
package com.telriro.premium.delegate

import androidx.lifecycle.SavedStateHandle

data class PremiumArgs(
    val screenType: PremiumScreenType,
    val source: String?) {

    companion object {

        fun fromSavedStateHandle(handle: SavedStateHandle): PremiumArgs {
            // A missing screen type falls back to RELAUNCH, so the result always has one; source
            // stays null when absent.
            val screenType = handle.get<PremiumScreenType>("premium_screen_type") ?: PremiumScreenType.RELAUNCH
            return PremiumArgs(
                screenType = screenType,
                source = handle["source"]
            )
        }
    }
}

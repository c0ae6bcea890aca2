/*
 * Defines one-shot navigation commands from the paywall: open another activity, or close.
 */
package com.telriro.premium.base

import android.app.Activity

sealed interface PremiumEvent {
    data class OpenNewScreen(val activityClass: Class<out Activity>) : PremiumEvent

    data object CloseScreen : PremiumEvent
}

package com.telriro.premiumhelper.util.theme

import android.app.Activity
import androidx.core.view.WindowCompat

/** Matches the system bar icons to the paywall's light or dark mode. */
class ThemeManager(private val activity: Activity) {
    fun getTheme(): UiMode? = ThemeColors.resolveUiMode(activity).takeIf { it != UiMode.UNKNOWN }

    fun applyTheme(activity: Activity, theme: UiMode) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = theme == UiMode.LIGHT
        controller.isAppearanceLightNavigationBars = theme == UiMode.LIGHT
    }
}

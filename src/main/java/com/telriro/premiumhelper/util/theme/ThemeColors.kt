/*
 * Maps the night bits of the context's uiMode to UiMode; masking first drops the unrelated type
 * bits, and an undefined night setting gives UNKNOWN.
 */
package com.telriro.premiumhelper.util.theme

import android.content.Context
import android.content.res.Configuration

object ThemeColors {
    /** The night mode the context's configuration is in. */
    fun resolveUiMode(context: Context): UiMode =
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> UiMode.DARK
            Configuration.UI_MODE_NIGHT_NO -> UiMode.LIGHT
            else -> UiMode.UNKNOWN
        }
}

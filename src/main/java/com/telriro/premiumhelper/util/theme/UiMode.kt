/*
 * Night-mode result from ThemeColors; UNKNOWN when the configuration leaves it undefined.
 */
package com.telriro.premiumhelper.util.theme

enum class UiMode { LIGHT, DARK, UNKNOWN }

package com.evritec.composeremote.component

import androidx.compose.runtime.compositionLocalOf

/**
 * Without a provider, reads get a fresh placeholder object.
 */
val LocalMapValue = compositionLocalOf { Any() }
/**
 * Null when no provider is set, unlike an explicit false.
 */
val LocalDarkTheme = compositionLocalOf<Boolean?> { null }

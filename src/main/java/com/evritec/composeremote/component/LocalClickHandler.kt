/*
 * Passes a string-keyed click callback down through composition, and ProvideClickHandler installs
 * a handler for one subtree of content.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

// Without a provided handler, clicks are only printed
val LocalClickHandler: ProvidableCompositionLocal<(String) -> Unit> = compositionLocalOf<(String) -> Unit> {
    { clickId ->
        println("Default click handler: $clickId")
    }
}

@Composable
fun ProvideClickHandler(
    onClick: (String) -> Unit,
    content: @Composable () -> Unit
) {
    // Nested providers shadow outer ones, so the innermost handler receives clicks from content
    // below it.
    CompositionLocalProvider(
        LocalClickHandler provides onClick
    ) {
        content()
    }
}

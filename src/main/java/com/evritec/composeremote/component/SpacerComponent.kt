/*
 * Draws a Compose Spacer whose modifiers are built by the map extension from the component's map
 * entries.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Spacer(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier,
    ) {
    androidx.compose.foundation.layout.Spacer(
        modifier = modifier.map(
            map = componentMap
        )
    )
}

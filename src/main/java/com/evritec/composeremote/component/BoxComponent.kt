/*
 * Renders a component map as a Compose Box, reading its "children" list and its "contentAlignment"
 * name. Each property is read from the map and defaulted when its key is absent. A value written
 * as "{key}" is looked up in the map's "variables", and the result is passed through
 * ValueResolver.resolveValue. The alignment name becomes an Alignment, and the modifier is
 * extended from the same map with remembered horizontal and vertical scroll states. Each child map
 * is then handed to DynamicComponent in list order.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import variables.VariableLookup

@Composable
internal fun Box(componentMap: Map<String, Any>, modifier: Modifier = Modifier) {
    val defaultChildren: List<Map<String, Any>> = emptyList()
    var rawChildren: Any? = runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
    // The default applies only when the key is missing; a key present with a null value still ends
    // as the empty list, through the safe cast below.
    if (rawChildren == null && !componentMap.containsKey("children")) {
        rawChildren = defaultChildren
    }
    // A value written as "{key}" is resolved against the component's variables
    val childrenValue: List<*> = if (rawChildren is String && rawChildren.startsWith("{") && rawChildren.endsWith("}")) {
        val key = rawChildren.substring(1, rawChildren.lastIndex)
        // Keys containing "#", such as "{a#b}", go to ValueResolver.resolveVariable; plain keys
        // such as "{items}" go to VariableLookup.lookup with key "items". A result that is not a
        // list becomes empty.
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        resolved as? List<*> ?: defaultChildren
    } else {
        rawChildren as? List<*> ?: defaultChildren
    }
    // The third argument always evaluates to false, since "children" does not start with
    // "gradient".
    val children = ValueResolver.resolveValue(
        childrenValue,
        componentMap,
        "children".startsWith("gradient")
    ) as List<Map<String, Any>>

    var rawAlignment: Any? = runCatching { componentMap["contentAlignment"] }
        .onFailure { println("Error: ${it.message} - contentAlignment") }
        .getOrNull()
    if (rawAlignment == null && !componentMap.containsKey("contentAlignment")) {
        rawAlignment = "Center"
    }
    val alignmentValue: String = if (rawAlignment is String && rawAlignment.startsWith("{") && rawAlignment.endsWith("}")) {
        val key = rawAlignment.substring(1, rawAlignment.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        resolved as? String ?: "Center"
    } else {
        rawAlignment as? String ?: "Center"
    }
    val alignName = ValueResolver.resolveValue(
        alignmentValue,
        componentMap,
        "contentAlignment".startsWith("gradient")
    ) as String

    // Names not listed here, including differently cased ones such as "topStart", map to
    // Alignment.Center.
    val align = when (alignName) {
        "TopStart" -> Alignment.TopStart
        "TopCenter" -> Alignment.TopCenter
        "TopEnd" -> Alignment.TopEnd
        "CenterStart" -> Alignment.CenterStart
        "CenterEnd" -> Alignment.CenterEnd
        "BottomStart" -> Alignment.BottomStart
        "BottomCenter" -> Alignment.BottomCenter
        "BottomEnd" -> Alignment.BottomEnd
        else -> Alignment.Center
    }
    // Both states are remembered so scroll positions survive recomposition.
    val hScroll = rememberScrollState()
    val vScroll = rememberScrollState()
    val finalModifier = modifier.map(componentMap).applyScrollModifier(
        map = componentMap,
        horizontalScrollState = { hScroll },
        verticalScrollState = { vScroll }
    )
    Box(modifier = finalModifier, contentAlignment = align) {
        // Box draws children in order, so later entries appear above earlier ones.
        children.forEach { child ->
            DynamicComponent(child)
        }
    }
}

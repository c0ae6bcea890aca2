/*
 * Renders a horizontal Compose Row from a component map. Three keys (children,
 * horizontalArrangement and verticalAlignment) go through the same steps: the key is read, a
 * default is used when the key is absent, a "{...}" expression is resolved against "variables",
 * and the result is passed to ValueResolver.resolveValue. The arrangement and alignment strings
 * then become Compose values. Each child map is rendered through DynamicComponent inside a
 * modifier built from the map and two remembered scroll states.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import variables.VariableLookup

@Composable
fun Row(componentMap: Map<String, Any>, modifier: Modifier = Modifier) {
    // If the read fails, the error is printed and the value is treated as null.
    var payload = runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
    // The default applies only when the key is missing; a key present with a null value stays null
    // and still ends up as an empty list below.
    if (payload == null && !componentMap.containsKey("children")) {
        payload = emptyList<Map<String, Any>>()
    }
    // A value wrapped in "{...}" is an expression resolved against the "variables" map
    val resolvedChildren = if (payload is String && payload.startsWith("{") && payload.endsWith("}")) {
        val expression = payload.substring(1, payload.lastIndex)
        // An expression containing "#" goes to ValueResolver.resolveVariable; anything else goes to
        // VariableLookup.lookup, with an empty map when "variables" is missing.
        val evaluated = if (expression.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        }
        // A result that is not a List, such as a String or null, gives an empty list, so the Row
        // shows no children.
        evaluated as? List<*> ?: emptyList<Map<String, Any>>()
    } else {
        payload as? List<*> ?: emptyList<Map<String, Any>>()
    }
    // The third argument is false, because "children" does not start with "gradient".
    val children = ValueResolver.resolveValue(resolvedChildren, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>>

    var rawArrangement = runCatching { componentMap["horizontalArrangement"] }
        .onFailure { println("Error: ${it.message} - horizontalArrangement") }
        .getOrNull()
    if (rawArrangement == null && !componentMap.containsKey("horizontalArrangement")) {
        rawArrangement = "Start"
    }
    // This is the same resolution as for children, with "Start" as the fallback for a missing key
    // or a non-String result.
    val resolvedHorizontal = if (rawArrangement is String && rawArrangement.startsWith("{") && rawArrangement.endsWith("}")) {
        val expression = rawArrangement.substring(1, rawArrangement.lastIndex)
        val evaluated = if (expression.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        }
        evaluated as? String ?: "Start"
    } else {
        rawArrangement as? String ?: "Start"
    }
    val horizontalArrangement = ValueResolver.resolveValue(resolvedHorizontal, componentMap, "horizontalArrangement".startsWith("gradient")) as String

    var rawAlignment = runCatching { componentMap["verticalAlignment"] }
        .onFailure { println("Error: ${it.message} - verticalAlignment") }
        .getOrNull()
    if (rawAlignment == null && !componentMap.containsKey("verticalAlignment")) {
        rawAlignment = "Top"
    }
    // This follows the same steps again, with "Top" as the fallback.
    val resolvedVertical = if (rawAlignment is String && rawAlignment.startsWith("{") && rawAlignment.endsWith("}")) {
        val expression = rawAlignment.substring(1, rawAlignment.lastIndex)
        val evaluated = if (expression.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
        }
        evaluated as? String ?: "Top"
    } else {
        rawAlignment as? String ?: "Top"
    }
    val verticalAlignment = ValueResolver.resolveValue(resolvedVertical, componentMap, "verticalAlignment".startsWith("gradient")) as String

    // Matching is exact and case-sensitive: "center" or "spaceBetween" falls to the else branch
    // and gives Arrangement.Start.
    val horizontalCondition = when (horizontalArrangement) {
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "End" -> Arrangement.End
        "Start" -> Arrangement.Start
        "Center" -> Arrangement.Center
        else -> Arrangement.Start
    }
    // Only three names are recognised; for example "Center" (without "Vertically") gives
    // Alignment.Top.
    val verticalCondition =  when (verticalAlignment) {
        "Top" -> Alignment.Top
        "Bottom" -> Alignment.Bottom
        "CenterVertically" -> Alignment.CenterVertically
        else -> Alignment.Top
    }

    // Both states are remembered on every composition whether or not scrolling is requested, so
    // the remember calls stay in the same order across recompositions.
    val firstScrollState = rememberScrollState()
    val secondScrollState = rememberScrollState()
    // Modifiers built from the map come first in the chain and the scroll modifier follows them;
    // the first state is passed as horizontal and the second as vertical.
    val finalModifier = modifier.map(componentMap)
        .applyScrollModifier(
            map = componentMap,
            horizontalScrollState = {
                firstScrollState
            },
            verticalScrollState = {
                secondScrollState
            }
        )

    // The qualified name picks Compose's Row rather than this function of the same name.
    androidx.compose.foundation.layout.Row(
        modifier = finalModifier,
        horizontalArrangement = horizontalCondition,
        verticalAlignment = verticalCondition
    ) {
        // Nested components can read the enclosing RowScope through LocalMapValue.
        CompositionLocalProvider(LocalMapValue provides this) {
            // Children render left to right in list order.
            children.forEach {
                DynamicComponent(map = it)
            }
        }
    }
}

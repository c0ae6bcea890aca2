/*
 * Renders a Compose Column from a loosely typed component map. Each of the entries children,
 * verticalArrangement and horizontalAlignment passes through the same chain: a guarded read, a
 * default when the key is absent, "{...}" substitution from "variables", a type check with a
 * fallback, then ValueResolver.resolveValue. The two strings become Compose arrangement and
 * alignment values, and each child map goes to DynamicComponent under a CompositionLocal that
 * carries the column scope.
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
fun Column(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Values written as "{...}" are resolved from the "variables" map
    val listChildren: List<Map<String, Any>>? = (componentMap.runCatching { get("children") }
        .getOrElse { println("Error: ${it.message} - children"); null }
        ?: run {
            // An absent key yields an empty list, but a key present with a null value stays null
            // here. The cast below then turns that null into an empty list too, so listChildren is
            // never null.
            if (componentMap.containsKey("children")) null else emptyList<Map<String, Any>>()
        })
        .let {
            // A value written as "{name}" is replaced before the type check. Content containing
            // "#" goes through resolve, plain names through lookup; both fall back to an empty map.
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                // Only the outer braces are stripped. For example, "{items}" gives "items" for
                // VariableLookup.lookup, while "{a#b}" contains "#" and goes to resolveVariable.
                val content = it.substring(1, it.length - 1)
                if (content.contains("#")) {
                    ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                } else {
                    VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                }
            } else it
        }
        .let { it as? List<Map<String, Any>> ?: emptyList() }
        .let { ValueResolver.resolveValue(it, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>> }

    // A missing key, or any non-string after substitution, falls back to "Top".
    val verticalArrangement: String = (componentMap.runCatching { get("verticalArrangement") }
        .getOrElse { println("Error: ${it.message} - verticalArrangement"); null }
        ?: run {
            if (componentMap.containsKey("verticalArrangement")) null else "Top"
        })
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val content = it.substring(1, it.length - 1)
                if (content.contains("#")) {
                    ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                } else {
                    VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                }
            } else it
        }
        .let { it as? String ?: "Top" }
        .let { ValueResolver.resolveValue(it, componentMap, "verticalArrangement".startsWith("gradient")) as String }

    // A missing key, or any non-string after substitution, falls back to "Start".
    val horizontalAlignment: String = (componentMap.runCatching { get("horizontalAlignment") }
        .getOrElse { println("Error: ${it.message} - horizontalAlignment"); null }
        ?: run {
            if (componentMap.containsKey("horizontalAlignment")) null else "Start"
        })
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val content = it.substring(1, it.length - 1)
                if (content.contains("#")) {
                    ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                } else {
                    VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), content)
                }
            } else it
        }
        .let { it as? String ?: "Start" }
        .let { ValueResolver.resolveValue(it, componentMap, "horizontalAlignment".startsWith("gradient")) as String }

    // Matching is exact and case-sensitive, so "center" or "Middle" gives Arrangement.Top.
    val arrangement: Arrangement.Vertical = when (verticalArrangement) {
        "Center" -> Arrangement.Center
        "Bottom" -> Arrangement.Bottom
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        else -> Arrangement.Top
    }

    // "Center" is valid for verticalArrangement but is not matched here, so it yields
    // Alignment.Start.
    val alignment: Alignment.Horizontal = when (horizontalAlignment) {
        "Start" -> Alignment.Start
        "End" -> Alignment.End
        "CenterHorizontally" -> Alignment.CenterHorizontally
        else -> Alignment.Start
    }

    val columnModifier = modifier.map(componentMap)

    // Both states are remembered on every composition so they survive recomposition. They are
    // handed to applyScrollModifier as lambdas, along with componentMap.
    val scrollStateContent = rememberScrollState()
    val scrollStateModel = rememberScrollState()

    androidx.compose.foundation.layout.Column(
        modifier = columnModifier.applyScrollModifier(
            componentMap,
            { scrollStateContent },
            { scrollStateModel }),
        verticalArrangement = arrangement,
        horizontalAlignment = alignment
    ) {
        // Exposes this ColumnScope receiver through LocalMapValue to the DynamicComponent calls
        // below.
        CompositionLocalProvider(LocalMapValue provides this) {
            // Children are composed in list order, and an empty list renders an empty Column.
            listChildren
                ?.forEach { child ->
                    DynamicComponent(child)
                }
        }
    }
}

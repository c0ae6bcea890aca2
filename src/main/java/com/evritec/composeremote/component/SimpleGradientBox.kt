/*
 * Renders an empty Box whose background is a gradient built from the parameters in componentMap.
 * Each parameter goes through readParam, which falls back to a default, swaps a "{name}" string
 * for a value from the "variables" map and converts numbers; readChecked then passes that value
 * through ValueResolver. The parsed colours and the "type" key choose one of five Compose brushes,
 * and any other type gets a full-height vertical gradient.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import variables.VariableLookup

@Composable
fun SimpleGradientBox(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val colorsInput: List<String>? = "colors".readParam<List<String>>(componentMap, null)
    val colors = colorsInput?.let {
        // The third argument is false, since "colors" does not start with "gradient".
        ValueResolver.resolveValue(it, componentMap, "colors".startsWith("gradient")) as List<String>?
    }

    val type: String = "type".readChecked(componentMap, "Vertical")
    val startX: Float = "startX".readChecked(componentMap, 0f)
    val startY: Float = "startY".readChecked(componentMap, 0f)
    // Float.POSITIVE_INFINITY makes Compose put the end at the far edge of the drawn area, so by
    // default Linear, Vertical and Horizontal gradients span the whole box.
    val endX: Float = "endX".readChecked(componentMap, Float.POSITIVE_INFINITY)
    val endY: Float = "endY".readChecked(componentMap, Float.POSITIVE_INFINITY)
    val centerX: Float = "centerX".readChecked(componentMap, 0.5f)
    val centerY: Float = "centerY".readChecked(componentMap, 0.5f)
    // Without centerX and centerY the gradient is centred in the drawn area.
    val center = if ("centerX" in componentMap || "centerY" in componentMap) Offset(centerX, centerY) else Offset.Unspecified
    val radius: Float = "radius".readChecked(componentMap, 100f)

    val defaultModifier = modifier
        .map(componentMap)

    // Process the colors
    val colorList = colors?.mapNotNull { parseColor(it) }
        ?.let { if (it.size == 1) it + it else it }
        ?.takeIf { it.size >= 2 } ?: listOf(Color.Blue, Color.Red)

    // Create the brush based on the type
    val brush = when (type) {
        "Linear" -> {
            Brush.linearGradient(colors = colorList, start = Offset(startX, startY), end = Offset(endX, endY))
        }
        "Vertical" -> {
            Brush.verticalGradient(colorList, startY, endY)
        }
        "Radial" -> {
            Brush.radialGradient(colors = colorList, center = center, radius = radius)
        }
        "Horizontal" -> {
            Brush.horizontalGradient(colorList, startX, endX)
        }
        "Sweep" -> {
            // Sweep uses only the colours and the centre, so startX, endX and radius have no
            // effect here.
            Brush.sweepGradient(colorList, center)
        }
        else -> Brush.verticalGradient(colorList)
    }

    // The Box has no content, so its size comes entirely from the modifier built from
    // componentMap.
    Box(
        modifier = defaultModifier.background(brush)
    )
}

// Reads a component parameter, resolving "{name}" references against the "variables" map
// and converting numbers to the requested type.
private inline fun <reified T : Any> String.readParam(componentMap: Map<String, Any?>, default: T?): T? {
    val key = this
    // Any exception from the map lookup is printed and treated as a missing value.
    var value = runCatching { componentMap[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // An explicit null keeps null here instead of the default, but the final fallback still
    // returns the default.
    if (value == null && !componentMap.containsKey(key)) {
        value = default
    }
    val resolved = if (value is String && value.startsWith("{") && value.endsWith("}")) {
        // Drops the outer braces, so "{width}" looks up "width".
        val name = value.substring(1, value.lastIndex)
        if (name.contains("#")) {
            // A "#" expression, like a plain name, falls back to an empty map when "variables"
            // is not a map.
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        }
    } else {
        value
    }
    val result = when (T::class) {
        // A stored Int 2 read as Float becomes 2.0f, while the string "2" fails the safe cast,
        // yields null and so returns the default.
        Float::class -> if (resolved is Number) resolved.toFloat() as T else resolved as? T
        Double::class -> if (resolved is Number) resolved.toDouble() as T else resolved as? T
        Int::class -> if (resolved is Number) resolved.toInt() as T else resolved as? T
        Long::class -> if (resolved is Number) resolved.toLong() as T else resolved as? T
        else -> resolved as? T
    }
    return result ?: default
}

/**
 * The default passed in is non-null, so readParam always returns a value. The gradient flag is
 * false for every key read in this file.
 */
private inline fun <reified T : Any> String.readChecked(componentMap: Map<String, Any?>, default: T): T =
    ValueResolver.resolveValue(readParam(componentMap, default), componentMap, startsWith("gradient")) as T

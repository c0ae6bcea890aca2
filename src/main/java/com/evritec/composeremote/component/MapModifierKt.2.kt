package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import app.color.ColorParser
import variable.VariableLookup

/**
 * Defaults to false wherever no provider wraps the composition.
 */
val LocalDarkTheme = compositionLocalOf { false }

/**
 * Builds a linear gradient from a map with "colorStops", "start" and "end". Returns null when no
 * usable stop remains or when any step throws.
 */
@Composable
fun createLinearGradientBrush(
    gradientMap: Map<String, Any>,
    darkTheme: Boolean
): Brush? {
    return try {
        var sv = runCatching { gradientMap["colorStops"] }
            .onFailure { e -> println("Error: ${e.message} - colorStops") }
            .getOrNull()
        if (sv == null && "colorStops" !in gradientMap) sv = null
        // A value written as "{name}" is a reference. "{primary}" is looked up as "primary", and
        // inner text containing '#' goes to the expression resolver instead.
        if (sv is String && sv.startsWith("{") && sv.endsWith("}")) {
            val cv = sv.substring(1, sv.length - 1)
            sv = if (cv.contains("#")) {
                // This cast throws when "variables" is absent, and the catch below then turns the
                // whole brush into null.
                ValueResolver.resolveExpression(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.findValue((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        val colorStops = (sv as? List<*>)?.let {
            // The third argument is always false, since none of these keys start with "gradient".
            ValueResolver.resolveValue(it, gradientMap, "colorStops".startsWith("gradient"))
        } as List<Map<String, Any>>?
        var sv1 = runCatching { gradientMap["start"] }
            .onFailure { e -> println("Error: ${e.message} - start") }
            .getOrNull()
        if (sv1 == null && "start" !in gradientMap) sv1 = null
        if (sv1 is String && sv1.startsWith("{") && sv1.endsWith("}")) {
            val cv = sv1.substring(1, sv1.length - 1)
            sv1 = if (cv.contains("#")) {
                ValueResolver.resolveExpression(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.findValue((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        val startOffset = (sv1 as? Map<*, *>)?.let {
            ValueResolver.resolveValue(it, gradientMap, "start".startsWith("gradient"))
        } as Map<String, Any>?
        var sv2 = runCatching { gradientMap["end"] }
            .onFailure { e -> println("Error: ${e.message} - end") }
            .getOrNull()
        if (sv2 == null && "end" !in gradientMap) sv2 = null
        if (sv2 is String && sv2.startsWith("{") && sv2.endsWith("}")) {
            val cv = sv2.substring(1, sv2.length - 1)
            sv2 = if (cv.contains("#")) {
                ValueResolver.resolveExpression(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.findValue((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        val endOffset = (sv2 as? Map<*, *>)?.let {
            ValueResolver.resolveValue(it, gradientMap, "end".startsWith("gradient"))
        } as Map<String, Any>?

        val stops = colorStops?.mapNotNull { s ->
            var sv3 = runCatching { s["position"] }
                .onFailure { e -> println("Error: ${e.message} - position") }
                .getOrNull()
            if (sv3 == null && "position" !in s) sv3 = null
            val pos = if (sv3 is String && sv3.startsWith("{") && sv3.endsWith("}")) {
                val cv = sv3.substring(1, sv3.length - 1)
                if (cv.contains("#")) {
                    ValueResolver.resolveExpression(s["variables"] as Map<String, Any>, cv)
                } else {
                    VariableLookup.findValue(s["variables"] as? Map<String, Any> ?: emptyMap(), cv)
                }
            } else sv3
            // Only numeric positions survive. Compose reads them as fractions of the gradient
            // length, so 0.5 is the midpoint.
            val fPos = (pos as? Number)?.let {
                ValueResolver.resolveValue(it, s, "position".startsWith("gradient"))
            } as Number?
            var sv4 = runCatching { s["color"] }
                .onFailure { e -> println("Error: ${e.message} - color") }
                .getOrNull()
            if (sv4 == null && "color" !in s) sv4 = null
            val col = if (sv4 is String && sv4.startsWith("{") && sv4.endsWith("}")) {
                val cv = sv4.substring(1, sv4.length - 1)
                if (cv.contains("#")) {
                    ValueResolver.resolveExpression(s["variables"] as Map<String, Any>, cv)
                } else {
                    VariableLookup.findValue(s["variables"] as? Map<String, Any> ?: emptyMap(), cv)
                }
            } else sv4
            val cStr = (col as? String)?.let {
                ValueResolver.resolveValue(it, s, "color".startsWith("gradient"))
            } as String?
            if (fPos != null && cStr != null) {
                fPos.toFloat() to ColorParser.resolveColor(cStr, darkTheme)
            } else null
        }?.toTypedArray()
        // A missing start falls back to the top-left corner (0, 0).
        val x1 = (startOffset?.get("x") as? Number)?.toFloat() ?: 0f
        val y1 = (startOffset?.get("y") as? Number)?.toFloat() ?: 0f
        // An infinite end makes Compose stretch the gradient to the far edge of the drawn area.
        val x2 = (endOffset?.get("x") as? Number)?.toFloat() ?: Float.POSITIVE_INFINITY
        val y2 = (endOffset?.get("y") as? Number)?.toFloat() ?: Float.POSITIVE_INFINITY

        // A gradient with no valid stops yields no brush at all.
        if (stops != null && stops.isNotEmpty()) {
            Brush.linearGradient(
                *stops,
                start = Offset(x1, y1),
                end = Offset(x2, y2)
            )
        } else {
            null
        }
    } catch (e: Throwable) {
        null
    }
}

package com.evritec.composeremote.component

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.color.ColorParser
import variables.VariableLookup

fun parseSpanStyle(styleMap: Map<String, Any?>?, isDarkTheme: Boolean): SpanStyle? {
    // A missing map yields no style, while an empty map gives a SpanStyle with every field
    // unspecified.
    if (styleMap == null) {
        return null
    }

    val color = styleMap.readStyleValue<String>("color")
    val fontSize = styleMap.readStyleValue<Float>("fontSize")
    val fontWeight = styleMap.readStyleValue<String>("fontWeight")
    val fontStyle = styleMap.readStyleValue<String>("fontStyle")
    val textDecoration = styleMap.readStyleValue<String>("textDecoration")

    return SpanStyle(
        color = if (color != null) ColorParser.resolveColor(color, isDarkTheme) else Color.Unspecified,
        fontSize = fontSize?.sp ?: TextUnit.Unspecified,
        fontWeight = parseFontWeight(fontWeight),
        fontStyle = parseFontStyle(fontStyle),
        textDecoration = parseTextDecoration(textDecoration)
    )
}

// Reads a value by key; "{name}" refers to an entry of the "variables" map.
// Numbers are converted to the requested numeric type.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Map<String, Any?>.readStyleValue(key: String): T? {
    val raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()

    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        // Strips the braces, so "{primary}" gives "primary" and "{}" gives an empty name.
        val name = raw.substring(1, raw.lastIndex)
        if (name.contains("#")) {
            resolveHashVariable(this["variables"] as Map<String, Any?>, name)
        } else {
            VariableLookup.lookup(this["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        }
    } else {
        raw
    }

    // Only Number values are converted; a numeric string like "14" fails the cast and yields null.
    // For example, an Int 14 read as Float becomes 14.0.
    val converted: T? = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    }

    // Missing keys and type mismatches return null before resolveValue runs.
    return if (converted != null) resolveValue(converted, this, key.startsWith("gradient")) as T else null
}

package com.evritec.composeremote.component

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.sp
import app.color.ColorParser
import variables.VariableLookup

// Reads a value from the style map. A "{...}" string is looked up in the "variables" map first;
// the result is then resolved against the style map.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> Map<String, Any?>.getSafe(key: String): T? {
    // A lookup that throws is logged and treated the same as a missing key.
    val template = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        ?: if (!containsKey(key)) null else null
    val value = if (template is String && template.startsWith("{") && template.endsWith("}")) {
        // Strips the braces, so "{primary}" becomes the variable key "primary".
        val variableKey = template.substring(1, template.lastIndex)
        // Keys containing "#" are resolved as references; plain keys go through VariableLookup.
        val variableValue = if (variableKey.contains("#")) {
            VariableResolver.resolveReference(this["variables"] as Map<String, Any?>, variableKey)
        } else {
            // A missing or non-map "variables" entry counts as no variables.
            VariableLookup.getValue(this["variables"] as? Map<String, Any?> ?: emptyMap(), variableKey)
        }
        // The variable's value is converted to T, not the template string, so a variable holding
        // 14 still serves a Float field.
        variableValue.castTo<T>()
    } else {
        template.castTo<T>()
    }
    return value?.let {
        // Keys starting with "gradient" are resolved with the gradient flag set.
        VariableResolver.resolveValue(it, this, key.startsWith("gradient")) as T
    }
}

// Numbers are converted to the requested numeric type; anything else must already be of that type.
private inline fun <reified T> Any?.castTo(): T? = when (T::class) {
    // Any Number converts, so 14 (Int) becomes 14f. A String such as "14" is not parsed and gives
    // null.
    Float::class -> if (this is Number) toFloat() as T else this as? T
    Double::class -> if (this is Number) toDouble() as T else this as? T
    Int::class -> if (this is Number) toInt() as T else this as? T
    Long::class -> if (this is Number) toLong() as T else this as? T
    else -> this as? T
}

// Turns a raw style map into a ComposeTextStyle, resolving variable templates and colours along the way.
fun parseTextStyle(textStyleMap: Map<String, Any?>, isDarkTheme: Boolean): ComposeTextStyle {
    // A shadow is built only when it has a color. Its offsets and blur accept numbers or numeric
    // strings, and default to 0f.
    return ComposeTextStyle(
        color = textStyleMap.getSafe<String>("color")?.let { ColorParser.resolveColor(it, isDarkTheme) },
        fontSize = textStyleMap.getSafe<Float>("fontSize")?.sp,
        fontWeight = parseFontWeight(textStyleMap.getSafe("fontWeight")),
        fontStyle = parseFontStyle(textStyleMap.getSafe("fontStyle")),
        fontSynthesis = when (textStyleMap.getSafe<String>("fontSynthesis")) {
            "None" -> FontSynthesis.None
            "All" -> FontSynthesis.All
            "Weight" -> FontSynthesis.Weight
            "Style" -> FontSynthesis.Style
            else -> null
        },
        letterSpacing = textStyleMap.getSafe<Float>("letterSpacing")?.sp,
        baselineShift = textStyleMap.getSafe<Float>("baselineShift")?.let { BaselineShift(it) },
        background = textStyleMap.getSafe<String>("background")
            ?.let { ColorParser.resolveColor(it, isDarkTheme) },
        textDecoration = parseTextDecoration(textStyleMap.getSafe("textDecoration")),
        shadow = textStyleMap.getSafe<Map<*, *>>("shadow")?.let { shadowMap ->
            shadowMap["color"]?.toString()?.let { shadowColor ->
                Shadow(
                    color = ColorParser.resolveColor(shadowColor, isDarkTheme),
                    offset = Offset(
                        x = shadowMap["offsetX"]?.toString()?.toFloatOrNull() ?: 0f,
                        y = shadowMap["offsetY"]?.toString()?.toFloatOrNull() ?: 0f
                    ),
                    blurRadius = shadowMap["blurRadius"]?.toString()?.toFloatOrNull() ?: 0f
                )
            }
        },
        textAlign = parseTextAlign(textStyleMap.getSafe("textAlign")),
        textDirection = when (textStyleMap.getSafe<String>("textDirection")) {
            "Ltr" -> TextDirection.Ltr
            "Rtl" -> TextDirection.Rtl
            else -> null
        },
        lineHeight = textStyleMap.getSafe<Float>("lineHeight")?.sp,
        fontFamily = textStyleMap.getSafe<String>("fontFamily")
    )
}

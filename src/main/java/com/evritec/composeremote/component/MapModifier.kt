/*
 * Turns a component's property map into Compose modifiers: a background from a color or linear
 * gradient with rounded corners, and a Row or Column weight. Both functions first read an optional
 * "modifier" entry and, when it resolves to a map, read their properties from that map instead of
 * the component map. Every property value goes through the same steps: a "{key}" string is
 * resolved against the "variables" map, by ValueResolver.resolveVariable when the key contains "#"
 * and by VariableLookup.lookup otherwise, and the result is passed to ValueResolver.resolveValue.
 * Weight is applied only through the scope published in LocalMapValue.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.color.ColorParser.resolveColor
import variables.VariableLookup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * Holds the enclosing container's scope for weightMap, which checks it for RowScope or
 * ColumnScope; the default Any() matches neither, so without a provider no weight is applied.
 */
val LocalMapValue = compositionLocalOf { Any() }
/**
 * Defaults to null when no provider supplies a value.
 */
val LocalDarkTheme = compositionLocalOf<Boolean?> { null }

/**
 * Returns the receiver unchanged when no background map resolves, or when neither a color nor a
 * gradient brush comes out of it. Otherwise it appends a background with a rounded shape. A color
 * wins over linearGradient when both are present, and isEdit is only forwarded to color and brush
 * resolution.
 */
@Composable
fun Modifier.backgroundMap(
	map: Map<String, Any?>,
	isEdit: Boolean
): Modifier {
    val currentMap = map

    // A string value wrapped in "{...}" is a reference that is looked up in the "variables" map.
    val modifier = try {
        currentMap["modifier"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - modifier")
        null
    }.takeIf { it != null || currentMap.containsKey("modifier") }?.let {
        if (it is String && it.startsWith("{") && it.endsWith("}")) {
            // Drops the first and last characters, so "{theme#bg}" gives the key "theme#bg", which
            // is routed to resolveVariable because it contains "#".
            val variableKey = it.substring(1, it.lastIndex)
            if (variableKey.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                val localVariables = currentMap["variables"] as? Map<String, Any?> ?: emptyMap()
                ValueResolver.resolveVariable(localVariables, variableKey) as? Map<String, Any?>
            } else {
                @Suppress("UNCHECKED_CAST")
                val globalVariables = (currentMap["variables"] as? Map<String, Any?>) ?: emptyMap()
                VariableLookup.lookup(globalVariables, variableKey) as? Map<String, Any?>
            }
        } else {
            it as? Map<String, Any?>
        }
    }?.let {
        // skipParsing is computed from a fixed literal, and none of the keys in this file starts
        // with "gradient", so it is false in every call here.
        ValueResolver.resolveValue(
            value = it,
            componentMap = currentMap,
            skipParsing = ("modifier".startsWith("gradient"))
        ) as Map<String, Any?>?
    }

    // Update the map to work with the potentially modified one.
    val updatedMap = modifier ?: currentMap

    // Read from updatedMap, so when a modifier map resolved, both "background" and the "variables"
    // used for its references come from that map, not from the component map.
    val background = try {
        updatedMap["background"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - background")
        null
    }.takeIf { it != null || updatedMap.containsKey("background") }?.let {
        if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val variableKey = it.substring(1, it.lastIndex)
            if (variableKey.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                val localVariables = updatedMap["variables"] as? Map<String, Any?> ?: emptyMap()

                ValueResolver.resolveVariable(localVariables, variableKey) as? Map<String, Any?>
            } else {
                @Suppress("UNCHECKED_CAST")
                val globalVariables = (updatedMap["variables"] as? Map<String, Any?>) ?: emptyMap()

                VariableLookup.lookup(globalVariables, variableKey) as? Map<String, Any?>
            }
        } else {
            it as? Map<String, Any?>
        }
    }?.let {
        ValueResolver.resolveValue(
            value = it,
            componentMap = updatedMap,
            skipParsing = ("background".startsWith("gradient"))
        ) as Map<String, Any?>?
    } ?: return this // Return the original modifier if background is null

    val backgroundMapLocal = background

    // Color references use the background map's own "variables" entry; a result that is not a
    // String becomes null, and the color branch is skipped.
    val colorRaw = try {
        backgroundMapLocal["color"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - color")
        null
    }.takeIf { it != null || backgroundMapLocal.containsKey("color") }?.let {
        if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val variableKey = it.substring(1, it.lastIndex)
            if (variableKey.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                val localVariables = backgroundMapLocal["variables"] as? Map<String, Any?> ?: emptyMap()
                ValueResolver.resolveVariable(localVariables, variableKey) as? String
            } else {
                @Suppress("UNCHECKED_CAST")
                val globalVariables = (backgroundMapLocal["variables"] as? Map<String, Any?>) ?: emptyMap()
                VariableLookup.lookup(globalVariables, variableKey) as? String
            }
        } else {
            it as? String
        }
    }?.let {
        ValueResolver.resolveValue(
            value = it,
            componentMap = backgroundMapLocal,
            skipParsing = ("color".startsWith("gradient"))
        ) as String?
    }

    // Only a map survives the casts; any other value leaves linearGradient null.
    val linearGradient = try {
        backgroundMapLocal["linearGradient"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - linearGradient")
        null
    }.takeIf { it != null || backgroundMapLocal.containsKey("linearGradient") }?.let {
        if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val variableKey = it.substring(1, it.lastIndex)
            if (variableKey.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                val localVariables = backgroundMapLocal["variables"] as? Map<String, Any?> ?: emptyMap()
                ValueResolver.resolveVariable(localVariables, variableKey) as? Map<String, Any?>
            } else {
                @Suppress("UNCHECKED_CAST")
                val globalVariables = (backgroundMapLocal["variables"] as? Map<String, Any?>) ?: emptyMap()
                VariableLookup.lookup(globalVariables, variableKey) as? Map<String, Any?>
            }
        } else {
            it as? Map<String, Any?>
        }
    }?.let {
        ValueResolver.resolveValue(
            value = it,
            componentMap = backgroundMapLocal,
            skipParsing = ("linearGradient".startsWith("gradient"))
        ) as Map<String, Any?>?
    }

    val cornerRadius = try {
        backgroundMapLocal["cornerRadius"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - cornerRadius")
        null
    }.let {
        // Falls back to 0 only when the key is absent.
        if (it == null && !backgroundMapLocal.containsKey("cornerRadius")) 0 else it
    }.let {
        // A present null or any non-numeric value also ends as 0 here. Numbers are truncated, so
        // 8.7 becomes 8, and a variable holding 12.0 becomes 12.
        if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val variableKey = it.substring(1, it.lastIndex)
            val resolved = if (variableKey.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                val localVariables = backgroundMapLocal["variables"] as? Map<String, Any?> ?: emptyMap()
                ValueResolver.resolveVariable(localVariables, variableKey)
            } else {
                @Suppress("UNCHECKED_CAST")
                val globalVariables = (backgroundMapLocal["variables"] as? Map<String, Any?>) ?: emptyMap()
                VariableLookup.lookup(globalVariables, variableKey)
            }
            (if (resolved is Number) resolved.toInt() else resolved as? Int) ?: 0
        } else {
            (if (it is Number) it.toInt() else it as? Int) ?: 0
        }
    }.let {
        // The cast is to a non-null Int, so a resolveValue result that is not an Int throws
        // ClassCastException.
        ValueResolver.resolveValue(
            value = it,
            componentMap = backgroundMapLocal,
            skipParsing = ("cornerRadius".startsWith("gradient"))
        ) as Int
    }

    return when {
        colorRaw != null -> {
            val color = resolveColor(colorRaw, isEdit)
            // The same radius in dp shapes both color and gradient backgrounds, so a radius of 0
            // gives square corners.
            this.background(color = color, shape = RoundedCornerShape(cornerRadius.dp))
        }
        linearGradient != null -> {
            // A null brush from createLinearGradientBrush leaves the receiver unchanged.
            val brush = createLinearGradientBrush(linearGradient as Map<String, Any>, isEdit)
            brush?.let { this.background(brush = it, shape = RoundedCornerShape(cornerRadius.dp)) } ?: this
        }
        else -> this
    }
}

/**
 * Adds a layout weight read from "weight". Read failures are printed and treated as a missing
 * value.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun Modifier.weightMap(
    map: Map<String, Any>,
): Modifier {
    val modifierValue: Any? = runCatching { map["modifier"] }
        .onFailure { println("Error: ${it.message} - modifier") }
        .getOrNull()

    // Values wrapped in braces are references into the "variables" map
    val modifierMap: Map<String, Any>? = if (modifierValue is String && modifierValue.startsWith("{") && modifierValue.endsWith("}")) {
        val inner = modifierValue.substring(1, modifierValue.lastIndex)
        val varValue = if (inner.contains("#")) {
            ValueResolver.resolveVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
        } else {
            VariableLookup.lookup(map["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
        }
        varValue as? Map<String, Any>
    } else {
        modifierValue as? Map<String, Any>
    }

    // Falls back to the original map when the modifier is absent or not a map, so "weight" and
    // "variables" are then read from the component map.
    val resolvedMap = (modifierMap?.let { ValueResolver.resolveValue(it, map, "modifier".startsWith("gradient")) } as Map<String, Any>?) ?: map

    val weight: Any? = runCatching { resolvedMap["weight"] }
        .onFailure { println("Error: ${it.message} - weight") }
        .getOrNull()

    val floatVal: Float? = when {
        weight is String && weight.startsWith("{") && weight.endsWith("}") -> {
            val inner = weight.substring(1, weight.lastIndex)

            val varValue = if (inner.contains("#")) {
                ValueResolver.resolveVariable(resolvedMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
            } else {
                VariableLookup.lookup(resolvedMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
            }

            // A variable holding the Int 2 becomes 2.0f; a non-numeric value gives null, and no
            // weight is added.
            if (varValue is Number) varValue.toFloat() else varValue as? Float
        }
        else -> if (weight is Number) weight.toFloat() else weight as? Float
    }

    val resolvedFloat = floatVal?.let { w ->
        ValueResolver.resolveValue(w, resolvedMap, "weight".startsWith("gradient")) as Float?
    }

    val scopeModifier = resolvedFloat?.let {
        // weight is a scope extension, so it can only be called inside with(scope). Compose
        // rejects a weight that is not greater than zero.
        when (val scope = LocalMapValue.current) {
            is RowScope -> with(scope) {
                Modifier.weight(it)
            }
            is ColumnScope -> with(scope) {
                Modifier.weight(it)
            }
            else -> null
        }
    }

    // Modifier is the empty element, so then() returns the receiver unchanged when there is no
    // weight or no matching scope.
    return this.then(scopeModifier ?: Modifier)
}

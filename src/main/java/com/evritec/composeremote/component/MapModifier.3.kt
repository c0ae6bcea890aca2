package com.evritec.composeremote.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import variables.VariableLookup

val LocalMapValue: ProvidableCompositionLocal<Any?> = compositionLocalOf { defaultLocalMapValue() }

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
        // Strips the braces, so "{size}" becomes "size".
        val inner = modifierValue.substring(1, modifierValue.lastIndex)
        // Names containing "#" go through resolveVariable; others use a plain lookup.
        val varValue = if (inner.contains("#")) {
            ValueResolver.resolveVariable(map["variables"] as Map<String, Any?>, inner)
        } else {
            VariableLookup.lookupValue(map["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
        }
        varValue as? Map<String, Any>
    } else {
        modifierValue as? Map<String, Any>
    }

    // When there is no modifier map, the top-level map is searched for "weight".
    val resolvedMap = (modifierMap?.let { ValueResolver.resolveValue(it, map, "modifier".startsWith("gradient")) } as Map<String, Any>?) ?: map

    val weight: Any? = runCatching { resolvedMap["weight"] }
        .onFailure { println("Error: ${it.message} - weight") }
        .getOrNull()

    val floatVal: Float? = when {
        weight is String && weight.startsWith("{") && weight.endsWith("}") -> {
            val inner = weight.substring(1, weight.lastIndex)

            val varValue = if (inner.contains("#")) {
                ValueResolver.resolveVariable(resolvedMap["variables"] as Map<String, Any?>, inner)
            } else {
                VariableLookup.lookupValue(resolvedMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
            }

            // Any Number is accepted, so 2 or 2.0 becomes 2.0f.
            if (varValue is Number) varValue.toFloat() else varValue as? Float
        }
        else -> if (weight is Number) weight.toFloat() else weight as? Float
    }

    val resolvedFloat = floatVal?.let { w ->
        ValueResolver.resolveValue(w, resolvedMap, "weight".startsWith("gradient")) as Float?
    }

    // Weight exists only in RowScope and ColumnScope, so the scope is read from LocalMapValue; any
    // other value drops the weight.
    val scopeModifier = resolvedFloat?.let {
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

    // With no usable weight, or outside a Row or Column, the receiver is returned unchanged, since
    // then(Modifier) adds nothing.
    return this.then(scopeModifier ?: Modifier)
}

package com.evritec.composeremote.component

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import util.getDeep

val LocalMapValue = compositionLocalOf<Any?> { createDefaultObject() }

val LocalDarkTheme = compositionLocalOf<Boolean?> { createDefaultBoolean() }

fun <T : Any> Modifier.ifNotNull(value: T?, block: Modifier.(T) -> Modifier): Modifier {
    return if (value != null) then(Modifier.block(value)) else this
}

// Applies window insets padding for each type listed under "modifier" -> "insets" -> "types".
// A value written as "{key}" is read from the map's "variables" instead.
@Composable
fun Modifier.insetsMap(map: Map<String, Any?>): Modifier {
    var rawModifier = runCatching { map["modifier"] }
        .onFailure { println("Error: ${it.message} - modifier") }
        .getOrNull()
    if (rawModifier == null && !map.containsKey("modifier")) rawModifier = null
    val modifierValue = if (rawModifier is String && rawModifier.startsWith("{") && rawModifier.endsWith("}")) {
        // This strips the braces, so "{layout.top}" becomes the key "layout.top".
        val key = rawModifier.substring(1, rawModifier.lastIndex)
        val v = if (key.contains("#")) {
            // A key containing "#" is evaluated as an expression, and "variables" must then be a
            // map, since this cast throws on null.
            evaluateExpression(map["variables"] as Map<String, Any?>, key)
        } else {
            getDeep(map["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        v as? Map<String, Any?>
    } else {
        rawModifier as? Map<String, Any?>
    }
    val modifierMap = modifierValue?.let {
        // The third argument is always false here, because "modifier" does not start with
        // "gradient".
        resolveValue(it, map, "modifier".startsWith("gradient")) as Map<String, Any?>?
    } ?: map

    var rawInsets = runCatching { modifierMap["insets"] }
        .onFailure { println("Error: ${it.message} - insets") }
        .getOrNull()
    if (rawInsets == null && !modifierMap.containsKey("insets")) rawInsets = null
    val insetsValue = if (rawInsets is String && rawInsets.startsWith("{") && rawInsets.endsWith("}")) {
        val key = rawInsets.substring(1, rawInsets.lastIndex)
        val v = if (key.contains("#")) {
            // Variables are read from the modifier map here, not from the top-level map.
            evaluateExpression(modifierMap["variables"] as Map<String, Any?>, key)
        } else {
            getDeep(modifierMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        v as? Map<String, Any?>
    } else {
        rawInsets as? Map<String, Any?>
    }
    val insetsConfig = insetsValue?.let {
        resolveValue(it, modifierMap, "insets".startsWith("gradient")) as Map<String, Any?>?
    }

    val result = insetsConfig?.let { iMap ->
        var rawTypes = runCatching { iMap["types"] }
            .onFailure { println("Error: ${it.message} - types") }
            .getOrNull()
        if (rawTypes == null && !iMap.containsKey("types")) rawTypes = null
        val typesValue = if (rawTypes is String && rawTypes.startsWith("{") && rawTypes.endsWith("}")) {
            val key = rawTypes.substring(1, rawTypes.lastIndex)
            val v = if (key.contains("#")) {
                evaluateExpression(iMap["variables"] as Map<String, Any?>, key)
            } else {
                getDeep(iMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
            v as? List<String>
        } else {
            rawTypes as? List<String>
        }
        val types = typesValue?.let {
            resolveValue(it, iMap, "types".startsWith("gradient")) as List<String>?
        }?.takeIf { it.isNotEmpty() }

        types?.let { d ->
            var m = this
            // Padding stacks in list order, so a repeated type pads twice and unknown names are
            // skipped.
            for (type in d) {
                val insets = when (type) {
                    "ime" -> WindowInsets.ime
                    "navigationBars" -> WindowInsets.navigationBars
                    "statusBars" -> WindowInsets.statusBars
                    "systemBars" -> WindowInsets.systemBars
                    "safeDrawing" -> WindowInsets.safeDrawing
                    "displayCutout" -> WindowInsets.displayCutout
                    else -> null
                }
                if (insets != null) m = m.padding(insets.asPaddingValues())
            }
            m
        }
    }
    return result ?: this
}

@Composable
fun isDarkTheme(): Boolean {
    // With no value provided, the light theme is used.
    return LocalDarkTheme.current ?: false
}

@Composable
fun Modifier.map(
    map: Map<String, Any?>,
    darkTheme: Boolean = isDarkTheme()
): Modifier {
    val density = LocalDensity.current
    val windowSize = LocalWindowInfo.current.containerSize
    
    // Pixels are converted to dp and truncated, e.g. 1080 px at density 2.625 gives 411.
    val screenWidthDp = with(density) { windowSize.width.toDp() }.value.toInt()
    val screenHeightDp = with(density) { windowSize.height.toDp() }.value.toInt()

    val m = buildModifier(map, screenWidthDp, screenHeightDp)
    // The background comes before the insets padding, so it also fills the inset area.
    return m.weightModifier(map).backgroundMap(map, darkTheme).insetsMap(map)
}

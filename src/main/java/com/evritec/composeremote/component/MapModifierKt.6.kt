package com.evritec.composeremote.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lookup.VariableLookup

// Scales a base value by a percentage: base * (percent / 100).
fun percentOfHeight(base: Int, percent: Float) = (percent / 100) * base

/**
 * Start and end scale by width and top and bottom by height with the same percentage, e.g. 360x640
 * at 5f gives 18 dp sides and 32 dp top and bottom.
 */
fun paddingPercent(
    width: Int,
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(
    start = percentOfWidth(width, value).dp,
    top = percentOfHeight(height, value).dp,
    end = percentOfWidth(width, value).dp,
    bottom = percentOfHeight(height, value).dp
)

fun paddingHorizontalPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(horizontal = percentOfWidth(width, value).dp)

fun paddingVerticalPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(vertical = percentOfHeight(height, value).dp)

fun paddingStartPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(start = percentOfWidth(width, value).dp)

fun paddingTopPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(top = percentOfHeight(height, value).dp)

fun paddingEndPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(end = percentOfWidth(width, value).dp)

fun paddingBottomPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(bottom = percentOfHeight(height, value).dp)

/**
 * Same formula as percentOfHeight, e.g. base 360 with percent 10f gives 36.0.
 */
fun percentOfWidth(base: Int, percent: Float) = (percent / 100) * base

// Reads the "modifier" entry (a map or a "{variable}" reference) and applies the
// "verticalScroll" / "horizontalScroll" flags found in it.
fun Modifier.applyScrollModifier(
    map: Map<String, Any?>,
    horizontalScrollState: () -> ScrollState,
    verticalScrollState: () -> ScrollState
): Modifier {
    val rawModifier = runCatching { map["modifier"] }.onFailure {
        println("Error: ${it.message} - modifier")
    }.getOrNull()

    // Only a map or a "{name}" string is used; any other value yields null, and the scroll flags
    // are then read from the component map itself.
    val modifier = (rawModifier as? Map<String, Any?>) ?: (rawModifier as? String)?.let { value ->
        if (value.startsWith("{") && value.endsWith("}")) {
            // Strips the enclosing braces, e.g. "{scrollable}" becomes "scrollable".
            val target = value.substring(1, value.lastIndex)
            val result = if (target.contains("#")) {
                // A "#" reference casts "variables" without a fallback; the other branch uses an
                // empty map when it is absent.
                ValueResolver.resolveVariables(map["variables"] as Map<String, Any?>, target)
            } else {
                VariableLookup.resolveVariables(map["variables"] as? Map<String, Any?> ?: emptyMap(), target)
            }
            result as? Map<String, Any?>
        } else null
    }

    val resolvedModifier = modifier?.let {
        // Always false, because the literal does not start with "gradient", so
        // resolveVariableOnMap always gets false here.
        val lazyBlock = "modifier".startsWith("gradient")
        ValueResolver.resolveVariableOnMap(it, map, lazyBlock)
    } as Map<String, Any?>? ?: map

    val verticalScroll = runCatching { resolvedModifier["verticalScroll"] }.onFailure {
        println("Error: ${it.message} - verticalScroll")
    }.getOrNull()

    val verticalScrollResolved = if (verticalScroll is String) {
        if (verticalScroll.startsWith("{") && verticalScroll.endsWith("}")) {
            val target = verticalScroll.substring(1, verticalScroll.lastIndex)
            val result = if (target.contains("#")) {
                ValueResolver.resolveVariables(resolvedModifier["variables"] as Map<String, Any?>, target)
            } else {
                VariableLookup.resolveVariables(
                    resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(),
                    target
                )
            }
            // A result that is not a Boolean gives null, which leaves the vertical scroll
            // unapplied.
            result as? Boolean
        } else null
    } else verticalScroll as? Boolean

    val verticalScrollResult = verticalScrollResolved?.let {
        // Always false, for the same reason as the modifier lookup.
        val lazyBlock = "verticalScroll".startsWith("gradient")
        ValueResolver.resolveVariableOnMap(it, resolvedModifier, lazyBlock)
    } as Boolean?

    val horizontalScroll = runCatching { resolvedModifier["horizontalScroll"] }.onFailure {
        println("Error: ${it.message} - horizontalScroll")
    }.getOrNull()

    val horizontalScrollResolved = if (horizontalScroll is String) {
        if (horizontalScroll.startsWith("{") && horizontalScroll.endsWith("}")) {
            val target = horizontalScroll.substring(1, horizontalScroll.lastIndex)
            val result = if (target.contains("#")) {
                ValueResolver.resolveVariables(resolvedModifier["variables"] as Map<String, Any?>, target)
            } else {
                VariableLookup.resolveVariables(
                    resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(),
                    target
                )
            }
            result as? Boolean
        } else null
    } else horizontalScroll as? Boolean

    val horizontalScrollResult = horizontalScrollResolved?.let {
        // Always false, for the same reason as the modifier lookup.
        val lazyBlock = "horizontalScroll".startsWith("gradient")
        ValueResolver.resolveVariableOnMap(it, resolvedModifier, lazyBlock)
    } as Boolean?

    return this
        .applyIfNotNull(verticalScrollResult) { value ->
            verticalScrollModifier(verticalScrollState, this, value)
        }
        .applyIfNotNull(horizontalScrollResult) { value ->
            horizontalScrollModifier(horizontalScrollState, this, value)
        }
}

fun verticalScrollModifier(
    verticalScrollState: () -> ScrollState,
    m: Modifier,
    value: Boolean
): Modifier {
    // The state lambda is only invoked when scrolling is enabled, so no ScrollState is requested
    // otherwise.
    return if (value) m.verticalScroll(verticalScrollState()) else m
}

fun horizontalScrollModifier(
    horizontalScrollState: () -> ScrollState,
    m: Modifier,
    value: Boolean
): Modifier {
    return if (value) m.horizontalScroll(horizontalScrollState()) else m
}

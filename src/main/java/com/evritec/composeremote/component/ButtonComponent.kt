/*
 * Renders a button described by a component map. Each property is read through resolve, which
 * substitutes `{...}` placeholders from the map's "variables" entry, coerces numbers and falls
 * back to a default. String names for shape, arrangement and alignment are then mapped onto
 * Compose values, and colors are parsed for the current theme. A click passes the onClick string
 * to the handler from LocalClickHandler, and each child map is rendered in order through
 * DynamicComponent inside the unstyled button.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.color.ColorParser
import variables.VariableLookup

@Composable
fun Button(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    // Only a string is forwarded on click; when it is null, a click invokes no handler.
    val onClick = resolve<String?>(componentMap, componentMap,"onClick", null)
    val enabled = resolve(componentMap, componentMap,"enabled", true)
    val backgroundColor = resolve<String?>(componentMap, componentMap,"backgroundColor", null)
    val contentColor = resolve<String?>(componentMap, componentMap,"contentColor", null)
    val borderColor = resolve<String?>(componentMap, componentMap,"borderColor", null)
    // A whole number in the map, such as 2, still yields 2f through resolve's Number branch.
    val borderWidth = resolve(componentMap, componentMap,"borderWidth", 0f)
    val buttonShape = resolve(componentMap, componentMap,"shape", "Rectangle")
    val cornerRadius = resolve(componentMap, componentMap,"cornerRadius", 8f)
    val horizontalArrangement = resolve(componentMap, componentMap,"horizontalArrangement", "Center")
    val verticalAlignment = resolve(componentMap, componentMap,"verticalAlignment", "CenterVertically")
    val children = resolve<List<Map<String, Any>>>(componentMap, componentMap,"children", emptyList())
    val contentPadding = resolve<Map<String, Any?>?>(componentMap, componentMap,"contentPadding", null)


    // Each side falls back on its own, so {"start": 4} gives start 4, top 12, end 16 and bottom
    // 12.
    val paddingValues = if (contentPadding != null) {
        PaddingValues(
            start = resolve(contentPadding, contentPadding, "start", 16f).dp,
            top = resolve(contentPadding, contentPadding, "top", 12f).dp,
            end = resolve(contentPadding, contentPadding, "end", 16f).dp,
            bottom = resolve(contentPadding, contentPadding, "bottom", 12f).dp
        )
    } else {
        // An absent padding map produces the same values as an empty one.
        PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    }


    val isDarkTheme = isDarkTheme()
    // A missing color string becomes Color.Unspecified rather than being parsed.
    val resolvedBackgroundColor = backgroundColor?.let { ColorParser.resolveColor(it, isDarkTheme) } ?: Color.Unspecified
    val resolvedContentColor = contentColor?.let { ColorParser.resolveColor(it, isDarkTheme) } ?: Color.Unspecified
    val resolvedBorderColor = borderColor?.let { ColorParser.resolveColor(it, isDarkTheme) } ?: Color.Unspecified

    // cornerRadius matters only for "RoundedCorner"; unrecognized names give a rectangle.
    val shape = when (buttonShape) {
        "Rectangle" -> RectangleShape
        "Circle" -> CircleShape
        "RoundedCorner" -> RoundedCornerShape(cornerRadius.dp)
        else -> RectangleShape
    }

    val arrangement = when (horizontalArrangement) {
        "Start" -> Arrangement.Start
        "End" -> Arrangement.End
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Center
    }

    val alignment = when (verticalAlignment) {
        "Top" -> Alignment.Top
        "Bottom" -> Alignment.Bottom
        "CenterVertically" -> Alignment.CenterVertically
        else -> Alignment.CenterVertically
    }


    // remember keeps one interaction source across recompositions so that press state is not lost.
    val interactionSource = remember { MutableInteractionSource() }
    val localOnClick = LocalClickHandler.current
    // The lambda is rebuilt only when the click string or the handler changes, and it returns Unit
    // explicitly to match the expected click signature.
    val invokeOnClick = remember(onClick, localOnClick) {
        {
            onClick?.let { localOnClick(it) }
            Unit
        }
    }
    val buttonModifier = modifier.map(componentMap)

    // The qualified name separates the library button from this composable of the same name.
    com.composeunstyled.Button(
        onClick = invokeOnClick,
        enabled = enabled,
        shape = shape,
        backgroundColor = resolvedBackgroundColor,
        contentColor = resolvedContentColor,
        contentPadding = paddingValues,
        borderColor = resolvedBorderColor,
        borderWidth = borderWidth.dp,
        modifier = buttonModifier,
        role = Role.Button,
        indication = LocalIndication.current,
        interactionSource = interactionSource,
        horizontalArrangement = arrangement,
        verticalAlignment = alignment,
        content = {
            children.forEach { child ->
                DynamicComponent(child)
            }
        }
    )
}

/**
 * Reads [key] from [componentMap], resolves `{...}` placeholders against its "variables" map,
 * coerces numbers to the requested numeric type and falls back to [default].
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> resolve(
    source: Map<String, Any?>,
    componentMap: Map<String, Any?>,
    key: String,
    default: T
): T {
    // A failing map read is logged and treated as null. A key that is absent yields the default,
    // while a key present with a null value stays null.
    val item = runCatching {
        componentMap[key]
    }.onFailure {
        println("Error: ${it.message} - $key")
    }.getOrNull()
        ?: if (!componentMap.containsKey(key)) default else null

    // Only a string that is wholly wrapped in braces is resolved. For example, "{title}" looks up
    // "title", but "a{b}" passes through unchanged.
    val variableResolver = if (item is String && item.startsWith("{") && item.endsWith("}")) {
        val variable = item.substring(1, item.length - 1)

        // The "#" form is evaluated as an expression, the plain form is looked up; both treat a
        // missing "variables" map as empty.
        if (variable.contains("#")) {
            val variables = componentMap["variables"] as? Map<String, Any?> ?: emptyMap()
            ValueResolver.resolveVariable(variables = variables, key = variable)
        } else {
            val variables = componentMap["variables"] as? Map<String, Any?>
            VariableLookup.lookup(variables = variables.orEmpty(), item = variable)
        }
    } else {
        item
    }

    // A number is converted to the requested numeric type, so 3.7 read as Float becomes 3.7f. A
    // value of the wrong type, such as "abc" read as Int, fails the safe cast and falls back to
    // the default.
    val value = when (T::class) {
        Float::class -> if (variableResolver is Number) variableResolver.toFloat() as T else variableResolver as? T
        Double::class -> if (variableResolver is Number) variableResolver.toDouble() as T else variableResolver as? T
        Int::class -> if (variableResolver is Number) variableResolver.toInt() as T else variableResolver as? T
        Long::class -> if (variableResolver is Number) variableResolver.toLong() as T else variableResolver as? T
        else -> variableResolver as? T
    } ?: default

    // The chosen value always goes through ValueResolver.resolveValue against the source map. Keys
    // beginning with "gradient" skip parsing, and a null default comes back as null.
    return value?.let {
        ValueResolver.resolveValue(
            value = it,
            componentMap = source,
            skipParsing = key.startsWith("gradient")
        )
    } as T
}

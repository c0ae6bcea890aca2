/*
 * Renders a layout described by maps. DynamicComponent merges the incoming map with the current
 * LocalVariables and works out the component type from the "type" entry, possibly through a
 * "{key}" variable reference. It then calls the matching component composable.
 * DynamicLayoutWithVariables provides variables, themes and parameters through ContentHost, fixes
 * the dark theme flag, and passes the layout merged with those variables to DynamicComponent.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.features.FeaturesTable
import variables.ContentHost
import variables.LocalVariables
import variables.VariableLookup

@Composable
fun DynamicComponent(
    map: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    val variable = LocalVariables.current
    val composableMap = map + variable

    // A "type" key that is present but holds null yields null, and a missing key yields ""; the
    // next step turns anything that is not a String into "".
    val rawType = runCatching {
        composableMap["type"]
    }.onFailure {
        println("Error: ${it.message} - type")
    }.getOrNull() ?: if (composableMap.containsKey("type")) null else ""

    val typeValue: String = if (rawType is String && rawType.startsWith("{") && rawType.endsWith("}")) {
        // "{key}" points to a variable; keys containing "#" are looked up as theme values
        val key = rawType.substring(1, rawType.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(composableMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(composableMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // A reference that resolves to a missing or non-String value produces "", which matches no
        // branch below.
        resolved as? String ?: ""
    } else {
        rawType as? String ?: ""
    }

    // The third argument, "type".startsWith("gradient"), is always false.
    val componentType = ValueResolver.resolveValue(typeValue, composableMap, "type".startsWith("gradient")) as String

    // Names match case-sensitively, and an empty or unknown type renders nothing.
    when (componentType) {
        "Column" -> Column(composableMap, modifier)
        "Row" -> Row(composableMap as Map<String, Any>, modifier)
        "Box" -> Box(composableMap as Map<String, Any>, modifier)
        "Text" -> Text(composableMap, modifier)
        "Button" -> Button(composableMap, modifier)
        "Image" -> Image(composableMap as Map<String, Any>, modifier)
        "HorizontalPager" -> HorizontalPager(composableMap, modifier)
        "Spacer" -> Spacer(composableMap, modifier)
        "FeaturesTable" -> FeaturesTable(composableMap as Map<String, Any>, modifier)
        "GradientBox" -> SimpleGradientBox(composableMap, modifier)
        else -> {}
    }
}

@Composable
fun DynamicLayoutWithVariables(
    layoutWithVariables: LayoutWithVariables,
    parameter: Map<String, Any?> = emptyMap(),
    modifier: Modifier = Modifier,
    onChange: (String) -> Unit = {},
) {
    // Variables, themes and parameters are merged and handed to the content below
    ContentHost.Provide(layoutWithVariables.variables + layoutWithVariables.themes + parameter) {
        // A value from an outer provider wins, and the system setting is read only when none is
        // set.
        val darkTheme = LocalDarkTheme.current ?: isSystemInDarkTheme()

        CompositionLocalProvider(LocalDarkTheme provides darkTheme) {
            val localVariables = LocalVariables.current
            val composableMap = layoutWithVariables.layout + localVariables

            DynamicComponent(map = composableMap, modifier = modifier)
        }
    }
}

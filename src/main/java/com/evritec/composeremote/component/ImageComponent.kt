/*
 * Renders an image component described by a loosely typed map through Coil's AsyncImage. Each
 * property (src, contentDescription, contentScale, tint, and the tint's color and blendMode) goes
 * through the same steps. The raw value is read, a braced "{key}" reference is replaced by a
 * variable value, and the result is passed through ValueResolver.resolveValue. Image builds the
 * source, description and scale, then gets its color filter from createTintFromMap, which uses
 * blendModeFromString to name the blend. A missing scale becomes Fit and a missing blend mode
 * becomes SrcIn.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.isSystemInDarkTheme
import coil3.compose.AsyncImage
import app.color.ColorParser
import com.composeunstyled.LocalContentColor
import variables.VariableLookup

@Composable
fun Image(
    componentMap: Map<String, Any>,
    modifier: Modifier = Modifier
) {
    // Any exception thrown while reading the entry is printed and treated as a missing value.
    val srcRaw = runCatching { componentMap["src"] }.onFailure {
        println("Error: ${it.message} - src")
    }.getOrNull()
    val srcResolved = when {
        // A value wrapped in braces is a variable reference. For example, "{logo}" gives the key
        // "logo", which is looked up by VariableLookup in the component's "variables" map. A key
        // containing "#", such as "{theme#logo}", goes to ValueResolver.resolveVariable instead.
        srcRaw is String && srcRaw.startsWith("{") && srcRaw.endsWith("}") -> {
            // This drops only the first and last characters, so "{}" gives an empty key.
            val key = srcRaw.substring(1, srcRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            } else {
                // If the variable holds something other than a String, the safe cast yields null,
                // and the image then gets no source.
                VariableLookup.lookup(
                    componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                    key
                ) as? String
            }
        }
        else -> srcRaw as? String
    }
    // The third argument is the constant result of "src".startsWith("gradient"), so it is always
    // false here. The same holds for every resolveValue call in this file.
    val src = srcResolved?.let { ValueResolver.resolveValue(it, componentMap, "src".startsWith("gradient")) as String? }

    val contentDescRaw = runCatching { componentMap["contentDescription"] }.onFailure {
        println("Error: ${it.message} - contentDescription")
    }.getOrNull()
    val contentDescResolved = when {
        contentDescRaw is String && contentDescRaw.startsWith("{") && contentDescRaw.endsWith("}") -> {
            val key = contentDescRaw.substring(1, contentDescRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            } else {
                VariableLookup.lookup(
                    componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                    key
                ) as? String
            }
        }
        else -> contentDescRaw as? String
    }
    // A missing or non-string description stays null and is handed to AsyncImage as null.
    val contentDescription = contentDescResolved?.let {
        ValueResolver.resolveValue(it, componentMap, "contentDescription".startsWith("gradient")) as String?
    }

    val contentScaleRaw = runCatching { componentMap["contentScale"] }.onFailure {
        println("Error: ${it.message} - contentScale")
    }.getOrNull().let {
        // This default applies only when the key is absent. A present key with a null value stays
        // null here but still becomes "Fit" through the elvis below.
        if (it == null && !componentMap.containsKey("contentScale")) "Fit" else it
    }
    val contentScaleResolved = when {
        contentScaleRaw is String && contentScaleRaw.startsWith("{") && contentScaleRaw.endsWith("}") -> {
            val key = contentScaleRaw.substring(1, contentScaleRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            } else {
                VariableLookup.lookup(
                    componentMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                    key
                ) as? String
            }
        }
        else -> contentScaleRaw as? String
    } ?: "Fit"
    // The cast is non-null, so resolveValue must return a String for the scale name.
    val contentScaleString = ValueResolver.resolveValue(contentScaleResolved, componentMap, "contentScale".startsWith("gradient")) as String
    // Matching is case-sensitive, so "crop" or any unknown name falls back to ContentScale.Fit.
    val contentScale = when (contentScaleString) {
        "None" -> ContentScale.None
        "Crop" -> ContentScale.Crop
        "Fit" -> ContentScale.Fit
        "Inside" -> ContentScale.Inside
        "FillBounds" -> ContentScale.FillBounds
        "FillHeight" -> ContentScale.FillHeight
        "FillWidth" -> ContentScale.FillWidth
        else -> ContentScale.Fit
    }
    // Read once here and passed down, so the tint color is resolved against the current system
    // theme.
    val isDark = isSystemInDarkTheme()
    val colorFilter = createTintFromMap(componentMap,isDark)

    // The caller's modifier is extended by map using the same component map before it reaches
    // AsyncImage.
    AsyncImage(
        model = src,
        contentDescription = contentDescription,
        modifier = modifier.map(componentMap),
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

/**
 * Returns a tint filter from the "tint" entry of the map, which may be a map or a braced variable
 * reference to one. Reading LocalContentColor is the reason this function must be composable.
 */
@Composable
fun createTintFromMap(map: Map<String, Any>,isDark: Boolean): ColorFilter? {
    val tintRaw = runCatching { map["tint"] }.onFailure {
        println("Error: ${it.message} - tint")
    }.getOrNull()
    val tintMapResolved = when {
        tintRaw is String && tintRaw.startsWith("{") && tintRaw.endsWith("}") -> {
            val key = tintRaw.substring(1, tintRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? Map<String, Any>
            } else {
                VariableLookup.lookup(map["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? Map<String, Any>
            }
        }
        else -> tintRaw as? Map<String, Any>
    }
    // With no usable tint map the function returns null right away, so LocalContentColor is never
    // consulted and the image is drawn untinted.
    val tintMap = tintMapResolved?.let { ValueResolver.resolveValue(it, map, "tint".startsWith("gradient")) as Map<String, Any>? } ?: return null
    val colorRaw = runCatching { tintMap["color"] }.onFailure {
        println("Error: ${it.message} - color")
    }.getOrNull()
    // References inside the tint are looked up in the tint map's own "variables" entry, not the
    // component's. A "{brand}" color therefore needs "variables" nested inside "tint".
    val colorStringResolved = when {
        colorRaw is String && colorRaw.startsWith("{") && colorRaw.endsWith("}") -> {
            val key = colorRaw.substring(1, colorRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(tintMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            } else {
                VariableLookup.lookup(
                    tintMap["variables"] as? Map<String, Any?> ?: emptyMap(),
                    key
                ) as? String
            }
        }
        else -> colorRaw as? String
    }
    val colorString = colorStringResolved?.let { ValueResolver.resolveValue(it, tintMap, "color".startsWith("gradient")) as String? }
    val blendModeRaw = runCatching { tintMap["blendMode"]  }.onFailure {
        println("Error: ${it.message} - blendMode")
    }.getOrNull().let {
        // As with contentScale, an absent key defaults to "SrcIn", while a present null falls to
        // the elvis default below.
        if (it == null && !tintMap.containsKey("blendMode")) "SrcIn" else it
    }
    val blendModeResolved = when {
        blendModeRaw is String && blendModeRaw.startsWith("{") && blendModeRaw.endsWith("}") -> {
            val key = blendModeRaw.substring(1, blendModeRaw.lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(tintMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            } else {
                VariableLookup.lookup(tintMap["variables"] as? Map<String, Any?> ?: emptyMap(), key) as? String
            }
        }
        else -> blendModeRaw as? String
    } ?: "SrcIn"
    val blendModeString = ValueResolver.resolveValue(blendModeResolved, tintMap, "blendMode".startsWith("gradient")) as String
    // This is the content color provided by the surrounding composition. It is used only when the
    // tint map gives no color.
    val tintColor = LocalContentColor.current
    // An explicit color wins, then a specified content color, else no filter. For example, a tint
    // of {"blendMode": "Multiply"} with no color, inside a scope whose content color is set, tints
    // with that content color using BlendMode.Multiply.
    return when {
        // ColorParser turns the string into a Color, given the dark-theme flag. The blend name
        // falls back to SrcIn if blendModeFromString does not recognise it.
        colorString != null -> ColorFilter.tint(
            color = ColorParser.resolveColor(colorString, isDark),
            blendMode = blendModeFromString(blendModeString)
        )
        tintColor != Color.Unspecified -> ColorFilter.tint(
            color = tintColor,
            blendMode = blendModeFromString(blendModeString)
        )
        else -> null
    }
}

// Maps a blend mode name to a BlendMode, falling back to SrcIn
fun blendModeFromString(blendModeString: String): BlendMode = when (blendModeString) {
    "Multiply" -> BlendMode.Multiply
    "Screen" -> BlendMode.Screen
    "Overlay" -> BlendMode.Overlay
    "Darken" -> BlendMode.Darken
    "Lighten" -> BlendMode.Lighten
    "ColorDodge" -> BlendMode.ColorDodge
    "ColorBurn" -> BlendMode.ColorBurn
    "HardLight" -> BlendMode.Hardlight
    "Softlight" -> BlendMode.Softlight
    "Difference" -> BlendMode.Difference
    "Exclusion" -> BlendMode.Exclusion
    "Hue" -> BlendMode.Hue
    "Saturation" -> BlendMode.Saturation
    "Color" -> BlendMode.Color
    "Luminosity" -> BlendMode.Luminosity
    "Clear" -> BlendMode.Clear
    "Src" -> BlendMode.Src
    "Dst" -> BlendMode.Dst
    "SrcOver" -> BlendMode.SrcOver
    "DstOver" -> BlendMode.DstOver
    "SrcIn" -> BlendMode.SrcIn
    "DstIn" -> BlendMode.DstIn
    "SrcOut" -> BlendMode.SrcOut
    "DstOut" -> BlendMode.DstOut
    "SrcAtop" -> BlendMode.SrcAtop
    "DstAtop" -> BlendMode.DstAtop
    "Xor" -> BlendMode.Xor
    "Plus" -> BlendMode.Plus
    "Modulate" -> BlendMode.Modulate
    else -> BlendMode.SrcIn
}

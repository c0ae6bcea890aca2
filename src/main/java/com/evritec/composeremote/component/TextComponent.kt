/*
 * Turns a loosely typed component map into a rendered Compose text. Each property is read from the
 * map, and a "{key}" string is replaced by a value found through the map's "variables". The value
 * is then checked against the expected type and passed to ValueResolver.resolveValue, and the
 * parse helpers map the resulting strings to Compose types. Text builds a base style from an
 * optional "textStyle" map via parseTextStyle, layers the individual keys on top, loads the font
 * family asynchronously into state, and renders either plain content or an AnnotatedString.
 * buildLinkedText expands "@n{label}" markers into link or styled spans, using the 1-based entries
 * of an items list and parseSpanStyle.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.evritec.composeremote.fonts.FontProviderFactory
import app.color.ColorParser
import variables.VariableLookup
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.style.BaselineShift

/**
 * Renders text described by [componentMap]. Values written as `{key}` are looked up in the
 * component's "variables"; style, font, color and overflow settings are read from the map.
 */
@Composable
fun Text(
        componentMap: Map<String, Any?>,
        modifier: Modifier = Modifier
) {
    // Read once per composition; the flag keys the remembered text style and is passed to every
    // colour, style and link parse below.
    val isDarkTheme = isDarkTheme()

    // The map read is wrapped so that an exception thrown by the map's get is printed with the key
    // name and then treated as a missing value; every key below repeats this pattern.
    val contentResult = runCatching { componentMap["content"] }
    val contentData = contentResult.getOrNull()

    contentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - content") }

    // An absent key yields "" and a key present with null yields null; both end as "" after the
    // fallbacks below, so content is never null. For example, {} and {"content": null} both render
    // an empty string.
    val rawContent = contentData ?: if (!componentMap.containsKey("content")) "" else null
    // A string wrapped in braces is a variable reference: "{title}" becomes the key "title". A
    // non-string raw value, such as a number, falls to the else branch and also becomes "".
    val contentStringValue = if (rawContent is String && rawContent.startsWith("{") && rawContent.endsWith("}")) {
        // substring(1, lastIndex) drops only the first and last characters, so "{a#b}" gives "a#b"
        // and "{}" gives an empty key.
        val key = rawContent.substring(1, rawContent.lastIndex)
        val resolved = if (key.contains("#")) {
            // A key containing "#" is resolved against "variables". When it is missing or of
            // another type, an empty map is used, the same as for keys without "#".
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // Only a String result is kept; a variable holding 42 yields "" here, not "42".
        resolved as? String
        ?: ""
    } else {
        when (rawContent) {
            is String -> rawContent
            else -> null
        }
        ?: ""
    }
    // The third argument is false for every key read in this composable, since none of their names
    // starts with "gradient". The cast requires resolveValue to return a String for this input.
    val content = ValueResolver.resolveValue(contentStringValue, componentMap, "content".startsWith("gradient")) as String

    val maxLinesResult = runCatching { componentMap["maxLines"] }
    val maxLinesData = maxLinesResult.getOrNull()

    maxLinesResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - maxLines") }

    // An absent key and an explicit null both give null, so rendering later falls back to
    // Int.MAX_VALUE lines.
    val rawMaxLines = maxLinesData ?: if (!componentMap.containsKey("maxLines")) null else null
    // Numbers, whether raw or from a variable, are truncated by toInt, so 2.9 gives 2. A numeric
    // string such as "3" is not parsed and yields null.
    val maxLinesIntValue = if (rawMaxLines is String && rawMaxLines.startsWith("{") && rawMaxLines.endsWith("}")) {
        val key = rawMaxLines.substring(1, rawMaxLines.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is Number -> resolved.toInt()
            else -> null
        }
    } else {
        when (rawMaxLines) {
            is Number -> rawMaxLines.toInt()
            else -> null
        }
    }
    // resolveValue runs only when a number was found; otherwise maxLines stays null.
    val maxLines = maxLinesIntValue?.let { ValueResolver.resolveValue(it, componentMap, "maxLines".startsWith("gradient")) } as Int?

    val annotatedStringContentResult = runCatching { componentMap["annotatedStringContent"] }
    val annotatedStringContentData = annotatedStringContentResult.getOrNull()

    annotatedStringContentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - annotatedStringContent") }

    // Only an actual AnnotatedString instance is accepted, either directly or from a variable. A
    // string or map under this key gives null, and the "annotated" map is then tried instead.
    val rawAnnotatedStringContent = annotatedStringContentData ?: if (!componentMap.containsKey("annotatedStringContent")) null else null
    val annotatedStringContentRaw = if (rawAnnotatedStringContent is String && rawAnnotatedStringContent.startsWith("{") && rawAnnotatedStringContent.endsWith("}")) {
        val key = rawAnnotatedStringContent.substring(1, rawAnnotatedStringContent.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is androidx.compose.ui.text.AnnotatedString -> resolved as? androidx.compose.ui.text.AnnotatedString
            else -> null
        }
    } else {
        when (rawAnnotatedStringContent) {
            is androidx.compose.ui.text.AnnotatedString -> rawAnnotatedStringContent as? androidx.compose.ui.text.AnnotatedString
            else -> null
        }
    }
    val annotatedStringContent = annotatedStringContentRaw?.let { ValueResolver.resolveValue(it, componentMap, "annotatedStringContent".startsWith("gradient")) } as AnnotatedString?

    val annotatedResult = runCatching { componentMap["annotated"] }
    val annotatedData = annotatedResult.getOrNull()

    annotatedResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - annotated") }

    // Same reading as above, but the value must be a map describing "content" and "items" for
    // buildLinkedText.
    val rawAnnotatedData = annotatedData ?: if (!componentMap.containsKey("annotated")) null else null
    val annotatedMapRaw = if (rawAnnotatedData is String && rawAnnotatedData.startsWith("{") && rawAnnotatedData.endsWith("}")) {
        val key = rawAnnotatedData.substring(1, rawAnnotatedData.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is Map<*, *> -> resolved as? Map<String, Any?>
            else -> null
        }
    } else {
        when (rawAnnotatedData) {
            is Map<*, *> -> rawAnnotatedData as? Map<String, Any?>
            else -> null
        }
    }
    // A ready AnnotatedString takes precedence over the "annotated" map. When both are missing,
    // linkedText stays null and the plain content string is rendered instead.
    val annotatedMap = annotatedMapRaw?.let { ValueResolver.resolveValue(it, componentMap, "annotated".startsWith("gradient")) } as Map<String, Any?>?
    val linkedText = annotatedStringContent ?: annotatedMap?.let { annotated ->
        val contentResult = runCatching { annotated["content"] }
        val contentData = contentResult.getOrNull()

        contentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - content") }

        // Inside the annotated map, references resolve against that map's own "variables" entry,
        // not the component's. Its content falls back to "" in the same way as the top-level
        // content.
        val rawContent = contentData ?: if (!annotated.containsKey("content")) "" else null
        val contentStringValue = if (rawContent is String && rawContent.startsWith("{") && rawContent.endsWith("}")) {
            val key = rawContent.substring(1, rawContent.lastIndex)
            val resolved = if (key.contains("#")) {
                ValueResolver.resolveVariable(annotated["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            } else {
                VariableLookup.lookup(annotated["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
            resolved as? String
            ?: ""
        } else {
            when (rawContent) {
                is String -> rawContent
                else -> null
            }
            ?: ""
        }
        val content = ValueResolver.resolveValue(contentStringValue, annotated, "content".startsWith("gradient")) as String

        val itemsResult = runCatching { annotated["items"] }
        val itemsData = itemsResult.getOrNull()

        itemsResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - items") }

        // Missing items default to an empty list; buildLinkedText then writes every marker's label
        // as plain text.
        val rawItems = itemsData ?: if (!annotated.containsKey("items")) emptyList<Map<String, Any?>>() else null
        val itemsListValue = if (rawItems is String && rawItems.startsWith("{") && rawItems.endsWith("}")) {
            val key = rawItems.substring(1, rawItems.lastIndex)
            val resolved = if (key.contains("#")) {
                ValueResolver.resolveVariable(annotated["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            } else {
                VariableLookup.lookup(annotated["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
            // Only a List passes; a variable holding anything else gives the empty list.
            when (resolved) {
                is List<*> -> resolved as? List<Map<String, Any?>>
                else -> null
            }
            ?: emptyList<Map<String, Any?>>()
        } else {
            when (rawItems) {
                is List<*> -> rawItems as? List<Map<String, Any?>>
                else -> null
            }
            ?: emptyList<Map<String, Any?>>()
        }
        // resolveValue is applied to the whole list, and the cast requires a list back.
        val items = ValueResolver.resolveValue(itemsListValue, annotated, "items".startsWith("gradient")) as List<Map<String, Any>>

        // Built anew on each recomposition; the result is not remembered.
        buildLinkedText(content, items, isDarkTheme)
    }

    val textStyleResult = runCatching { componentMap["textStyle"] }
    val textStyleData = textStyleResult.getOrNull()

    textStyleResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textStyle") }

    // Both an absent key and an explicit null give null, which means no textStyle map and the
    // ambient style is used as is.
    val rawTextStyleData = textStyleData ?: if (!componentMap.containsKey("textStyle")) null else null
    val textStyleMapRaw = if (rawTextStyleData is String && rawTextStyleData.startsWith("{") && rawTextStyleData.endsWith("}")) {
        val key = rawTextStyleData.substring(1, rawTextStyleData.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is Map<*, *> -> resolved as? Map<String, Any?>
            else -> null
        }
    } else {
        when (rawTextStyleData) {
            is Map<*, *> -> rawTextStyleData as? Map<String, Any?>
            else -> null
        }
    }
    // resolveValue runs on the map only when one was found.
    val textStyleMap = textStyleMapRaw?.let { ValueResolver.resolveValue(it, componentMap, "textStyle".startsWith("gradient")) } as Map<String, Any?>?
    
    val fontProvider = remember {
        // remember keeps one provider for the lifetime of this composable instance; the font
        // effect below reuses it.
        FontProviderFactory.create()
    }
    
    // Holds the family loaded by the effect. It starts null, so early frames render with a null
    // fontFamily until the effect writes a result, and that state write triggers recomposition.
    var fontFamilyCompose by remember { mutableStateOf<FontFamily?>(null) }
    // Reparsed only when the textStyle map or the theme changes. Map keys compare by content, so
    // an equal map rebuilt on recomposition does not trigger a reparse.
    val composeTextStyle = androidx.compose.runtime.remember(textStyleMap, isDarkTheme) {
        textStyleMap?.let { parseTextStyle(it, isDarkTheme) }
    }
    // When a textStyle map exists, a value it lacks replaces the ambient one with Unspecified or
    // null. For example, a map with only fontSize 18 also sets color to Color.Unspecified.
    // fontFamily is not copied here; the family name goes to the font effect instead.
    val textStyleFromMap = if (composeTextStyle != null) {
        com.composeunstyled.LocalTextStyle.current.copy(
            color = composeTextStyle.color ?: Color.Unspecified,
            fontSize = composeTextStyle.fontSize ?: TextUnit.Unspecified,
            fontWeight = composeTextStyle.fontWeight,
            fontStyle = composeTextStyle.fontStyle,
            fontSynthesis = composeTextStyle.fontSynthesis,
            letterSpacing = composeTextStyle.letterSpacing ?: TextUnit.Unspecified,
            baselineShift = composeTextStyle.baselineShift,
            background = composeTextStyle.background ?: Color.Unspecified,
            textDecoration = composeTextStyle.textDecoration,
            shadow = composeTextStyle.shadow,
            textAlign = composeTextStyle.textAlign ?: TextAlign.Unspecified,
            textDirection = composeTextStyle.textDirection ?: TextDirection.Unspecified,
            lineHeight = composeTextStyle.lineHeight ?: TextUnit.Unspecified
        )
    } else {
        // Without a textStyle map, the ambient style is used unchanged.
        com.composeunstyled.LocalTextStyle.current
    }

    // Resolve individual properties
    val colorResult = runCatching { componentMap["color"] }
    val colorData = colorResult.getOrNull()

    colorResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - color") }

    // Individual keys override the textStyle map; both an absent key and an explicit null give
    // null, meaning no override.
    val rawColor = colorData ?: if (!componentMap.containsKey("color")) null else null
    // Only strings are accepted for color, either directly or from a variable; ColorParser
    // interprets them later.
    val colorRaw = if (rawColor is String && rawColor.startsWith("{") && rawColor.endsWith("}")) {
        val key = rawColor.substring(1, rawColor.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawColor) {
            is String -> rawColor as? String
            else -> null
        }
    }
    val color = colorRaw?.let { ValueResolver.resolveValue(it, componentMap, "color".startsWith("gradient")) } as String?

    val fontSizeResult = runCatching { componentMap["fontSize"] }
    val fontSizeData = fontSizeResult.getOrNull()

    fontSizeResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontSize") }

    val rawFontSize = fontSizeData ?: if (!componentMap.containsKey("fontSize")) null else null
    // Any Number becomes a Float, so 16 and 16.0 both give 16f; a string such as "16" gives null.
    val fontSizeRaw = if (rawFontSize is String && rawFontSize.startsWith("{") && rawFontSize.endsWith("}")) {
        val key = rawFontSize.substring(1, rawFontSize.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> null
        }
    } else {
        when (rawFontSize) {
            is Number -> rawFontSize.toFloat()
            else -> null
        }
    }
    val fontSize = fontSizeRaw?.let { ValueResolver.resolveValue(it, componentMap, "fontSize".startsWith("gradient")) } as Float?

    val fontWeightResult = runCatching { componentMap["fontWeight"] }
    val fontWeightData = fontWeightResult.getOrNull()

    fontWeightResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontWeight") }

    val rawFontWeight = fontWeightData ?: if (!componentMap.containsKey("fontWeight")) null else null
    // Only strings are accepted, so a numeric 700 gives null, while the string "700" is mapped by
    // parseFontWeight.
    val fontWeightStringRaw = if (rawFontWeight is String && rawFontWeight.startsWith("{") && rawFontWeight.endsWith("}")) {
        val key = rawFontWeight.substring(1, rawFontWeight.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawFontWeight) {
            is String -> rawFontWeight as? String
            else -> null
        }
    }
    val fontWeightString = fontWeightStringRaw?.let { ValueResolver.resolveValue(it, componentMap, "fontWeight".startsWith("gradient")) } as String?

    val fontStyleResult = runCatching { componentMap["fontStyle"] }
    val fontStyleData = fontStyleResult.getOrNull()

    fontStyleResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontStyle") }

    val rawFontStyle = fontStyleData ?: if (!componentMap.containsKey("fontStyle")) null else null
    val fontStyleStringRaw = if (rawFontStyle is String && rawFontStyle.startsWith("{") && rawFontStyle.endsWith("}")) {
        val key = rawFontStyle.substring(1, rawFontStyle.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawFontStyle) {
            is String -> rawFontStyle as? String
            else -> null
        }
    }
    val fontStyleString = fontStyleStringRaw?.let { ValueResolver.resolveValue(it, componentMap, "fontStyle".startsWith("gradient")) } as String?

    val textAlignResult = runCatching { componentMap["textAlign"] }
    val textAlignData = textAlignResult.getOrNull()

    textAlignResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textAlign") }

    val rawTextAlign = textAlignData ?: if (!componentMap.containsKey("textAlign")) null else null
    val textAlignStringRaw = if (rawTextAlign is String && rawTextAlign.startsWith("{") && rawTextAlign.endsWith("}")) {
        val key = rawTextAlign.substring(1, rawTextAlign.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawTextAlign) {
            is String -> rawTextAlign as? String
            else -> null
        }
    }
    val textAlignString = textAlignStringRaw?.let { ValueResolver.resolveValue(it, componentMap, "textAlign".startsWith("gradient")) } as String?

    val textDecorationResult = runCatching { componentMap["textDecoration"] }
    val textDecorationData = textDecorationResult.getOrNull()

    textDecorationResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textDecoration") }

    val rawTextDecoration = textDecorationData ?: if (!componentMap.containsKey("textDecoration")) null else null
    val textDecorationStringRaw = if (rawTextDecoration is String && rawTextDecoration.startsWith("{") && rawTextDecoration.endsWith("}")) {
        val key = rawTextDecoration.substring(1, rawTextDecoration.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawTextDecoration) {
            is String -> rawTextDecoration as? String
            else -> null
        }
    }
    val textDecorationString = textDecorationStringRaw?.let { ValueResolver.resolveValue(it, componentMap, "textDecoration".startsWith("gradient")) } as String?

    val fontFamilyResult = runCatching { componentMap["fontFamily"] }
    val fontFamilyData = fontFamilyResult.getOrNull()

    fontFamilyResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontFamily") }

    val rawFontFamily = fontFamilyData ?: if (!componentMap.containsKey("fontFamily")) null else null
    // The family name is kept as a string; the LaunchedEffect below turns it into a FontFamily.
    val fontFamilyStringRaw = if (rawFontFamily is String && rawFontFamily.startsWith("{") && rawFontFamily.endsWith("}")) {
        val key = rawFontFamily.substring(1, rawFontFamily.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is String -> resolved as? String
            else -> null
        }
    } else {
        when (rawFontFamily) {
            is String -> rawFontFamily as? String
            else -> null
        }
    }
    val fontFamilyString = fontFamilyStringRaw?.let { ValueResolver.resolveValue(it, componentMap, "fontFamily".startsWith("gradient")) } as String?

    val linkedTextColor = color?.let { ColorParser.resolveColor(it, isDarkTheme) }
    // Float.sp, so 14f becomes 14.sp; without the key, the textStyle size is kept.
    val linkedTextFontSize = fontSize?.let { it.sp }
    // Unrecognised or missing names give null, leaving the textStyle weight in place when the
    // final style is built.
    val linkedTextFontWeight = parseFontWeight(fontWeightString)
    
    // The individual fontFamily key wins over the name from the textStyle map.
    val fontFamilyToResolve = fontFamilyString ?: composeTextStyle?.fontFamily
    // The effect restarts only when the family name changes, so a later change of weight alone
    // does not reload the font. When the name becomes null, the family resolved earlier is
    // cleared from fontFamilyCompose.
    LaunchedEffect(fontFamilyToResolve) {
        if (fontFamilyToResolve != null) {
            // The weight is captured when the effect starts, in this order: the fontWeight key,
            // then the textStyle weight, then Normal. It is the only weight requested from the
            // provider.
            val weight = linkedTextFontWeight ?: composeTextStyle?.fontWeight ?: FontWeight.Normal
            val resolvedFamily = fontProvider.resolveFont(fontFamilyToResolve, listOf(weight))
            fontFamilyCompose = resolvedFamily
        } else {
            fontFamilyCompose = null
        }
    }
    // Each parser returns null for an unknown or absent string, so the textStyle value survives
    // through the ?: below.
    val linkedTextFontStyle = parseFontStyle(fontStyleString)
    val linkedTextAlign = parseTextAlign(textAlignString)
    val linkedTextTextDecoration = parseTextDecoration(textDecorationString)
    // The style below takes fontWeight, fontStyle, textAlign and textDecoration from the
    // individual keys when they are given, and keeps the textStyle values otherwise. fontFamily
    // always comes from the resolved family. fontSize and color replace
    // the textStyle values only when they are given.
    val linkedText2FontFamily = fontFamilyCompose

    // Build final style
    val linkedTextStyle = textStyleFromMap.copy(
        fontWeight = linkedTextFontWeight ?: textStyleFromMap.fontWeight,
        fontStyle = linkedTextFontStyle ?: textStyleFromMap.fontStyle,
        fontFamily = linkedText2FontFamily,
        textAlign = linkedTextAlign ?: textStyleFromMap.textAlign,
        textDecoration = linkedTextTextDecoration ?: textStyleFromMap.textDecoration
    ).let { style ->
        linkedTextFontSize?.let { style.copy(fontSize = it) } ?: style
    }.let { style ->
        linkedTextColor?.let { style.copy(color = it) } ?: style
    }

    // Both branches share the modifier mapping, maxLines, overflow and style; only the text type
    // differs. color, textAlign and lineHeight are also passed separately, all taken from the same
    // merged style.
    if (linkedText != null) {
        val resolvedModifier = modifier.map(componentMap)
        // Without a maxLines value, the line count is unlimited.
        com.composeunstyled.Text(
            text = linkedText,
            modifier = resolvedModifier,
            style = linkedTextStyle,
            textAlign = linkedTextStyle.textAlign,
            color = linkedTextStyle.color,
            lineHeight = linkedTextStyle.lineHeight,
            maxLines = maxLines ?: Int.MAX_VALUE,
            overflow = with(TextOverflowMapper) { componentMap.overflow() }
        )
    } else {
        val resolvedModifier = modifier.map(componentMap)
        com.composeunstyled.Text(
            text = content,
            modifier = resolvedModifier,
            style = linkedTextStyle,
            textAlign = linkedTextStyle.textAlign,
            lineHeight = linkedTextStyle.lineHeight,
            color = linkedTextStyle.color,
            maxLines = maxLines ?: Int.MAX_VALUE,
            overflow = with(TextOverflowMapper) { componentMap.overflow() }
        )
    }
}

/**
 * Returns null only for a null map. Otherwise each absent or unrecognised property becomes
 * Color.Unspecified, TextUnit.Unspecified or null, so an empty map gives a SpanStyle that changes
 * nothing. Values go through readStyleValue, so "{name}" references resolve against the style
 * map's own "variables".
 */
fun parseSpanStyle(styleMap: Map<String, Any?>?, isDarkTheme: Boolean): SpanStyle? {
    if (styleMap == null) {
        return null
    }

    val color = styleMap.readStyleValue<String>("color")
    // Numbers of any kind are converted, so a fontSize of 12 becomes 12f and then 12.sp.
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
    // An exception from the map read is printed with the key and treated as null.
    val raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()

    // A braced string is replaced by the variable value; any other value passes through unchanged
    // for conversion.
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val name = raw.substring(1, raw.lastIndex)
        if (name.contains("#")) {
            ValueResolver.resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        } else {
            VariableLookup.lookup(this["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        }
    } else {
        raw
    }

    // The numeric branches accept any Number: 12 requested as Float gives 12f. A String "12" is
    // not a Number, so it fails the as? cast and gives null.
    val converted: T? = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    }

    // Only a non-null converted value reaches resolveValue; the cast to T requires the result to
    // keep that type.
    return if (converted != null) ValueResolver.resolveValue(converted, this, key.startsWith("gradient")) as T else null
}

/**
 * Matching is exact and case-sensitive: "Bold" and "700" map to the corresponding FontWeight,
 * while "bold" or "750" give null, and callers then fall back to another weight.
 */
fun parseFontWeight(fontWeight: String?): FontWeight? {
    return when (fontWeight) {
        "Medium" -> FontWeight.Medium
        "Normal" -> FontWeight.Normal
        "ExtraLight" -> FontWeight.ExtraLight
        "100", "W100" -> FontWeight.W100
        "200", "W200" -> FontWeight.W200
        "300", "W300" -> FontWeight.W300
        "400", "W400" -> FontWeight.W400
        "500", "W500" -> FontWeight.W500
        "600", "W600" -> FontWeight.W600
        "700", "W700" -> FontWeight.W700
        "800", "W800" -> FontWeight.W800
        "900", "W900" -> FontWeight.W900
        "Bold" -> FontWeight.Bold
        "Thin" -> FontWeight.Thin
        "Black" -> FontWeight.Black
        "Light" -> FontWeight.Light
        "SemiBold" -> FontWeight.SemiBold
        "ExtraBold" -> FontWeight.ExtraBold
        else -> null
    }
}

/**
 * "None" differs from null: TextDecoration.None actively clears decoration, while null lets Text
 * keep the textStyle decoration through ?:.
 */
fun parseTextDecoration(textDecoration: String?): TextDecoration? {
    return when (textDecoration) {
        "Underline" -> TextDecoration.Underline
        "LineThrough" -> TextDecoration.LineThrough
        "None" -> TextDecoration.None
        else -> null
    }
}

/**
 * Start and End follow the layout direction, while Left and Right stay fixed; unknown strings give
 * null.
 */
fun parseTextAlign(textAlign: String?): TextAlign? {
    return when (textAlign) {
        "Left" -> TextAlign.Left
        "Right" -> TextAlign.Right
        "Center" -> TextAlign.Center
        "Justify" -> TextAlign.Justify
        "Start" -> TextAlign.Start
        "End" -> TextAlign.End
        else -> null
    }
}

/**
 * Only "Normal" and "Italic" are recognised; any other string keeps the fallback style.
 */
fun parseFontStyle(fontStyle: String?): FontStyle? {
    return when (fontStyle) {
        "Normal" -> FontStyle.Normal
        "Italic" -> FontStyle.Italic
        else -> null
    }
}

/**
 * Reads [key] from the map, resolving a "{...}" reference against the map's "variables"
 * and converting the result to [T].
 */
private inline fun <reified T> Map<String, Any?>.resolveRef(key: String): T? {
    // Same read-and-log pattern as readStyleValue; a failed read counts as null.
    val raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // An absent key returns at once. A key present with null continues, but ends as null at the
    // conversion step.
    if (raw == null && !containsKey(key)) return null

    // References resolve against this map's own "variables", so each item, url map or text map can
    // carry its own variables.
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val ref = raw.substring(1, raw.lastIndex)
        if (ref.contains("#")) {
            ValueResolver.resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), ref)
        } else {
            VariableLookup.lookup(this["variables"] as? Map<String, Any?> ?: emptyMap(), ref)
        }
    } else {
        raw
    }

    // The early return skips resolveValue when the value is missing or of the wrong type, for
    // example a "url" entry holding a plain string instead of a map.
    val converted = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    } ?: return null

    return ValueResolver.resolveValue(converted, this, key.startsWith("gradient")) as T?
}

fun buildLinkedText(
    content: String,
    items: List<Map<String, Any?>>,
    isDarkTheme: Boolean
): AnnotatedString {
    // Digits, then a label of at least one character other than "}". "@1{}" and "@x{a}" do not
    // match and stay literal, and a label cannot contain "}".
    val refRegex = Regex("@(\\d+)\\{([^}]+)\\}")
    val matches = refRegex.findAll(content)
    
    return buildAnnotatedString {
        // Index of the first character after the previous marker, i.e. where the next plain
        // segment starts.
        var lastIndex = 0
        matches.forEach { match ->
            val start = match.range.first
            val end = match.range.last
            // Copies the plain text between the previous marker and this one.
            append(content.substring(lastIndex, start))
            
            val indexStr = match.groupValues[1]
            // The marker number is 1-based. For "See @1{terms} now", the match spans 4..12,
            // refIndex is 0 and the label is "terms"; after it, lastIndex becomes 13, so " now" is
            // appended at the end. "@0{x}" gives -1, and digits too long for Int also end at -1.
            val refIndex = (indexStr.toIntOrNull() ?: 0) - 1
            val text = match.groupValues[2]
            
            // An out-of-range number never throws; its label is appended as plain text.
            if (refIndex in items.indices) {
                val item = items[refIndex]

                // Both entries are read through resolveRef, so either may be a "{name}" reference
                // into the item's variables.
                val urlMap = item.resolveRef<Map<String, Any?>>("url")
                val textMap = item.resolveRef<Map<String, Any?>>("text")

                // A url entry takes precedence over a text entry. An in-range item with neither
                // appends its bracketed text without a style.
                if (urlMap != null) {
                    // A missing "value" produces a link with an empty URL.
                    val urlValue = urlMap.resolveRef<String>("value")
                    // Without a "style" map, parseSpanStyle gives null and a default SpanStyle is
                    // used for the link.
                    val spanStyle = parseSpanStyle(urlMap.resolveRef<Map<String, Any?>>("style"), isDarkTheme)

                    // A LinkAnnotation.Url without a listener is opened through the platform URI
                    // handler when the label is clicked.
                    withLink(LinkAnnotation.Url(
                        url = urlValue ?: "",
                        styles = TextLinkStyles(spanStyle ?: SpanStyle()),
                    )) {
                        append(text)
                    }
                } else if (textMap != null) {
                    val spanStyle = parseSpanStyle(textMap.resolveRef<Map<String, Any?>>("style"), isDarkTheme)
                    
                    // parseSpanStyle returns null only when the text map has no "style" map.
                    if (spanStyle != null) {
                        withStyle(spanStyle) {
                            append(text)
                        }
                    } else {
                        append(text)
                    }
                } else {
                    append(text)
                }
            } else {
                append(text)
            }
            // range.last is inclusive, so the next plain segment starts one character after the
            // closing brace.
            lastIndex = end + 1
        }
        // Appends any text after the last marker; with no markers at all, this appends the whole
        // content.
        if (lastIndex < content.length) {
            append(content.substring(lastIndex))
        }
    }
}

// Reads a value from the style map. A "{...}" string is looked up in the "variables" map first;
// the result is then resolved against the style map.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> Map<String, Any?>.getSafe(key: String): T? {
    // A failed or missing read leaves template null, which ends as a null result.
    val template = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        ?: if (!containsKey(key)) null else null
    // Same reference rule as the other readers; "{a#b}" goes to ValueResolver.resolveVariable, and
    // "{a}" goes to VariableLookup.lookup.
    val value = if (template is String && template.startsWith("{") && template.endsWith("}")) {
        val variableKey = template.substring(1, template.lastIndex)
        val variableValue = if (variableKey.contains("#")) {
            ValueResolver.resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), variableKey)
        } else {
            VariableLookup.lookup(this["variables"] as? Map<String, Any?> ?: emptyMap(), variableKey)
        }
        // The variable's value is converted to T before resolution, so a numeric variable works
        // for a Float key.
        variableValue.castTo<T>()
    } else {
        template.castTo<T>()
    }
    // resolveValue is skipped when conversion failed.
    return value?.let {
        ValueResolver.resolveValue(it, this, key.startsWith("gradient")) as T
    }
}

// Numbers are converted to the requested numeric type; anything else must already be of that type.
private inline fun <reified T> Any?.castTo(): T? = when (T::class) {
    // For example, a Double 1.5 requested as Int becomes 1, and as Float becomes 1.5f; a Boolean
    // requested as Float gives null.
    Float::class -> if (this is Number) toFloat() as T else this as? T
    Double::class -> if (this is Number) toDouble() as T else this as? T
    Int::class -> if (this is Number) toInt() as T else this as? T
    Long::class -> if (this is Number) toLong() as T else this as? T
    else -> this as? T
}

// Turns a raw style map into a TextStyleParams, resolving variable templates and colours along the way.
fun parseTextStyle(textStyleMap: Map<String, Any?>, isDarkTheme: Boolean): TextStyleParams {
    // Each field is null when its key is absent or unrecognised, and Text turns that into
    // Unspecified. fontFamily stays a name string for Text's font effect. A shadow needs a "color"
    // entry, otherwise it is null. Its offsets and blur accept numbers or numeric strings via
    // toFloatOrNull, default to 0 and are not variable-resolved: {"color": c, "offsetX": 2} gives
    // offset (2, 0) and blur 0. baselineShift is a raw multiplier wrapped in BaselineShift.
    return TextStyleParams(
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

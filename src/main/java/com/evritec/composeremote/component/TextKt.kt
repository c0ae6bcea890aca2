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

import fonts.FontProviderFactory

import app.color.ColorParser

import variables.VariableLookup

/**
 * Renders text described by [componentMap]. Values written as `{key}` are looked up in the
 * component's "variables"; style, font, color and overflow settings are read from the map.
 */
@Composable
fun Text(
        componentMap: Map<String, Any?>,
        modifier: Modifier = Modifier
) {
    // Read once and passed to the color, textStyle and annotated-text parsing, so all three use
    // the same theme value.
    val isDarkTheme = isInDarkTheme()

    // A failure while reading the key is printed and treated like a missing value. The same
    // pattern repeats for every key below.
    val contentResult = runCatching { componentMap["content"] }
    val contentData = contentResult.getOrNull()

    contentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - content") }

    // An absent key and an explicit null both end as "" after the fallbacks below. A non-String
    // value also renders as "".
    val rawContent = contentData ?: if (!componentMap.containsKey("content")) "" else null
    // A value of the form {name} is a placeholder, and the braces are dropped before lookup. For
    // example, "{title}" looks up "title", and "{}" looks up the empty key.
    val contentStringValue = if (rawContent is String && rawContent.startsWith("{") && rawContent.endsWith("}")) {
        val key = rawContent.substring(1, rawContent.lastIndex)
        val resolved = if (key.contains("#")) {
            // A key containing "#" requires "variables" to be a map. The hard cast throws when it
            // is missing or of another type, and this happens outside runCatching. Keys without
            // "#" fall back to an empty map instead.
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // A placeholder that resolves to anything but a String renders as empty text rather than
        // as its toString().
        resolved as? String
        ?: ""
    } else {
        when (rawContent) {
            is String -> rawContent
            else -> null
        }
        ?: ""
    }
    val content = ValueResolver.resolveGradient(contentStringValue, componentMap, "content".startsWith("gradient")) as String

    val maxLinesResult = runCatching { componentMap["maxLines"] }
    val maxLinesData = maxLinesResult.getOrNull()

    maxLinesResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - maxLines") }

    val rawMaxLines = maxLinesData ?: if (!componentMap.containsKey("maxLines")) null else null
    val maxLinesIntValue = if (rawMaxLines is String && rawMaxLines.startsWith("{") && rawMaxLines.endsWith("}")) {
        val key = rawMaxLines.substring(1, rawMaxLines.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // Any Number is accepted and truncated by toInt, so 2.9 gives 2 lines. A String such as
        // "3" is ignored, and the line count stays unlimited.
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
    val maxLines = maxLinesIntValue?.let { ValueResolver.resolveGradient(it, componentMap, "maxLines".startsWith("gradient")) } as Int?

    val annotatedStringContentResult = runCatching { componentMap["annotatedStringContent"] }
    val annotatedStringContentData = annotatedStringContentResult.getOrNull()

    annotatedStringContentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - annotatedStringContent") }

    val rawAnnotatedStringContent = annotatedStringContentData ?: if (!componentMap.containsKey("annotatedStringContent")) null else null
    val annotatedStringContentRaw = if (rawAnnotatedStringContent is String && rawAnnotatedStringContent.startsWith("{") && rawAnnotatedStringContent.endsWith("}")) {
        val key = rawAnnotatedStringContent.substring(1, rawAnnotatedStringContent.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val annotatedStringContent = annotatedStringContentRaw?.let { ValueResolver.resolveGradient(it, componentMap, "annotatedStringContent".startsWith("gradient")) } as AnnotatedString?

    val annotatedResult = runCatching { componentMap["annotated"] }
    val annotatedData = annotatedResult.getOrNull()

    annotatedResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - annotated") }

    val rawAnnotatedData = annotatedData ?: if (!componentMap.containsKey("annotated")) null else null
    val annotatedMapRaw = if (rawAnnotatedData is String && rawAnnotatedData.startsWith("{") && rawAnnotatedData.endsWith("}")) {
        val key = rawAnnotatedData.substring(1, rawAnnotatedData.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val annotatedMap = annotatedMapRaw?.let { ValueResolver.resolveGradient(it, componentMap, "annotated".startsWith("gradient")) } as Map<String, Any?>?
    val linkedText = annotatedStringContent ?: annotatedMap?.let { annotated ->
        val contentResult = runCatching { annotated["content"] }
        val contentData = contentResult.getOrNull()

        contentResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - content") }

        val rawContent = contentData ?: if (!annotated.containsKey("content")) "" else null
        val contentStringValue = if (rawContent is String && rawContent.startsWith("{") && rawContent.endsWith("}")) {
            val key = rawContent.substring(1, rawContent.lastIndex)
            val resolved = if (key.contains("#")) {
                // Placeholders inside the annotated map resolve against that map's own "variables"
                // entry, not the component's.
                ValueResolver.resolveVariable(annotated["variables"] as Map<String, Any?>, key)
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
        // The inner content follows the same rules as the outer one, so a missing or non-String
        // value becomes "".
        val content = ValueResolver.resolveGradient(contentStringValue, annotated, "content".startsWith("gradient")) as String

        val itemsResult = runCatching { annotated["items"] }
        val itemsData = itemsResult.getOrNull()

        itemsResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - items") }

        // An items value that is absent, null or not a list becomes an empty list. Element types
        // are not checked here.
        val rawItems = itemsData ?: if (!annotated.containsKey("items")) emptyList<Map<String, Any?>>() else null
        val itemsListValue = if (rawItems is String && rawItems.startsWith("{") && rawItems.endsWith("}")) {
            val key = rawItems.substring(1, rawItems.lastIndex)
            val resolved = if (key.contains("#")) {
                ValueResolver.resolveVariable(annotated["variables"] as Map<String, Any?>, key)
            } else {
                VariableLookup.lookup(annotated["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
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
        val items = ValueResolver.resolveGradient(itemsListValue, annotated, "items".startsWith("gradient")) as List<Map<String, Any>>

        buildLinkedText(content, items, isDarkTheme)
    }

    val textStyleResult = runCatching { componentMap["textStyle"] }
    val textStyleData = textStyleResult.getOrNull()

    textStyleResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textStyle") }

    val rawTextStyleData = textStyleData ?: if (!componentMap.containsKey("textStyle")) null else null
    val textStyleMapRaw = if (rawTextStyleData is String && rawTextStyleData.startsWith("{") && rawTextStyleData.endsWith("}")) {
        val key = rawTextStyleData.substring(1, rawTextStyleData.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val textStyleMap = textStyleMapRaw?.let { ValueResolver.resolveGradient(it, componentMap, "textStyle".startsWith("gradient")) } as Map<String, Any?>?
    
    val fontProvider = remember {
        FontProviderFactory.create()
    }
    
    // Starts null, so the first frames draw with the default family. Assigning the resolved family
    // from the effect triggers a recomposition that uses it.
    var fontFamilyCompose by remember { mutableStateOf<FontFamily?>(null) }
    // Reparsed only when textStyleMap or the theme flag changes. Keys are compared by equals, so
    // an equal map rebuilt on each recomposition reuses the cached style.
    val composeTextStyle = androidx.compose.runtime.remember(textStyleMap, isDarkTheme) {
        textStyleMap?.let { parseTextStyle(it, isDarkTheme) }
    }
    val textStyleFromMap = if (composeTextStyle != null) {
        // Null size, color, spacing, alignment, direction and line height from the parsed style
        // are passed as Unspecified. The other nullable fields, such as fontWeight and shadow, are
        // copied as they are, null included.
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
        com.composeunstyled.LocalTextStyle.current
    }

    // Resolve individual properties
    val colorResult = runCatching { componentMap["color"] }
    val colorData = colorResult.getOrNull()

    colorResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - color") }

    val rawColor = colorData ?: if (!componentMap.containsKey("color")) null else null
    val colorRaw = if (rawColor is String && rawColor.startsWith("{") && rawColor.endsWith("}")) {
        val key = rawColor.substring(1, rawColor.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val color = colorRaw?.let { ValueResolver.resolveGradient(it, componentMap, "color".startsWith("gradient")) } as String?

    val fontSizeResult = runCatching { componentMap["fontSize"] }
    val fontSizeData = fontSizeResult.getOrNull()

    fontSizeResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontSize") }

    val rawFontSize = fontSizeData ?: if (!componentMap.containsKey("fontSize")) null else null
    val fontSizeRaw = if (rawFontSize is String && rawFontSize.startsWith("{") && rawFontSize.endsWith("}")) {
        val key = rawFontSize.substring(1, rawFontSize.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> null
        }
    } else {
        // Only numbers are accepted, so a string like "14" leaves the textStyle size in place.
        when (rawFontSize) {
            is Number -> rawFontSize.toFloat()
            else -> null
        }
    }
    val fontSize = fontSizeRaw?.let { ValueResolver.resolveGradient(it, componentMap, "fontSize".startsWith("gradient")) } as Float?

    val fontWeightResult = runCatching { componentMap["fontWeight"] }
    val fontWeightData = fontWeightResult.getOrNull()

    fontWeightResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontWeight") }

    val rawFontWeight = fontWeightData ?: if (!componentMap.containsKey("fontWeight")) null else null
    val fontWeightStringRaw = if (rawFontWeight is String && rawFontWeight.startsWith("{") && rawFontWeight.endsWith("}")) {
        val key = rawFontWeight.substring(1, rawFontWeight.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val fontWeightString = fontWeightStringRaw?.let { ValueResolver.resolveGradient(it, componentMap, "fontWeight".startsWith("gradient")) } as String?

    val fontStyleResult = runCatching { componentMap["fontStyle"] }
    val fontStyleData = fontStyleResult.getOrNull()

    fontStyleResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontStyle") }

    val rawFontStyle = fontStyleData ?: if (!componentMap.containsKey("fontStyle")) null else null
    val fontStyleStringRaw = if (rawFontStyle is String && rawFontStyle.startsWith("{") && rawFontStyle.endsWith("}")) {
        val key = rawFontStyle.substring(1, rawFontStyle.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val fontStyleString = fontStyleStringRaw?.let { ValueResolver.resolveGradient(it, componentMap, "fontStyle".startsWith("gradient")) } as String?

    val textAlignResult = runCatching { componentMap["textAlign"] }
    val textAlignData = textAlignResult.getOrNull()

    textAlignResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textAlign") }

    val rawTextAlign = textAlignData ?: if (!componentMap.containsKey("textAlign")) null else null
    val textAlignStringRaw = if (rawTextAlign is String && rawTextAlign.startsWith("{") && rawTextAlign.endsWith("}")) {
        val key = rawTextAlign.substring(1, rawTextAlign.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val textAlignString = textAlignStringRaw?.let { ValueResolver.resolveGradient(it, componentMap, "textAlign".startsWith("gradient")) } as String?

    val textDecorationResult = runCatching { componentMap["textDecoration"] }
    val textDecorationData = textDecorationResult.getOrNull()

    textDecorationResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - textDecoration") }

    val rawTextDecoration = textDecorationData ?: if (!componentMap.containsKey("textDecoration")) null else null
    val textDecorationStringRaw = if (rawTextDecoration is String && rawTextDecoration.startsWith("{") && rawTextDecoration.endsWith("}")) {
        val key = rawTextDecoration.substring(1, rawTextDecoration.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val textDecorationString = textDecorationStringRaw?.let { ValueResolver.resolveGradient(it, componentMap, "textDecoration".startsWith("gradient")) } as String?

    val fontFamilyResult = runCatching { componentMap["fontFamily"] }
    val fontFamilyData = fontFamilyResult.getOrNull()

    fontFamilyResult.exceptionOrNull()?.let { e -> println("Error: ${e.message} - fontFamily") }

    val rawFontFamily = fontFamilyData ?: if (!componentMap.containsKey("fontFamily")) null else null
    val fontFamilyStringRaw = if (rawFontFamily is String && rawFontFamily.startsWith("{") && rawFontFamily.endsWith("}")) {
        val key = rawFontFamily.substring(1, rawFontFamily.lastIndex)
        val resolved = if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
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
    val fontFamilyString = fontFamilyStringRaw?.let { ValueResolver.resolveGradient(it, componentMap, "fontFamily".startsWith("gradient")) } as String?

    val linkedTextColor = color?.let { ColorParser.resolveColor(it, isDarkTheme) }
    // fontSize is a plain number in sp, so 16 becomes 16.sp.
    val linkedTextFontSize = fontSize?.let { it.sp }
    val linkedTextFontWeight = parseFontWeight(fontWeightString)
    
    // The fontFamily key wins over the family named in textStyle.
    val fontFamilyToResolve = fontFamilyString ?: composeTextStyle?.fontFamily
    // The effect restarts only when the family name changes, so a later change of weight alone
    // does not reload the font. When the name becomes null nothing runs, and the family resolved
    // earlier stays in fontFamilyCompose.
    LaunchedEffect(fontFamilyToResolve) {
        if (fontFamilyToResolve != null) {
            // Weight precedence is the fontWeight key, then the textStyle weight, then
            // FontWeight.Normal.
            val weight = linkedTextFontWeight ?: composeTextStyle?.fontWeight ?: FontWeight.Normal
            val resolvedFamily = fontProvider.resolveFont(fontFamilyToResolve, listOf(weight))
            fontFamilyCompose = resolvedFamily
        }
    }
    val linkedTextFontStyle = parseFontStyle(fontStyleString)
    val linkedTextAlign = parseTextAlign(textAlignString)
    val linkedTextTextDecoration = parseTextDecoration(textDecorationString)
    // The style below always takes fontWeight, fontStyle, fontFamily, textAlign and textDecoration
    // from the individual keys. It replaces whatever textStyle set, even when those keys are
    // absent, and an absent textAlign becomes TextAlign.Unspecified. fontSize and color replace
    // the textStyle values only when they are given.
    val linkedText2FontFamily = fontFamilyCompose

    // Build final style
    val linkedTextStyle = textStyleFromMap.copy(
        fontWeight = linkedTextFontWeight,
        fontStyle = linkedTextFontStyle,
        fontFamily = linkedText2FontFamily,
        textAlign = linkedTextAlign ?: TextAlign.Unspecified,
        textDecoration = linkedTextTextDecoration
    ).let { style ->
        linkedTextFontSize?.let { style.copy(fontSize = it) } ?: style
    }.let { style ->
        linkedTextColor?.let { style.copy(color = it) } ?: style
    }

    // Either annotatedStringContent or the annotated map makes linkedText non-null, and then the
    // plain content string is not shown at all. An AnnotatedString given directly wins over the
    // annotated map.
    if (linkedText != null) {
        val resolvedModifier = map(modifier, componentMap)
        // A maxLines that is absent or not numeric becomes Int.MAX_VALUE, which means no line
        // limit. The overflow setting is read from the component map on each call.
        com.evritec.composeremote.component.Text(
            text = linkedText,
            modifier = resolvedModifier,
            style = linkedTextStyle,
            textAlign = linkedTextStyle.textAlign,
            color = linkedTextStyle.color,
            lineHeight = linkedTextStyle.lineHeight,
            maxLines = maxLines ?: Int.MAX_VALUE,
            overflow = TextOverflowMapper.parseOverflowFromMap(componentMap)
        )
    } else {
        val resolvedModifier2 = map(modifier, componentMap)
        com.evritec.composeremote.component.Text(
            text = content,
            modifier = resolvedModifier2,
            style = linkedTextStyle,
            textAlign = linkedTextStyle.textAlign,
            lineHeight = linkedTextStyle.lineHeight,
            color = linkedTextStyle.color,
            maxLines = maxLines ?: Int.MAX_VALUE,
            overflow = TextOverflowMapper.parseOverflowFromMap(componentMap)
        )
    }
}

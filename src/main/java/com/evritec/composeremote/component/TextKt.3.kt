package com.evritec.composeremote.component

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import variables.VariableLookup

/**
 * Matching is case-sensitive; unknown names and null give null.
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

fun parseTextDecoration(textDecoration: String?): TextDecoration? {
    return when (textDecoration) {
        "Underline" -> TextDecoration.Underline
        "LineThrough" -> TextDecoration.LineThrough
        "None" -> TextDecoration.None
        else -> null
    }
}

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

fun parseFontStyle(fontStyle: String): FontStyle? {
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
    val raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    if (raw == null && !containsKey(key)) return null

    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        // Strips the outer braces: "{user.name}" gives "user.name".
        val ref = raw.substring(1, raw.lastIndex)
        // References containing "#" are evaluated as expressions; others are plain variable
        // lookups.
        if (ref.contains("#")) {
            ValueResolver.resolveExpression(this["variables"] as Map<String, Any?>, ref)
        } else {
            VariableLookup.lookup(this["variables"] as? Map<String, Any?> ?: emptyMap(), ref)
        }
    } else {
        raw
    }

    // Numbers are widened or narrowed to the requested type, e.g. Int 3 read as Float gives 3.0f.
    // Any other mismatched type yields null.
    val converted = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    } ?: return null

    // Keys starting with "gradient" are resolved with the gradient flag set.
    return ValueResolver.resolveValue(converted, this, key.startsWith("gradient")) as T?
}

fun buildLinkedText(
    content: String,
    items: List<Map<String, Any?>>,
    isDarkTheme: Boolean
): AnnotatedString {
    // Matches "@2{see docs}" as index "2" and text "see docs"; link text cannot contain "}".
    val refRegex = Regex("@(\\d+)\\{([^}]+)\\}")
    val matches = refRegex.findAll(content)
    
    return buildAnnotatedString {
        var lastIndex = 0
        matches.forEach { match ->
            val start = match.range.first
            val end = match.range.last
            append(content.substring(lastIndex, start))
            
            val indexStr = match.groupValues[1]
            // Indices in the content are 1-based, so "@1{..}" maps to items[0]. "@0{..}" or digits
            // too long for an Int become -1 and fall to plain text.
            val refIndex = (indexStr.toIntOrNull() ?: 0) - 1
            val text = match.groupValues[2]
            
            if (refIndex in items.indices) {
                val item = items[refIndex]

                val urlMap = item.resolveRef<Map<String, Any?>>("url")
                val textMap = item.resolveRef<Map<String, Any?>>("text")

                // A url entry takes precedence over a text entry. An in-range item with neither
                // appends nothing, so its bracketed text is dropped.
                if (urlMap != null) {
                    val urlValue = urlMap.resolveRef<String>("value")
                    val spanStyle = parseSpanStyle(urlMap.resolveRef<Map<String, Any?>>("style"), isDarkTheme)

                    withLink(LinkAnnotation.Url(
                        url = urlValue ?: "",
                        styles = TextLinkStyles(spanStyle ?: SpanStyle()),
                    )) {
                        append(text)
                    }
                } else if (textMap != null) {
                    val spanStyle = parseSpanStyle(textMap.resolveRef<Map<String, Any?>>("style"), isDarkTheme)
                    
                    if (spanStyle != null) {
                        withStyle(spanStyle) {
                            append(text)
                        }
                    } else {
                        append(text)
                    }
                }
            } else {
                append(text)
            }
            // range.last is inclusive, so the next plain segment starts one past it.
            lastIndex = end + 1
        }
        if (lastIndex < content.length) {
            append(content.substring(lastIndex))
        }
    }
}

/*
 * Turns hex color text into Compose Color values, with an optional light/dark pair separated by a
 * pipe. resolveColor wraps parseColorString, which splits a pair and hands each half to
 * parseHexColor; any failure along that path falls back to black.
 */
package app.color

import androidx.compose.ui.graphics.Color

object ColorParser {

/**
 * Parse a hex color string to Compose Color.
 * Supports formats: #RGB, #ARGB, #RRGGBB, #AARRGGBB
 */
fun parseHexColor(hexString: String): Color {
    // Only a leading '#' is stripped, so input without one, such as "F0A", is still accepted.
    val hex = hexString.removePrefix("#")
    return when (hex.length) {
        // Each digit is doubled, so "#F0A" becomes "FFFF00AA": opaque, red FF, green 00, blue AA.
        3 -> {
            val r = hex[0].toString().repeat(2)
            val g = hex[1].toString().repeat(2)
            val b = hex[2].toString().repeat(2)
            Color("FF$r$g$b".toLong(16))
        }
        // Alpha comes first, so "#8F0A" expands to "88FF00AA".
        4 -> {
            val a = hex[0].toString().repeat(2)
            val r = hex[1].toString().repeat(2)
            val g = hex[2].toString().repeat(2)
            val b = hex[3].toString().repeat(2)
            Color("$a$r$g$b".toLong(16))
        }
        // Full alpha is prepended, so "336699" becomes 0xFF336699.
        6 -> Color("FF$hex".toLong(16))
        // toLong(16) throws NumberFormatException on any non-hex digit.
        8 -> Color(hex.toLong(16))
        else -> throw IllegalArgumentException("Invalid hex color format: $hexString")
    }
}

/**
 * Resolve a color string that may contain dual colors (#LIGHT|#DARK).
 */
fun resolveColor(colorString: String, isDarkMode: Boolean): Color {
    // A malformed pair or bad digits yield Color.Black instead of an exception.
    return runCatching {
        parseColorString(colorString, isDarkMode)
    }.onFailure {
        println("Failed to resolve color: $colorString")
    }.getOrDefault(Color.Black)
}

/**
 * Parse a color string, handling dual colors in "#LIGHT|#DARK" format.
 */
fun parseColorString(colorString: String, isDarkMode: Boolean): Color {
    return when {
        colorString.startsWith("#") && colorString.contains("|") -> {
            val parts = colorString.split("|")
            // "#FFF|#000|#111" splits into three parts and fails here.
            require(parts.size == 2) {
                "Invalid dual color format (expected #COLOR|#COLOR): $colorString"
            }
            // Both halves are parsed, so a bad unused half still throws.
            val (lightColor, darkColor) = parts.map { parseHexColor(it) }
            if (isDarkMode) darkColor else lightColor
        }
        colorString.startsWith("#") -> parseHexColor(colorString)
        else -> throw IllegalArgumentException("Invalid color format: $colorString")
    }
}
}

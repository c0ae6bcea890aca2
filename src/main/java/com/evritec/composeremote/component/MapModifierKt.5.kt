package com.evritec.composeremote.component

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

fun Modifier.paddingAll(value: Int): Modifier = this.padding(value.dp)
fun Modifier.paddingHorizontal(value: Int): Modifier = this.padding(horizontal = value.dp)
fun Modifier.paddingVertical(value: Int): Modifier = this.padding(vertical = value.dp)
fun Modifier.paddingStart(value: Int): Modifier = this.padding(start = value.dp)
fun Modifier.paddingTop(value: Int): Modifier = this.padding(top = value.dp)
fun Modifier.paddingEnd(value: Int): Modifier = this.padding(end = value.dp)
fun Modifier.paddingBottom(value: Int): Modifier = this.padding(bottom = value.dp)

fun parseColor(colorStr: String): Color? {
    return try {
        val hex = if (colorStr.startsWith("#")) colorStr.substring(1) else colorStr

        // Expand short forms; the 3-digit form gets a full alpha
        val filledHex = when (hex.length) {
            3 -> "FF" + hex[0] + hex[0] + hex[1] + hex[1] + hex[2] + hex[2]
            // Four digits are read alpha first, so "8F0A" becomes "88FF00AA".
            4 -> hex[0].toString() + hex[0] + hex[1] + hex[1] + hex[2] + hex[2] + hex[3] + hex[3]
            6 -> hex
            8 -> hex
            else -> return null
        }

        val hasAlpha = filledHex.length == 8
        // Only 6-digit input takes this branch; the 3-digit form already has 8 digits with an FF
        // prefix, e.g. "F0A" becomes "FFFF00AA".
        if (!hasAlpha) {
            // For RGB, add FF alpha
            Color(java.lang.Long.parseLong(filledHex, 16) or 0xFF000000L)
        } else {
            Color(java.lang.Long.parseLong(filledHex, 16))
        }
    } catch (e: Exception) {
        // Non-hex characters make parseLong throw, so they return null like a bad length.
        null
    }
}

package com.evritec.composeremote.fonts

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object FontProviderFactory {

    fun create(): FontProvider = FontProvider()
}

/** Resolves a font family name to the fonts of that name installed on the device. */
class FontProvider {

    suspend fun resolveFont(name: String, weights: List<FontWeight>): FontFamily? {
        if (name.isBlank()) return null
        return FontFamily(weights.map { Font(DeviceFontFamilyName(name), it) })
    }
}

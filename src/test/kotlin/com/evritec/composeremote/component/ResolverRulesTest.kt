/*
 * Plain JUnit checks, without Robolectric, of VariableLookup, ValueResolver and ColorParser
 * against one shared variables map.
 */
package com.evritec.composeremote.component

import androidx.compose.ui.graphics.Color
import app.color.ColorParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import variables.VariableLookup

class ResolverRulesTest {

    /**
     * The map holds a theme pointer ("theme" to "night"), a theme map with a dual colour, an asset
     * wrapped in a "value" map, and a map with no "value" key.
     */
    private val variables = mapOf(
        "theme" to mapOf("value" to "night"),
        "night" to mapOf("accent" to mapOf("value" to "#000000|#FFFFFF")),
        "assets" to mapOf("logo" to mapOf("value" to "logo.png")),
        "card" to mapOf("radius" to 12),
    )

    @Test
    fun lookupWalksDottedKeysAndUnwrapsValues() {
        // "assets.logo" walks assets and then logo, unwrapping the "value" entry to "logo.png".
        // card has no "value" key, so its map comes back whole.
        assertEquals("logo.png", VariableLookup.lookup(variables, "assets.logo"))
        assertEquals(mapOf("radius" to 12), VariableLookup.lookup(variables, "card"))
        assertNull(VariableLookup.lookup(variables, "assets.missing"))
        // A path that goes on past a string leaf gives null.
        assertNull(VariableLookup.lookup(variables, "assets.logo.value.more"))
    }

    @Test
    fun themeReferenceFollowsTheThemeNameOrMap() {
        // "theme#accent" follows theme's value "night" to the night map, and "night#accent" names
        // that map directly. A missing map ("day") or a missing key gives null.
        assertEquals("#000000|#FFFFFF", ValueResolver.resolveVariable(variables, "theme#accent"))
        assertEquals("#000000|#FFFFFF", ValueResolver.resolveVariable(variables, "night#accent"))
        assertNull(ValueResolver.resolveVariable(variables, "day#accent"))
        assertNull(ValueResolver.resolveVariable(variables, "theme#missing"))
    }

    @Test
    fun resolveValueFillsPlaceholdersAndHandsVariablesDown() {
        val component = mapOf("variables" to variables)
        // Resolved placeholders are replaced, and unresolved ones such as {nope} stay as literal
        // text.
        assertEquals("Logo logo.png, {nope} stays", ValueResolver.resolveValue("Logo {assets.logo}, {nope} stays", component, false))
        assertEquals("c #000000|#FFFFFF", ValueResolver.resolveValue("c {theme#accent}", component, false))
        // Passing true leaves placeholders untouched.
        assertEquals("{assets.logo}", ValueResolver.resolveValue("{assets.logo}", component, true))
        // A map gets the component's variables added under "variables". Inside a list only the
        // maps gain them, and strings are unchanged.
        assertEquals(mapOf("a" to 1, "variables" to variables), ValueResolver.resolveValue(mapOf("a" to 1), component, false))
        assertEquals(listOf(mapOf("b" to 2, "variables" to variables), "x"), ValueResolver.resolveValue(listOf(mapOf("b" to 2), "x"), component, false))
        // A component without variables leaves the placeholder as it is.
        assertEquals("{assets.logo}", ValueResolver.resolveValue("{assets.logo}", emptyMap(), false))
    }

    @Test
    fun colorParserReadsShortLongAndDualForms() {
        // Three digits double each one: F0A gives FF00AA with full alpha. Four digits are ARGB, so
        // 8F0A gives 88FF00AA. Eight digits are AARRGGBB.
        assertEquals(Color(0xFFFF00AA), ColorParser.resolveColor("#F0A", false))
        assertEquals(Color(0x88FF00AA), ColorParser.resolveColor("#8F0A", false))
        assertEquals(Color(0x80123456), ColorParser.resolveColor("#80123456", false))
        // With the dark flag, the part after the bar is used, so the two dual strings give white
        // and black.
        assertEquals(Color.White, ColorParser.resolveColor("#000000|#FFFFFF", true))
        assertEquals(Color.Black, ColorParser.resolveColor("#FFFFFF|#000000", true))
        // Bad hex digits and colour names both fall back to black.
        assertEquals(Color.Black, ColorParser.resolveColor("#GGGGGG", false))
        assertEquals(Color.Black, ColorParser.resolveColor("red", false))
    }
}

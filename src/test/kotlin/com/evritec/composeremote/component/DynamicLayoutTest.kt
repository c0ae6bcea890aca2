/*
 * Renders JSON-style layout maps through DynamicLayoutWithVariables inside a Compose test rule
 * under Robolectric. paywallLayout reads a JSON file from disk, turns it into plain Kotlin maps,
 * lists and scalars with toValue, and splits it into variables, themes and layout. The other tests
 * build small layout maps inline. The checks cover rendered text and content descriptions,
 * variable substitution, click routing through ProvideClickHandler, skipping an unknown component
 * type, a dark-theme gradient brush, title text style, linked text and a one-colour gradient box.
 */
package com.evritec.composeremote.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.longOrNull
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import variables.ContentHost
import variables.addVariable

@RunWith(RobolectricTestRunner::class)
class DynamicLayoutTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * A quoted primitive stays a String. Otherwise it becomes a Boolean, then a Long, then a
     * Double: 12 gives Long 12, 1.5 gives Double 1.5, true gives Boolean, and "12" stays the
     * String "12".
     */
    private fun JsonElement.toValue(): Any? = when (this) {
        is JsonObject -> mapValues { it.value.toValue() }
        is JsonArray -> map { it.toValue() }
        is JsonNull -> null
        is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: double
    }

    @Suppress("UNCHECKED_CAST")
    private fun paywallLayout(): LayoutWithVariables {
        // The path is relative to the working directory of the test run. The top level must be an
        // object of objects, because the cast is unchecked.
        val json = Json.parseToJsonElement(File("stubs/server/paywall/en.json").readText()).toValue() as Map<String, Map<String, Any>>
        // getValue throws NoSuchElementException if the file lacks any of the three keys.
        return LayoutWithVariables(json.getValue("variables"), json.getValue("themes"), json.getValue("layout"))
    }

    @Test
    fun paywallLayoutRendersEveryComponentWithThePriceAndRoutesClicks() {
        val clicks = mutableListOf<String>()
        // addVariable, called in ContentHost's scope, puts pricing_text into the map that is
        // passed to the layout under "locals".
        val locals = buildMap<String, Any> { with(ContentHost) { addVariable("pricing_text" to "$4.99 a week") } }
        rule.setContent {
            // Each click name the layout emits is appended, so the list records both the order and
            // the number of clicks.
            ProvideClickHandler(onClick = { clicks += it }) {
                DynamicLayoutWithVariables(paywallLayout(), mapOf("locals" to locals))
            }
        }
        rule.onNodeWithText("Go Premium").assertExists()
        rule.onNodeWithContentDescription("Premium").assertExists()
        rule.onNodeWithText("No ads").assertExists()
        // FeaturesTable rows get their name through the "params" variables
        rule.onNodeWithText("Premium filters").assertExists()
        rule.onNodeWithText("PRO").assertExists()
        // The price inside the sentence shows the local variable was substituted; performScrollTo
        // fails if no such node exists.
        rule.onNodeWithText("Then $4.99 a week, cancel anytime").performScrollTo()
        rule.onNodeWithText("Continue").performScrollTo().performClick()
        rule.onNodeWithText("Close").performScrollTo().performClick()
        // Continue is clicked before Close, so the expected list is in that order.
        assertEquals(listOf("button_click", "close_click"), clicks)
    }

    @Test
    fun unknownComponentTypeRendersNothing() {
        // "Video" is the unknown type here; the Text after it must still render.
        val layout = mapOf(
            "type" to "Column",
            "children" to listOf(mapOf("type" to "Video", "content" to "video"), mapOf("type" to "Text", "content" to "after")),
        )
        rule.setContent { DynamicLayoutWithVariables(LayoutWithVariables(layout = layout)) }
        rule.onNodeWithText("video").assertDoesNotExist()
        rule.onNodeWithText("after").assertExists()
    }

    @Test
    fun gradientStopsReadVariablesAndTakeTheDarkColour() {
        var brush: Brush? = null
        // The accent value holds a light and a dark colour separated by a bar.
        val gradient = mapOf(
            "variables" to mapOf("accent" to mapOf("value" to "#FF0000|#0000FF")),
            "colorStops" to listOf(
                mapOf("position" to 0, "color" to "{accent}"),
                mapOf("position" to 1, "color" to "#00FF00"),
                mapOf("color" to "#FFFFFF"),
            ),
            "start" to mapOf("x" to 0, "y" to 0),
        )
        // With darkTheme true, "{accent}" resolves to the part after the bar, blue, so the first
        // stop is Blue and the second is Green.
        rule.setContent { brush = createLinearGradientBrush(gradient, darkTheme = true) }
        // waitForIdle lets composition finish, so brush is assigned before the assertion reads it.
        rule.waitForIdle()
        // the stop without a position is dropped; a missing end stretches to the far corner
        assertEquals(Brush.linearGradient(0f to Color.Blue, 1f to Color.Green, start = Offset.Zero, end = Offset.Infinite), brush)
    }

    @Test
    fun titleTakesTheWeightAndAlignmentOfItsTextStyle() {
        rule.setContent { DynamicLayoutWithVariables(paywallLayout()) }
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the node's text layouts, and the
        // first one carries the resolved style.
        rule.onNodeWithText("Go Premium").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertEquals(FontWeight.Bold, layouts[0].layoutInput.style.fontWeight)
        assertEquals(TextAlign.Center, layouts[0].layoutInput.style.textAlign)
    }

    @Test
    fun linkedTextKeepsTheWordsOfAnItemWithoutUrlOrText() {
        // "@1{terms}" marks a link whose item has only an id, with no url or text, so the words
        // inside the braces must be shown as they stand.
        val layout = mapOf(
            "type" to "Text",
            "annotated" to mapOf("content" to "Read the @1{terms} first", "items" to listOf(mapOf("id" to "terms"))),
        )
        rule.setContent { DynamicLayoutWithVariables(LayoutWithVariables(layout = layout)) }
        rule.onNodeWithText("Read the terms first").assertExists()
    }

    @Test
    fun gradientBoxWithOneColourDraws() {
        // A single colour with a size of 40 gives the box something to draw.
        val layout = mapOf("type" to "GradientBox", "colors" to listOf("#FF0000"), "modifier" to mapOf("size" to 40))
        var view: View? = null
        rule.setContent {
            view = LocalView.current
            DynamicLayoutWithVariables(LayoutWithVariables(layout = layout))
        }
        // The host view is drawn into a bitmap of its own size; the test passes if drawing throws
        // nothing.
        rule.runOnUiThread { view!!.draw(Canvas(Bitmap.createBitmap(view!!.width, view!!.height, Bitmap.Config.ARGB_8888))) }
    }
}

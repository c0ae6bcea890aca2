/*
 * Builds Jetpack Compose modifier chains and gradient brushes from loosely typed maps, such as
 * parsed JSON, that describe sizes, fill flags, dp and percent padding, window insets and
 * scrolling, and parses hex color strings. Most values may be a literal or a "{name}" reference.
 * For a reference, the braces are stripped and the name is resolved against the map's "variables"
 * entry: ValueResolver.resolveVariable is used when the name contains "#", and
 * VariableLookup.lookup otherwise. The value is then narrowed with a cast and passed through
 * ValueResolver.resolveValue with its enclosing map. Modifier.map is the entry point: it measures
 * the window in dp, then calls buildModifier, weightMap, backgroundMap and insetsMap in that
 * order. Pieces are appended through ifNotNull in a fixed order, which matters because Compose
 * applies modifiers in chain order; an absent or mistyped value usually just skips its piece.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import variables.VariableLookup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import app.color.ColorParser
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll

/**
 * Applies the layout keys of an element map to this modifier. Keys are read from the map's
 * "modifier" entry when that entry, or the "{...}" reference it holds, yields a map, and from the
 * element map itself otherwise, so both flat and nested layouts are accepted. screenWidthDp and
 * screenHeightDp are used only for percentPadding.
 */
fun Modifier.buildModifier(map: Map<String, Any?>, screenWidthDp: Int, screenHeightDp: Int): Modifier {
    // innerMap is null when "modifier" is missing, when it has another type, or when it is a
    // reference that does not resolve to a map; the trailing safe cast decides this.
    val innerMap = run {
        // A lookup that throws is logged with its key name and treated as a missing entry, so
        // reading carries on.
        val rawModifier = try {
            map["modifier"]
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "modifier")
            null
        }
        // Check whether the value is a "{...}" variable reference
        val rawString = (rawModifier as? String)
        // For a reference such as "{card}", dropping the first and last characters leaves the name
        // "card"; both checks guarantee that those two characters are the braces.
        if (rawString != null && rawString.startsWith("{") && rawString.endsWith("}")) {
            val expr = rawString.substring(1, rawString.lastIndex)
            if (expr.contains("#")) {
                // Names containing "#" go to resolveVariable. A missing or non-map "variables"
                // entry is replaced by an empty map, so the call does not fail on the cast.
                ValueResolver.resolveVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
            } else {
                // Temporary lookup to get the Map for further resolution
                VariableLookup.lookup((map["variables"] as? Map<String, Any?>).orEmpty(), expr)
            }
        } else {
            // A value that is not a brace reference, including a literal map, passes through
            // unchanged and is kept only if the cast below finds a map.
            rawModifier
        }
    } as? Map<String, Any?>

    // If innerMap is not null, resolve it against map and read the keys
    // (width, height, etc.) from the result instead.
    val finalResolverSource = innerMap?.let {
        // When the keys come from the inner map, the per-key references below are looked up in
        // that inner map's own "variables" entry, not the element map's. When innerMap is null,
        // the element map itself is the source.
        ValueResolver.resolveValue(it, map, "modifier".startsWith("gradient"))
    } as Map<String, Any?>? ?: map

    return finalResolverSource.run {
        // Each key goes through the same four stages: read it, resolve a "{...}" reference, narrow
        // it to the expected type, then call resolveValue. A null at any stage leaves the key
        // null, and its modifier is not applied.
        val width = try {
            get("width")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "width")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Any Number is truncated to Int, so 120.7 and a Long 120 both give 120. A String or
            // any other type gives null, because the Int cast that follows cannot succeed.
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            // The literal test is always false, so resolveValue receives false for every key in
            // this function; its result is then cast to Int?.
            ValueResolver.resolveValue(this, finalResolverSource, "width".startsWith("gradient"))
        } as Int?

        val height = try {
            get("height")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "height")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Height follows the same truncation as width, so a height of 48.9 becomes 48.
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "height".startsWith("gradient"))
        } as Int?

        val size = try {
            get("size")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "size")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // size sets both dimensions in one modifier, and it is the first piece appended in the
            // chain below.
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "size".startsWith("gradient"))
        } as Int?

        val fillMaxWidth = try {
            get("fillMaxWidth")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxWidth")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Only a real Boolean counts. The strings "true" and "false", or a number such as 1,
            // give null, and the fill is not applied.
            this as? Boolean
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "fillMaxWidth".startsWith("gradient"))
        } as Boolean?

        val fillMaxHeight = try {
            get("fillMaxHeight")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxHeight")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            this as? Boolean
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "fillMaxHeight".startsWith("gradient"))
        } as Boolean?

        val fillMaxSize = try {
            get("fillMaxSize")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxSize")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // fillMaxSize follows the same Boolean-only rule as the other two fill flags.
            this as? Boolean
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "fillMaxSize".startsWith("gradient"))
        } as Boolean?
        val padding = try {
            get("padding")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "padding")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // padding must be a map keyed by side names. A bare number such as 8 is dropped here,
            // because only a map passes the cast.
            this as? Map<String, Any?>
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "padding".startsWith("gradient"))
        } as Map<String, Any?>?
        val percentPadding = try {
            get("percentPadding")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "percentPadding")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    ValueResolver.resolveVariable(finalResolverSource["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // percentPadding has the same map shape, but its values are percentages of the window
            // size that the caller measured.
            this as? Map<String, Any?>
        }?.run {
            ValueResolver.resolveValue(this, finalResolverSource, "percentPadding".startsWith("gradient"))
        } as Map<String, Any?>?

        this@buildModifier
            .ifNotNull(size) {
                // Inside each block, this is a fresh Modifier that ifNotNull appends to the chain.
                // Later pieces act inside earlier ones: with size 100 and padding {"all": 8}, the
                // content gets 84 dp in each direction.
                this.size(it.dp)
            }
            .ifNotNull(fillMaxHeight) {
                // A false flag returns the fresh Modifier itself, which adds nothing once it is
                // joined to the chain.
                if (it) this.fillMaxHeight() else this
            }
            .ifNotNull(fillMaxWidth) {
                if (it) this.fillMaxWidth() else this
            }
            .ifNotNull(fillMaxSize) {
                if (it) this.fillMaxSize() else this
            }
            .ifNotNull(height) {
                this.height(it.dp)
            }
            .ifNotNull(width) {
                this.width(it.dp)
            }
            .ifNotNull(padding) {
                // Padding comes after size, width and height, so it insets the content within the
                // sized box rather than making the box larger.
                applyPaddingMap(it as Map<String, Any>)
            }
            .ifNotNull(percentPadding) {
                // Percent padding comes last, so it stacks inside any dp padding. For example, 5
                // percent of a 400 dp wide window adds 20 dp at start and end on top of the dp
                // values.
                applyPercentPadding(it, screenWidthDp, screenHeightDp)
            }
    }
}

/**
 * Builds a linear gradient from "colorStops", "start" and "end", each a literal or a "{...}"
 * reference. Each stop needs a numeric "position" and a String "color", which
 * ColorParser.resolveColor turns into a color for the given theme. Returns null when no stop
 * survives, or when anything in the body throws, because the whole body sits in one catch.
 */
@Composable
fun createLinearGradientBrush(
    gradientMap: Map<String, Any>,
    darkTheme: Boolean
): Brush? {
    return try {
        var rawColorStops = runCatching { gradientMap["colorStops"] }
            .onFailure { e -> println("Error: ${e.message} - colorStops") }
            .getOrNull()
        if (rawColorStops == null && "colorStops" !in gradientMap) rawColorStops = null
        // References here resolve against the gradient map's own "variables". In the "#" branch
        // that entry is cast with no fallback, so a missing entry throws, and the outer catch
        // turns the result into null.
        if (rawColorStops is String && rawColorStops.startsWith("{") && rawColorStops.endsWith("}")) {
            val cv = rawColorStops.substring(1, rawColorStops.length - 1)
            rawColorStops = if (cv.contains("#")) {
                ValueResolver.resolveVariable(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.lookup((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        // A non-list value, or a reference that does not resolve to a list, leaves colorStops
        // null, and the function then returns null.
        val colorStops = (rawColorStops as? List<*>)?.let {
            ValueResolver.resolveValue(it, gradientMap, "colorStops".startsWith("gradient"))
        } as List<Map<String, Any>>?
        var rawStart = runCatching { gradientMap["start"] }
            .onFailure { e -> println("Error: ${e.message} - start") }
            .getOrNull()
        if (rawStart == null && "start" !in gradientMap) rawStart = null
        if (rawStart is String && rawStart.startsWith("{") && rawStart.endsWith("}")) {
            val cv = rawStart.substring(1, rawStart.length - 1)
            rawStart = if (cv.contains("#")) {
                ValueResolver.resolveVariable(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.lookup((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        // start and end are read as maps with numeric "x" and "y" entries; other shapes are
        // ignored, and the defaults further down apply.
        val startOffset = (rawStart as? Map<*, *>)?.let {
            ValueResolver.resolveValue(it, gradientMap, "start".startsWith("gradient"))
        } as Map<String, Any>?
        var rawEnd = runCatching { gradientMap["end"] }
            .onFailure { e -> println("Error: ${e.message} - end") }
            .getOrNull()
        if (rawEnd == null && "end" !in gradientMap) rawEnd = null
        if (rawEnd is String && rawEnd.startsWith("{") && rawEnd.endsWith("}")) {
            val cv = rawEnd.substring(1, rawEnd.length - 1)
            rawEnd = if (cv.contains("#")) {
                ValueResolver.resolveVariable(gradientMap["variables"] as Map<String, Any>, cv)
            } else {
                VariableLookup.lookup((gradientMap["variables"] as? Map<String, Any>) ?: emptyMap(), cv)
            }
        }
        val endOffset = (rawEnd as? Map<*, *>)?.let {
            ValueResolver.resolveValue(it, gradientMap, "end".startsWith("gradient"))
        } as Map<String, Any>?

        val stops = colorStops?.mapNotNull { s ->
            var rawPosition = runCatching { s["position"] }
                .onFailure { e -> println("Error: ${e.message} - position") }
                .getOrNull()
            if (rawPosition == null && "position" !in s) rawPosition = null
            // Inside a stop, references are looked up in that stop's own "variables" entry, not in
            // the gradient map's.
            val pos = if (rawPosition is String && rawPosition.startsWith("{") && rawPosition.endsWith("}")) {
                val cv = rawPosition.substring(1, rawPosition.length - 1)
                if (cv.contains("#")) {
                    ValueResolver.resolveVariable(s["variables"] as Map<String, Any>, cv)
                } else {
                    VariableLookup.lookup(s["variables"] as? Map<String, Any> ?: emptyMap(), cv)
                }
            } else rawPosition
            // Any Number is accepted for the position and converted to Float when the pair is
            // built, so 1 and 0.5 both work.
            val fPos = (pos as? Number)?.let {
                ValueResolver.resolveValue(it, s, "position".startsWith("gradient"))
            } as Number?
            var rawColor = runCatching { s["color"] }
                .onFailure { e -> println("Error: ${e.message} - color") }
                .getOrNull()
            if (rawColor == null && "color" !in s) rawColor = null
            val col = if (rawColor is String && rawColor.startsWith("{") && rawColor.endsWith("}")) {
                val cv = rawColor.substring(1, rawColor.length - 1)
                if (cv.contains("#")) {
                    ValueResolver.resolveVariable(s["variables"] as Map<String, Any>, cv)
                } else {
                    VariableLookup.lookup(s["variables"] as? Map<String, Any> ?: emptyMap(), cv)
                }
            } else rawColor
            val cStr = (col as? String)?.let {
                ValueResolver.resolveValue(it, s, "color".startsWith("gradient"))
            } as String?
            if (fPos != null && cStr != null) {
                fPos.toFloat() to ColorParser.resolveColor(cStr, darkTheme)
            } else null
        }?.toTypedArray()
        // Missing coordinates default to 0 for the start and to positive infinity for the end.
        // Compose treats an infinite end coordinate as the far edge of the drawing area, so with
        // no offsets the gradient runs from the top left corner to the bottom right. Each
        // coordinate defaults on its own: an end of {"x": 0} keeps y infinite, which gives a
        // top-to-bottom gradient.
        val x1 = (startOffset?.get("x") as? Number)?.toFloat() ?: 0f
        val y1 = (startOffset?.get("y") as? Number)?.toFloat() ?: 0f
        val x2 = (endOffset?.get("x") as? Number)?.toFloat() ?: Float.POSITIVE_INFINITY
        val y2 = (endOffset?.get("y") as? Number)?.toFloat() ?: Float.POSITIVE_INFINITY

        // An empty stop array also returns null, so a gradient with no usable stop yields no brush
        // rather than an error.
        if (stops != null && stops.isNotEmpty()) {
            Brush.linearGradient(
                *stops,
                start = Offset(x1, y1),
                end = Offset(x2, y2)
            )
        } else {
            null
        }
    } catch (e: Throwable) {
        null
    }
}

/**
 * Appends block's result only when value is non-null. block runs on a fresh Modifier, not on the
 * receiver, and its result is joined with then; a block that returns its own receiver, like the
 * false fill flags, therefore adds nothing. A null value returns the receiver unchanged.
 */
fun <T : Any> Modifier.ifNotNull(value: T?, block: Modifier.(T) -> Modifier): Modifier {
    return if (value != null) then(Modifier.block(value)) else this
}

// Applies window insets padding for each type listed under "modifier" -> "insets" -> "types".
// A value written as "{key}" is read from the map's "variables" instead.
@Composable
fun Modifier.insetsMap(map: Map<String, Any?>): Modifier {
    var rawModifier = runCatching { map["modifier"] }
        .onFailure { println("Error: ${it.message} - modifier") }
        .getOrNull()
    if (rawModifier == null && !map.containsKey("modifier")) rawModifier = null
    // A "{...}" modifier entry must resolve to a map; any other result becomes null here.
    val modifierValue = if (rawModifier is String && rawModifier.startsWith("{") && rawModifier.endsWith("}")) {
        val key = rawModifier.substring(1, rawModifier.lastIndex)
        val v = if (key.contains("#")) {
            // A key containing "#" is evaluated as an expression, against an empty map when
            // "variables" is missing.
            ValueResolver.resolveVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(map["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        v as? Map<String, Any?>
    } else {
        rawModifier as? Map<String, Any?>
    }
    // Falls back to the element map when the modifier entry is missing or not a map, or when
    // resolveValue returns null. This is the same fallback that buildModifier uses.
    val modifierMap = modifierValue?.let {
        ValueResolver.resolveValue(it, map, "modifier".startsWith("gradient")) as Map<String, Any?>?
    } ?: map

    // The insets entry is read from modifierMap, so any reference it holds resolves against that
    // map's "variables" entry.
    var rawInsets = runCatching { modifierMap["insets"] }
        .onFailure { println("Error: ${it.message} - insets") }
        .getOrNull()
    if (rawInsets == null && !modifierMap.containsKey("insets")) rawInsets = null
    val insetsValue = if (rawInsets is String && rawInsets.startsWith("{") && rawInsets.endsWith("}")) {
        val key = rawInsets.substring(1, rawInsets.lastIndex)
        val v = if (key.contains("#")) {
            ValueResolver.resolveVariable(modifierMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(modifierMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        v as? Map<String, Any?>
    } else {
        rawInsets as? Map<String, Any?>
    }
    val insetsConfig = insetsValue?.let {
        ValueResolver.resolveValue(it, modifierMap, "insets".startsWith("gradient")) as Map<String, Any?>?
    }

    // result stays null, and the receiver is returned unchanged, when there is no insets map or no
    // usable "types" list.
    val result = insetsConfig?.let { iMap ->
        var rawTypes = runCatching { iMap["types"] }
            .onFailure { println("Error: ${it.message} - types") }
            .getOrNull()
        if (rawTypes == null && !iMap.containsKey("types")) rawTypes = null
        // types may be a literal list of inset names or a reference that resolves to one.
        val typesValue = if (rawTypes is String && rawTypes.startsWith("{") && rawTypes.endsWith("}")) {
            val key = rawTypes.substring(1, rawTypes.lastIndex)
            val v = if (key.contains("#")) {
                ValueResolver.resolveVariable(iMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            } else {
                VariableLookup.lookup(iMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
            v as? List<String>
        } else {
            rawTypes as? List<String>
        }
        // takeIf turns an empty list into null, so [] behaves like a missing "types" key.
        val types = typesValue?.let {
            ValueResolver.resolveValue(it, iMap, "types".startsWith("gradient")) as List<String>?
        }?.takeIf { it.isNotEmpty() }

        // Padding is added straight onto the receiver, in list order, once for each recognized
        // name; unknown names are skipped. Overlapping types add up, so ["statusBars",
        // "systemBars"] pads the top by the status bar height twice.
        types?.let { d ->
            var m = this
            for (type in d) {
                // These WindowInsets getters and asPaddingValues are composable reads, which is
                // why insetsMap has to run during composition; the padding follows the current
                // insets and density.
                val insets = when (type) {
                    "ime" -> WindowInsets.ime
                    "navigationBars" -> WindowInsets.navigationBars
                    "statusBars" -> WindowInsets.statusBars
                    "systemBars" -> WindowInsets.systemBars
                    "safeDrawing" -> WindowInsets.safeDrawing
                    "displayCutout" -> WindowInsets.displayCutout
                    else -> null
                }
                if (insets != null) m = m.padding(insets.asPaddingValues())
            }
            m
        }
    }
    return result ?: this
}

/**
 * Reads LocalDarkTheme from the composition and treats a null value as the light theme, returning
 * false.
 */
@Composable
fun isDarkTheme(): Boolean {
    return LocalDarkTheme.current ?: false
}

/**
 * Entry point that applies every map-driven modifier to an element. darkTheme defaults to the
 * composition's value through isDarkTheme, and here it is passed only to backgroundMap.
 */
@Composable
fun Modifier.map(
    map: Map<String, Any?>,
    darkTheme: Boolean = isDarkTheme()
): Modifier {
    val density = LocalDensity.current
    val windowSize = LocalWindowInfo.current.containerSize
    
    // The window's container size is in pixels; converting with the current density and truncating
    // gives whole dp, so 1080 px at density 2.625 becomes 411 dp.
    val screenWidthDp = with(density) { windowSize.width.toDp() }.value.toInt()
    val screenHeightDp = with(density) { windowSize.height.toDp() }.value.toInt()

    val m = buildModifier(map, screenWidthDp, screenHeightDp)
    // The order is fixed: buildModifier's sizes and padding come first, then weightMap,
    // backgroundMap, and insetsMap last. The cast only changes the static type that weightMap
    // expects.
    return m.weightMap(map as Map<String, Any>).backgroundMap(map, darkTheme).insetsMap(map)
}

// Turns a padding map into a chain of padding modifiers, resolving each side's value,
// its "{...}" variable references and its gradient.
@Suppress("UNCHECKED_CAST")
fun Modifier.applyPaddingMap(paddingMap: Map<String, Any>): Modifier {
    // Every side goes through the same steps: read its key, resolve a "{...}" reference against
    // paddingMap's "variables", convert the value to Int, then call resolveValue with paddingMap
    // as context.
    val allKey = "all"
    val allPadding = (kotlin.runCatching {
        paddingMap[allKey]
    }.onFailure {
        println("Error: ${it.message} - $allKey")
    }.getOrNull() ?: if (paddingMap.containsKey(allKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    // When the expression contains "#", it is resolved against "variables", or an
                    // empty map when that entry is missing.
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        // The when subject is Int::class, so this Int branch is the one taken. Any
                        // Number is truncated, so 7.9 becomes 7, and any other value, including a
                        // reference that does not resolve, becomes null.
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    // Literal values follow the same rule: 16 or 16.0 gives 16, while the String
                    // "16" gives null and that side is skipped.
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, allKey.startsWith("gradient"))
        }
    val horizontalKey = "horizontal"
    val horizontalPadding = (kotlin.runCatching {
        paddingMap[horizontalKey]
    }.onFailure {
        println("Error: ${it.message} - $horizontalKey")
    }.getOrNull() ?: if (paddingMap.containsKey(horizontalKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, horizontalKey.startsWith("gradient"))
        }
    val verticalKey = "vertical"
    val verticalPadding = (kotlin.runCatching {
        paddingMap[verticalKey]
    }.onFailure {
        println("Error: ${it.message} - $verticalKey")
    }.getOrNull() ?: if (paddingMap.containsKey(verticalKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, verticalKey.startsWith("gradient"))
        }
    val startKey = "start"
    val startPadding = (kotlin.runCatching {
        paddingMap[startKey]
    }.onFailure {
        println("Error: ${it.message} - $startKey")
    }.getOrNull() ?: if (paddingMap.containsKey(startKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, startKey.startsWith("gradient"))
        }
    val topKey = "top"
    val topPadding = (kotlin.runCatching {
        paddingMap[topKey]
    }.onFailure {
        println("Error: ${it.message} - $topKey")
    }.getOrNull() ?: if (paddingMap.containsKey(topKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, topKey.startsWith("gradient"))
        }
    val endKey = "end"
    val endPadding = (kotlin.runCatching {
        paddingMap[endKey]
    }.onFailure {
        println("Error: ${it.message} - $endKey")
    }.getOrNull() ?: if (paddingMap.containsKey(endKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, endKey.startsWith("gradient"))
        }
    val bottomKey = "bottom"
    val bottomPadding = (kotlin.runCatching {
        paddingMap[bottomKey]
    }.onFailure {
        println("Error: ${it.message} - $bottomKey")
    }.getOrNull() ?: if (paddingMap.containsKey(bottomKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveVariable(paddingMap["variables"] as? Map<String, Any?> ?: emptyMap(), expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveValue(it, paddingMap, bottomKey.startsWith("gradient"))
        }

    // Sides are chained in a fixed order, and paddings add up rather than replace each other.
    // {"all": 8, "top": 4} gives 12 dp at the top and 8 dp elsewhere, and {"horizontal": 8,
    // "start": 4} gives 12 dp at the start.
    return this
        .ifNotNull(allPadding) { paddingAll(it) }
        .ifNotNull(horizontalPadding) { paddingHorizontal(it) }
        .ifNotNull(verticalPadding) { paddingVertical(it) }
        .ifNotNull(startPadding) { paddingStart(it) }
        .ifNotNull(topPadding) { paddingTop(it) }
        .ifNotNull(endPadding) { paddingEnd(it) }
        .ifNotNull(bottomPadding) { paddingBottom(it) }
}

/**
 * Each helper converts a whole number to dp and pads only the named sides; Compose padding rejects
 * negative values, so a negative number makes the call throw.
 */
fun Modifier.paddingAll(value: Int): Modifier = this.padding(value.dp)
fun Modifier.paddingHorizontal(value: Int): Modifier = this.padding(horizontal = value.dp)
fun Modifier.paddingVertical(value: Int): Modifier = this.padding(vertical = value.dp)
fun Modifier.paddingStart(value: Int): Modifier = this.padding(start = value.dp)
fun Modifier.paddingTop(value: Int): Modifier = this.padding(top = value.dp)
fun Modifier.paddingEnd(value: Int): Modifier = this.padding(end = value.dp)
fun Modifier.paddingBottom(value: Int): Modifier = this.padding(bottom = value.dp)

/**
 * Parses a hex color, with or without a leading "#", into a Compose Color. Returns null for any
 * length other than 3, 4, 6 or 8 digits.
 */
fun parseColor(colorStr: String): Color? {
    return try {
        val hex = if (colorStr.startsWith("#")) colorStr.substring(1) else colorStr

        // Expand short forms; the 3-digit form gets a full alpha
        val filledHex = when (hex.length) {
            // Each digit is doubled behind an opaque alpha prefix, so "1A2" becomes "FF11AA22".
            3 -> "FF" + hex[0] + hex[0] + hex[1] + hex[1] + hex[2] + hex[2]
            // The four-digit form is read alpha first: "81A2" becomes "8811AA22", a color at
            // roughly half opacity.
            4 -> hex[0].toString() + hex[0] + hex[1] + hex[1] + hex[2] + hex[2] + hex[3] + hex[3]
            6 -> hex
            // Eight digits are taken as they are, in AARRGGBB order with alpha first.
            8 -> hex
            else -> return null
        }

        val hasAlpha = filledHex.length == 8
        if (!hasAlpha) {
            // For RGB, add FF alpha
            Color(java.lang.Long.parseLong(filledHex, 16) or 0xFF000000L)
        } else {
            // The parsed value already holds alpha in its top byte, so it goes to Color unchanged;
            // Color reads the low 32 bits as ARGB.
            Color(java.lang.Long.parseLong(filledHex, 16))
        }
    } catch (e: Exception) {
        // parseLong throws NumberFormatException for non-hex characters such as "GG0000"; the
        // catch turns that into null.
        null
    }
}

// Scales a base value by a percentage: base * (percent / 100).
fun percentOfHeight(base: Int, percent: Float) = (percent / 100) * base

/**
 * Pads start and end by value percent of the width, and top and bottom by value percent of the
 * height. At 400 by 800 dp with value 5, that is 20 dp at the sides and 40 dp at top and bottom.
 */
fun paddingPercent(
    width: Int,
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(
    start = percentOfWidth(width, value).dp,
    top = percentOfHeight(height, value).dp,
    end = percentOfWidth(width, value).dp,
    bottom = percentOfHeight(height, value).dp
)

/**
 * Each percent helper takes the modifier as a parameter and returns it with one padding appended.
 * Width-based helpers serve the horizontal sides, and height-based ones the vertical sides.
 */
fun paddingHorizontalPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(horizontal = percentOfWidth(width, value).dp)

fun paddingVerticalPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(vertical = percentOfHeight(height, value).dp)

fun paddingStartPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(start = percentOfWidth(width, value).dp)

fun paddingTopPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(top = percentOfHeight(height, value).dp)

fun paddingEndPercent(
    width: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(end = percentOfWidth(width, value).dp)

fun paddingBottomPercent(
    height: Int,
    modifier: Modifier,
    value: Float
): Modifier = modifier.padding(bottom = percentOfHeight(height, value).dp)

/**
 * Uses the same formula as percentOfHeight, but for the width axis: 25 percent of 360 is 90f. The
 * Float result keeps fractions, so 5 percent of 411 gives 20.55 dp.
 */
fun percentOfWidth(base: Int, percent: Float) = (percent / 100) * base

// Turns a percent padding map into padding: start, end and horizontal are percentages of the screen
// width, top, bottom and vertical of its height, and "all" applies both. Sides chain in the same
// order as applyPaddingMap.
fun Modifier.applyPercentPadding(paddingMap: Map<String, Any?>, screenWidthDp: Int, screenHeightDp: Int): Modifier {
    // Only Number values count. A String, including a "{...}" reference, gives null and skips that
    // side, because this helper does no variable resolution of its own.
    fun percent(key: String) = (paddingMap[key] as? Number)?.toFloat()
    return this
        .ifNotNull(percent("all")) { paddingPercent(screenWidthDp, screenHeightDp, this, it) }
        .ifNotNull(percent("horizontal")) { paddingHorizontalPercent(screenWidthDp, this, it) }
        .ifNotNull(percent("vertical")) { paddingVerticalPercent(screenHeightDp, this, it) }
        .ifNotNull(percent("start")) { paddingStartPercent(screenWidthDp, this, it) }
        .ifNotNull(percent("top")) { paddingTopPercent(screenHeightDp, this, it) }
        .ifNotNull(percent("end")) { paddingEndPercent(screenWidthDp, this, it) }
        .ifNotNull(percent("bottom")) { paddingBottomPercent(screenHeightDp, this, it) }
}

// Reads the "modifier" entry (a map or a "{variable}" reference) and applies the
// "verticalScroll" / "horizontalScroll" flags found in it.
fun Modifier.applyScrollModifier(
    map: Map<String, Any?>,
    horizontalScrollState: () -> ScrollState,
    verticalScrollState: () -> ScrollState
): Modifier {
    val rawModifier = runCatching { map["modifier"] }.onFailure {
        println("Error: ${it.message} - modifier")
    }.getOrNull()

    // A map is used directly. A String is used only when it is a "{...}" reference that resolves
    // to a map; any other String gives null, and the element map is used instead below.
    val modifier = (rawModifier as? Map<String, Any?>) ?: (rawModifier as? String)?.let { value ->
        if (value.startsWith("{") && value.endsWith("}")) {
            val target = value.substring(1, value.lastIndex)
            val result = if (target.contains("#")) {
                // Both branches use an empty map when "variables" is absent.
                ValueResolver.resolveVariable(map["variables"] as? Map<String, Any?> ?: emptyMap(), target)
            } else {
                VariableLookup.lookup(map["variables"] as? Map<String, Any?> ?: emptyMap(), target)
            }
            result as? Map<String, Any?>
        } else null
    }

    val resolvedModifier = modifier?.let {
        // Always false, because the literal does not start with "gradient", so
        // resolveValue always gets false here.
        val lazyBlock = "modifier".startsWith("gradient")
        ValueResolver.resolveValue(it, map, lazyBlock)
    } as Map<String, Any?>? ?: map

    // The scroll flags are read from the resolved modifier map, so when there is no "modifier"
    // entry they must sit at the top level of the element map.
    val verticalScroll = runCatching { resolvedModifier["verticalScroll"] }.onFailure {
        println("Error: ${it.message} - verticalScroll")
    }.getOrNull()

    // Only a real Boolean, or a reference that resolves to one, is kept. The literal string "true"
    // gives null, and no scroll is added.
    val verticalScrollResolved = if (verticalScroll is String) {
        if (verticalScroll.startsWith("{") && verticalScroll.endsWith("}")) {
            val target = verticalScroll.substring(1, verticalScroll.lastIndex)
            val result = if (target.contains("#")) {
                ValueResolver.resolveVariable(resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(), target)
            } else {
                VariableLookup.lookup(
                    resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(),
                    target
                )
            }
            result as? Boolean
        } else null
    } else verticalScroll as? Boolean

    val verticalScrollResult = verticalScrollResolved?.let {
        val lazyBlock = "verticalScroll".startsWith("gradient")
        ValueResolver.resolveValue(it, resolvedModifier, lazyBlock)
    } as Boolean?

    val horizontalScroll = runCatching { resolvedModifier["horizontalScroll"] }.onFailure {
        println("Error: ${it.message} - horizontalScroll")
    }.getOrNull()

    val horizontalScrollResolved = if (horizontalScroll is String) {
        if (horizontalScroll.startsWith("{") && horizontalScroll.endsWith("}")) {
            val target = horizontalScroll.substring(1, horizontalScroll.lastIndex)
            val result = if (target.contains("#")) {
                ValueResolver.resolveVariable(resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(), target)
            } else {
                VariableLookup.lookup(
                    resolvedModifier["variables"] as? Map<String, Any?> ?: emptyMap(),
                    target
                )
            }
            result as? Boolean
        } else null
    } else horizontalScroll as? Boolean

    val horizontalScrollResult = horizontalScrollResolved?.let {
        val lazyBlock = "horizontalScroll".startsWith("gradient")
        ValueResolver.resolveValue(it, resolvedModifier, lazyBlock)
    } as Boolean?

    return this
        .ifNotNull(verticalScrollResult) { value ->
            verticalScrollModifier(verticalScrollState, this, value)
        }
        .ifNotNull(horizontalScrollResult) { value ->
            horizontalScrollModifier(horizontalScrollState, this, value)
        }
}

/**
 * Calls the state supplier only when value is true, so a false flag never requests a ScrollState.
 * applyScrollModifier appends vertical scroll before horizontal scroll.
 */
fun verticalScrollModifier(
    verticalScrollState: () -> ScrollState,
    m: Modifier,
    value: Boolean
): Modifier {
    return if (value) m.verticalScroll(verticalScrollState()) else m
}

/**
 * Mirrors verticalScrollModifier for the horizontal axis. With both flags true the element scrolls
 * both ways, with the vertical scroll earlier in the chain.
 */
fun horizontalScrollModifier(
    horizontalScrollState: () -> ScrollState,
    m: Modifier,
    value: Boolean
): Modifier {
    return if (value) m.horizontalScroll(horizontalScrollState()) else m
}

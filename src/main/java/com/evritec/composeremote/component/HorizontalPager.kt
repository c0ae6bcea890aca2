/*
 * Renders a horizontally swiping pager from a loosely typed component map, with an optional row of
 * dots under it that marks the current page. HorizontalPager reads each setting from the map and
 * resolves a "{name}" placeholder against the map's "variables" entry. It then passes the value
 * through ValueResolver and falls back to a default when the entry is missing or has the wrong
 * type. The pager and HorizontalPagerIndicator share one PagerState, remembered in
 * HorizontalPager, so swiping changes currentPage and the indicator recomposes. IndicatorDot then
 * animates each dot's color and scale toward its selected or unselected target.
 */
package com.evritec.composeremote.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.color.ColorParser
import variables.VariableLookup

/**
 * Each child map becomes one page drawn by DynamicComponent. The indicator is drawn under the
 * pager only when an "indicator" map is given and its "type" resolves to "Dots".
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HorizontalPager(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // A value written as "{name}" is looked up in the "variables" map; "#" keys go through the resolver.
    val childrenValue = runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull() ?: if (componentMap.containsKey("children")) null else emptyList<Any?>();  val children = ValueResolver.resolveValue(
        ((if (childrenValue is String && (childrenValue as String).startsWith("{") && (childrenValue as String).endsWith("}")) {
            // substring(1, lastIndex) drops the first and last characters, so "{count}" yields the
            // key "count".
            val key = (childrenValue as String).substring(1, (childrenValue as String).lastIndex)
            if (key.contains("#")) {
                ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            } else {
                VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
        } else {
            // Whether "children" is missing, null or not a list, the as? cast below fails and an
            // empty list is used, which gives a pager with zero pages. The third argument to
            // resolveValue is false here, since "children" does not start with "gradient".
            childrenValue
        }) as? List<Any?>)  ?: emptyList(),
        componentMap, "children".startsWith("gradient")
    ) as List<Map<String, Any>>
    // Unlike children, the indicator has no default. Any value that is not a map after lookup
    // leaves indicator null, and no dots are drawn.
    val indicatorValue = runCatching { componentMap["indicator"] }
        .onFailure { println("Error: ${it.message} - indicator") }
        .getOrNull();  val indicator = ((if (indicatorValue is String && (indicatorValue as String).startsWith("{") && (indicatorValue as String).endsWith("}")) {
        val key = (indicatorValue as String).substring(1, (indicatorValue as String).lastIndex)
        if (key.contains("#")) {
            ValueResolver.resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        } else {
            VariableLookup.lookup(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
    } else {
        indicatorValue
    }) as? Map<String, Any>)  ?.let { ValueResolver.resolveValue(it, componentMap, "indicator".startsWith("gradient")) } as Map<String, Any>?

    val pagerState = rememberPagerState(pageCount = { children?.size ?: 0 })
    // The column centers its children horizontally, so the indicator row sits centered under the
    // pager.
    Column(
        modifier = modifier.map(componentMap),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The page lambda gets indices below the page count given to pagerState, which is the size
        // of children, so get(page) stays in range.
        androidx.compose.foundation.pager.HorizontalPager(state = pagerState) { page ->
            children?.get(page)?.let { DynamicComponent(map = it) }
        }

        indicator?.let { indicatorMap ->
            val indicatorTypeValue = runCatching { indicatorMap["type"] }
                .onFailure { println("Error: ${it.message} - type") }
                .getOrNull() ?: if (indicatorMap.containsKey("type")) null else "";  val indicatorType = ValueResolver.resolveValue(
                ((if (indicatorTypeValue is String && (indicatorTypeValue as String).startsWith("{") && (indicatorTypeValue as String).endsWith("}")) {
                    val key = (indicatorTypeValue as String).substring(1, (indicatorTypeValue as String).lastIndex)
                    if (key.contains("#")) {
                        ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                    } else {
                        VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                    }
                } else {
                    indicatorTypeValue
                }) as? String)  ?: "",
                indicatorMap, "type".startsWith("gradient")
            ) as String

            // Only the "Dots" type draws anything. A missing type resolves to an empty string and,
            // like any other unknown type, matches no branch, which leaves just the pager.
            when (indicatorType) {
                "Dots" -> {
                    // Dark mode is read once here and passed to ColorParser, so each color string
                    // is resolved for the current theme.
                    val darkMode = isDarkTheme()
                    // Both dot colors are optional strings. When a color is absent or not a string
                    // it stays null, and the call below falls back to dark gray for the active dot
                    // and light gray for the others.
                    val activeDotColorValue = runCatching { indicatorMap["activeDotColor"] }
                        .onFailure { println("Error: ${it.message} - activeDotColor") }
                        .getOrNull();  val activeDotColor = ((if (activeDotColorValue is String && (activeDotColorValue as String).startsWith("{") && (activeDotColorValue as String).endsWith("}")) {
                        val key = (activeDotColorValue as String).substring(1, (activeDotColorValue as String).lastIndex)
                        if (key.contains("#")) {
                            ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                        } else {
                            VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                        }
                    } else {
                        activeDotColorValue
                    }) as? String)  ?.let { ValueResolver.resolveValue(it, indicatorMap, "activeDotColor".startsWith("gradient")) } as String?
                    val inactiveDotColorValue = runCatching { indicatorMap["inactiveDotColor"] }
                        .onFailure { println("Error: ${it.message} - inactiveDotColor") }
                        .getOrNull();  val inactiveDotColor = ((if (inactiveDotColorValue is String && (inactiveDotColorValue as String).startsWith("{") && (inactiveDotColorValue as String).endsWith("}")) {
                        val key = (inactiveDotColorValue as String).substring(1, (inactiveDotColorValue as String).lastIndex)
                        if (key.contains("#")) {
                            ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                        } else {
                            VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                        }
                    } else {
                        inactiveDotColorValue
                    }) as? String)  ?.let { ValueResolver.resolveValue(it, indicatorMap, "inactiveDotColor".startsWith("gradient")) } as String?

                    val dotSizeValue = runCatching { indicatorMap["dotSize"] }
                        .onFailure { println("Error: ${it.message} - dotSize") }
                        .getOrNull() ?: if (indicatorMap.containsKey("dotSize")) null else 8;  val dotSize = ValueResolver.resolveValue(
                        ((if (dotSizeValue is String && (dotSizeValue as String).startsWith("{") && (dotSizeValue as String).endsWith("}")) {
                            val key = (dotSizeValue as String).substring(1, (dotSizeValue as String).lastIndex)
                            if (key.contains("#")) {
                                ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            } else {
                                VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            }
                        } else {
                            // Any Number is accepted and truncated by toInt, so 8.7 becomes 8. A
                            // numeric string such as "8" is not a Number, so it falls back to the
                            // default 8, as does an explicit null.
                            dotSizeValue
                        })  as? Number)?.toInt() ?: 8,
                        indicatorMap, "dotSize".startsWith("gradient")
                    ) as Int
                    // Spacing follows the same rules as dotSize, with the same default of 8.
                    val spacingValue = runCatching { indicatorMap["spacing"] }
                        .onFailure { println("Error: ${it.message} - spacing") }
                        .getOrNull() ?: if (indicatorMap.containsKey("spacing")) null else 8;  val spacing = ValueResolver.resolveValue(
                        ((if (spacingValue is String && (spacingValue as String).startsWith("{") && (spacingValue as String).endsWith("}")) {
                            val key = (spacingValue as String).substring(1, (spacingValue as String).lastIndex)
                            if (key.contains("#")) {
                                ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            } else {
                                VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            }
                        } else {
                            spacingValue
                        })  as? Number)?.toInt() ?: 8,
                        indicatorMap, "spacing".startsWith("gradient")
                    ) as Int
                    // The scale is a Float multiplier for the selected dot. Here it defaults to
                    // 1.3, which is larger than the indicator's own parameter default of 1.
                    val activeDotScaleValue = runCatching { indicatorMap["activeDotScale"] }
                        .onFailure { println("Error: ${it.message} - activeDotScale") }
                        .getOrNull() ?: if (indicatorMap.containsKey("activeDotScale")) null else 1.3f;  val activeDotScale = ValueResolver.resolveValue(
                        ((if (activeDotScaleValue is String && (activeDotScaleValue as String).startsWith("{") && (activeDotScaleValue as String).endsWith("}")) {
                            val key = (activeDotScaleValue as String).substring(1, (activeDotScaleValue as String).lastIndex)
                            if (key.contains("#")) {
                                ValueResolver.resolveVariable(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            } else {
                                VariableLookup.lookup(indicatorMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                            }
                        } else {
                            activeDotScaleValue
                        })  as? Number)?.toFloat() ?: 1.3f,
                        indicatorMap, "activeDotScale".startsWith("gradient")
                    ) as Float

                    // pageCount comes from the same children list that sizes the pager, so there
                    // is one dot per page. Sizes are plain numbers taken as dp.
                    HorizontalPagerIndicator(
                        pagerState = pagerState,
                        pageCount = children.size,
                        activeColor = activeDotColor?.let { ColorParser.resolveColor(it, darkMode) } ?: Color.DarkGray,
                        inactiveColor = inactiveDotColor?.let { ColorParser.resolveColor(it, darkMode) } ?: Color.LightGray,
                        spacing = spacing.dp,
                        dotSize = dotSize.dp,
                        activeScale = activeDotScale,
                        modifier = Modifier.map(indicatorMap),
                    )
                }
            }
        }
    }
}

/**
 * Draws one dot per page in a centered row and marks the dot whose index equals
 * pagerState.currentPage. Reading currentPage here makes the row recompose when the pager's
 * current page changes.
 */
@Composable
internal fun HorizontalPagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    activeColor: Color,
    inactiveColor: Color,
    spacing: Dp = 8.dp,
    dotSize: Dp = 8.dp,
    activeScale: Float = 1f,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(pageCount) { iteration ->
            val selected = pagerState.currentPage == iteration
            // A spacer goes before every dot but the first, so n dots have n - 1 gaps. For
            // example, three pages with 8dp dots and 8dp spacing take 3*8 + 2*8 = 40dp.
            if (iteration != 0 && iteration != pageCount) {
                Spacer(modifier = Modifier.size(spacing))
            }
            IndicatorDot(
                size = dotSize,
                selected = selected,
                activeColor = activeColor, inactiveColor = inactiveColor,
                activeScale = activeScale
            )
        }
    }
}

/**
 * Draws one circle whose color and scale animate toward their targets whenever selected changes,
 * so the highlight moves smoothly from dot to dot.
 */
@Composable
private fun IndicatorDot(
    size: Dp,
    selected: Boolean,
    activeColor: Color,
    inactiveColor: Color, activeScale: Float,
) {

    val color by animateColorAsState(
        targetValue = when(selected) {
            true -> activeColor
            else -> inactiveColor
        }
    )
    // Float.VectorConverter lets the generic animateValueAsState animate a Float. A dot that is no
    // longer selected animates back to scale 1.
    val scale by animateValueAsState(if (selected) activeScale else 1f, Float.VectorConverter)

    // scale comes after size, so it enlarges the drawn circle without changing its layout slot. An
    // 8dp dot at scale 1.3 draws at 10.4dp and spills 1.2dp on each side into the spacing.
    Box(
        modifier = Modifier
            .size(size)
            .scale(scale)
            .background(
                color = color,
                shape = CircleShape
            )
    )
}
